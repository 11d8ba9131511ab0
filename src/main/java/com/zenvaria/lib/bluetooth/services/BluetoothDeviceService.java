/*
 * Runs as a started, unbound Service that keeps a Bluetooth status broadcast receiver registered
 * for its lifetime. The receiver is built in the constructor, registered in onCreate and
 * unregistered in onDestroy, so it is active only while the service exists.
 */
package com.zenvaria.lib.bluetooth.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zenvaria.lib.bluetooth.broadcastreceivers.BluetoothDeviceBluetoothStatusBroadcastReceiver;

/**
 * Bluetooth device service
 * <p/>
 * <p>Listen to bluetooth device status change broadcast.</p>
 */
public class BluetoothDeviceService extends Service {

    /**
     * Bluetooth status broadcast receiver
     */
    private BluetoothDeviceBluetoothStatusBroadcastReceiver mBluetoothDeviceBluetoothStatusBroadcastReceiver;

    /**
     * The receiver is built here so the same object can be both registered and unregistered.
     */
    public BluetoothDeviceService() {

        mBluetoothDeviceBluetoothStatusBroadcastReceiver = new BluetoothDeviceBluetoothStatusBroadcastReceiver();
    }

    @Override
    public void onCreate() {

        super.onCreate();

        registerBluetoothDeviceBluetoothStatusBroadcastReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterBluetoothDeviceBluetoothStatusBroadcastReceiver();
    }

    /**
     * Register {@link com.zenvaria.lib.bluetooth.broadcastreceivers.BluetoothDeviceBluetoothStatusBroadcastReceiver}.
     */
    private void registerBluetoothDeviceBluetoothStatusBroadcastReceiver() {

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BluetoothAdapter.EXTRA_STATE);
        // ACTION_STATE_CHANGED is the adapter broadcast sent when Bluetooth turns on or off.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // A receiver registered in code only gets broadcasts while registered, which is why
        // unregistering in onDestroy is needed.
        registerReceiver(mBluetoothDeviceBluetoothStatusBroadcastReceiver, intentFilter);
    }

    /**
     * Unregister {@link com.zenvaria.lib.bluetooth.broadcastreceivers.BluetoothDeviceBluetoothStatusBroadcastReceiver}.
     */
    private void unregisterBluetoothDeviceBluetoothStatusBroadcastReceiver() {

        // Unregistering the same receiver twice throws IllegalArgumentException, so this method
        // must run only once per registration.
        if (mBluetoothDeviceBluetoothStatusBroadcastReceiver != null) {

            unregisterReceiver(mBluetoothDeviceBluetoothStatusBroadcastReceiver);
        }
    }

}
