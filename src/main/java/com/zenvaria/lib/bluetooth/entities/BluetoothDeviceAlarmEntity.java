/*
 * Converts alarms between the device library's AlarmEntry records and this app-side form, field by
 * field, in both directions. The entry's state becomes isOn and back; every other field keeps its
 * name. Both directions share the repeat array instead of copying it.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

/**
 * One alarm. repeat holds one flag per weekday, Sunday first; ringType is one of
 * BluetoothDeviceAlarmManager.RingType and ringId the ring within that source.
 */
public class BluetoothDeviceAlarmEntity {

    public int index;
    public String title;
    public boolean isOn;
    public int hour;
    public int minute;
    public boolean[] repeat = new boolean[7];
    public int ringType;
    public int ringId;

    /**
     * Builds one alarm per entry, in input order. A null list gives an empty list, not null, so
     * callers can loop over the result without a check.
     */
    public static List<BluetoothDeviceAlarmEntity> from(List<BluzManagerData.AlarmEntry> entries) {
        List<BluetoothDeviceAlarmEntity> list = new ArrayList<BluetoothDeviceAlarmEntity>();
        if (entries != null) {
            for (BluzManagerData.AlarmEntry entry : entries) {
                BluetoothDeviceAlarmEntity alarm = new BluetoothDeviceAlarmEntity();
                alarm.index = entry.index;
                alarm.title = entry.title;
                alarm.isOn = entry.state;
                alarm.hour = entry.hour;
                alarm.minute = entry.minute;
                // Assigns the entry's array itself, so the alarm and the entry hold one array:
                // changing a weekday flag in either shows in both.
                alarm.repeat = entry.repeat;
                alarm.ringType = entry.ringType;
                alarm.ringId = entry.ringId;
                list.add(alarm);
            }
        }
        return list;
    }

    /**
     * Reverse of from for a single alarm. The new entry's state is taken from isOn, and it shares
     * the alarm's repeat array.
     */
    public static BluzManagerData.AlarmEntry to(BluetoothDeviceAlarmEntity alarm) {
        BluzManagerData.AlarmEntry entry = new BluzManagerData.AlarmEntry();
        entry.index = alarm.index;
        entry.title = alarm.title;
        entry.state = alarm.isOn;
        entry.hour = alarm.hour;
        entry.minute = alarm.minute;
        entry.repeat = alarm.repeat;
        entry.ringType = alarm.ringType;
        entry.ringId = alarm.ringId;
        return entry;
    }
}
