/*
 * Holds one alarm ring the device offers as an immutable value: its source, its index within that
 * source and its name. The values are converted from the device library's RingEntry list, keeping
 * the list's order.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring the device supports; source is one of BluetoothDeviceAlarmManager.RingType.
 */
public class BluetoothDeviceAlarmRingEntity {

    /**
     * A raw int from the device, not checked against any set of ring types here.
     */
    private final int source;
    private final int index;
    private final String name;

    public BluetoothDeviceAlarmRingEntity(int source, int index, String name) {
        this.source = source;
        this.index = index;
        this.name = name;
    }

    /**
     * Makes one ring per entry, copying source, index and name unchanged. A null input list yields
     * an empty list rather than null.
     */
    public static List<BluetoothDeviceAlarmRingEntity> from(List<BluzManagerData.RingEntry> entries) {
        List<BluetoothDeviceAlarmRingEntity> list = new ArrayList<BluetoothDeviceAlarmRingEntity>();
        if (entries != null) {
            for (BluzManagerData.RingEntry entry : entries) {
                list.add(new BluetoothDeviceAlarmRingEntity(entry.source, entry.index, entry.name));
            }
        }
        return list;
    }

    public int getSource() {
        return source;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
