package com.jieli.bluetoothcontrol;

/**
 * The device's real-time clock as reported by it.
 */
public class RtcInfo {
}
