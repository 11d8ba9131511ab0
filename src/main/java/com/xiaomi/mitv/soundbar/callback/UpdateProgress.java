/*
 * Single-method listener that receives an update's progress as an integer.
 */
package com.xiaomi.mitv.soundbar.callback;

public interface UpdateProgress {
	public void onProcess(int progress);
}
