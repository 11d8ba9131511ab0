/*
 * Error hook shared by listener types, taking the failing method as a name or number.
 */
package com.xiaomi.mitv.soundbar.callback;

public interface Callback {

	public static final String METHOD_CONNECT = "connect";
	public static final String METHOD_DISCONNECT = "disconnect";

	public void onException(String method, String errorMsg);

	public void onException(int method, String errorMsg);
}
