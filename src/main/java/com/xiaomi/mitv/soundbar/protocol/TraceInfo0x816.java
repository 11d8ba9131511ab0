package com.xiaomi.mitv.soundbar.protocol;

/**
 * Reply of the system trace info query (0x0816).
 */
public class TraceInfo0x816 {
    /** The trace bytes after the status byte, as hex; "" when the reply carries none. */
    public static String parseInfo2Str(byte[] payload) {
        // The payload needs the status byte plus at least one trace byte.
        if (payload == null || payload.length < 2) return "";
        return ByteUtil.bytes2String(payload, 1);
    }
}
