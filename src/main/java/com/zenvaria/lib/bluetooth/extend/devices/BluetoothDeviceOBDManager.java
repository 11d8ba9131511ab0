/*
 * Drives an OBD module over Bluetooth. Each public request method encodes a module-9 command with
 * BluetoothDeviceCommandManager.build and sends it. Incoming frames arrive raw through setCommand,
 * and parse routes each one by its first two bytes to a listener. On the way it decodes real-time
 * readings, time-stamped behaviour and fault logs, and activation and ignition states. The
 * listener fields are static but set through the shared instance, so there is one listener of each
 * kind per process and a later setter call replaces the earlier one. Behaviour and fault list
 * frames are decoded into lists that the instance reuses.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceOBDBehaviorEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceOBDFaultEntity;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceOBDManager {

	/**
	 * Created when the class loads; getInstance hands out this same object.
	 */
	private static BluetoothDeviceOBDManager sBluetoothDeviceOBDManager = new BluetoothDeviceOBDManager();
	/**
	 * Static, so one listener serves the whole process; while it is null, real-time frames are
	 * dropped without decoding or logging.
	 */
	private static OnBluetoothDeviceOBDRealTimeInfoListener sOnBluetoothDeviceOBDRealTimeInfoListener;
	private static OnBluetoothDeviceOBDFaultInfoListener sOnBluetoothDeviceOBDFaultInfoListener;
	private static OnBluetoothDeviceOBDBehaviorInfoListener sOnBluetoothDeviceOBDBehaviorInfoListener;
	private static OnBluetoothDeviceOBDActivateInfoListener sOnBluetoothDeviceOBDActivateInfoListener;
	private static OnBluetoothDeviceOBDIgnitionInfoListener sOnBluetoothDeviceOBDIgnitionInfoListener;
	/**
	 * Scratch holder for the entry built in each loop pass of handleBehaviorCommand; it keeps the
	 * last entry afterwards.
	 */
	private BluetoothDeviceOBDBehaviorEntity mObdBehaviorEntity;
	private BluetoothDeviceOBDFaultEntity mObdFaultEntity;
	/**
	 * Cleared and refilled on each behaviour list frame and passed by reference to the listener,
	 * so a listener that keeps it sees its contents replaced by the next list frame.
	 */
	private List<BluetoothDeviceOBDBehaviorEntity> mObdBehaviorEntities = new ArrayList<BluetoothDeviceOBDBehaviorEntity>();
	private List<BluetoothDeviceOBDFaultEntity> mObdFaultEntities = new ArrayList<BluetoothDeviceOBDFaultEntity>();
	/**
	 * Pattern given to Time2LongString together with the six dash-separated fields that
	 * getTimeString builds.
	 */
	private final String DATETYPE = "yyyy-MM-dd-HH-mm-ss";
	private static OnBluetoothDeviceOBDReceiveCustomCommandListener sObdReceiveCustomCommandListener;

	/**
	 * Values 1 to 7 are what setInfoRealTime and getInfoCurrentData accept as ctrolPar, and what
	 * handleRealCommand compares with the third byte of a frame.
	 */
	public static final class RealTimeDataType {
		public static final int ALL = 0x01; // 所有
		public static final int MAF = 0x02;
		public static final int VOL = 0x03;
		public static final int ECT = 0x04;
		public static final int SPD = 0x05;
		public static final int RPM = 0x06;
		public static final int IAT = 0x07;

	}

	/**
	 * Matches the 1/2 encoding that setInfoRealTime uses for its boolean flag.
	 */
	public static final class OperateState {
		public static final int START = 0x01; // 开始
		public static final int STOP = 0x02; // 停止
	}

	/**
	 * Not referenced within this class; the activate and ignition listeners receive the raw frame
	 * byte as an int.
	 */
	public static final class OBDState {
		public static final int ACTIVATED = 0x01;// 激活
		public static final int UNKNOW = 0x02; // 未知
		public static final int UNIGNITION = 0x03;// 未点火
		public static final int UNCONNECTED = 0x04;// 未连接
	}

	public static BluetoothDeviceOBDManager getInstance() {
		if (sBluetoothDeviceOBDManager == null) {
			sBluetoothDeviceOBDManager = new BluetoothDeviceOBDManager();
		}
		return sBluetoothDeviceOBDManager;
	}

	/**
	 * @param sOnBluetoothDeviceOBDRealTimeInfoListener
	 *            设置监听（或处理）实时OBD信息事件
	 */
	public void setOnbluetoothDeviceOBDRealTimeInfoListener(
			OnBluetoothDeviceOBDRealTimeInfoListener sOnBluetoothDeviceOBDRealTimeInfoListener) {
		this.sOnBluetoothDeviceOBDRealTimeInfoListener = sOnBluetoothDeviceOBDRealTimeInfoListener;
	}

	/**
	 * @param sOnBluetoothDeviceOBDFaultInfoListener
	 *            设置监听（或处理）OBD故障信息事件
	 */
	public void setOnbluetoothDeviceOBDFaultInfoListener(
			OnBluetoothDeviceOBDFaultInfoListener sOnBluetoothDeviceOBDFaultInfoListener) {
		this.sOnBluetoothDeviceOBDFaultInfoListener = sOnBluetoothDeviceOBDFaultInfoListener;
	}

	/**
	 * @param sOnBluetoothDeviceOBDBehaviorInfoListener
	 *            设置监听（或处理）OBD行车信息事件
	 */
	public void setOnbluetoothDeviceOBDBehaviorInfoListener(
			OnBluetoothDeviceOBDBehaviorInfoListener sOnBluetoothDeviceOBDBehaviorInfoListener) {
		this.sOnBluetoothDeviceOBDBehaviorInfoListener = sOnBluetoothDeviceOBDBehaviorInfoListener;
	}

	/**
	 * @param sOnBluetoothDeviceOBDActivateInfoListener
	 *            设置OBD激活信息事件
	 */
	public void setOnBluetoothDeviceOBDActivateInfoListener(
			OnBluetoothDeviceOBDActivateInfoListener sOnBluetoothDeviceOBDActivateInfoListener) {
		this.sOnBluetoothDeviceOBDActivateInfoListener = sOnBluetoothDeviceOBDActivateInfoListener;
	}

	/**
	 * @param sOnBluetoothDeviceOBDIgnitionInfoListener
	 *            设置OBD点火信息事件
	 */
	public void setOnBluetoothDeviceOBDIgnitionInfoListener(
			OnBluetoothDeviceOBDIgnitionInfoListener sOnBluetoothDeviceOBDIgnitionInfoListener) {
		this.sOnBluetoothDeviceOBDIgnitionInfoListener = sOnBluetoothDeviceOBDIgnitionInfoListener;
	}

	/**
	 * @param listener
	 *            注册自定义命令返回数据事件
	 */
	public void setOnBluetoothDeviceOBDReceiveCustomCommandListener(
			OnBluetoothDeviceOBDReceiveCustomCommandListener listener) {
		this.sObdReceiveCustomCommandListener = listener;
	}

	/**
	 * Sends data unchecked as the payload of module 9, function 5, action 1; incoming frames whose
	 * first byte is 0x05 go whole to the custom-command listener.
	 */
	public void setCustomCommand(int[] data) {
		int modId = 9;
		int funId = 5;
		int actId = 1;
		byte[] command = BluetoothDeviceCommandManager.build(modId, funId, actId, data);
		BluetoothDeviceCommandManager.send(command);
	}

	/**
	 * 获取OBD点火流程信息
	 */
	public void getInfoCurrentIgnition() {
		int modId = 9;
		int funId = 2;
		int actId = 8;

		// Returns nothing; ignition state is only delivered when parse sees a frame with second
		// byte 0x08.
		byte[] command = BluetoothDeviceCommandManager.build(modId, funId, actId, new int[] {});
		BluetoothDeviceCommandManager.send(command);
	}

	/**
	 * OBD激活流程
	 */
	public void activateOBDDevice() {
		int modId = 9;
		int funId = 3;
		int actId = 1;
		byte[] command = BluetoothDeviceCommandManager.build(modId, funId, actId, new int[] {});
		BluetoothDeviceCommandManager.send(command);
	}

	/**
	 * 获取OBD激活流程信息
	 */
	public void getInfoActivate() {
		int modId = 9;
		int funId = 2;
		int actId = 1;
		byte[] command = BluetoothDeviceCommandManager.build(modId, funId, actId, new int[] {});
		BluetoothDeviceCommandManager.send(command);
	}

	/**
	 * 设置实时状态下对应参数的监控启停
	 * 
	 * @param boo
	 *            启停标志
	 * @param ctrolPar
	 *            控制参数
	 */
	public void setInfoRealTime(boolean boo, int ctrolPar) {
		int modId = 9;
		int funId = 3;
		int actId = 2;
		// Only 1 to 7 (RealTimeDataType.ALL to IAT) are sent; anything else is logged and dropped.
		// The first payload byte is 1 for start and 2 for stop, e.g. (true, SPD) sends {1, 5}.
		if (ctrolPar > 0 && ctrolPar < 8) {
			int[] data = { boo ? 1 : 2, ctrolPar };
			byte[] command = BluetoothDeviceCommandManager.build(modId, funId, actId, data);
			BluetoothDeviceCommandManager.send(command);
		} else {
			Log.d("command", "命令无效");
		}

	}

	/**
	 * 获取相应OBD实时状态
	 * 
	 * @param ctrolPar
	 *            控制参数
	 */
	public void getInfoCurrentData(int ctrolPar) {
		int modId = 9;
		int funId = 2;
		int actId = 4;
		// Same 1 to 7 range as setInfoRealTime; a frame decoded by handleRealCommand carries six
		// values when its type byte is ALL and one otherwise.
		if (ctrolPar > 0 && ctrolPar < 8) {
			int[] data = { ctrolPar };
			byte[] command = BluetoothDeviceCommandManager.build(modId, funId, actId, data);
			BluetoothDeviceCommandManager.send(command);
		} else {
			Log.d("command", "命令无效");
		}
	}

	/**
	 * 获取OBD行车日志信息
	 * 
	 * @param reset
	 *            是否置位OBD端读取日志计数
	 * @param times
	 *            获取日志条数
	 */
	public void getInfoBehavior(boolean reset, int times) {
		int modId = 9;
		int funId = 2;
		int actId = 5;
		// reset maps to 1 and no reset to 2; times goes out as given with no range check, e.g.
		// (false, 3) sends {2, 3}.
		int[] data = { reset ? 1 : 2, times };
		byte[] command = BluetoothDeviceCommandManager.build(modId, funId, actId, data);
		BluetoothDeviceCommandManager.send(command);
	}

	/**
	 * 获取OBD故障日志信息
	 * 
	 * @param reset
	 *            是否置位OBD端读取日志计数
	 * @param times
	 *            获取日志条数
	 */
	public void getInfoFault(boolean reset, int times) {
		int modId = 9;
		int funId = 2;
		int actId = 7;
		// Same payload layout as getInfoBehavior, with action 7 instead of 5.
		int[] data = { reset ? 1 : 2, times };
		byte[] command = BluetoothDeviceCommandManager.build(modId, funId, actId, data);
		BluetoothDeviceCommandManager.send(command);
	}

	/**
	 * Decoding and every listener call run synchronously on the caller's thread.
	 */
	public void setCommand(byte[] command) {
		parse(command);
	}

	private void parse(byte[] command) {
		// Byte 0 picks the group and byte 1 the sub-id, so any frame other than a 0x05 frame needs
		// at least two bytes; callbacks are skipped when their listener is null.
		switch (command[0]) {
		case 0x05: // 自定义命令

			if (sObdReceiveCustomCommandListener != null) {
				sObdReceiveCustomCommandListener.onBluetoothDeviceOBDReceiveCustomCommand(command);
			}
			break;
		case 0x04: // 该模块应答命令

			switch (command[1]) {

			case 0x01: // 激活流程
				// Accepted only at exactly three bytes, unlike the 0x02 activation branch, which
				// takes three or more.
				if (command.length == 3) {
					if (sOnBluetoothDeviceOBDActivateInfoListener != null) {
						sOnBluetoothDeviceOBDActivateInfoListener.onBluetoothDeviceOBDActivateInfo(command[2]);
					}
				} else {
					Log.d("command", "命令无效");
				}

				break;
			case 0x02: // 实时
				// Five bytes: type, operate code, and a status byte that becomes true only when it
				// equals 1.
				if (command.length == 5) {
					if (sOnBluetoothDeviceOBDRealTimeInfoListener != null) {
						boolean bootor = false;
						bootor = command[4] == 1;
						sOnBluetoothDeviceOBDRealTimeInfoListener.onBluetoothDeviceOBDRealTimeStatus(command[2],
								command[3], bootor);
					}
				} else {
					Log.d("command", "命令无效");
				}
				break;
			// Real-time data comes under 0x04/0x03 here and under 0x02/0x04 below; both go to the
			// same decoder.
			case 0x03: // 获取实时数据
				handleRealCommand(command);
				break;
			case 0x05: // 行车日志
				handleBehaviorCommand(command);
				break;
			case 0x07: // 故障日志
				handleFaultCommand(command);
				break;
			case 0x08: // 点火状态
				// Short frames or a missing listener are skipped without a log; the signed byte is
				// widened, so values above 127 arrive negative.
				if (sOnBluetoothDeviceOBDIgnitionInfoListener != null && command.length >= 3)
					sOnBluetoothDeviceOBDIgnitionInfoListener
							.onBluetoothDeviceOBDIgnitionInfo((int) (command[2]));
				break;
			default:
				break;
			}
			break;
		case 0x02: // 与本模块相关的命令

			// Sub-ids 0x01, 0x04, 0x05, 0x07 and 0x08 match the actIds that the getInfo requests
			// send with funId 2.
			switch (command[1]) {
			case 0x01: // 激活
				// Three or more bytes are accepted, and only byte 2 is used.
				if (sOnBluetoothDeviceOBDActivateInfoListener != null && command.length >= 3) {
					sOnBluetoothDeviceOBDActivateInfoListener.onBluetoothDeviceOBDActivateInfo((int) (command[2]));
				}
				break;
			case 0x04: // 获取实时数据
				handleRealCommand(command);
				break;
			case 0x05: // 行车日志
				handleBehaviorCommand(command);
				break;
			case 0x07: // 故障日志
				handleFaultCommand(command);
				break;
			case 0x08: // 点火流程
				if (sOnBluetoothDeviceOBDIgnitionInfoListener != null && command.length >= 3)
					sOnBluetoothDeviceOBDIgnitionInfoListener
							.onBluetoothDeviceOBDIgnitionInfo((int) (command[2]));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Frames of type ALL must be exactly 15 bytes (two header bytes, the type and six two-byte
	 * fields), and any other type exactly 5; other lengths are dropped without a log.
	 */
	private void handleRealCommand(byte[] command) {
		if (command[2] == RealTimeDataType.ALL && command.length == 15) {
			if (sOnBluetoothDeviceOBDRealTimeInfoListener != null) {
				// Each pair is decoded to an int, then the (float) cast makes the arithmetic
				// floating point: a decoded 1234 gives 12.34, and a decoded 90 with the -50 offset
				// gives 40. The scaling of each pair, in order, follows the single-type cases
				// below for MAF, VOL, ECT, SPD, RPM and IAT.
				sOnBluetoothDeviceOBDRealTimeInfoListener
						.onBluetoothDeviceOBDRealTimeInfo(
								command[2],
								new float[] {
										(float) BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {
												command[3], command[4] }) / 100,
										(float) BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {
												command[5], command[6] }) / 100,
										(float) BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {
												command[7], command[8] }) - 50,
										(float) BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {
												command[9], command[10] }),
										(float) BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {
												command[11], command[12] }),
										(float) BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {
												command[13], command[14] }) - 50 });
			}

		} else if (command[2] != RealTimeDataType.ALL && command.length == 5) {
			if (sOnBluetoothDeviceOBDRealTimeInfoListener != null) {
				switch (command[2]) {
				// Offset by 50, so a decoded 0 reports -50.
				case RealTimeDataType.ECT:
				case RealTimeDataType.IAT:
					sOnBluetoothDeviceOBDRealTimeInfoListener
							.onBluetoothDeviceOBDRealTimeInfo(
									command[2],
									new float[] { (float) BluetoothDeviceCommandUtils
											.convertByteArrayToInt(new byte[] { command[3],
													command[4] }) - 50 });
					break;
				// Divided by 100 as float, e.g. 250 becomes 2.5.
				case RealTimeDataType.MAF:
				case RealTimeDataType.VOL:
					sOnBluetoothDeviceOBDRealTimeInfoListener
							.onBluetoothDeviceOBDRealTimeInfo(
									command[2],
									new float[] { (float) BluetoothDeviceCommandUtils
											.convertByteArrayToInt(new byte[] {
													command[3], command[4] }) / 100 });

					break;
				// SPD, RPM and any other type pass the decoded value unscaled.
				default:
					sOnBluetoothDeviceOBDRealTimeInfoListener
							.onBluetoothDeviceOBDRealTimeInfo(
									command[2],
									new float[] { BluetoothDeviceCommandUtils
											.convertByteArrayToInt(new byte[] { command[3], command[4] }) });
					break;
				}
			}
		}
	}

	/**
	 * Builds "20" followed by length signed byte values joined by dashes, e.g. bytes a to f
	 * starting at index give "20a-b-c-d-e-f". Fields are not zero-padded, and bytes above 127
	 * print as negative numbers.
	 */
	private String getTimeString(byte[] command, int index, int length) {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("20");
		strBuf.append(command[index]);
		for (int i = index + 1; i < (index + length); i++) {
			strBuf.append("-");
			strBuf.append(command[i]);
		}
		return strBuf.toString();
	}

	private void handleBehaviorCommand(byte[] command) {
		// An 11-byte frame is one entry: six time bytes at 2 to 7, one byte at 8 and a two-byte
		// value at 9 and 10.
		if (command.length == 11) {

			if (sOnBluetoothDeviceOBDBehaviorInfoListener != null) {
				sOnBluetoothDeviceOBDBehaviorInfoListener
						.onBluetoothDeviceOBDBehaviorInfo(
								BluetoothDeviceCommandUtils.Time2LongString(getTimeString(command, 2, 6),
										DATETYPE),
								BluetoothDeviceCommandUtils.convertByteToInt(command[8]),
								BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { command[9],
										command[10] }));
			}
		} else if (command.length % 9 == 3) {
			// List frames are 3 + 9n bytes. Byte 2 is the count n, and entry i starts at 3 + 9(i -
			// 1) with six time bytes, followed by byte 9i and the pair 9i+1 and 9i+2. Because 3 is
			// less than 9, length / 9 equals n, e.g. two entries give 21 bytes and 21 / 9 = 2.
			int logCount = (int) command[2];
			// The signed count must match. A count of 0 in a 3-byte frame passes and delivers an
			// empty list, while counts above 127 read as negative and fail.
			if (command.length / 9 == logCount) {
				// The list is rebuilt even when no listener is set, unlike the fault path.
				mObdBehaviorEntities.clear();
				for (int i = 1; i <= logCount; i++) {
					mObdBehaviorEntity = new BluetoothDeviceOBDBehaviorEntity(
							BluetoothDeviceCommandUtils.Time2LongString(getTimeString(command, 3 + 9
									* (i - 1), 6), DATETYPE),
							BluetoothDeviceCommandUtils.convertByteToInt(command[9 * i]),
							BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] {
									command[9 * i + 1], command[9 * i + 2] }));
					mObdBehaviorEntities.add(mObdBehaviorEntity);
				}
				if (sOnBluetoothDeviceOBDBehaviorInfoListener != null) {
					sOnBluetoothDeviceOBDBehaviorInfoListener
							.onBluetoothDeviceOBDBehaviorInfo(logCount, mObdBehaviorEntities);
				}
			} else {
				Log.d("command", "命令无效");
			}

		} else {
			Log.d("command", "命令无效");
		}
	}

	private void handleFaultCommand(byte[] command) {
		// A 10-byte frame is one fault: the time at bytes 2 to 7 and the code as the hex string of
		// bytes 8 and 9.
		if (command.length == 10) {

			if (sOnBluetoothDeviceOBDFaultInfoListener != null)
				sOnBluetoothDeviceOBDFaultInfoListener
						.onBluetoothDeviceOBDFaultInfo(
								BluetoothDeviceCommandUtils.Time2LongString(getTimeString(command, 2, 6),
										DATETYPE),
								BluetoothDeviceCommandUtils.bytes2HexString(new byte[] { command[8],
										command[9] }));
		} else if (command.length % 8 == 3) {
			// Without a fault listener, list frames are neither decoded nor logged.
			if (sOnBluetoothDeviceOBDFaultInfoListener != null) {
				// List frames are 3 + 8n bytes. Entry i starts at 3 + 8(i - 1) with six time
				// bytes, and its code is bytes 8i+1 and 8i+2, e.g. one entry is 11 bytes and 11 /
				// 8 = 1.
				int logCount = (int) command[2];
				if (command.length / 8 == logCount) {
					// Same shared-list handling as the behaviour path: cleared, refilled, then
					// passed by reference.
					mObdFaultEntities.clear();
					for (int i = 1; i <= logCount; i++) {
						mObdFaultEntity = new BluetoothDeviceOBDFaultEntity(
								BluetoothDeviceCommandUtils.Time2LongString(getTimeString(command, 3 + 8
										* (i - 1), 6), DATETYPE),
								BluetoothDeviceCommandUtils.bytes2HexString(new byte[] {
										command[8 * i + 1], command[8 * i + 2] }));
						mObdFaultEntities.add(mObdFaultEntity);
					}
					sOnBluetoothDeviceOBDFaultInfoListener.onBluetoothDeviceOBDFaultInfo(logCount,
							mObdFaultEntities);
				} else {
					Log.d("command", "命令无效");
				}
			}
		} else {
			Log.d("command", "命令无效");
		}
	}

	/**
	 * values holds six entries for ALL and one otherwise; the status method reports the five-byte
	 * start/stop reply.
	 */
	public static interface OnBluetoothDeviceOBDRealTimeInfoListener {
		public void onBluetoothDeviceOBDRealTimeInfo(int RealTimeDataType, float[] values);

		public void onBluetoothDeviceOBDRealTimeStatus(int RealTimeDataType, int operate, boolean status);
	}

	/**
	 * The first method serves 10-byte single-fault frames, and the second serves list frames with
	 * the count read from byte 2.
	 */
	public static interface OnBluetoothDeviceOBDFaultInfoListener {
		public void onBluetoothDeviceOBDFaultInfo(String time, String faultCode);

		public void onBluetoothDeviceOBDFaultInfo(int faultCount, List<BluetoothDeviceOBDFaultEntity> faultEntities);
	}

	/**
	 * The first method serves 11-byte single-entry frames, and the second serves list frames,
	 * whose first argument is the count from byte 2.
	 */
	public static interface OnBluetoothDeviceOBDBehaviorInfoListener {
		public void onBluetoothDeviceOBDBehaviorInfo(String time, int warmUpTime, int mileages);

		public void onBluetoothDeviceOBDBehaviorInfo(int id, List<BluetoothDeviceOBDBehaviorEntity> behaviorEntities);
	}

	public static interface OnBluetoothDeviceOBDActivateInfoListener {
		public void onBluetoothDeviceOBDActivateInfo(int obdState);
	}

	public static interface OnBluetoothDeviceOBDIgnitionInfoListener {
		public void onBluetoothDeviceOBDIgnitionInfo(int obdState);
	}

	public static interface OnBluetoothDeviceOBDReceiveCustomCommandListener {
		public void onBluetoothDeviceOBDReceiveCustomCommand(byte[] command);
	}

}
