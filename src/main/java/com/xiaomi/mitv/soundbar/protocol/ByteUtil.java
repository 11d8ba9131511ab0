/*
 * Bit and hex helpers: nibble and byte extraction, bit tests, hex text in both directions, and
 * joining two bytes into a signed 16-bit value.
 */
package com.xiaomi.mitv.soundbar.protocol;

public class ByteUtil {

	public static final int low4(byte b) {
		return b & 0xf;
	}

	public static final int high4(byte b) {
		return (b >> 4) & 0xf;
	}

	public static final byte low8(int num) {
		return (byte) (num & 0xff);
	}

	public static final byte high8(int num) {
		return (byte) ((num >> 8) & 0xff);
	}

	/**
	 * 判断一个字节指定位是否为1
	 *
	 * @param bit 第一位 bit1 ,第二位bit2
	 */
	public static final boolean isSet(byte b, int bit) {

		// Example: isSet((byte) 0x04, 3) tests the mask 1 << 2 = 4 and returns true.
		return ((1 << (bit - 1)) & b) != 0;
	}

	/**
	 * Writes two uppercase hex digits per byte from offset to the end. For example, {0x1F, (byte)
	 * 0xA0} with offset 0 gives "1FA0".
	 */
	public static String bytes2String(byte[] bits, int offset) {
		byte[] result = "0123456789ABCDEF".getBytes();
		byte[] value = new byte[(bits.length - offset) * 2];
		int i = 0;
		for (int k = offset; k < bits.length; k++) {
			value[i * 2 + 0] = result[(bits[k] >> 4) & 0x0F];
			value[i * 2 + 1] = result[bits[k] & 0x0F];
			i++;
		}
		return new String(value);
	}

	/*
	 * 十六进制字符串转byte[]
	 */
	public static byte[] HexString2Bytes(String src) {
		// An odd-length string drops its last character.
		byte[] ret = new byte[src.length() / 2];
		for (int i = 0, j = 0; i < ret.length; i++) {
			char l = src.charAt(j++);
			char r = src.charAt(j++);
			int l0 = ByteUtil.parse(l) << 4;
			int r0 = ByteUtil.parse(r);
			ret[i] = (byte) (l0 | r0);
		}
		return ret;
	}

	private static int parse(char c) {
		if (c >= 'a') return (c - 'a' + 10) & 0x0f;
		if (c >= 'A') return (c - 'A' + 10) & 0x0f;
		return (c - '0') & 0x0f;
	}

	/**
	 * 将最高位和最地位组合成一个8位的数
	 */
	public static byte h_l(int big, int small) {

		return (byte) ((big & 0xf) << 4 | (small & 0xf));
	}

	/**
	 * Joins the bytes big-endian and, when big is negative, turns the 16-bit pattern into its
	 * negative value. For 0xFF, 0xFE: rst is 0xFFFE, and -((~0xFFFE + 1) & 0xFFFF) gives -2.
	 */
	public static int i(byte big, byte small) {
		int rst = ((big & 0xff) << 8) | (small & 0x00ff);
		if (big < 0) {
			rst = -1 * (((~rst) + 1) & 0xffff);
		}
		return rst;
	}
}
