package com.jieli.bluetoothcontrol;

class Utils {

	/** Null-safe equality: two nulls are equal. */
	static boolean isStringEquals(String a, String b) {
		// The null check comes first, so equals is never called on null.
		return a == null ? b == null : a.equals(b);
	}
}
