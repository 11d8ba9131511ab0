package com.xiaomi.mitv.utils;

/**
 * Logging for the soundbar library; debug lines go out only while DEBUG is set.
 */
public class Log {
    /**
     * This is public and mutable, so callers can switch debug output at runtime. Error lines are
     * logged regardless of it.
     */
    public static boolean DEBUG = true;
    private static final String DEFAULT_TAG = "SoundBar";

    public static void logD(String msg) {
        logD(DEFAULT_TAG, msg);
    }

    public static void logD(String tag, String msg) {
        // String.valueOf logs a null message as "null".
        if (DEBUG) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
