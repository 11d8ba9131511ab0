/*
 * Receives device-found and connection changes, and supplies an ISoundBarStateTracker for a given
 * MAC address.
 */
package com.xiaomi.mitv.soundbar.callback;

import com.xiaomi.mitv.soundbar.api.ISoundBarStateTracker;

public interface SoundBarStateTracker {
	void deviceFound(boolean isFound);

	void connected();

	void disConnected();

	ISoundBarStateTracker getSoundBarStateTracker(String macAddress);
}
