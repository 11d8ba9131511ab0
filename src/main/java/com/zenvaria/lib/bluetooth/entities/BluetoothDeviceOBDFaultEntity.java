package com.zenvaria.lib.bluetooth.entities;

/**
 * One OBD fault-log entry: time (epoch ms as text) and the fault code in hex.
 */
public class BluetoothDeviceOBDFaultEntity {

    /**
     * Epoch milliseconds as text. Parse it before ordering entries.
     */
    private final String time;
    private final String faultCode;

    public BluetoothDeviceOBDFaultEntity(String time, String faultCode) {
        this.time = time;
        this.faultCode = faultCode;
    }

    public String getTime() {
        return time;
    }

    public String getFaultCode() {
        return faultCode;
    }
}
