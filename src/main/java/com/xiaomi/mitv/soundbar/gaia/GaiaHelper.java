package com.xiaomi.mitv.soundbar.gaia;

public class GaiaHelper {
	/**
	 * Zero-padded lowercase hex, four digits.
	 */
	protected static String hexw(int v) {
		return String.format("%04x", v);
	}

	/**
	 * Zero-padded lowercase hex, eight digits.
	 */
	protected static String hexi(int v) {
		return String.format("%08x", v);
	}

	/**
	 * Packs major.minor.patch into an int as major*256 + minor*16 + patch. For example, 0x123
	 * formats as "1.2.3". Zero gives "n/a". Minor and patch take four bits each
	 * and print in decimal, so 0x10A gives "1.0.10".
	 */
	public static CharSequence verStr(int version) {
		String ret = "n/a";
		if (version != 0) {
			int nM = version / (16 * 16);
			int nm = (version & 0xf0) / 16;
			int no = (version & 0xf);
			ret = String.format("%d.%d.%d", nM, nm, no);
		}
		return ret;
	}

	/**
	 * Inverse of verStr for decimal parts: "1.2.3" gives 1*256 + 2*16 + 3 = 291. Null, empty
	 * input, fewer than three parts, or a non-numeric part all yield 0. Parts above 15 overlap
	 * into the next field.
	 */
	public static int verCode(String version) {
		int ver = 0;
		if (version == null || version.length() == 0) return ver;
		String[] sArr = version.split("\\.");
		if (sArr.length >= 3) {
			String sbig = sArr[0];
			String smian = sArr[1];
			String ssmall = sArr[2];
			try {
				ver = Integer.valueOf(sbig) * 16 * 16
						+ Integer.valueOf(smian) * 16
						+ Integer.valueOf(ssmall);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ver;
	}

}
