/*
 * Connection listener whose handlers all default to doing nothing, so subclasses override only
 * what they need; an integer method code reaches the string overload as text.
 */
package com.xiaomi.mitv.soundbar.callback;

public abstract class ConnectCallback implements Callback {
	public void connected() {}

	public void disConnected() {}

	public void connectException(Exception e) {}

	public void connectedByAccept() {}

	public void onException(String method, String errorMsg){}

	public void onException(int method, String errorMsg) {
		onException(String.valueOf(method), errorMsg);
	}
}
