// Stands in for the Actions "ibluz" device SDK's device factory. The device it hands out has no
// speaker behind it: discovery passes on what the phone's adapter reports, connect reports a failed
// A2DP link, and nothing is ever connected.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

public final class BluzDeviceFactory {

    private static final int STATE_A2DP_FAILURE = 4;

    private BluzDeviceFactory() {
    }

    public static IBluzDevice getDevice(Context context) {
        return new StandInDevice(context);
    }

    /**
     * type names the transport ("SPP", "SPP_ONLY", "BLE"); the stand-in behaves the same for all.
     */
    public static IBluzDevice getDevice(Context context, String type) {
        return new StandInDevice(context);
    }

    private static final class StandInDevice implements IBluzDevice {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Context mContext;
        private OnConnectionListener mConnectionListener;
        private OnDiscoveryListener mDiscoveryListener;

        StandInDevice(Context context) {
            mContext = context.getApplicationContext();
        }

        /** Passes the adapter's discovery broadcasts on to the discovery listener. */
        private final BroadcastReceiver mDiscoveryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OnDiscoveryListener listener = mDiscoveryListener;
                if (listener == null) {
                    return;
                }
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    listener.onDiscoveryStarted();
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    listener.onFound((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    listener.onDiscoveryFinished();
                }
            }
        };

        @Override
        public boolean isEnabled() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        }

        @Override
        public boolean enable() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.enable();
        }

        @Override
        public void setOnDiscoveryListener(OnDiscoveryListener listener) {
            if (mDiscoveryListener == null && listener != null) {
                IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                mContext.registerReceiver(mDiscoveryReceiver, filter);
            }
            mDiscoveryListener = listener;
        }

        @Override
        public void setOnConnectionListener(OnConnectionListener listener) {
            mConnectionListener = listener;
        }

        @Override
        public void connect(final BluetoothDevice device) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnectionListener != null) {
                        mConnectionListener.onConnectionStateChanged(device, STATE_A2DP_FAILURE);
                    }
                }
            });
        }

        @Override
        public void disconnect(BluetoothDevice device) {
        }

        @Override
        public BluetoothDevice getConnectedA2dpDevice() {
            return null;
        }

        @Override
        public BluetoothDevice getConnectedDevice() {
            return null;
        }
    }
}
