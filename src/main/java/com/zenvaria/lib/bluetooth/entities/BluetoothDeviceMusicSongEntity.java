/*
 * Holds one song's play-list index and name as an immutable pair. It can be built from a whole
 * play-list page of PListEntry records or from a single MusicEntry.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

/**
 * A song on the device; index is its 1-based number in the device's play list.
 */
public class BluetoothDeviceMusicSongEntity {

    private final int index;
    private final String name;

    public BluetoothDeviceMusicSongEntity(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * Converts a play-list page in order. A null list gives an empty list, never null.
     */
    public static List<BluetoothDeviceMusicSongEntity> from(List<BluzManagerData.PListEntry> entries) {
        List<BluetoothDeviceMusicSongEntity> list = new ArrayList<BluetoothDeviceMusicSongEntity>();
        if (entries != null) {
            for (BluzManagerData.PListEntry entry : entries) {
                list.add(new BluetoothDeviceMusicSongEntity(entry.index, entry.name));
            }
        }
        return list;
    }

    /**
     * Single-song form, used for a MusicEntry. Unlike the list form, a null input returns null, so
     * callers must check the result.
     */
    public static BluetoothDeviceMusicSongEntity from(BluzManagerData.MusicEntry entry) {
        return entry != null ? new BluetoothDeviceMusicSongEntity(entry.index, entry.name) : null;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
