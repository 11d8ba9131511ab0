/*
 * Queues Gaia commands for a soundbar and manages the Bluetooth connection they need.
 * processCommand records each request and appends it to TaskList. If the link is up, it posts
 * NEXT_COMMAND; if a connection is already being made, the task waits; otherwise connectGaia
 * connects, bonds or scans. Tasks go out one at a time on the handler thread: the connected
 * callback starts the first after a 2s delay, and each acknowledgeCommand posts the next. A
 * disconnect, or a close request while not connected, drops queued tasks and reports each one to
 * the state tracker with a null result. After more than TryConnectCount failed connects in a row,
 * clearXiaomiMibarBond starts a rescan.
 */
package com.xiaomi.mitv.soundbar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.calterex.gaia.android.library.gaia.Gaia;
import com.calterex.gaia.android.library.gaia.GaiaCommand;
import com.xiaomi.mitv.idata.util.iDataCenterORM;
import com.xiaomi.mitv.soundbar.bluetooth.BTDeviceMonitor;
import com.xiaomi.mitv.soundbar.bluetooth.ClsUtils;
import com.xiaomi.mitv.soundbar.bluetooth.Util;
import com.xiaomi.mitv.soundbar.callback.CommandCallback;
import com.xiaomi.mitv.soundbar.callback.ConnectCallback;
import com.xiaomi.mitv.soundbar.callback.DeviceSearchCallback;
import com.xiaomi.mitv.soundbar.callback.LogCallback;
import com.xiaomi.mitv.soundbar.callback.SoundBarStateTracker2;
import com.xiaomi.mitv.soundbar.gaia.GaiaHelper;
import com.xiaomi.mitv.soundbar.provider.SoundBarORM;
import com.xiaomi.mitv.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class GaiaControl extends GaiaHelper implements LogCallback {

	private String TAG = "GaiaControl";
	private Context mContext;

	/**
	 * Guards only the connectedCount updates made in the connect callbacks.
	 */
	private Object mLock = new Object();
	public final static int SCAN_BT_OK = 0;
	public final static int SCAN_BT_BOUND_FAILED = 1;
	public final static int SCAN_BT_NOT_FOUND = 2;
	/**
	 * Counts consecutive failed connects; it is reset on a successful connect or once it exceeds
	 * TryConnectCount in reportConenctError.
	 */
	private int errorConnectCount = 0;
	private static int connectedCount = 0;
	/**
	 * The defaults here are replaced in the constructor by stored settings, which use the same
	 * fallback values.
	 */
	private static int TryConnectCount = 6;
	private static int CONNECTIVITY_TIMES = 3;
	private boolean connected = false;
	private LogCallback logCB;
	private boolean subWooferConnected = false;
	private SoundBarStateTracker2 stateTrack;
	private final SoundBarManager sm;
	/**
	 * Message codes handled by ControlHandler.dispatchMessage.
	 */
	final int NEXT_COMMAND = 10;
	final int CLOSE_BT_CONNECTION = 1;

	BluetoothDevice remoteDevice;
	private final Handler mTastHandler;

	/**
	 * FIFO of pending commands, guarded by synchronizing on the list itself. clearSNCommand only
	 * flags entries as removed, and fectchTask discards flagged entries.
	 */
	ArrayList<Command> TaskList = new ArrayList<Command>();
	/**
	 * Gets one entry per processCommand call, keyed by its caller serial number; access is
	 * synchronized on the list.
	 */
	ArrayList<CommandSeqMap> cmdList = new ArrayList<CommandSeqMap>();
	
	class CommandSeqMap
	{
		int seqenceID;
		int pid;
		int commandId;
		public CommandSeqMap(int seqenceID,int pid,int commandId)
		{
			this.seqenceID = seqenceID;
			this.pid = pid;
			this.commandId = commandId;
		}
	}
	
	class Command {
		int _id;
		/**
		 * Set by clearSNCommand so that fectchTask skips the task instead of sending it.
		 */
		boolean removed = false;
		int pid;
		int command_id;
		byte[] payload;

		/**
		 * The caller's serial number from nextCallerId goes in _id, which lets clearSNCommand find
		 * this exact task later.
		 */
		public Command(int pid, int command_id, byte[] payload,int id) {
			this.pid = pid;
			this.command_id = command_id;
			this.payload = payload;
			this._id = id;
		}

		/**
		 * An empty payload makes ControlHandler use the sendXMCommand overload that takes no
		 * payload.
		 */
		public Command(int pid, int command_id,int id) {
			this.pid = pid;
			this.command_id = command_id;
			this.payload = new byte[0];
			this._id = id;
		}
	}
	
	static int _callid = 0;
	/**
	 * Static and synchronized, so serial numbers are unique across instances; pre-increment makes
	 * the first id 1.
	 */
	private static synchronized int nextCallerId() {
		if(_callid > Integer.MAX_VALUE)
			_callid = 0;
		
		return ++_callid;
	}
	private void newCommand(int seqenceID,int pid,int commandId)
	{
		synchronized (cmdList) {
			CommandSeqMap cmdseqmap = new CommandSeqMap(seqenceID,pid,commandId);
			cmdList.add(cmdseqmap);
		}
		
	}
	
	private void newTask(Command task) {
		synchronized (TaskList) {
			TaskList.add(task);
		}
		logClient(String.format("new task=0X%04X", task.command_id));
	}

	/**
	 * Each dropped task is reported with a null result. An exception from the tracker is caught
	 * per task, so the remaining tasks are still reported and the list is still cleared.
	 */
	private void clearUnFinishedTask() {
		synchronized (TaskList) {
			Iterator<Command> it = TaskList.iterator();
			while (it.hasNext()) {
				Command cmd = it.next();
				logClient("unfinished task=" + cmd);
				try {
					if (stateTrack != null)
						stateTrack.onCommand(cmd.command_id, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
	
	
			}
			TaskList.clear();
		}
	}

	private boolean hasUnFinishedTask() {
		synchronized (TaskList) {
			return TaskList.size() > 0;
		}
	}

	/**
	 * Returns the first task not flagged removed, or null on an empty queue; flagged heads are
	 * discarded by recursion. Example: [A(removed), B] returns B and leaves the list empty.
	 * Re-entering the same monitor during recursion is allowed in Java.
	 */
	private Command fectchTask() {
		synchronized (TaskList) {
			Command cmd = null;
			if (TaskList.size() > 0) {
				cmd = TaskList.get(0);
				if(!cmd.removed){
					TaskList.remove(0);
					logClient("fetch task=" + cmd.command_id);
				}else{
					TaskList.remove(0);
					cmd = fectchTask();
				}
			}
			return cmd;
		}

	}

	class ControlHandler extends Handler {

		public ControlHandler(HandlerThread thread) {
			super(thread.getLooper());
		}

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_BT_CONNECTION:
				// Disconnects only when the queue is empty. If the link is down afterwards, any
				// leftover tasks are reported and dropped.
				if (!hasUnFinishedTask()) {
					disConnectGaia();
				}
				
				if (!connected) {
					clearUnFinishedTask();
				}
				
				break;
			case NEXT_COMMAND:
				Command task = fectchTask();
				// Sends a single task. The next one is sent only after acknowledgeCommand posts
				// another NEXT_COMMAND.
				if (task != null) {
					if (task.payload.length == 0)
						sm.sendXMCommand(Gaia.VENDOR_CSR, task.command_id);
					else
						sm.sendXMCommand(Gaia.VENDOR_CSR, task.command_id,
								task.payload);
				}else{
					logClient("no more command waiting");
				}
				break;
			default:
			}
			super.dispatchMessage(msg);
		}
	}

	/**
	 * The thread must already be started: HandlerThread.getLooper returns null for a thread that
	 * is not alive.
	 */
	GaiaControl(Context cxt, SoundBarManager sm, HandlerThread thread) {
		this.mContext = cxt.getApplicationContext();
		this.sm = sm;
		sm.setLogCallback(this);

		if (cxt instanceof LogCallback) {
			setLogCallback((LogCallback) cxt);
		}

		// Both limits come from stored settings with fallbacks of 6 and 3, and they overwrite the
		// static fields for every instance.
		TryConnectCount = SoundBarORM.getIntValue(mContext, "connect_try_count", 6);
		CONNECTIVITY_TIMES = SoundBarORM.getIntValue(mContext, "loop_connectivity_times", 3);

		mTastHandler = new ControlHandler(thread);
		sm.setConnectCallback(new ConnectCallback() {

			@Override
			public void connected() {
				synchronized (mLock) {
					connectedCount++;
				}
				errorConnectCount = 0;
				connected = true;

				if (stateTrack != null)
					stateTrack.connected();

				logClient("connected to soundbar, begin exec command after 2s delay");
				// Anything queued while connecting starts executing here, 2 seconds after the link
				// comes up.
				mTastHandler.sendMessageDelayed(mTastHandler.obtainMessage(NEXT_COMMAND), 2*1000);
			}

			@Override
			public void disConnected() {
				synchronized (mLock) {
					connectedCount--;
				}
				connected = false;
				if (stateTrack != null)
					stateTrack.disConnected();

				Intent intent = new Intent("com.xiaomi.mitv.soundbar.ACTION_SOUNDBAR_SERVICE_CONNECTION_CHANGED");
				intent.putExtra("connected", connected);
				// Broadcasts connected=false so listeners outside this class learn the link
				// dropped.
				mContext.sendBroadcast(intent);

				logClient("disConnected to soundbar");
				
				clearUnFinishedTask();
			}

			@Override
			public void connectException(Exception e) {
				// Counts the failure; the threshold check and the rescan happen in
				// reportConenctError.
				reportConenctError();
				logClient("fail to connect sound bar, errorConnectCount="+ errorConnectCount);
			}

			@Override
			public void onException(int code, String message) {
				logClient("Error on connection(cxt), errorConnectCount=" + errorConnectCount);
			}

		});

		sm.setDeviceSearchCallback(new DeviceSearchCallback() {

			// Both accepted names are read once, when the callback is created; later setting
			// changes are not seen by this callback.
			final String soundbar_name = SoundBarORM.getSettingValue(mContext,SoundBarORM.Mibar_identify_name);
			final String soundbar_second_name = SoundBarORM.getSettingValue(mContext, SoundBarORM.Mibar_identify_second_name);

			@Override
			public void newDeviceFound(BluetoothDevice device) {
				// A null device is reported as not found, the same way as a device with a
				// non-matching name.
				if (device == null) {
					if (stateTrack != null) {
						stateTrack.deviceFound(false, SCAN_BT_NOT_FOUND);
					}
				} else if (device.getName() != null&& (device.getName().equals(soundbar_name)||device.getName().equals(soundbar_second_name))) {
					logClient("Found matched Mibar=" + device);
					sm.stopScanDevice();
					log(String.format("GaiaControl.newDeviceFound, got %s-%s with matched name!", device.getName(), device.getAddress()));
					if (stateTrack != null)
						stateTrack.deviceFound(true, SCAN_BT_OK);

					remoteDevice = device;
					final String address = remoteDevice.getAddress();
					// A bonded device is stored as the soundbar address and flagged "1", then
					// connected. An unbonded one is bonded first, with no failure task.
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						SoundBarORM.addSetting(mContext, SoundBarORM.addressName, address);
						SoundBarORM.addSetting(mContext, device.getAddress(), "1");
						sm.connectDevice(address);
					} else {
						bindBtDevice(device, null);
					}
				} else {
					log(String.format("GaiaControl.newDeviceFound, skip %s-%s for unmatched name, require(%s)!", device.getName(),device.getAddress(),soundbar_name));
					if (stateTrack != null)
						stateTrack.deviceFound(false, SCAN_BT_NOT_FOUND);
				}

			}

			@Override
			public void onException(String addr, String message) {
				log(message);
			}

		});

		sm.setCommandCallback(commandCallback);
		// bindBtDevice waits for bond events, which this receiver delivers
		BTDeviceMonitor.listen(mContext);
	}

	public void setLogCallback(LogCallback cb) {
		this.logCB = cb;
	}

	public void setStateTracker(SoundBarStateTracker2 stateTrack) {
		this.stateTrack = stateTrack;
	}

	/**
	 * Returns null if getRemoteDevice throws, for example on a malformed address. If
	 * getDefaultAdapter returns null, the resulting exception is caught here too.
	 */
	private BluetoothDevice getBtDeviceByAddress(String address) {
		BluetoothDevice device = null;
		try {
			device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return device;
	}

	/**
	 * On BOND_BONDED it connects. On BOND_NONE it reports a bond failure and runs failureTask. If
	 * the reflective bond calls throw, only the bond failure is reported, and failureTask does not
	 * run.
	 */
	private void bindBtDevice(final BluetoothDevice bd,final Runnable failureTask) {
		try {
			final String address = bd.getAddress();
			log("createBond: addr=" + address + ", " + bd);
			ClsUtils.createBond(bd.getClass(), bd);

			ClsUtils.setPairingConfirmation(bd.getClass(), bd, true);
			BTDeviceMonitor.runOnBondEvent(mContext, BluetoothDevice.BOND_BONDED, address, new Runnable() {
				@Override
				public void run() {
					log("found device,  bond and confirmed: " + bd);
					sm.connectDevice(address);
				}
			});
			BTDeviceMonitor.runOnBondEvent(mContext, BluetoothDevice.BOND_NONE, address, new Runnable() {
				@Override
				public void run() {
					log("found device, but bond confirmed false");
					if (stateTrack != null)
						stateTrack.deviceFound(false, SCAN_BT_BOUND_FAILED);
					
					if(failureTask != null)failureTask.run();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (stateTrack != null)
				stateTrack.deviceFound(false, SCAN_BT_BOUND_FAILED);
		}

	}

	/**
	 * Example: with TryConnectCount 6, the seventh consecutive failure makes the count 7 > 6. The
	 * count resets to 0 and, unless the setting is false (default true), clearXiaomiMibarBond
	 * rescans.
	 */
	private void reportConenctError() {
		errorConnectCount++;
		if (errorConnectCount > TryConnectCount){
			errorConnectCount = 0;
			log("fail to connect sound bar, clear mac address");
			if(SoundBarORM.getBooleanValue(mContext, "clear_mac_when_reach_max_fail_connections", true))
				clearXiaomiMibarBond(mContext);
		}
	}

	/**
	 * Reports the stored soundbar address, drops pending tasks and starts a new scan.
	 */
	public void clearXiaomiMibarBond(Context cxt) {
		String device = SoundBarORM.getSettingValue(mContext, SoundBarORM.addressName);
		
		if (sm != null && !TextUtils.isEmpty(device)) {
			iDataCenterORM.getInstance(mContext).sendDataBack("max_connection_fail_rescan", device);
			clearUnFinishedTask();
			sm.startScanDevice();
		}
	}

	/**
	 * CONN_CONNECTED from SoundBarManager means connected.
	 */
	public boolean isConnected() {
		return sm.getConnectStatus() == SoundBarManager.CONN_CONNECTED;
	}

	/**
	 * Does nothing if already connected. A stored, bonded address is connected directly. An
	 * unbonded one is bonded, and on failure runs the caller's failure task and then
	 * scanBtIfNecessary. A missing address or device goes straight to scanBtIfNecessary.
	 */
	public void connectGaia(final Runnable failure) {
		if (!isConnected()) {
			final String address = SoundBarORM.getSettingValue(mContext, SoundBarORM.addressName);
			if (address != null && address.length() > 0) {
				BluetoothDevice btDev = getBtDeviceByAddress(address);
				if (btDev != null) {
					if (btDev.getBondState() == BluetoothDevice.BOND_BONDED) {
						SoundBarORM.addSetting(mContext, address, "1");
						sm.connectDevice(address);
					} else {
						bindBtDevice(btDev,new Runnable(){
							public void run() {
								if(failure!=null)failure.run();
								
								scanBtIfNecessary();
							}});
					}
				}else{
					scanBtIfNecessary();
				}
			}else{
				scanBtIfNecessary();
			}
		}
	}

	/**
	 * Connects to the device from Util.getPreferredDevice when there is one; otherwise starts a
	 * scan.
	 */
	private void scanBtIfNecessary(){
		BluetoothDevice bc = Util.getPreferredDevice(mContext);
		if(bc != null){
			String address = bc.getAddress();
			Log.logD(TAG, "use the connected bar: " + address);
			SoundBarORM.addSetting(mContext, address, "1");
			sm.connectDevice(address);
		}else{
			sm.startScanDevice();
		}
	}
	
	/**
	 * Queued tasks are dropped before disconnecting, and any exception from either step is
	 * swallowed.
	 */
	public void disConnectGaia() {
		try {
				clearUnFinishedTask();
				sm.disconnectDevice();
		} catch (Exception e) {
		}
	}


	/**
	 * Returns at once what the last 0x0809 reply said; the reply to this query arrives
	 * asynchronously through commandCallback, so this does not reflect the new query.
	 */
	public boolean isConnectedToSubWoofer(int pid,boolean fresh) {
		byte[] payload = new byte[1];
		// The payload is one byte: 1 when fresh, 0 otherwise.
		if(fresh){
			payload[0] = 1;
		}else{
			payload[0] = 0;
		}
		processCommand(pid, 0x0809, payload);
		
		return subWooferConnected;
	}

	/**
	 * The task is queued before the status check, so a connect that completes later still finds it
	 * through the connected callback's NEXT_COMMAND. The failure runnable passed to connectGaia
	 * flags only this caller's task as removed and reports a null result for its command.
	 */
	public synchronized void processCommand(final int pid, final int command_id, final byte... payload) {
		int callerSN = nextCallerId();
		newCommand(callerSN, pid, command_id);
		newTask(new Command(pid, command_id, payload, callerSN));
		int status = sm.getConnectStatus();
		if (status == SoundBarManager.CONN_CONNECTING) {
			Log.logD(TAG, "Another session require connection, push stack & return! cid="+ Integer.toHexString(command_id));
		} else if (status == SoundBarManager.CONN_CONNECTED) {
			Log.logD(TAG, "connected already, execute task cid="+ Integer.toHexString(command_id));
			mTastHandler.obtainMessage(NEXT_COMMAND).sendToTarget();
		} else {
			connectGaia(new Runnable() {
				
				@Override
				public void run() {
					clearSNCommand(callerSN);
					
					
					try {
						if (stateTrack != null)
							stateTrack.onCommand(command_id, null);
					} catch (Exception e1) {
					}
				}
			});
		}
	}

	/**
	 * Logs each task it passes while searching, and stops at the first task whose _id matches.
	 */
	private void clearSNCommand(int callerSN) {
		synchronized (TaskList) {
			Iterator<Command> it = TaskList.iterator();
			while (it.hasNext()) {
				Command cmd = it.next();
				logClient("remove unfinished task=" + cmd);
				if(cmd._id == callerSN){
					cmd.removed = true;
					break;
				}
			}
		}
	}

	CommandCallback commandCallback = new CommandCallback() {

		@Override
		public void onCommandResult(GaiaCommand gaiaCommand) {
			try {
				// Only a successful reply to 0x0809 updates subWooferConnected. Every reply,
				// successful or not, is passed to the tracker.
				if (gaiaCommand.getCommand() == 0x0809 && gaiaCommand.getStatus() == Gaia.Status.SUCCESS) {
					subWooferConnected = gaiaCommand.getBoolean();
				}
				if (stateTrack != null){
					stateTrack.onCommand(gaiaCommand.getCommand(),gaiaCommand);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onException(String command, String exception) {
			logClient("method =" + command + " exec execption=" + exception);
		}

		@Override
		public void acknowledgeCommand(int cid) {
			logClient("Acknowledge command=" + hexi(cid));
			// Each acknowledgement releases the next queued task, which keeps at most one command
			// outstanding from this queue.
			mTastHandler.obtainMessage(NEXT_COMMAND).sendToTarget();
		}
	};

	@Override
	public void log(String msg) {
		// log and logClient both forward to the matching method of logCB when one is set, and
		// always write to the debug log.
		if (logCB != null)
			logCB.log(msg);
		Log.logD(TAG, msg);
	}

	@Override
	public void logClient(String msg) {
		if (logCB != null)
			logCB.logClient(msg);
		Log.logD(TAG, msg);
	}
}
