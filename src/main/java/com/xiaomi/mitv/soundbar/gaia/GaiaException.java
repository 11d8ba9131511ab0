/*
 * Exception extending Android's RemoteException; its only constructor takes no message or cause.
 */
package com.xiaomi.mitv.soundbar.gaia;

import android.os.RemoteException;

public class GaiaException extends RemoteException {

	public GaiaException() {
	}
}
