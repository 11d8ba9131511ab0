/*
 * Decodes building-block replies and notices into one of three listener calls: the key pressed,
 * the current path, or the current content. Each command is read as group, item and one value
 * byte. The value is converted to an int once, then routed by item. For content, the value also
 * selects a text from the protocol's content list before it is reported. The listener is a single
 * static slot, replaced on each set call.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.prilara.lib.toolbox.log.LogManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceBuildingBlockCommandProtocol;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceBuildingBlockCommandProtocol.Feedback;

/**
 * Building-block story machine. Replies (group 2) and notices (group 4) report the key pressed,
 * the current path, or the current content, whose byte indexes
 * BluetoothDeviceBuildingBlockCommandProtocol.sContentList.
 */
public final class BluetoothDeviceBuildingBlockManager {

    /**
     * Created eagerly; getInstance recreates it only if the field were null.
     */
    private static BluetoothDeviceBuildingBlockManager sBluetoothDeviceBuildingBlockManager = new BluetoothDeviceBuildingBlockManager();
    private static OnBluetoothDeviceBuildingBlockChangedListener sOnBluetoothDeviceBuildingBlockChangedListener;

    public static BluetoothDeviceBuildingBlockManager getInstance() {
        if (sBluetoothDeviceBuildingBlockManager == null) {
            sBluetoothDeviceBuildingBlockManager = new BluetoothDeviceBuildingBlockManager();
        }
        return sBluetoothDeviceBuildingBlockManager;
    }

    public void setOnBluetoothDeviceBuildingBlockChangedListener(OnBluetoothDeviceBuildingBlockChangedListener listener) {
        sOnBluetoothDeviceBuildingBlockChangedListener = listener;
    }

    public void setCommand(byte[] command) {
        // Group 0x02 or 0x04 is required, and the length check applies only when the group is
        // valid. It guarantees the three bytes every item reads: group, item and value. Shorter or
        // other-group commands are logged and dropped.
        if ((command[0] != 0x02 && command[0] != 0x04) || command.length < 3) {
            LogManager.d("command", "命令无效");
            return;
        }
        // Read once into a local, so every branch below uses the same listener even if the static
        // slot is replaced meanwhile.
        OnBluetoothDeviceBuildingBlockChangedListener listener = sOnBluetoothDeviceBuildingBlockChangedListener;
        // Converted before the switch because all three items use this one value byte.
        int value = BluetoothDeviceCommandUtils.convertByteToInt(command[2]);
        // The item byte is compared with the Feedback constants; an item byte matching none of
        // them falls to default.
        switch (command[1]) {
            case Feedback.CURRENT_KEY:
                if (listener != null) {
                    listener.onBluetoothDeviceBuildingBlockKey(value);
                }
                break;
            case Feedback.CURRENT_PATH:
                if (listener != null) {
                    listener.onBluetoothDeviceBuildingBlockPath(value);
                }
                break;
            case Feedback.CURRENT_CONTENT:
                // A content index at or past the list's end is logged and dropped instead of
                // reading beyond the array. For example, with a 10-entry list, 10 is rejected and
                // 9 is reported with the tenth text.
                if (value >= BluetoothDeviceBuildingBlockCommandProtocol.sContentList.length) {
                    LogManager.d("command", "命令无效");
                } else if (listener != null) {
                    listener.onBluetoothDeviceBuildingBlockContent(value, BluetoothDeviceBuildingBlockCommandProtocol.sContentList[value]);
                }
                break;
            // Unknown items are ignored without a log line.
            default:
                break;
        }
    }

    /**
     * All three callbacks get the converted value byte; content also gets the text it selects.
     */
    public interface OnBluetoothDeviceBuildingBlockChangedListener {
        void onBluetoothDeviceBuildingBlockKey(int key);

        void onBluetoothDeviceBuildingBlockPath(int path);

        void onBluetoothDeviceBuildingBlockContent(int index, String content);
    }
}
