// Stands in for the Actions "ibluz" device SDK's device factory. The device it hands out has no
// speaker behind it: discovery finds nothing, connect reports a failed A2DP link, and nothing is
// ever connected.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BluzDeviceFactory {

    private static final int STATE_A2DP_FAILURE = 4;

    private BluzDeviceFactory() {
    }

    public static IBluzDevice getDevice(Context context) {
        return new StandInDevice();
    }

    /**
     * type names the transport ("SPP", "SPP_ONLY", "BLE"); the stand-in behaves the same for all.
     */
    public static IBluzDevice getDevice(Context context, String type) {
        return new StandInDevice();
    }

    private static final class StandInDevice implements IBluzDevice {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private OnConnectionListener mConnectionListener;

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
