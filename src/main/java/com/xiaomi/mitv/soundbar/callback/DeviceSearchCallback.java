/*
 * Listener for a Bluetooth device search: found devices are ignored unless overridden, while
 * subclasses must implement the string error handler, which receives integer codes as text.
 */
package com.xiaomi.mitv.soundbar.callback;

import android.bluetooth.BluetoothDevice;

public abstract class DeviceSearchCallback implements Callback {

	public void newDeviceFound(BluetoothDevice bt) {}

	@Override
	public abstract void onException(String method, String errorMsg);

	@Override
	public void onException(int method, String errorMsg) {
		onException(String.valueOf(method), errorMsg);
	}

}
