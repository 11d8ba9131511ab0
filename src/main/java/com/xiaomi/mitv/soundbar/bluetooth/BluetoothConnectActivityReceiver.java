/*
 * Answers pairing requests for the saved soundbar address by starting the bond and confirming
 * pairing, once at once and again 500 ms later. Requests for any other device, or requests made
 * while no address is saved, are left alone.
 */
package com.xiaomi.mitv.soundbar.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.xiaomi.mitv.soundbar.provider.SoundBarORM;

public class BluetoothConnectActivityReceiver extends BroadcastReceiver {
    final String TAG = "DFU " + BluetoothConnectActivityReceiver.class.getSimpleName();

    public BluetoothConnectActivityReceiver() {
        super();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
            final BluetoothDevice btDevice = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Comparing against a missing setting gives false, so nothing happens until a soundbar
            // address has been stored.
            if (btDevice.getAddress().equals(SoundBarORM.getSettingValue(context, SoundBarORM.addressName))) {
                try {
                    ClsUtils.createBond(btDevice.getClass(), btDevice);
                    ClsUtils.setPairingConfirmation(btDevice.getClass(), btDevice,true);
                    // The Handler is bound to the looper of the thread running onReceive, so the
                    // second confirmation runs on that thread after the delay.
                    new Handler().postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {

                            // 2.确认配对
                            try {
                                ClsUtils.setPairingConfirmation(btDevice.getClass(), btDevice, true);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            Log.d(TAG, "auto pair bluetooth");
                        }
                    }, 500);
                    
                } catch (Exception e) {
                        e.printStackTrace();
                }
            }
        }
    }
}
