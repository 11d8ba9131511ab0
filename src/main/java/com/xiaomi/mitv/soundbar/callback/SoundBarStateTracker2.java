/*
 * Receives device discovery with signal strength, connection changes, and incoming commands tagged
 * with a vendor id.
 */
package com.xiaomi.mitv.soundbar.callback;

import com.calterex.gaia.android.library.gaia.GaiaCommand;

public interface SoundBarStateTracker2 {
	void deviceFound(boolean isFound, int rssi);

	void connected();

	void disConnected();

	void onCommand(int vendorId, GaiaCommand cmd);
}
