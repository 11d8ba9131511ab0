/*
 * Handles remote-controller traffic: it sends outgoing commands and dispatches incoming replies.
 * Both outgoing calls build a frame with BluetoothDeviceCommandManager.build for the
 * REMOTE_CONTROLLER device type and send it straight away. getDeviceType also stores the caller's
 * listener in a static field. The reply later arrives as raw bytes through setCommand, and parse
 * hands its third byte to that stored listener. The nested Type and Command classes hold the int
 * codes that this exchange uses.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;

public class BluetoothDeviceRemoteControllerManager {

    /**
     * Created when the class is initialized, so getInstance returns this same object unless the
     * field is later cleared.
     */
    private static BluetoothDeviceRemoteControllerManager sBluetoothDeviceRemoteControllerManager = new BluetoothDeviceRemoteControllerManager();

    /**
     * Static, so one listener is shared by every instance. Each getDeviceType call replaces it,
     * and parse reads it when a matching reply arrives. It stays set after a reply, so later
     * matching replies reach the same listener again.
     */
    private static OnBluetoothDeviceRemoteControllerTypeListener sOnBluetoothDeviceRemoteControllerTypeListener;

    public static BluetoothDeviceRemoteControllerManager getInstance() {

        if (null == sBluetoothDeviceRemoteControllerManager) {
            BluetoothDeviceRemoteControllerManager.sBluetoothDeviceRemoteControllerManager = new BluetoothDeviceRemoteControllerManager();
        }

        return BluetoothDeviceRemoteControllerManager.sBluetoothDeviceRemoteControllerManager;

    }

    /**
     * The int delivered here is the reply's third byte widened from a Java byte, so it is
     * sign-extended.
     */
    public interface OnBluetoothDeviceRemoteControllerTypeListener {

        /**
         * 设备类型
         * 
         * @1：类型1
         * @2：类型2
         * @3：类型3
         * @4：类型4
         * 
         * */
        void onBluetoothDeviceRemoteControllerType(int type);

    }

    /**
     * The listener is stored before the request is sent, so a reply that comes back through
     * setCommand can already find it. Calling this again before a reply arrives drops the earlier
     * listener, and only the latest one is notified.
     */
    public void getDeviceType(OnBluetoothDeviceRemoteControllerTypeListener onBluetoothDeviceRemoteControllerTypeListener) {

        BluetoothDeviceRemoteControllerManager.sOnBluetoothDeviceRemoteControllerTypeListener = onBluetoothDeviceRemoteControllerTypeListener;

        // The build arguments REMOTE_CONTROLLER, 2, 2 are passed through unchanged. new int[1] sends a single
        // zero-valued data element.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.REMOTE_CONTROLLER, 2, 2, new int[1]));
    }

    /**
     * Builds a frame with the arguments 3 and 1, with the given int as its only data element, and
     * sends it. Nothing is registered to receive a reply.
     */
    public void send(int type) {

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.REMOTE_CONTROLLER, 3, 1, new int[]{type}));

    }

    /**
     * Entry point for incoming remote-controller bytes. The array must be non-null and hold at
     * least one byte, because parse reads command[0] first. When that first byte is 0x02 or 0x04
     * the array must hold a second byte as well.
     */
    public void setCommand(byte[] command) {

        parse(command);
    }

    private void parse(byte[] command) {
        // The first byte selects the group. Any value other than 0x04 or 0x02 is ignored without
        // error.
        switch (command[0]) {
            case 0x04: {

                switch (command[1]) {

                    default: {

                    }
                }
                break;
            }
            // Group 0x02, sub-code 0x02 is the same pair of values that getDeviceType passes to
            // build for its request.
            case 0x02: {
                switch (command[1]) {

                    case 0x02: {
                        // Only frames of exactly three bytes are dispatched, and any other length
                        // is dropped silently. For example, {0x02, 0x02, 0x03} gives the listener
                        // 3. {0x02, 0x02} or {0x02, 0x02, 0x03, 0x00} gives nothing.
                        if (command.length == 3) {
                            if (null != sOnBluetoothDeviceRemoteControllerTypeListener) {
                                // Widening byte to int sign-extends, so a third byte of 0xFE
                                // reaches the listener as -2, not 254.
                                sOnBluetoothDeviceRemoteControllerTypeListener.onBluetoothDeviceRemoteControllerType(command[2]);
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
     * Values 1 to 4, the range documented for the listener's type argument.
     */
    public static class Type {
        /**
         * 类型1
         * */
        public static final int ONE = 1;
        public static final int TWO = 2;
        public static final int THREE = 3;
        public static final int FOUR = 4;
    }

    /**
     * Codes run without gaps from NULL = 0 to 69, so every one fits in a single signed byte.
     */
    public static class Command {
        public static final int NULL = 0;

        /**
         * 待机
         * */
        public static final int STAND_BY = 1;

        /**
         * 静音
         * */
        public static final int MUTE = 2;

        /**
         * 0
         * */
        public static final int ZERO = 3;

        /**
         * 1
         * */
        public static final int ONE = 4;

        /**
         * 2
         * */
        public static final int TWO = 5;

        /**
         * 3
         * */
        public static final int THREE = 6;

        /**
         * 4
         * */
        public static final int FOUR = 7;

        /**
         * 5
         * */
        public static final int FIVE = 8;

        /**
         * 6
         * */
        public static final int SIX = 9;

        /**
         * 7
         * */
        public static final int SEVEN = 10;

        /**
         * 8
         * */
        public static final int EIGHT = 11;

        /**
         * 9
         * */
        public static final int NINE = 12;

        /**
         * 数字切换
         * */
        public static final int NUMBER_DIGIT = 13;

        /**
         * 交替
         * */
        public static final int ALTERNATION = 14;

        /**
         * 图像模式
         * */
        public static final int GRAPHICS_MODE = 15;

        /**
         * 音效模式
         * */
        public static final int AUDIO_MODE = 16;

        /**
         * 放大
         * */
        public static final int ZOOM = 17;

        /**
         * 信号源
         * */
        public static final int SIGNAL_SOURCE = 18;

        /**
         * 显示
         * */
        public static final int DISPLAY = 19;

        /**
         * 向上
         * */
        public static final int UP = 20;

        /**
         * 向下
         * */
        public static final int DOWN = 21;

        /**
         * 向左
         * */
        public static final int LEFT = 22;

        /**
         * 向右
         * */
        public static final int RIGHT = 23;

        /**
         * 确认
         * */
        public static final int OK = 24;

        /**
         * 退出
         * */
        public static final int EXIT = 25;

        /**
         * 菜单
         * */
        public static final int MENU = 26;

        /**
         * 音量+
         * */
        public static final int VOLUME_PLUS = 27;

        /**
         * 音量-
         * */
        public static final int VOLUME_MINUS = 28;

        /**
         * 频道+
         * */
        public static final int CHANNEL_PLUS = 29;

        /**
         * 频道-
         * */
        public static final int CHANNEL_MINUS = 30;

        /**
         * 主页
         * */
        public static final int HOME_PAGE = 31;

        /**
         * 3D
         * */
        public static final int THREE_DIMENTIONAL = 32;

        /**
         * 输入
         * */
        public static final int INPUT = 33;

        /**
         * 刷新
         * */
        public static final int REFRESH = 34;

        /**
         * 搜索
         * */
        public static final int SEARCH = 35;

        /**
         * 校准
         * */
        public static final int CALIBRATION = 36;

        /**
         * 播放/暂停
         * */
        public static final int PLAY_PAUSE = 37;

        /**
         * 上一个
         * */
        public static final int PREVIOUS = 38;

        /**
         * 下一个
         * */
        public static final int NEXT = 39;

        /**
         * 快进
         * */
        public static final int FAST_FORWORD = 40;

        /**
         * 快退
         * */
        public static final int FAST_BACKWORD = 41;

        /**
         * 停止
         * */
        public static final int STOP = 42;

        /**
         * 电脑
         * */
        public static final int COMPUTER = 43;

        /**
         * 多媒体
         * */
        public static final int MULTI_MEDIA = 44;

        /**
         * 休眠
         * */
        public static final int SLEEP = 45;

        /**
         * 角度
         * */
        public static final int ANGLE = 46;

        /**
         * OK 音量+
         * */
        public static final int OK_VOLUME_PLUS = 47;

        /**
         * OK 音量-
         * */
        public static final int OK_VOLUME_MINUS = 48;

        /**
         * 混响+
         * */
        public static final int REVERBERATION_PLUS = 49;

        /**
         * 混响-
         * */
        public static final int REVERBERATION_MINUS = 50;

        /**
         * OK 延迟
         * */
        public static final int OK_DELAY = 51;

        /**
         * OK 高音+
         * */
        public static final int OK_HIGH_PITCH_PLUS = 52;

        /**
         * OK 高音-
         * */
        public static final int OK_HIGH_PITCH_MINUS = 53;

        /**
         * OK 低音+
         * */
        public static final int OK_LOW_PITCH_PLUS = 54;

        /**
         * OK 低音-
         * */
        public static final int OK_LOW_PITCH_MINUS = 55;

        /**
         * 长按音量+
         * */
        public static final int LONG_PRESS_VOLUME_PLUS = 56;

        /**
         * 长按音量-
         * */
        public static final int LONG_PRESS_VOLUME_MINUS = 57;

        /**
         * 长按频道+
         * */
        public static final int LONG_PRESS_CHANNEL_PLUS = 58;

        /**
         * 长按频道-
         * */
        public static final int LONG_PRESS_CHANNEL_MINUS = 59;

        /**
         * 长按OK 音量+
         * */
        public static final int LONG_PRESS_OK_VOLUME_PLUS = 60;

        /**
         * 长按OK 音量-
         * */
        public static final int LONG_PRESS_OK_VOLUME_MINUS = 61;

        /**
         * 长按混响+
         * */
        public static final int LONG_PRESS_REVERBERATION_PLUS = 62;

        /**
         * 长按混响- -
         * */
        public static final int LONG_PRESS_REVERBERATION_MINUS = 63;

        /**
         * 长按OK 高音+
         * */
        public static final int LONG_PRESS_OK_HIGH_PITCH_PLUS = 64;

        /**
         * 长按OK 高音-
         * */
        public static final int LONG_PRESS_OK_HIGH_PITCH_MINUS = 65;

        /**
         * 长按OK 低音+
         * */
        public static final int LONG_PRESS_OK_LOW_PITCH_PLUS = 66;

        /**
         * 长按OK 低音-
         * */
        public static final int LONG_PRESS_OK_LOW_PITCH_MINUS = 67;

        /**
         * 长按话筒开启
         * */
        public static final int MICROPHONE_TURN_ON = 68;

        /**
         * 长按话筒关闭
         * */
        public static final int MICROPHONE_TURN_OFF = 69;
    }

}
