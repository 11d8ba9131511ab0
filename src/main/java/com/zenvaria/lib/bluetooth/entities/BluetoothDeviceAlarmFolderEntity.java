/*
 * Holds the name and number of one folder the device offers as an alarm-ring source, as an
 * immutable pair. The pairs are built from the device library's FolderEntry list.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder the device can take alarm rings from.
 */
public class BluetoothDeviceAlarmFolderEntity {

    private final String name;
    /**
     * Kept exactly as the device reported it; nothing here interprets it.
     */
    private final int value;

    public BluetoothDeviceAlarmFolderEntity(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Copies each entry's name and value in order. A null list gives an empty list.
     */
    public static List<BluetoothDeviceAlarmFolderEntity> from(List<BluzManagerData.FolderEntry> entries) {
        List<BluetoothDeviceAlarmFolderEntity> list = new ArrayList<BluetoothDeviceAlarmFolderEntity>();
        if (entries != null) {
            for (BluzManagerData.FolderEntry entry : entries) {
                list.add(new BluetoothDeviceAlarmFolderEntity(entry.name, entry.value));
            }
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
