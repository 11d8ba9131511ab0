package com.zenvaria.lib.bluetooth.extend.devices;

import com.prilara.lib.toolbox.log.LogManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;

/**
 * Colour lamp (module 2): lamp colour and light effect. Control commands are group 3.
 */
public final class BluetoothDeviceColorLampManager {

    private static BluetoothDeviceColorLampManager sBluetoothDeviceColorLampManager = new BluetoothDeviceColorLampManager();

    public static BluetoothDeviceColorLampManager getInstance() {
        if (sBluetoothDeviceColorLampManager == null) {
            sBluetoothDeviceColorLampManager = new BluetoothDeviceColorLampManager();
        }
        return sBluetoothDeviceColorLampManager;
    }

    /**
     * Each component 0..255.
     */
    public void setColor(int red, int green, int blue) {
        // Group 3, item 1. The data bytes go in red, green, blue order.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.LAMP_COLOR, 3, 1, new int[]{red, green, blue}));
    }

    /**
     * effect is the lamp's effect number.
     */
    public void setEffect(int effect) {
        // Group 3, item 2, with the effect as the only data byte.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.LAMP_COLOR, 3, 2, new int[]{effect}));
    }

    /**
     * The lamp's replies and notices carry nothing the app acts on; they are logged.
     */
    public void setCommand(byte[] command) {
        // Nothing is parsed, so a command of any length, empty included, is only logged.
        LogManager.debug("Colour lamp command", new Object[]{command});
    }
}
