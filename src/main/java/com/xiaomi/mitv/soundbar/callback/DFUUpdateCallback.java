/*
 * Listener for an update run: chunk completion, state bytes, percent progress, events, failure
 * reasons, raw client requests, and fetching the new version afterwards.
 */
package com.xiaomi.mitv.soundbar.callback;

public interface DFUUpdateCallback {
	public static final int error_down_fail = 1;
	public static final int error_verification_fail = 2;

	public void anotherChunkDone();

	public void startDfu();

	public void setDfuState(byte state, byte[] bs);

	public void progress(int percent);

	public void event(String type);

	public void failUpdate(int reason);

	public void dfuClientRequest(byte[] request);

	public void afterUpdateToFecthNewVerion();

	public void versionFetchCallBack(String newVersion);

	public void finishData();
}
