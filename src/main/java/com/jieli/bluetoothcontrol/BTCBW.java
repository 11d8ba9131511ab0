/*
 * Converts a command frame between bytes and fields. createFromBuf reads fixed big-endian offsets
 * from a buffer of at least 31 bytes, keeps a copy of the whole buffer, and splits any bytes past
 * offset 31 into data. getBtcBWFrame writes the fields back in the same layout, followed by data.
 * The 31-byte header holds the signature, tag and length as 4-byte ints, then three single bytes,
 * then the nested block.
 */
package com.jieli.bluetoothcontrol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BTCBW {
	final static int BTCBW_signature = 1246511700; // 'JLBT' big-endian
	public int BTCBW_sign = 0; //CBW签名
	public int BTCBW_tag = 0; //CBW标签
	public int BTCBW_DataTransferLength = 0; //待传数据长度
	public int BTCBW_DataCBLength = 0; //待传数据长度
	public byte BTCBW_flags = 0; //传送方向
	public byte BTCSW_Request = 0; //CSW请求
	public byte BTCBW_CBLength = 16; //CMD数据块长度
	BTCBW_CB_t BTCBW_CB = new BTCBW_CB_t(); //CMD内容

	byte[] data; //附加数据

	public int mCBW_BUF_LEN = 0; //CBW的原包长度（含附加数据）
	public byte[] mCBWOrignPacket = null; //包含附加数据 CBW的原包，可能包含附加数据

	public final class BTCBW_CB_t {
		byte OP = 0; //操作码
		byte Mode_num = 0; //模式编号
		byte Mode_command = 0; //模式子命令
		byte[] Mode_value = new byte[13]; //模式参数
	}

	/**
	 * Returns null for a buffer shorter than 31 bytes, and a null buf throws at the length check.
	 */
	public static BTCBW createFromBuf(byte[] buf) {
		BTCBW r = null;

		if (buf.length < 31) { // CBW传输的数据中，不含“附加数据段”，则长度必须等于31
			return r; 
		}

		r = new BTCBW();
		
		// 赋值CBW的所有长度 CBW的原包，可能包含附加数据
		r.mCBW_BUF_LEN = buf.length;
		// 赋值CBW的原包，可能包含附加数据
		r.mCBWOrignPacket = new byte[buf.length];
		System.arraycopy(buf, 0, r.mCBWOrignPacket, 0, buf.length);

		// 取CBW Sign
		byte[] b = new byte[4];
		// The tag and transfer length below are built by shifts instead. Each lower byte is masked
		// after shifting to undo sign extension: byte 0x80 at offset 5 gives 0xFF800000 after <<
		// 16 but 0x00800000 after & 0xff0000.
		System.arraycopy(buf, 0, b, 0, b.length);
		ByteBuffer byteBuffer = ByteBuffer.wrap(b, 0, 4);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		r.BTCBW_sign = byteBuffer.getInt();
		
		// 取CBW Tag
		r.BTCBW_tag = ((buf[4 + 0] << 24)
				| (buf[4 + 1] << 16 & 0xff0000) | (buf[4 + 2] << 8 & 0xff00) | (buf[4 + 3] & 0xff));
		// 取CBW DataTransferLength
		r.BTCBW_DataTransferLength = ((buf[4 + 4] << 24)
				| (buf[4 + 5] << 16 & 0xff0000) | (buf[4 + 6] << 8 & 0xff00) | (buf[4 + 7] & 0xff));

		// 取CBW DataCBLength
		b = new byte[4];
		System.arraycopy(buf, 8, b, 0, b.length);
		byteBuffer = ByteBuffer.wrap(b, 0, 4);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		r.BTCBW_DataCBLength = byteBuffer.getInt();
		
		// Single bytes are copied as they are, so values above 127 read back negative.
		r.BTCBW_flags = buf[12];
		r.BTCSW_Request = buf[13];
		r.BTCBW_CBLength = buf[14];

		r.BTCBW_CB.OP = buf[15];
		r.BTCBW_CB.Mode_num = buf[16];
		r.BTCBW_CB.Mode_command = buf[17];

		r.BTCBW_CB.Mode_value[0] = buf[18 + 0];
		r.BTCBW_CB.Mode_value[1] = buf[18 + 1];
		r.BTCBW_CB.Mode_value[2] = buf[18 + 2];
		r.BTCBW_CB.Mode_value[3] = buf[18 + 3];
		r.BTCBW_CB.Mode_value[4] = buf[18 + 4];
		r.BTCBW_CB.Mode_value[5] = buf[18 + 5];
		r.BTCBW_CB.Mode_value[6] = buf[18 + 6];
		r.BTCBW_CB.Mode_value[7] = buf[18 + 7];
		r.BTCBW_CB.Mode_value[8] = buf[18 + 8];
		r.BTCBW_CB.Mode_value[9] = buf[18 + 9];
		r.BTCBW_CB.Mode_value[10] = buf[18 + 10];
		r.BTCBW_CB.Mode_value[11] = buf[18 + 11];
		r.BTCBW_CB.Mode_value[12] = buf[18 + 12];

		// A 31-byte buffer leaves data null, while a 40-byte one copies its last 9 bytes, from
		// offset 31, into data.
		if (buf.length == 31) { //31数据CBW不带附加数据的数据
			r.data = null;
		} else {
			r.data = new byte[buf.length - 31];
			System.arraycopy(buf, 31, r.data, 0, buf.length - 31);//将附加数据填充到CBW的data
		}
		
		return r;
	}

	/**
	 * A null or empty data both give a bare 31-byte frame. The signature is written as constant
	 * bytes, and BTCBW_sign, BTCBW_DataCBLength and the stored original packet are not used.
	 */
	public byte[] getBtcBWFrame() {
		byte[] b;
		if (data != null && data.length > 0) {
			b = new byte[31 + data.length];
		} else {
			b = new byte[31];
		}

		b[0] = 0x4A;
		b[1] = 0x4C;
		b[2] = 0x42;
		b[3] = 0x54;

		// Each shift plus byte cast keeps one byte, most significant first, so tag 0x01020304
		// becomes 01 02 03 04.
		b[4 + 0] = (byte) (BTCBW_tag >> 24);
		b[4 + 1] = (byte) (BTCBW_tag >> 16);
		b[4 + 2] = (byte) (BTCBW_tag >> 8);
		b[4 + 3] = (byte) (BTCBW_tag >> 0);

		b[4 + 4] = (byte) (BTCBW_DataTransferLength >> 24);
		b[4 + 5] = (byte) (BTCBW_DataTransferLength >> 16);
		b[4 + 6] = (byte) (BTCBW_DataTransferLength >> 8);
		b[4 + 7] = (byte) (BTCBW_DataTransferLength >> 0);

		b[12] = (byte) (BTCBW_flags >> 0);
		b[13] = (byte) (BTCSW_Request >> 0);
		b[14] = (byte) (BTCBW_CBLength >> 0);

		b[15] = (byte) (BTCBW_CB.OP >> 0);
		b[16] = (byte) (BTCBW_CB.Mode_num >> 0);
		b[17] = (byte) (BTCBW_CB.Mode_command >> 0);

		b[18] = (byte) BTCBW_CB.Mode_value[0];
		b[18 + 1] = (byte) BTCBW_CB.Mode_value[1];
		b[18 + 2] = (byte) BTCBW_CB.Mode_value[2];
		b[18 + 3] = (byte) BTCBW_CB.Mode_value[3];
		b[18 + 4] = (byte) BTCBW_CB.Mode_value[4];
		b[18 + 5] = (byte) BTCBW_CB.Mode_value[5];
		b[18 + 6] = (byte) BTCBW_CB.Mode_value[6];
		b[18 + 7] = (byte) BTCBW_CB.Mode_value[7];
		b[18 + 8] = (byte) BTCBW_CB.Mode_value[8];
		b[18 + 9] = (byte) BTCBW_CB.Mode_value[9];
		b[18 + 10] = (byte) BTCBW_CB.Mode_value[10];
		b[18 + 11] = (byte) BTCBW_CB.Mode_value[11];
		b[18 + 12] = (byte) BTCBW_CB.Mode_value[12];

		if (data != null && data.length > 0) {
			System.arraycopy(data, 0, b, 31, data.length);
		}

		return b;
	}
}
