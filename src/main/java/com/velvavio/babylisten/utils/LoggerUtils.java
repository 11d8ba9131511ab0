/*
 * Thin wrappers over android.util.Log at four levels. Each logs only while sEnabled is true and
 * the message, and the tag when one is given, is non-null; the one-argument forms use the
 * LoggerUtils tag.
 */
package com.velvavio.babylisten.utils;

import android.util.Log;

public class LoggerUtils {
	/**
	 * Starts false and this class never assigns it; while it stays false, every call here is a
	 * no-op.
	 */
	private static boolean sEnabled = false;

	private static final String TAG = "LoggerUtils";

	public static void verbose(String tag, String msg) {
		if (sEnabled && msg != null && tag != null) {
			Log.v(tag, msg);
		}
	}

	public static void verbose(String msg) {
		if (sEnabled && msg != null) {
			Log.v(TAG, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (sEnabled && msg != null && tag != null) {
			Log.i(tag, msg);
		}
	}

	public static void info(String msg) {
		if (sEnabled && msg != null) {
			Log.i(TAG, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (sEnabled && msg != null && tag != null) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String msg) {
		if (sEnabled && msg != null) {
			Log.d(TAG, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (sEnabled && msg != null && tag != null) {
			Log.e(tag, msg);
		}
	}

	public static void error(String msg) {
		if (sEnabled && msg != null) {
			Log.e(TAG, msg);
		}
	}

}
