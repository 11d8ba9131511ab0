// Stands in for the Actions "ibluz" device SDK's device link (Bluetooth A2DP + data channel to a
// Bluz speaker); only the members the app's zenvaria library calls are declared.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

public interface IBluzDevice {

    boolean isEnabled();

    boolean enable();

    void setOnDiscoveryListener(OnDiscoveryListener listener);

    void setOnConnectionListener(OnConnectionListener listener);

    void connect(BluetoothDevice device);

    void disconnect(BluetoothDevice device);

    BluetoothDevice getConnectedA2dpDevice();

    BluetoothDevice getConnectedDevice();

    interface OnDiscoveryListener {

        void onDiscoveryStarted();

        void onFound(BluetoothDevice device);

        void onDiscoveryFinished();
    }

    /**
     * Raw states for onConnectionStateChanged: 1 A2DP connected, 2 connecting, 3 disconnected,
     * 4 failure, 5 pairing; 11..14 the same for the SPP data link.
     */
    interface OnConnectionListener {

        void onConnectionStateChanged(BluetoothDevice device, int state);

        void onConnected(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }
}
