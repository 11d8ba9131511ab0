/*
 * Listener for command acknowledgements by sequence number and command results; integer error
 * codes reach the string overload as decimal text.
 */
package com.xiaomi.mitv.soundbar.callback;

import com.calterex.gaia.android.library.gaia.GaiaCommand;

public abstract class CommandCallback implements Callback {

	public abstract void acknowledgeCommand(int seqnum);

	public abstract void onCommandResult(GaiaCommand cmd);

	public void onException(int method, String errorMsg) {
		onException(String.valueOf(method), errorMsg);
	}
}
