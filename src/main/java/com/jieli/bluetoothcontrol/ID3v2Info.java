package com.jieli.bluetoothcontrol;

/**
 * Raw ID3v2 tag bytes received for one file on the device, keyed by file name and file id.
 */
public class ID3v2Info {
	public String mFileName;
	public int mFileId;
	/**
	 * The array is held as given, not copied, so later changes by the caller show through.
	 */
	public byte[] mInfoBuf;

	public ID3v2Info(String fileName, int fileId, byte[] infoBuf) {
		mFileName = fileName;
		mFileId = fileId;
		mInfoBuf = infoBuf;
	}
}
