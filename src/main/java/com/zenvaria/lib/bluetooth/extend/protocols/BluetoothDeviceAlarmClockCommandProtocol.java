/*
 * Holds int codes for alarm-clock commands, grouped by role. The nested Inquiry and Feedback
 * classes both use 1 to 4 for the same four names. The top-level constants continue the numbering
 * from 5 to 23. No logic lives here; callers compare or send these values.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

public class BluetoothDeviceAlarmClockCommandProtocol {

    /**
     * Codes used for queries. ALARM_FEEDBACK = 20 matches the top-level ALARM_FEEDBACK value.
     */
    public static class Inquiry {
        public static final int LIGHT_MAX = 1;

        public static final int LIGHT_SCREEN = 2;

        public static final int IOT_COMMON = 3;

        public static final int TIMES_SYSTEM = 4;

        public static final int ALARM_FEEDBACK = 20;
    }

    /**
     * Declares no codes.
     */
    public static class Control {

    }

    /**
     * Reply codes. They reuse values 1 to 4 with the same names as Inquiry, so the message
     * direction, not the value, tells a query from its feedback.
     */
    public static class Feedback {

        public static final int LIGHT_MAX = 1;

        public static final int LIGHT_SCREEN = 2;

        public static final int IOT_COMMON = 3;

        public static final int TIMES_SYSTEM = 4;
    }

    /** 系统休眠 **/
    public static final int MODE_SLEEP = 5;

    /** 系统独立休眠 **/
    public static final int MODE_SLEEP_LITTLE = 6;

    /** 开机休眠后时间 **/
    public static final int TIMES_SLEEP_MUCH = 7;

    /** 系统等待设置 **/
    public static final int ALARM_COMMON = 8;

    /** 渐渐亮 **/
    public static final int ALARM_LIGHT_SLOWLY = 9;

    /** 几短铃响后 **/
    public static final int ALARM_RING = 10;

    /** 进入FM **/
    public static final int FM_CHANNEL = 11;

    /**
     * These top-level codes continue from 12 without gaps up to 23, with no value reused within
     * the run.
     */
    public static final int MODE_CONNECT = 12;

    public static final int MODE_STANDAND = 13;

    public static final int ALARM_VOLUME = 14;

    public static final int ALARM_TRIGGER = 15;

    public static final int TIMES_TURN_OFF = 16;

    public static final int MODE_RING_BACK = 17;

    public static final int ALARM_STOP = 18;

    public static final int IOT_TRIGGER = 19;

    public static final int ALARM_FEEDBACK = 20;

    public static final int ALARM_FEEDBACK_PRE = 21;

    public static final int PLAY_TRIGGER = 22;

    public static final int ALARM_FEEDBACK_TURNONOFF = 23;
}
