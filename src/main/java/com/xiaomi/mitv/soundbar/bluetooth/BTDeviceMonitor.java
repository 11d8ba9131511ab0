/*
 * Tracks bond-state changes for the soundbar and runs one-shot callbacks when a given address
 * reaches a bond state. A single instance, built on the application context, holds a receiver for
 * bond broadcasts and a map from bond state to pending handlers. listen registers the receiver,
 * and runOnBondEvent queues a handler that removes itself after its first matching event. Only
 * devices whose name equals one of the two stored soundbar names are processed. Their bond result
 * is saved to settings and then handed to the handlers queued for that state.
 */
package com.xiaomi.mitv.soundbar.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.xiaomi.mitv.soundbar.provider.SoundBarORM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 蓝牙设备的绑定监听.
 * 
 */
public class BTDeviceMonitor {
    private static final String TAG = "BTBoundHandler";

    private static BTDeviceMonitor sThis;
    private Context mContext;

    /**
     * Keyed by the three bond states filled in by the constructor. Other states have no list, so
     * handlers for them are never stored and events in those states run nothing.
     */
    private HashMap<Integer, List<OnEvent>> mBondStateRunner;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) { // 判断相应的Action.
                // BluetoothDevice对象
                BluetoothDevice device = (BluetoothDevice) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    // Any exception while reading settings or running this block is dropped, so
                    // the receiver itself never throws.
                    try {
                        int bondState = intent.getIntExtra(
                                BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                        String deviceName = device.getName();
                        
                        String barName = SoundBarORM.getSettingValue(context,
                                SoundBarORM.Mibar_identify_name);
                        String barName2nd = SoundBarORM.getSettingValue(context,
                                SoundBarORM.Mibar_identify_second_name);

                        // A device with any other name is ignored entirely, including by handlers
                        // queued for its address.
                        if (barName.equals(deviceName) || barName2nd.equals(deviceName)) {
                            String addr = device.getAddress();
                            switch (bondState) {
                                // On unbonding, the address key is set to "0"; the saved soundbar
                                // address under addressName is left as it is.
                                case BluetoothDevice.BOND_NONE: { // 未绑定
                                    Log.d(TAG, "device =" + device.getAddress() + " name="
                                            + device.getName() + " is un-bonded");
                                    SoundBarORM.addSetting(context, addr, "0");
                                    break;
                                }
                                case BluetoothDevice.BOND_BONDING: { // 绑定中
                                    Log.d(TAG, "device =" + device.getAddress() + " name="
                                            + device.getName() + " is bonding");
                                    break;
                                }

                                case BluetoothDevice.BOND_BONDED: { // 已经绑定
                                    // The bonded address becomes the saved soundbar address, which
                                    // other classes read back, and its own key is set to "1".
                                    SoundBarORM.addSetting(context, SoundBarORM.addressName, addr);
                                    Log.d(TAG, "device =" + device.getAddress() + " name="
                                            + device.getName() + " is bonded");

                                    SoundBarORM.addSetting(context, addr, "1");
                                    break;
                                }

                                default:
                                    break;
                            }

                            // Each handler for this state receives the device and decides by
                            // address whether to fire.
                            if (mBondStateRunner.containsKey(bondState)) {
                               // iterate over a copy, handlers remove themselves from the list
                               for (OnEvent e : new ArrayList<OnEvent>(mBondStateRunner.get(bondState))) {
                                   e.handle(device);
                               }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Creating the three lists up front lets runOnBondEvent and the receiver call get without null
     * checks for these states.
     */
    private BTDeviceMonitor(Context c) {
        mBondStateRunner = new HashMap<Integer, List<OnEvent>>();
        mContext = c;
        
        mBondStateRunner.put(BluetoothDevice.BOND_BONDING, new ArrayList<OnEvent>());
        mBondStateRunner.put(BluetoothDevice.BOND_BONDED, new ArrayList<OnEvent>());
        mBondStateRunner.put(BluetoothDevice.BOND_NONE, new ArrayList<OnEvent>());
    }
    
    /**
     * Must be called before bond events can reach queued handlers, because the receiver is
     * registered only here.
     */
    public static void listen(Context c ) {
        BTDeviceMonitor handler = BTDeviceMonitor.getInstance(c);
        handler.start();
    }
    
    public static void runOnBondEvent(Context c, final int state, 
            final String address, final Runnable r) {
        BTDeviceMonitor handler = BTDeviceMonitor.getInstance(c);
        handler.runOnBondEvent(state, address, r);
    }
    /**
     * Example: runOnBondEvent(BOND_BONDED, addr, r) adds a handler. When a bonded broadcast
     * arrives for a device with a matching name, the handler compares addresses ignoring case,
     * removes itself and runs r, so r runs at most once. States outside the three keys are ignored
     * silently.
     */
    private void runOnBondEvent(final int state, final String address, 
            final Runnable r) {
        if (mBondStateRunner.containsKey(state)) {
            mBondStateRunner.get(state).add(new OnEvent() {
                
                @Override
                public void handle(BluetoothDevice dev) {
                    if (address.equalsIgnoreCase(dev.getAddress())) {
                        // Removing during the receiver's loop is allowed because the receiver
                        // iterates over a copy of the list.
                        mBondStateRunner.get(state).remove(this);
                        // Exceptions from r are swallowed, so one failing callback does not stop
                        // the handlers after it.
                        try{
                            r.run();
                        }catch(Exception e){
                            
                        }
                    }
                }
            });
        }
    }

    /**
     * Synchronized so that concurrent first calls share one instance; later calls ignore their
     * context argument.
     */
    private static synchronized BTDeviceMonitor getInstance(Context c) {
        if (sThis == null) {
            sThis = new BTDeviceMonitor(c.getApplicationContext());
        }

        return sThis;
    }
    
    private void start() {
        IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mContext.registerReceiver(mReceiver, intent); // register broadcast
    }

    private interface OnEvent {
        void handle(BluetoothDevice dev);
    }
}
