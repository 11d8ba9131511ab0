/*
 * Wraps one music folder the device reports as an immutable name and number, converted from the
 * library's FolderEntry list. It can also derive the mode command that selects the folder.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

/**
 * A music folder on the device. Its value is the folder's number; the mode that plays it is
 * 0xF0 + value.
 */
public class BluetoothDeviceMusicFolderEntity {

    private final String name;
    private final int value;

    public BluetoothDeviceMusicFolderEntity(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Keeps the entries' order. A null list gives an empty list.
     */
    public static List<BluetoothDeviceMusicFolderEntity> from(List<BluzManagerData.FolderEntry> entries) {
        List<BluetoothDeviceMusicFolderEntity> list = new ArrayList<BluetoothDeviceMusicFolderEntity>();
        if (entries != null) {
            for (BluzManagerData.FolderEntry entry : entries) {
                list.add(new BluetoothDeviceMusicFolderEntity(entry.name, entry.value));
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

    /**
     * Adds the folder number to 0xF0. For example, value 3 gives 0xF0 + 3 = 0xF3 (243). No range
     * is applied, so a value of 16 gives 0x100.
     */
    public int getModeCommand() {
        return 0xF0 + value;
    }
}
