package com.jieli.bluetoothcontrol;

/**
 * One play mode the device offers: its mode number and the name the device gives it.
 */
public class PlayModeInfo {
	/**
	 * The mode number as the device reports it, in one byte.
	 */
	public byte mMode;
	public String mModeName;

	public PlayModeInfo(byte mode, String modeName) {
		mMode = mode;
		mModeName = modeName;
	}
}
