/*
 * Translates Bluetooth adapter state broadcasts into the library's BluetoothStatus codes and
 * passes them to the status listener held by the BluetoothDeviceManager singleton; other actions
 * and unknown states are ignored.
 */
package com.zenvaria.lib.bluetooth.broadcastreceivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.BluetoothStatus;

/**
 * Passes Bluetooth adapter state changes to BluetoothDeviceManager's status listener.
 */
public class BluetoothDeviceBluetoothStatusBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }

        int status;
        // A missing EXTRA_STATE reads as BluetoothAdapter.ERROR, which falls to the default branch
        // and sends nothing.
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            case BluetoothAdapter.STATE_TURNING_ON:
                status = BluetoothStatus.STATE_TURNING_ON;
                break;
            case BluetoothAdapter.STATE_ON:
                status = BluetoothStatus.STATE_TURNED_ON;
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                status = BluetoothStatus.STATE_TURNING_OFF;
                break;
            case BluetoothAdapter.STATE_OFF:
                status = BluetoothStatus.STATE_TURNED_OFF;
                break;
            default:
                return;
        }

        // The listener is looked up on each broadcast, so one set or cleared on the manager takes
        // effect at the next state change; with none set, the status is dropped.
        BluetoothDeviceManager.OnBluetoothDeviceBluetoothStatusChangedListener listener =
                BluetoothDeviceManager.getInstance(context).getOnBluetoothDeviceBluetoothStatusListener();
        if (listener != null) {
            listener.onBluetoothDeviceBluetoothStatusChanged(status);
        }
    }
}
