// Stands in for the Actions "ibluz" device SDK's device factory and device link (A2DP + data
// channel) to a plain Bluz speaker, reached through the phone's Bluetooth adapter. Discovery passes
// on what the adapter reports. connect() to a device the adapter knows (bonded, or found by a
// discovery) with Bluetooth on reports the A2DP link up, then, a second later, the data link up;
// disconnect() reports both down; any other connect reports a failed A2DP link. What the speaker
// then serves is manager.BluzManager.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class BluzDeviceFactory {

    /** Raw connection states, as IBluzDevice.OnConnectionListener documents them. */
    private static final int STATE_A2DP_CONNECTED = 1;
    private static final int STATE_A2DP_DISCONNECTED = 3;
    private static final int STATE_A2DP_FAILURE = 4;
    private static final int STATE_SPP_CONNECTED = 11;
    private static final int STATE_SPP_DISCONNECTED = 13;
    /** The data channel's link and handshake take this long after the A2DP link. */
    private static final long DATA_LINK_MS = 1000;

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

        /** Connection events reach the listener on the main thread, whatever thread asked. */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Context mContext;
        /** Addresses the adapter's discoveries have reported. */
        private final Set<String> mFound = new HashSet<String>();
        private OnConnectionListener mConnectionListener;
        private OnDiscoveryListener mDiscoveryListener;
        private BluetoothDevice mA2dpDevice;
        private BluetoothDevice mDataDevice;

        StandInDevice(Context context) {
            mContext = context.getApplicationContext();
        }

        /** Passes the adapter's discovery broadcasts on to the discovery listener. */
        private final BroadcastReceiver mDiscoveryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        mFound.add(device.getAddress());
                    }
                }
                OnDiscoveryListener listener = mDiscoveryListener;
                if (listener == null) {
                    return;
                }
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

        private boolean isKnown(BluetoothDevice device) {
            if (device == null || !isEnabled()) {
                return false;
            }
            if (mFound.contains(device.getAddress())) {
                return true;
            }
            Set<BluetoothDevice> bonded = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            return bonded != null && bonded.contains(device);
        }

        /** The A2DP link comes up first, the data link DATA_LINK_MS later. */
        @Override
        public void connect(final BluetoothDevice device) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isKnown(device)) {
                        report(device, STATE_A2DP_FAILURE);
                        return;
                    }
                    mA2dpDevice = device;
                    report(device, STATE_A2DP_CONNECTED);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mA2dpDevice != device) {
                                return;
                            }
                            mDataDevice = device;
                            report(device, STATE_SPP_CONNECTED);
                            if (mConnectionListener != null) {
                                mConnectionListener.onConnected(device);
                            }
                        }
                    }, DATA_LINK_MS);
                }
            });
        }

        @Override
        public void disconnect(final BluetoothDevice device) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (device == null || mA2dpDevice == null || !device.equals(mA2dpDevice)) {
                        return;
                    }
                    boolean hadData = mDataDevice != null;
                    mDataDevice = null;
                    mA2dpDevice = null;
                    if (hadData) {
                        report(device, STATE_SPP_DISCONNECTED);
                    }
                    report(device, STATE_A2DP_DISCONNECTED);
                    if (hadData && mConnectionListener != null) {
                        mConnectionListener.onDisconnected(device);
                    }
                }
            });
        }

        private void report(BluetoothDevice device, int state) {
            if (mConnectionListener != null) {
                mConnectionListener.onConnectionStateChanged(device, state);
            }
        }

        @Override
        public BluetoothDevice getConnectedA2dpDevice() {
            return mA2dpDevice;
        }

        @Override
        public BluetoothDevice getConnectedDevice() {
            return mDataDevice;
        }
    }
}
