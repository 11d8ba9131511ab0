/*
 * Parses a received directory entry into an item holding its type, name encoding, 32-bit file
 * number and decoded name. It also keeps browsing fields such as parent id, subitem CRC, cluster
 * numbers and path lists for other code to fill in. The constructor does all the parsing from its
 * own copy of the buffer. create and getDefaultRootItem are the factories, and isFileItemEqual
 * compares two raw entries while ignoring their file numbers.
 */
package com.jieli.bluetoothcontrol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePathItem implements Cloneable {
	private static final String TAG="FilePathItem";
	public static final byte FILE_PATH_FLAG_PATH = 0;
	public static final byte FILE_PATH_FLAG_FILE = 1;
	public static final byte FILE_PATH_CODE_UNICODE = 0;
	public static final byte FILE_PATH_CODE_ASCII = 1;
	public static final short FILE_PATH_CRC_INVALID = 0;
	public static final int FILE_PATH_PARENT_ID_INVALID = -1;

	public static final String STR_PARENT_ID = "_parent_id";
	public static final String STR_ITEM_ID = "_id";
	public static final String STR_VISIT_FLAG = "_visit";
	public static final String STR_SUBITEM_CRC = "_subitem_crc";
	public static final String STR_RECEIVED_RAWDATA = "_rawdata";

	public byte[] mRawDataBuf;

	public boolean mIsPath;
	public byte mNameCode;
	public int mFileNumber;
	public boolean mIsLongName;
	public String mShowName;
	public short mNameCrc;
	public int mId;
	public int mParentId = FILE_PATH_PARENT_ID_INVALID;
	public int mParentFileNumber = FILE_PATH_PARENT_ID_INVALID;
	public short mSubItemsCrc = FILE_PATH_CRC_INVALID;
	public boolean mIsJustVisit = false;
	
	public static int ROOT_FATHER_CLUSTER = -1;
	public static int ROOT_CLUSTER = 0;
	public static String ROOT_NAME = "ROOT";
	/**
	 * Its first six bytes are zero, so it parses as a path with the Unicode name code and file
	 * number 0, matching ROOT_CLUSTER.
	 */
	public static byte[] RootBUF = { 0, 0, 0, 0, 0, 0, 82, 0, 79, 0, 79, 0, 84, 0 };

	public int father_cluster = -1;
	public List<Integer> paths_intArray = new ArrayList<Integer>();
	public List<Integer> request_paths_intArray = new ArrayList<Integer>();

	public List<String> paths_stringArray = new ArrayList<String>();
	public List<String> request_paths_strArray = new ArrayList<String>();

	public int had_FileOrFolder_index;
	public int cluster = -1;

	public FilePathItem(byte[] recevedBuf) {
		// A null buffer, or one with no name bytes, yields an empty item whose name and raw data
		// are null and whose cluster is 0.
		if (recevedBuf == null || recevedBuf.length <= 6) {
			mRawDataBuf = null;
			mIsPath = false;
			mNameCode = 0;
			mFileNumber = 0;
			mIsLongName = false;
			mShowName = null;
			this.cluster = 0;
			return;
		}
		// Working on a copy means later changes to the caller's array do not affect this item.
		this.mRawDataBuf = recevedBuf.clone();
		this.mIsPath = mRawDataBuf[0] == FILE_PATH_FLAG_PATH;
		this.mNameCode = mRawDataBuf[1];
		// Bytes 2 to 5 form a big-endian file number, e.g. 00 00 01 02 gives 258; the top byte
		// needs no mask because shifting by 24 discards its sign bits.
		this.mFileNumber = ((mRawDataBuf[2] << 24) | (mRawDataBuf[3] << 16) & 0xff0000 | (mRawDataBuf[4]  << 8) & 0xff00 | mRawDataBuf[5] & 0xff);
		this.cluster = mFileNumber;	
		Log.e(TAG, ""+mFileNumber+","+TAG+" name = "+(int)mNameCode);
		
		try {
			
			// A buffer over 100 bytes whose fourth- and third-last bytes are zero is read as name
			// plus a four-byte trailer, and the trailer's last two bytes give the name CRC,
			// big-endian.
			if (recevedBuf.length > 100 && mRawDataBuf[mRawDataBuf.length - 4] == 0 && mRawDataBuf[mRawDataBuf.length - 3] == 0 ) {
				mIsLongName = true;
				// Name code 0 decodes as UTF-16LE and any other code as GBK.
				mShowName = new String(mRawDataBuf, 6, mRawDataBuf.length - 6 - 4, mNameCode == FILE_PATH_CODE_UNICODE ? "UTF-16LE" : "GBK");
				mNameCrc = (short) ((mRawDataBuf[mRawDataBuf.length - 2] << 8 & 0xff00 | mRawDataBuf[mRawDataBuf.length - 1] & 0xff));
			} else {
				mIsLongName = false;
				mShowName = new String(mRawDataBuf, 6, mRawDataBuf.length - 6, mNameCode == FILE_PATH_CODE_UNICODE ? "UTF-16LE" : "GBK");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public static FilePathItem create(byte[] recevedBuf) {
		// Returns null for a buffer of six bytes or fewer instead of an empty item.
		if (recevedBuf.length > 6) {
			return new FilePathItem(recevedBuf);
		} else {
			return null;
		}
	}
	
	public static FilePathItem getDefaultRootItem() {
		return new FilePathItem(FilePathItem.RootBUF);
	}

	public void setParentId(int parentId) {
		this.mParentId = parentId;
	}

	public boolean isPath() {
		return mIsPath;
	}

	public void setSubItemsCrc(short subItemsCrc) {
		this.mSubItemsCrc = subItemsCrc;
	}

	public static boolean isFileItemEqual(byte[] rawDataBuf1, byte[] rawDataBuf2) {
		boolean result = false;
		// Only non-null arrays of equal length above 10 bytes are compared; otherwise the result
		// is false.
		if (rawDataBuf1 != null && rawDataBuf2 != null && rawDataBuf1.length > 10 && rawDataBuf1.length == rawDataBuf2.length) {
			rawDataBuf1 = rawDataBuf1.clone();
			rawDataBuf2 = rawDataBuf2.clone();
			// Zeroing bytes 2 to 5 in both copies makes entries that differ only in file number
			// compare equal, and the callers' arrays stay unchanged.
			rawDataBuf2[2] = rawDataBuf2[3] = rawDataBuf2[4] = rawDataBuf2[5] = rawDataBuf1[2] = rawDataBuf1[3] = rawDataBuf1[4] = rawDataBuf1[5] = 0;
			result = Arrays.equals(rawDataBuf1, rawDataBuf2);
		}
		return result;
	}

	@Override
	public String toString() {
		return "[ FilePathItem = "
				+ "father_cluster : " + father_cluster + "\n"
				+ "cluster : " + cluster + "\n"
				+ " **** file_name : " + mShowName + "\n"
				+ "file_type : " + mIsPath + "\n"
				+ "file_code : " + (int) mNameCode + "\n"				
				+ "had_FileOrFolder_index : " + had_FileOrFolder_index + "\n"
				+ "intArray : " + paths_intArray.toString() + "\n"
				+ "strArray : " + paths_stringArray.toString() + "\n"
				+ "requset,sub path Array : " + request_paths_intArray.toString() + "\n"
				+ "requset,sub path str Array : " + request_paths_strArray.toString() + "\n"
				+ "]";
	}
}
