package com.jieli.bluetoothcontrol;

class Test {

	static class Hex {
		/** Lower-case hex, each byte followed by a space, e.g. "0d 0a ". */
		static String encodeHexStr(byte[] data) {
			if (data == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder(data.length * 3);
			for (byte b : data) {
				// Masking with 0xf stops negative bytes from sign-extending; for example, byte
				// 0xAF gives "af ".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16)).append(' ');
			}
			return sb.toString();
		}
	}
}
