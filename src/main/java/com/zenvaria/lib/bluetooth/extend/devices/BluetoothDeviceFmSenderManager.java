/*
 * Drives an FM sender device over Bluetooth and turns its replies into listener callbacks.
 * Outgoing methods each build one command for DeviceType.FM_SENDER through
 * BluetoothDeviceCommandManager.build and hand it to send, with any value packed into an int
 * payload. Incoming bytes enter through setCommand, and parse dispatches them by their first two
 * bytes to one of six static listeners. Replies come back asynchronously, so callers register a
 * listener before sending the matching query or toggle. A reply whose listener is not set is
 * dropped.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.prilara.lib.toolbox.log.LogManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;

/**
 * Stateless apart from the static listener fields, so every instance sends and dispatches the same
 * way.
 */
public class BluetoothDeviceFmSenderManager {

    /**
     * Created eagerly when the class loads, so the null check in getInstance only matters if this
     * field is ever cleared.
     */
    private static BluetoothDeviceFmSenderManager sBluetoothDeviceFmSenderManager = new BluetoothDeviceFmSenderManager();

    /**
     * Receives both unsolicited status pushes (first byte 0x04, second 0x01) and replies to
     * getStatus (0x02, 0x03), so one registration covers both paths.
     */
    private static OnBluetoothDeviceFmSenderStatusChangedListener sOnBluetoothDeviceFmSenderStatusChangedListener;

    /**
     * Only reached by replies with first byte 0x02 and second byte 0x02, which match the query
     * that getBandRange sends.
     */
    private static OnBluetoothDeviceFmSenderBandRangeListener sOnBluetoothDeviceFmSenderBandRangeListener;

    /**
     * Fired from both the 0x04 and 0x02 branches of parse when the second byte is 0x04.
     */
    private static OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener;

    /**
     * Fired from both the 0x04 and 0x02 branches of parse when the second byte is 0x05.
     */
    private static OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener;

    /**
     * Only fired for 0x04 0x03 with a third byte of 1; there is no outgoing command tied to it.
     */
    private static OnBluetoothDeviceFmSenderWakeUpListener sOnBluetoothDeviceFmSenderWakeUpListener;

    /**
     * Gets AlbumStatus.PREVIOUS or NEXT from the 0x04 0x02 branch of parse.
     */
    private static OnBluetoothDeviceFmSenderAlbumStatusChangedListener sOnBluetoothDeviceFmSenderAlbumStatusChangedListener;

    /**
     * Not synchronized; the eager initializer means callers normally get the instance made at
     * class load.
     */
    public static BluetoothDeviceFmSenderManager getInstance() {
        if (sBluetoothDeviceFmSenderManager == null) {
            sBluetoothDeviceFmSenderManager = new BluetoothDeviceFmSenderManager();
        }
        return sBluetoothDeviceFmSenderManager;
    }

    /**
     * Replaces any earlier listener because the field is static; passing null makes parse drop
     * status messages silently.
     */
    public void setOnBluetoothDeviceFmSenderStatusChangedListener(OnBluetoothDeviceFmSenderStatusChangedListener onBluetoothDeviceFmSenderStatusChangedListener) {
        BluetoothDeviceFmSenderManager.sOnBluetoothDeviceFmSenderStatusChangedListener = onBluetoothDeviceFmSenderStatusChangedListener;
    }

    /**
     * turnOn and turnOff send the same codes, 3 and 1, and differ only in the single payload
     * value, 1 for on and 2 for off.
     */
    public void turnOn() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 3, 1, new int[] { 1 }));
    }

    public void turnOff() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 3, 1, new int[] { 2 }));
    }

    /**
     * The five zero values give the query the same payload size as the five bytes after the
     * leading two in the status reply that parse accepts (7 = 2 + 5).
     */
    public void getStatus() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 2, 3, new int[5]));
    }

    /**
     * Splits the int into four bytes and sends them as the payload under codes 3 and 2; byte order
     * is whatever convertIntToByteArray produces.
     */
    public void setFrequency(int frequency) {
        byte[] bs = BluetoothDeviceCommandUtils.convertIntToByteArray(frequency);
        // Each byte is widened to int with sign extension, so a byte such as 0x80 becomes -128 in
        // the payload.
        int[] is = new int[] { bs[0], bs[1], bs[2], bs[3] };
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 3, 2, is));
    }

    /**
     * Set this before calling getBandRange, otherwise parse discards the reply after checking its
     * length.
     */
    public void setOnBluetoothDeviceFmSenderBandRangeListener(OnBluetoothDeviceFmSenderBandRangeListener onBluetoothDeviceFmSenderBandRangeListener) {
        BluetoothDeviceFmSenderManager.sOnBluetoothDeviceFmSenderBandRangeListener = onBluetoothDeviceFmSenderBandRangeListener;
    }

    /**
     * Eight zero values pad the query; the accepted reply carries eight frequency bytes after the
     * leading two (two four-byte ints).
     */
    public void getBandRange() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 2, 2, new int[8]));
    }

    /**
     * Sends one of the MessageType codes as a single payload value under codes 3 and 3.
     */
    public void sendMessage(int messageType) {

        // Values outside 1 to 4 return without sending anything, so MessageType values are only
        // sent when they fall in that range.
        if(messageType < 1 || messageType > 4) return;

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 3, 3, new int[] { messageType }));
    }

    public void setOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener(OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener onBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener) {
        BluetoothDeviceFmSenderManager.sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener = onBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener;
    }

    /**
     * Same pattern as turnOn: codes 3 and 5 with payload 1 to enable and 2 to disable.
     */
    public void turnOnPlayKeySending() {

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 3, 5, new int[] { 1 }));
    }

    public void turnOffPlayKeySending() {

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 3, 5, new int[] { 2 }));
    }

    /**
     * The reply to this query is parsed under first byte 0x02 and second byte 0x05.
     */
    public void getPlayKeySendingStatus() {

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 2, 5, new int[1]));
    }

    public void setOnBluetoothDeviceFmSenderVoicePromptStatusListener(OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener onBluetoothDeviceFmSenderVoicePromptStatusChangedListener) {
        BluetoothDeviceFmSenderManager.sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener = onBluetoothDeviceFmSenderVoicePromptStatusChangedListener;
    }

    /**
     * Uses codes 3 and 4, payload 1 to enable and 2 to disable, matching the 0x01 and 0x02 values
     * parse reports back.
     */
    public void turnOnVoicePrompt() {

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 3, 4, new int[] { 1 }));
    }

    public void turnOffVoicePrompt() {

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 3, 4, new int[] { 2 }));
    }

    /**
     * The reply arrives under first byte 0x02 and second byte 0x04 and goes to the voice prompt
     * listener.
     */
    public void getVoicePromptStatus() {

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.FM_SENDER, 2, 4, new int[1]));
    }

    public void setOnBluetoothDeviceFmSenderWakeUpListener(OnBluetoothDeviceFmSenderWakeUpListener onBluetoothDeviceFmSenderWakeUpListener) {
        BluetoothDeviceFmSenderManager.sOnBluetoothDeviceFmSenderWakeUpListener = onBluetoothDeviceFmSenderWakeUpListener;
    }

    /**
     * A null listener makes parse return from album messages once the length check passes.
     */
    public void setOnBluetoothDeviceFmSenderAlbumStatusChangedListener(OnBluetoothDeviceFmSenderAlbumStatusChangedListener onBluetoothDeviceFmSenderAlbumStatusChangedListener) {
        BluetoothDeviceFmSenderManager.sOnBluetoothDeviceFmSenderAlbumStatusChangedListener = onBluetoothDeviceFmSenderAlbumStatusChangedListener;
    }

    /**
     * Public entry point for bytes received from the device; the array must hold at least two
     * bytes, since parse reads indexes 0 and 1 before any length check.
     */
    public void setCommand(byte[] command) {
        parse(command);
    }

    /**
     * Dispatches on command[0] and then command[1]; unknown combinations fall out of both switches
     * with no log and no callback.
     */
    private void parse(byte[] command) {
        // Byte 0x04 carries device-initiated notifications, and byte 0x02 carries replies to the
        // get queries, whose second byte repeats the query's second code.
        switch (command[0]) {
            case 0x04: {
                switch (command[1]) {
                    case 0x01: {
                        // 状态改变
                        if (command.length != 7) {
                            LogManager.d("command", "无效的反馈状态命令");
                            return;
                        }
                        if (sOnBluetoothDeviceFmSenderStatusChangedListener == null) {
                            return;
                        }
                        // Bytes 3 to 6 are reassembled in the same order they appear, so the
                        // decoding matches convertByteArrayToInt's expected layout.
                        int frequency = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[3], command[4], command[5],
                                command[6] });
                        // Only 1 (on) and 2 (off) reach the listener; any other value is logged
                        // and ignored, even though the frequency was already decoded.
                        if (command[2] == 1) {
                            sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(true, frequency);
                        } else if (command[2] == 2) {
                            sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(false, frequency);
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    }

                    case 0x02: {
                        // Album messages are exactly three bytes, with the direction in
                        // command[2].
                        if (command.length != 3) {
                            LogManager.d("command", "无效的反馈状态命令");
                            return;
                        }
                        if (sOnBluetoothDeviceFmSenderAlbumStatusChangedListener == null) {
                            return;
                        }
                        // 1 maps to AlbumStatus.PREVIOUS and 2 to AlbumStatus.NEXT.
                        if (command[2] == 1) {
                            sOnBluetoothDeviceFmSenderAlbumStatusChangedListener
                                    .onBluetoothDeviceFmSenderAlbumStatusChanged(AlbumStatus.PREVIOUS);
                        } else if (command[2] == 2) {
                            sOnBluetoothDeviceFmSenderAlbumStatusChangedListener.onBluetoothDeviceFmSenderAlbumStatusChanged(AlbumStatus.NEXT);
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    }

                    case 0x03: {
                        // A wake-up counts only when it is exactly three bytes and the third is 1.
                        if (command.length != 3) {
                            LogManager.d("command", "无效的反馈状态命令");
                            return;
                        }
                        if (sOnBluetoothDeviceFmSenderWakeUpListener == null) {
                            return;
                        }
                        if (command[2] == 1) {
                            sOnBluetoothDeviceFmSenderWakeUpListener.onBluetoothDeviceFmSenderWakeUp();
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    }

                    case 0x04: {
                        // Unlike the cases above, a wrong length here is ignored silently, with no
                        // log line.
                        if (command.length == 3) {

                            if (sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener == null) {
                                return;
                            }
                            if (command[2] == 0x01) {
                                sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(true);
                            } else if (command[2] == 0x02) {
                                sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(false);
                            } else {
                                LogManager.debug("命令无效!");
                            }
                        }

                        break;
                    }

                    // Handled the same way as the 0x02 0x05 reply, so pushes and query replies
                    // reach one callback.
                    case 0x05: {
                        if (command.length == 3) {

                            if (sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener == null) {
                                return;
                            }
                            if (command[2] == 0x01) {
                                sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(true);
                            } else if (command[2] == 0x02) {
                                sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(false);
                            } else {
                                LogManager.debug("命令无效!");
                            }
                        }

                        break;
                    }
                }
                // Prevents falling through into the 0x02 case after an inner 0x04 message has been
                // handled.
                break;
            }

            case 0x02: {
                switch (command[1]) {
                    case 0x02: {
                        // Evaluates to 10: two leading bytes plus two four-byte frequencies at
                        // indexes 2–5 and 6–9.
                        if (command.length != 3 + (2 * 4 - 1)) {
                            LogManager.d("command", "无效的反馈状态命令");
                            return;
                        }
                        if (sOnBluetoothDeviceFmSenderBandRangeListener == null) {
                            return;
                        }
                        // For example, a ten-byte reply whose indexes 2–5 decode to a value A and
                        // indexes 6–9 to B reaches the listener as (A, B).
                        int startFrequency = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[2], command[3], command[4],
                                command[5] });
                        int endFrequency = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[6], command[7], command[8],
                                command[9] });
                        sOnBluetoothDeviceFmSenderBandRangeListener.onBluetoothDeviceFmSenderBandRange(startFrequency, endFrequency);
                        break;
                    }

                    // Reply to getStatus; the layout and checks are identical to the 0x04 0x01
                    // push, so both report through the status listener.
                    case 0x03: {
                        if (command.length != 7) {
                            LogManager.d("command", "无效的反馈状态命令");
                            return;
                        }
                        if (sOnBluetoothDeviceFmSenderStatusChangedListener == null) {
                            return;
                        }
                        int frequency = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[3], command[4], command[5],
                                command[6] });
                        if (command[2] == 1) {
                            sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(true, frequency);
                        } else if (command[2] == 2) {
                            sOnBluetoothDeviceFmSenderStatusChangedListener.onBluetoothDeviceFmSenderStatusChanged(false, frequency);
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    }

                    // Reply to getPlayKeySendingStatus; lengths other than 3 are ignored without
                    // logging.
                    case 0x05: {
                        if (command.length == 3) {

                            if (sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener == null) {
                                return;
                            }
                            if (command[2] == 0x01) {
                                sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(true);
                            } else if (command[2] == 0x02) {
                                sOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(false);
                            } else {
                                LogManager.debug("命令无效!");
                            }
                        }
                        break;
                    }

                    // Reply to getVoicePromptStatus; lengths other than 3 are ignored without
                    // logging.
                    case 0x04: {
                        if (command.length == 3) {

                            if (sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener == null) {
                                return;
                            }
                            if (command[2] == 0x01) {
                                sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(true);
                            } else if (command[2] == 0x02) {
                                sOnBluetoothDeviceFmSenderVoicePromptStatusChangedListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(false);
                            } else {
                                LogManager.debug("命令无效!");
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * isOn is true for a status byte of 1 and false for 2; frequency is the decoded four-byte
     * value.
     */
    public interface OnBluetoothDeviceFmSenderStatusChangedListener {

        void onBluetoothDeviceFmSenderStatusChanged(boolean isOn, int frequency);
    }

    /**
     * Both values come from a single band-range reply, start first and end second.
     */
    public interface OnBluetoothDeviceFmSenderBandRangeListener {

        void onBluetoothDeviceFmSenderBandRange(int startFrequency, int endFrequency);
    }

    /**
     * enabled is true when the device reports 1 and false when it reports 2.
     */
    public interface OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener {

        void OnBluetoothDeviceFmSenderVoicePromptStatusChanged(boolean enabled);
    }

    /**
     * Called for both pushed and queried play-key sending state, true for 1 and false for 2.
     */
    public interface OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener {

        void OnBluetoothDeviceFmSenderPlayKeySendingStatus(boolean enabled);
    }

    /**
     * status is one of the AlbumStatus constants; no other value is passed.
     */
    public interface OnBluetoothDeviceFmSenderAlbumStatusChangedListener {

        void onBluetoothDeviceFmSenderAlbumStatusChanged(int status);
    }

    /**
     * Takes no arguments because the message carries no data beyond its three-byte header.
     */
    public interface OnBluetoothDeviceFmSenderWakeUpListener {

        void onBluetoothDeviceFmSenderWakeUp();
    }

    /**
     * Payload values for sendMessage; only those from 1 to 4 pass its range check.
     */
    public static final class MessageType {
        /**
         * 网络连接失败.
         */
        public static final int INTERNET_CONNECTION_FAILURE = 1;
        /**
         * 电量低.
         */
        public static final int DEVICE_BATTERY_LOW = 2;
        /**
         * 歌单结束.
         */
        public static final int LAST_SONG = 3;
        /**
         * 专辑切换失败.
         */
        public static final int ALBUM_CHANGED_FAILURE = 4;

        /**
         * APP连接.
         */
        public static final int APP_CONNECTED = 5;
    }

    /**
     * Values passed to the album listener, decoded from the third byte of a 0x04 0x02 message.
     */
    public static class AlbumStatus {
        /**
         * 上一张专辑.
         */
        public static final int PREVIOUS = 1;
        /**
         * 下一张专辑.
         */
        public static final int NEXT = 2;
    }
}
