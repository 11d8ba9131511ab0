package com.calterex.gaia.android.library.gaia;

/**
 * GAIA protocol constants: frame layout, well-known command ids, status and event codes.
 */
public class Gaia {
    /**
     * Every frame starts with this byte; the receive loop skips any byte before it to find the
     * next frame.
     */
    public static final int SOF = 0xFF;
    public static final int VERSION = 0x01;
    public static final int FLAG_CHECK = 0x01;
    /** SOF, version, flags, length, vendor id (2) and command id (2). */
    public static final int HEADER_SIZE = 8;
    /**
     * The length travels in one header byte, and sendCommand throws for any payload longer than
     * this.
     */
    public static final int MAX_PAYLOAD = 254;

    public static final int VENDOR_CSR = 0x000A;
    /**
     * Set in the command id of an acknowledgement, e.g. 0x0631 acknowledged becomes 0x8631.
     */
    public static final int ACK_MASK = 0x8000;
    public static final int COMMAND_MASK = 0x7FFF;
    public static final int COMMAND_EVENT_NOTIFICATION = 0x4003;
    public static final int COMMAND_DFU_BEGIN = 0x0631;

    /** Acknowledgement status; the ordinal is the code on the wire. */
    public enum Status {
        SUCCESS, NOT_SUPPORTED, NOT_AUTHENTICATED, INSUFFICIENT_RESOURCES, AUTHENTICATING,
        INVALID_PARAMETER, INCORRECT_STATE, IN_PROGRESS, UNKNOWN;

        public static Status valueOf(int code) {
            Status[] all = values();
            // UNKNOWN is the last constant and has no wire code of its own, so code 8 and any
            // out-of-range code map to it.
            return code >= 0 && code < all.length - 1 ? all[code] : UNKNOWN;
        }
    }

    /** Event notification ids; the ordinal is the code on the wire. */
    public enum EventId {
        START, RSSI_LOW_THRESHOLD, RSSI_HIGH_THRESHOLD, BATTERY_LOW_THRESHOLD,
        BATTERY_HIGH_THRESHOLD, DEVICE_STATE_CHANGED, PIO_CHANGED, DEBUG_MESSAGE,
        BATTERY_CHARGED, CHARGER_CONNECTION, CAPSENSE_UPDATE, USER_ACTION,
        SPEECH_RECOGNITION, AV_COMMAND, REMOTE_BATTERY_LEVEL, KEY, DFU_STATE;

        /** null for a code this library does not know. */
        public static EventId valueOf(int code) {
            EventId[] all = values();
            // Codes 0 to 16 are known; anything else gives null, never an exception.
            return code >= 0 && code < all.length ? all[code] : null;
        }
    }
}
