/*
 * Parses and builds the fixed 13-byte status frame: 4 signature bytes, a 4-byte tag, two 2-byte
 * counters and a status byte, all big-endian.
 */
package com.jieli.bluetoothcontrol;

public final class BTCSW {

	public static final int BTCSW_signature = 1112822612; // 'BTST' big-endian
	public int BTCSW_Tag = 0; //CSW标签
	public int DATA_PACKAGE_FLAG = 0; //包序
	public int BTCSW_DataResidue = 0; //待传剩余数据长度
	public byte BTCSW_status = 0; //0：成功 ！0：失败

	public BTCSW() {
	}

	public BTCSW(int tag, int dataResidue, byte status) {
		BTCSW_Tag = tag;
		BTCSW_DataResidue = dataResidue;
		BTCSW_status = status;
	}

	/**
	 * Returns null when buf is null, is not exactly 13 bytes long, or does not start with the four
	 * signature bytes.
	 */
	public static BTCSW createFromBuf(byte[] buf) {
		BTCSW r = null;

		if (buf == null || buf.length != 13) {
			return r;
		}

		 // 0x42 =0100 0010  ‘B’
		 if ( ((buf[0] & 0xff)) != (0x42)  
		    // 0x54 =0101 0100 ‘T’
			 || ((buf[1] & 0xff)) != (0x54) 
		    // 0x53 =0101 0011 ‘S’
			 || ((buf[2] & 0xff)) != (0x53)  
		    // 0x54 =0101 0100 ‘T’
			 || ((buf[3] & 0xff)) != (0x54    )) {
		  return r; } 
		 

		r = new BTCSW();
		r.BTCSW_Tag = ((buf[4 + 0] << 24)	
				| ( buf[4 + 1] << 16  & 0xff0000  ) | ( buf[4 + 2] << 8 & 0xff00) | (buf[4 + 3] & 0xff));
		// Only two bytes are read, so both fields range from 0 to 65535.
		r.DATA_PACKAGE_FLAG = ((buf[8] << 8 & 0xff00) | (buf[9] & 0xff));
		r.BTCSW_DataResidue = ((buf[10] << 8 & 0xff00) | (buf[11] & 0xff));
		r.BTCSW_status = buf[12];

		return r;
	}

	public byte[] getBtcSwFrame() {
		byte[] b = new byte[13];

		b[0] = 0x42;
		b[1] = 0x54;
		b[2] = 0x53;
		b[3] = 0x54;

		b[4] = (byte) (BTCSW_Tag >> 24);
		b[5] = (byte) (BTCSW_Tag >> 16);
		b[6] = (byte) (BTCSW_Tag >> 8);
		b[7] = (byte) (BTCSW_Tag >> 0);

		b[8] = (byte) (DATA_PACKAGE_FLAG >> 8);
		b[9] = (byte) (DATA_PACKAGE_FLAG >> 0);

		// Only the low 16 bits are written, so a residue of 70000 goes out as 4464.
		b[10] = (byte) (BTCSW_DataResidue >> 8);
		b[11] = (byte) (BTCSW_DataResidue >> 0);

		b[12] = (byte) (BTCSW_status >> 0);

		return b;
	}
}
