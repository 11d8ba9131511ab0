package com.zenvaria.lib.bluetooth.commands;

import com.actions.ibluz.manager.BluzManager;
import com.prilara.lib.toolbox.log.LogManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;

/**
 * Builds, checks and sends command frames. A frame is
 * [HEAD_0, HEAD_1, deviceType, cmd1, cmd2, payload..., checksum], where the checksum is the low
 * byte of the sum of deviceType, cmd1, cmd2 and the payload. Each int of an int[] payload is sent
 * as one byte.
 */
public final class BluetoothDeviceCommandManager {

    private static final byte HEAD_0 = (byte) 0xA5;
    private static final byte HEAD_1 = (byte) 0x5A;

    private static BluzManager sBluzManager;

    private BluetoothDeviceCommandManager() {
    }

    /**
     * Frames are sent through this manager; until it is set, send() drops them.
     */
    public static void setBluzManager(BluzManager bluzManager) {
        sBluzManager = bluzManager;
    }

    public static byte[] build(int deviceType, int cmd1, int cmd2, int[] data) {
        byte[] payload = new byte[data == null ? 0 : data.length];
        for (int i = 0; i < payload.length; i++) {
            // Each int is cut to its low byte, so 256 is sent as 0 and 300 as 44.
            payload[i] = (byte) data[i];
        }
        return build(deviceType, cmd1, cmd2, payload);
    }

    /**
     * The name type goes first in the payload, followed by the name bytes.
     */
    public static byte[] build(int deviceType, int cmd1, int cmd2, int nameType, byte[] data) {
        byte[] payload = new byte[(data == null ? 0 : data.length) + 1];
        payload[0] = (byte) nameType;
        if (data != null) {
            System.arraycopy(data, 0, payload, 1, data.length);
        }
        return build(deviceType, cmd1, cmd2, payload);
    }

    public static byte[] build(int deviceType, int cmd1, int cmd2, byte[] data) {
        int length = data == null ? 0 : data.length;
        // The two header bytes, the type, the two command bytes and the checksum add 6 to the
        // payload length, so a 2-byte payload makes an 8-byte frame.
        byte[] frame = new byte[length + 6];
        frame[0] = HEAD_0;
        frame[1] = HEAD_1;
        frame[2] = (byte) deviceType;
        frame[3] = (byte) cmd1;
        frame[4] = (byte) cmd2;
        if (data != null) {
            System.arraycopy(data, 0, frame, 5, length);
        }
        // The checksum is computed last, after every other byte is in place.
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    private static byte checksum(byte[] frame) {
        int sum = 0;
        // Sums the unsigned bytes from the type byte up to the byte before the checksum. For
        // example, type 0x01, commands 0x02 0x03 and payload 0xFF sum to 0x105, which is stored as
        // 0x05.
        for (int i = 2; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        return (byte) sum;
    }

    public static void send(byte[] command) {
        // A frame shorter than 6 bytes, or one sent before a manager is set, is dropped without
        // notice.
        if (sBluzManager != null && command != null && command.length >= 6) {
            LogManager.debug("App sends command to device", new Object[]{"original command:", command});
            // The two command bytes are passed separately and also inside the whole frame.
            sBluzManager.sendCustomCommand(BluetoothDeviceCommandProtocol.COMMAND_KEY_SEND, command[3], command[4], command);
        }
    }

    /**
     * True for exactly the frames build() makes: both header bytes, at least the three type and
     * command bytes, and a matching checksum.
     */
    public static boolean isCommandValid(byte[] command) {
        // The checksum is recomputed over the received bytes and compared with the last byte.
        return command != null && command.length >= 6 && command[0] == HEAD_0 && command[1] == HEAD_1
                && command[command.length - 1] == checksum(command);
    }

    /**
     * At least one type, each one of the device families (LAMP_COMMON .. CAR_OBD).
     */
    public static boolean isValidDeviceType(int[] deviceTypes) {
        if (deviceTypes == null || deviceTypes.length == 0) {
            return false;
        }
        for (int type : deviceTypes) {
            // This is a range check, so every type from LAMP_COMMON to CAR_OBD counts as valid.
            if (type < DeviceType.LAMP_COMMON || type > DeviceType.CAR_OBD) {
                return false;
            }
        }
        return true;
    }
}
