/*
 * Pairs a Bluetooth device with an int avatar picture value for display.
 */
package com.velvavio.babylisten.bean.blz;

import android.bluetooth.BluetoothDevice;

public class DeviceInfo
    {
        public BluetoothDevice device;
        //蜘蛛头像
        public int pic;
    }
