/*
 * Passes alarm-clock replies and notices from the device to one registered listener. It checks
 * only the group byte, then splits the command into an item byte and a value. No other state is
 * kept.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.prilara.lib.toolbox.log.LogManager;

import java.util.Arrays;

/**
 * Alarm clock (module 8). Replies (group 2) and notices (group 4) name an item of
 * BluetoothDeviceAlarmClockCommandProtocol in byte 1; the rest is that item's value.
 */
public final class BluetoothDeviceAlarmClockManager {

    /**
     * Created eagerly, so the null check in getInstance only matters if this field is ever
     * cleared.
     */
    private static BluetoothDeviceAlarmClockManager sBluetoothDeviceAlarmClockManager = new BluetoothDeviceAlarmClockManager();
    /**
     * Static, so there is one listener for the whole process; each set call replaces the previous
     * one.
     */
    private static OnBluetoothDeviceAlarmClockFeedbackListener sOnBluetoothDeviceAlarmClockFeedbackListener;

    public static BluetoothDeviceAlarmClockManager getInstance() {
        if (sBluetoothDeviceAlarmClockManager == null) {
            sBluetoothDeviceAlarmClockManager = new BluetoothDeviceAlarmClockManager();
        }
        return sBluetoothDeviceAlarmClockManager;
    }

    public void setOnBluetoothDeviceAlarmClockFeedbackListener(OnBluetoothDeviceAlarmClockFeedbackListener listener) {
        sOnBluetoothDeviceAlarmClockFeedbackListener = listener;
    }

    /**
     * Byte 0 must be 0x02 or 0x04; anything else is logged and dropped. With no listener set, a
     * valid command is silently ignored.
     */
    public void setCommand(byte[] command) {
        if (command[0] != 0x02 && command[0] != 0x04) {
            LogManager.d("command", "命令无效");
            return;
        }
        if (sOnBluetoothDeviceAlarmClockFeedbackListener != null) {
            // The item byte widens to int with its sign kept, so 0x80 arrives as -128. The value
            // is bytes 2 to the end, so a two-byte command gives an empty value array.
            sOnBluetoothDeviceAlarmClockFeedbackListener.onBluetoothDeviceAlarmClockFeedback(command[1], Arrays.copyOfRange(command, 2, command.length));
        }
    }

    public interface OnBluetoothDeviceAlarmClockFeedbackListener {
        void onBluetoothDeviceAlarmClockFeedback(int item, byte[] value);
    }
}
