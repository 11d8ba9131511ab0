package com.zenvaria.lib.bluetooth.commands;

import android.content.Context;

import com.prilara.lib.toolbox.log.LogManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;

import java.util.Random;

/**
 * Checks that the connected device is one of the device types the app was built for. The app
 * sends command 1/1 with a random value; a matching device answers 1/1 under its own type with
 * the same value.
 */
public final class BluetoothDeviceVerificationManager {

    /**
     * The value the device must echo; 1..127, so it compares equal to the reply byte.
     */
    public static byte sVerificationValue;

    private BluetoothDeviceVerificationManager() {
    }

    /**
     * Picks a new value for this link.
     */
    public static void build() {
        // nextInt(127) yields 0..126, so adding 1 gives 1..127. The value is never zero, and the
        // byte cast never turns it negative.
        sVerificationValue = (byte) (new Random().nextInt(127) + 1);
    }

    /**
     * Asks whichever device is connected (type ALL) to verify.
     */
    public static void verificate(Context context, int[] deviceTypes) {
        LogManager.d("Verification with device, value " + sVerificationValue);
        // Group 1, item 1, with the value as the only data byte. Type ALL lets whichever device is
        // connected answer under its own type.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 1, 1, new int[]{sVerificationValue}));
    }

    /**
     * Asks each expected device type in turn to verify.
     */
    public static void verificateDeviceType(Context context, int[] deviceTypes) {
        // A null list sends nothing.
        if (deviceTypes == null) {
            return;
        }
        // One command per type, in array order. An empty array sends nothing.
        for (int type : deviceTypes) {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(type, 1, 1, new int[]{sVerificationValue}));
        }
    }
}
