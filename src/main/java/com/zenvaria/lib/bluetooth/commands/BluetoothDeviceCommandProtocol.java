package com.zenvaria.lib.bluetooth.commands;

/**
 * Keys of the Bluz custom-command channel that carries the library's command frames.
 */
public final class BluetoothDeviceCommandProtocol {

    /**
     * Frames the app sends to the device.
     */
    public static final int COMMAND_KEY_SEND = 0x80;

    /**
     * Frames the device sends to the app.
     */
    public static final int COMMAND_KEY_RECEIVE = 0x81;

    /**
     * The class holds only constants and cannot be instantiated.
     */
    private BluetoothDeviceCommandProtocol() {
    }
}
