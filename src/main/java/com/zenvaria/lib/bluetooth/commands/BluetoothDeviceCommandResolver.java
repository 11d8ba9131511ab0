/*
 * Routes a device frame to the manager that handles its device type. parse reads the type byte at
 * frame[2] and passes the command part to that manager's setCommand, reaching each manager through
 * its getInstance singleton. Frames whose type has no case are dropped.
 */
package com.zenvaria.lib.bluetooth.commands;

import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceBuildingBlockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceOBDManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceReadingPenManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceRemoteControllerManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceSoundBoxManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;

import java.util.Arrays;

/**
 * Hands a checked frame to the extended manager of its device type (frame[2]). The manager gets
 * [cmd1, cmd2, payload...], i.e. the frame without header, type and checksum.
 */
public final class BluetoothDeviceCommandResolver {

    private BluetoothDeviceCommandResolver() {
    }

    public static void parse(byte[] frame) {
        // Drops the header, type and checksum; for example, a 7-byte frame [A5, 5A, type, c1, c2,
        // p, sum] yields [c1, c2, p]. The frame must be at least 4 bytes long or the range is
        // invalid; frames passing isCommandValid have at least 6.
        byte[] command = Arrays.copyOfRange(frame, 3, frame.length - 1);

        // frame[2] is a signed byte, so the DeviceType values used as cases must be constants that
        // fit in a byte for this switch to compile and match.
        switch (frame[2]) {
            case DeviceType.LAMP_COMMON:
                BluetoothDeviceCommonLampManager.getInstance().setCommand(command);
                break;
            case DeviceType.LAMP_COLOR:
                BluetoothDeviceColorLampManager.getInstance().setCommand(command);
                break;
            case DeviceType.FM_SENDER:
                BluetoothDeviceFmSenderManager.getInstance().setCommand(command);
                break;
            // The building-block story machine reports under the story machine type.
            case DeviceType.STORY_MACHINE:
                BluetoothDeviceBuildingBlockManager.getInstance().setCommand(command);
                break;
            case DeviceType.SOUND_BOX:
                BluetoothDeviceSoundBoxManager.getInstance().setCommand(command);
                break;
            case DeviceType.REMOTE_CONTROLLER:
                BluetoothDeviceRemoteControllerManager.getInstance().setCommand(command);
                break;
            case DeviceType.READING_PEN:
                BluetoothDeviceReadingPenManager.getInstance().setCommand(command);
                break;
            case DeviceType.ALARM_CLOCK:
                BluetoothDeviceAlarmClockManager.getInstance().setCommand(command);
                break;
            case DeviceType.CAR_OBD:
                BluetoothDeviceOBDManager.getInstance().setCommand(command);
                break;
            // Any other type byte, such as a type with no extended manager here, is ignored
            // without notice.
            default:
                break;
        }
    }
}
