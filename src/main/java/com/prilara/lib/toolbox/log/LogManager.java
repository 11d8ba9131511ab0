package com.prilara.lib.toolbox.log;

import android.util.Log;

import java.util.Arrays;

/**
 * Log switch and helpers for the toolbox and its libraries. Debug output (d, debug) is written
 * only while DEBUG is true; errors (e) are always written.
 */
public final class LogManager {

    /**
     * Public and mutable: setting it at runtime turns d and debug output on or off for every
     * caller.
     */
    public static boolean DEBUG = false;

    private static final String TAG = "LogManager";

    private LogManager() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf writes a null message as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Written whatever DEBUG is set to.
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    /**
     * Writes msg followed by each value; arrays are printed element by element.
     */
    public static void debug(String msg, Object[] values) {
        // Returns before building the string, so disabled logging does no formatting work.
        if (!DEBUG) {
            return;
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        if (values != null) {
            for (Object value : values) {
                sb.append(' ');
                // Arrays are expanded element by element, e.g. new byte[]{1, 2} prints as [1, 2];
                // a null value prints as null.
                if (value instanceof byte[]) {
                    sb.append(Arrays.toString((byte[]) value));
                } else if (value instanceof int[]) {
                    sb.append(Arrays.toString((int[]) value));
                } else if (value instanceof Object[]) {
                    sb.append(Arrays.toString((Object[]) value));
                } else {
                    sb.append(value);
                }
            }
        }
        Log.d(TAG, sb.toString());
    }
}
