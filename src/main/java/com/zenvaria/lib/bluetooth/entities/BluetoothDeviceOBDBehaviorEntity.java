package com.zenvaria.lib.bluetooth.entities;

/**
 * One OBD driving-log entry: start time (epoch ms as text), warm-up time and mileage.
 */
public class BluetoothDeviceOBDBehaviorEntity {

    /**
     * Epoch milliseconds kept as text. Parse it before comparing, since "999" sorts after "1000"
     * as text.
     */
    private final String time;
    private final int warmUpTime;
    private final int mileages;

    public BluetoothDeviceOBDBehaviorEntity(String time, int warmUpTime, int mileages) {
        this.time = time;
        this.warmUpTime = warmUpTime;
        this.mileages = mileages;
    }

    public String getTime() {
        return time;
    }

    public int getWarmUpTime() {
        return warmUpTime;
    }

    public int getMileages() {
        return mileages;
    }
}
