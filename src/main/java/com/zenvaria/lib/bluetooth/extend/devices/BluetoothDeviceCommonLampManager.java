package com.zenvaria.lib.bluetooth.extend.devices;

import com.prilara.lib.toolbox.log.LogManager;

/**
 * Plain lamp (module 1).
 */
public final class BluetoothDeviceCommonLampManager {

    /**
     * Nothing is sent from here; this manager only takes the lamp's replies and notices.
     */
    private static BluetoothDeviceCommonLampManager sBluetoothDeviceCommonLampManager = new BluetoothDeviceCommonLampManager();

    public static BluetoothDeviceCommonLampManager getInstance() {
        if (sBluetoothDeviceCommonLampManager == null) {
            sBluetoothDeviceCommonLampManager = new BluetoothDeviceCommonLampManager();
        }
        return sBluetoothDeviceCommonLampManager;
    }

    /**
     * The lamp's replies and notices carry nothing the app acts on; they are logged.
     */
    public void setCommand(byte[] command) {
        // Nothing is parsed, so a command of any length is only logged.
        LogManager.debug("Common lamp command", new Object[]{command});
    }
}
