/*
 * Handles a module-7 reading pen. getTimeInfo and sendBackReadingCode build requests and send them
 * through BluetoothDeviceCommandManager, while setCommand passes incoming frames to parse. parse
 * routes each frame by its first two bytes and turns four-byte payloads into ints for the
 * reading-code or time listener. Both listener fields are static and set through the eagerly
 * created shared instance, so a later setter call replaces the earlier listener.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.prilara.lib.toolbox.log.LogManager;

/**
 * 时间获取，点读笔识别码获取
 */
public final class BluetoothDeviceReadingPenManager {

	/**
	 * Created when the class loads; getInstance returns it.
	 */
	private static BluetoothDeviceReadingPenManager sBluetoothDeviceReadingPenManager = new BluetoothDeviceReadingPenManager();
	private static OnBluetoothDeviceReadingPenReadingListener sOnBluetoothDeviceReadingPenReadingListener;
	private static OnBluetoothDeviceReadingPenTimeInfoListener sOnBluetoothDeviceReadingPenTimeInfoListener;

	public static BluetoothDeviceReadingPenManager getInstance() {
		if (sBluetoothDeviceReadingPenManager == null) {
			sBluetoothDeviceReadingPenManager = new BluetoothDeviceReadingPenManager();
		}
		return sBluetoothDeviceReadingPenManager;
	}

	/**
	 * @param sOnBluetoothDeviceReadingPenReadingListener
	 *            设置监听（或处理）点读笔识别码事件
	 */
	public void setOnBluetoothDeviceReadingPenReadingListener(
			OnBluetoothDeviceReadingPenReadingListener sOnBluetoothDeviceReadingPenReadingListener) {
		this.sOnBluetoothDeviceReadingPenReadingListener = sOnBluetoothDeviceReadingPenReadingListener;
	}


	/**
	 * @param sOnBluetoothDeviceReadingPenTimeInfoListener
	 *            设置监听（或处理）点读笔时间事件
	 */
	public void setOnBluetoothDeviceReadingPenTimeInfoListener(
			OnBluetoothDeviceReadingPenTimeInfoListener sOnBluetoothDeviceReadingPenTimeInfoListener) {
		this.sOnBluetoothDeviceReadingPenTimeInfoListener = sOnBluetoothDeviceReadingPenTimeInfoListener;
	}

	/**
	 * 获取点读笔时间
	 */
	public void getTimeInfo() {
		// Module 7, function 2, action 2 with no payload; parse passes time values to the listener
		// only from frames starting 0x02, 0x02.
		int modId = 0x07;
		int funId = 0x02;
		int actId = 0x02;

		byte[] command = BluetoothDeviceCommandManager.build(modId, funId, actId, new int[] {});
		BluetoothDeviceCommandManager.send(command);
	}

	/**
	 * 应答识别码
	 */
	public void sendBackReadingCode(int readingCode) {
		int modId = 0x07;
		int funId = 0x04;
		int actId = 0x03;

		// The payload is the byte form of readingCode from convertIntToByteArray rather than an
		// int array.
		byte[] data = BluetoothDeviceCommandUtils.convertIntToByteArray(readingCode);
		byte[] command = BluetoothDeviceCommandManager.build(modId, funId, actId, data);
		BluetoothDeviceCommandManager.send(command);
	}

	public void setCommand(byte[] command) {
		parse(command);
	}

	private void parse(byte[] command) {
		// Needs at least two bytes; other group or sub-id values are ignored without a log.
		switch (command[0]) {
		case 0x04: // 该模块应答命令
			switch (command[1]) {
			case 0x01: // 识别码
				// Exactly six bytes: the two header bytes plus a four-byte code, which is logged
				// before the listener check, so it appears even with no listener set.
				if (command.length == 0x06) {
					int data = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {
							command[2], command[3], command[4], command[5] });
					Log.d("command", " 点读笔识别码 " + data);
					if (sOnBluetoothDeviceReadingPenReadingListener != null) {
						sOnBluetoothDeviceReadingPenReadingListener
								.onBluetoothDeviceReadingPenReading(data);
					}
				} else {
					Log.d("command", "命令无效");
				}
				break;
			default:
				break;
			}
			break;
		case 0x02: // 与本模块相关的命令
			switch (command[1]) {
			case 0x02:
				// Six bytes again; the four payload bytes become the int given to the time
				// listener. Length errors here go to LogManager instead of android.util.Log.
				if (command.length == 0x06) {
					if (sOnBluetoothDeviceReadingPenTimeInfoListener != null) {
						sOnBluetoothDeviceReadingPenTimeInfoListener
								.onBluetoothDeviceReadingPenTimeInfo(BluetoothDeviceCommandUtils
										.convertByteArrayToInt(new byte[] {
												command[2], command[3], command[4],
												command[5] }));
					}
				} else {
					LogManager.d("command", "命令无效");
				}
				break;
			default:
				break;
			}
		}
	}

	public static interface OnBluetoothDeviceReadingPenReadingListener {
		public void onBluetoothDeviceReadingPenReading(int readingCode);
	}

	/**
	 * Receives the int decoded from the four payload bytes of a 0x02/0x02 frame.
	 */
	public static interface OnBluetoothDeviceReadingPenTimeInfoListener {
		public void onBluetoothDeviceReadingPenTimeInfo(int timeType);
	}
}
