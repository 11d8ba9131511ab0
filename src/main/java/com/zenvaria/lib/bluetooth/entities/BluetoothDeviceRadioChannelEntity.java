/*
 * Keeps a radio channel's number and name as an immutable pair, converted in order from the device
 * library's RadioEntry list.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceRadioChannelEntity {

    /**
     * The channel number as the device gave it; it is not scaled or checked here.
     */
    private final int channel;
    private final String name;

    public BluetoothDeviceRadioChannelEntity(int channel, String name) {
        this.channel = channel;
        this.name = name;
    }

    /**
     * A null list gives an empty list, so the result is always safe to iterate.
     */
    public static List<BluetoothDeviceRadioChannelEntity> from(List<BluzManagerData.RadioEntry> entries) {
        List<BluetoothDeviceRadioChannelEntity> list = new ArrayList<BluetoothDeviceRadioChannelEntity>();
        if (entries != null) {
            for (BluzManagerData.RadioEntry entry : entries) {
                list.add(new BluetoothDeviceRadioChannelEntity(entry.channel, entry.name));
            }
        }
        return list;
    }

    public int getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }
}
