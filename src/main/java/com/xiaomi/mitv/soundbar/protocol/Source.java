package com.xiaomi.mitv.soundbar.protocol;

/**
 * Constants representing the source of the streamed data.
 * 
 */
public final class Source {

	/**
	 * Source codes reported for streamed audio.
	 */
	public static final int NONE = 0;
	public static final int AUX = 2;
	public static final int BT1 = 5;
	public static final int BT2 = 6;
	public static final int SPDIF = 7;
	public static final int MYPHONE = 104;
}
