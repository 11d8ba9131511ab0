/*
 * Runs a Bluetooth scan screen. It first takes the app's shared BluetoothController, creating and
 * storing one if none exists. If the adapter is on, it goes straight to the location-permission
 * step, and on API 23+ it needs coarse location before scanning starts; if the adapter is off,
 * that step waits until the enable request returns. Devices with brand code 1 or 2 go into a list
 * inside a dialog, each with an icon chosen by its MAC address prefix, and tapping a row connects
 * to that device. The scan and connect listeners are registered in onStart and removed in onStop.
 * onConnected moves on to BLZConnActivity unless isExcuteExit stops it.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.device.DeviceAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.blz.DeviceInfo;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.callback.ActionCallback;
import com.velvavio.babylisten.constants.GlobalConstants;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.FontUtils;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BLZScanActivity extends HeaderBaseActivity implements View.OnClickListener{
	@BindView(R.id.iv_phone)
	ImageView ivPhone;
	@BindView(R.id.iv_anim_scanning)
	ImageView ivAnim;
	@BindView(R.id.iv_rabbit)
	ImageView ivRabbit;
	@BindView(R.id.tv_desc_scanning)
	TextView tvDesc;
	@BindView(R.id.ll_fail)
	LinearLayout llFail;
	@BindView(R.id.ib_retry)
	ImageButton ibRetry;

	private AnimationDrawable animDrawable;

	private AlertDialog mDialog;
	private ImageButton ibClose;
	private ImageButton ibRefresh;
	private ListView lv;
	private DeviceAdapter mAdapter;

	/**
	 * Backing list handed to each new DeviceAdapter; it is cleared on refresh and at scan start
	 * while nothing is selected.
	 */
	private List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();
	/**
	 * Matching devices found in the current scan, used to drop repeat reports of the same device;
	 * it is emptied on every scan start.
	 */
	private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	private BluetoothController originalBluetooth;
	/**
	 * Tapped row index, or -1 for no selection; while it is not -1, new scan results are ignored
	 * and scan start leaves the shown list intact.
	 */
	private int currentIndex = -1;

	@Override
	public View initContentView() {
		return mInflater.inflate(R.layout.activity_blz_scan, null);
	}

	@Override
	protected void initData() {
		mHv.setText(R.string.story_title);
		setTypeface();
		// Must come before any updateUI(false), because this call creates animDrawable, which the
		// false branch dereferences.
		updateUI(true);
		initBluetoothDevice();
		
	}

	private void initBluetoothDevice() {
		originalBluetooth = MyApp.getInstance().getAudioPlayer();
		if (originalBluetooth==null) {
			originalBluetooth = BluetoothController.getInstance();
			MyApp.getInstance().setAudioPlayer(originalBluetooth);
		}
		// With the adapter off, the scan is deferred to onActivityResult under
		// REQUEST_BLUETOOTH_ON.
		if (!originalBluetooth.isAdapterEnabled()) {
			LoggerUtils.debug(TAG + "请求打开蓝牙");
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ON);
		} else {
			requestBluetoothPermission();
		}
		
	}

	private static final int REQUEST_BLUETOOTH_ON = 100;

	private BluetoothController.ScanListener mScanListener = new BluetoothController.ScanListener() {
    	
		@Override
		public void onDeviceFound(BluetoothDevice device) {
			if (!deviceList.contains(device)) {
				if((originalBluetooth.getBrandOf(device) == 1) || (originalBluetooth.getBrandOf(device) == 2)) {
					if (currentIndex == -1) {
						// showScanSuccessDialog creates mAdapter, so it must run before the first
						// addDevice; the flag keeps it to one dialog until a dismissal resets it.
						if (!isInitDialog) {
							showScanSuccessDialog();
							isInitDialog = true;
						}
						LoggerUtils.debug(TAG + "DeviceName = " + device.getName() + "DeviceAddress =" + device.getAddress());
						deviceList.add(device);

						DeviceInfo info = new DeviceInfo();
						info = getDeviceInfoByDevice(device, info);
						mAdapter.addDevice(info);
					}
				}
			}
		}

		@Override
		public void onScanStarted() {
			deviceList.clear();
			if (mAdapter!=null && currentIndex==-1) {
				deviceInfoList.clear();
				mAdapter.updateData(deviceInfoList, true);		
			}	
			
		}

		@Override
		public void onScanStopped() {
			// deviceList holds only devices that were accepted, so an empty list means no matching
			// device was seen and the retry view is shown.
			if (deviceList.size()==0) {
				updateUI(false);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and removed in onStop, so scan and connect callbacks reach this screen
		// only between those two calls.
		originalBluetooth.setScanListener(mScanListener);
		originalBluetooth.addConnectListener(mConnectSuccessListener);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LoggerUtils.debug(TAG + "onActivityResult()");
		// The A2DP proxy is requested on any activity result, whatever the request code, if it has
		// not been requested yet.
		if (!BluetoothController.proxyRequested) {
			originalBluetooth.requestA2dpProxy(MyApp.getAppContext());
		} 
		if (requestCode == REQUEST_BLUETOOTH_ON) {
			if (resultCode == Activity.RESULT_OK) {
				requestBluetoothPermission();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// No scan is started on refusal; only a prompt is shown.
				DialogHelper.showPromptRes(this, R.string.bluetooth_no_permission);
			}
		} 
	}

	private void requestBluetoothPermission(){
		if (Build.VERSION.SDK_INT >= 23) {
			CheckRequestPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 
					new ActionCallback() {
				@Override
				public void onStart() {
					// Scanning starts only after the permission is granted; a refusal shows the
					// failure view instead.
					originalBluetooth.startScan(true);
				}

				@Override
				public void onStop() {
					updateUI(false);
					DialogHelper.showTipsDialog(BLZScanActivity.this, R.string.story_scan_location_refuse, null);
				}
			});
		} else {
			originalBluetooth.startScan(true);
		}
	}

	public DeviceInfo getDeviceInfoByDevice(BluetoothDevice device,DeviceInfo info) {
		// Prefix groups are tested in this order and the first match wins; for example, an address
		// matching only prefix 12 gets icon 1, and any unmatched address also falls back to icon
		// 1.
		if(getIconByAddress(device, 0) || getIconByAddress(device, 1)) {
			info.pic = GlobalConstants.ResourceConfig.alreadyScanIcons[0];
			info.device = device;
		}
		else if (getIconByAddress(device, 2) || getIconByAddress(device, 3) || getIconByAddress(device, 7) || getIconByAddress(device, 9)) {
			info.pic = GlobalConstants.ResourceConfig.alreadyScanIcons[1];
			info.device = device;
		}
		else if (getIconByAddress(device, 4) || getIconByAddress(device, 5)) {
			info.pic = GlobalConstants.ResourceConfig.alreadyScanIcons[2];
			info.device = device;
		}
		else if (getIconByAddress(device, 8)) {
			info.pic = GlobalConstants.ResourceConfig.alreadyScanIcons[3];
			info.device = device;
		}
		else if (getIconByAddress(device, 10)) {
			info.pic = GlobalConstants.ResourceConfig.alreadyScanIcons[4];
			info.device = device;
		}
		else if (getIconByAddress(device, 11)) {
			info.pic = GlobalConstants.ResourceConfig.alreadyScanIcons[5];
			info.device = device;
		}
		else if (getIconByAddress(device, 6)) {
			info.pic = GlobalConstants.ResourceConfig.alreadyScanIcons[6];
			info.device = device;
		}
		else if (getIconByAddress(device, 12)) {
			info.pic = GlobalConstants.ResourceConfig.alreadyScanIcons[1];
			info.device = device;
		}
		else if (getIconByAddress(device, 13)) {
			info.pic = GlobalConstants.ResourceConfig.alreadyScanIcons[4];
			info.device = device;
		}
		else {
			info.pic = GlobalConstants.ResourceConfig.alreadyScanIcons[1];
			info.device = device;
		}

		return info;
	}

	public boolean getIconByAddress(BluetoothDevice device, int startsMarkIndex) {
		// startsMarkIndex must be a valid index into deviceMacAddresses, or the array access
		// throws.
		return device.getAddress().startsWith(GlobalConstants.ResourceConfig.deviceMacAddresses[startsMarkIndex],0);

	}

	private void setTypeface() {	
		Typeface boldTypeface = FontUtils.getBoldTypeface(this);
    	tvDesc.setTypeface(boldTypeface);
	}

	public void updateUI(boolean isScanning) {
		if (isScanning) {
			ivPhone.setImageResource(R.mipmap.pic_scanning_phone);
			ivAnim.setBackgroundResource(R.drawable.anim_scan);
			// The reference is kept so the false branch can stop this same animation.
			animDrawable = (AnimationDrawable) ivAnim.getBackground();
			if (!animDrawable.isRunning()) {
				animDrawable.start();
			}
			tvDesc.setVisibility(View.VISIBLE);
			llFail.setVisibility(View.GONE);
			ivRabbit.setImageResource(R.mipmap.pic_scanning_rabbit);
		} else {
			ivPhone.setImageResource(R.mipmap.icon_scan_failed_phone);
			if (animDrawable.isRunning()){
				animDrawable.stop();
			}
			// The failure icon replaces the animated background only after the animation has been
			// stopped.
			ivAnim.setBackgroundResource(R.mipmap.icon_scan_failed);
			ivRabbit.setImageResource(R.mipmap.pic_scanning_rabbit);
			tvDesc.setVisibility(View.GONE);
			llFail.setVisibility(View.VISIBLE);
			ibRetry.setOnClickListener(this);
		}
	}

	public void showScanSuccessDialog() {
		View dialogView = mInflater.inflate(R.layout.dialog_bldevice, null);
		mDialog = DialogHelper.showAlreadyScanDialog(this,dialogView);
		ibClose = (ImageButton) dialogView.findViewById(R.id.ib_close);
		ibClose.setOnClickListener(this);
		ibRefresh = (ImageButton) dialogView.findViewById(R.id.ib_refresh);
		ibRefresh.setOnClickListener(this);
		lv =  (ListView) dialogView.findViewById(R.id.lv_list);

		// A new adapter over deviceInfoList is created each time the dialog opens, so earlier rows
		// carry into it.
		mAdapter =new DeviceAdapter(BLZScanActivity.this, deviceInfoList);
		lv.setAdapter(mAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AnalyticsTracker.getInstance().trackConnectFunnel(BLZScanActivity.this, 1);
				LoggerUtils.debug(TAG + "setOnItemClickListener()");
				// Setting a selection freezes the list against further scan results until close or
				// refresh resets it to -1.
				currentIndex = position;
				if (mAdapter!=null) {
					mAdapter.setSelectedPosition(currentIndex);
					mAdapter.notifyDataSetChanged();			
				}
				BluetoothDevice device = deviceInfoList.get(position).device;
				// When this returns true, no connection is attempted; the target has already been
				// cleared and an exit dialog is shown.
				if (!isExcuteExit(device)) {
					originalBluetooth.setTargetDevice(device); 
					DialogHelper.showLoadingWithText(BLZScanActivity.this, R.string.bluetooth_connecting);
					originalBluetooth.connectToDevice();
				}
			}
		});

	}

	public boolean isExcuteExit(BluetoothDevice device) {
		BluetoothDevice deviceTemp;
		// A null argument, as passed from onConnected, checks the controller's last device
		// instead.
		if (device == null) {
			deviceTemp = originalBluetooth.getLastDevice();
		} else {
			deviceTemp = device;
		}
		// Both brand checks must match: controller brand type 1 together with device brand 2.
		if (originalBluetooth.getBrandType()==1 && originalBluetooth.getBrandOf(deviceTemp)==2) {
			originalBluetooth.setTargetDevice(null); 
			DialogHelper.showTipsDialog(this, R.string.system_exit_reason, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.exit(0);
				}
			});
			LoggerUtils.debug(TAG + "system.exit");
			return true;
		}

		return false;
	}

	private BluetoothController.ConnectListener mConnectSuccessListener = new BluetoothController.ConnectListener() {
		
		@Override
		public void onConnected() {
			AnalyticsTracker.getInstance().trackConnectFunnel(BLZScanActivity.this, 2);
			LoggerUtils.debug(TAG + "onConnectSuccess 成功");
			if (!isExcuteExit(null)) {
				updateConnectSuccessView();
				jumpTo(BLZConnActivity.class, true);
			}		
		}
	};
	/**
	 * True while the device dialog is open; resetting it lets the next matching device open a
	 * fresh dialog.
	 */
	private boolean isInitDialog=false;

	private void updateConnectSuccessView() {
		// Stops the scanning animation and dismisses the loading indicator and the device dialog
		// before the screen moves on.
		updateUI(false);
		DialogHelper.dismissLoading();
		DialogHelper.dismissDialog(mDialog);
		isInitDialog=false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_retry:
			LoggerUtils.debug(TAG + "ib_retry on click");
			updateUI(true);
			originalBluetooth.startScan(true);
			break;
		case R.id.ib_close:
			LoggerUtils.debug(TAG + "ib_close on click");
			// Close clears the selection and shows the retry view without starting a new scan.
			currentIndex = -1;
			DialogHelper.dismissDialog(mDialog);
			isInitDialog=false;
			updateUI(false);
			break;
		case R.id.ib_refresh:
			LoggerUtils.debug(TAG + "ib_refresh on click");
			// Refresh also restarts scanning; onScanStarted then clears deviceList, so devices
			// seen before are listed again.
			if (deviceInfoList.size()!=0) {
				deviceInfoList.clear();
			}
			currentIndex = -1;
			DialogHelper.dismissDialog(mDialog);
			isInitDialog=false;
			updateUI(false);
			originalBluetooth.startScan(true);
			break;
		}
	}

	@Override
	protected void onStop() {
		// Mirrors the registrations made in onStart.
		originalBluetooth.removeConnectListener(mConnectSuccessListener);
		originalBluetooth.clearScanListener();
		LoggerUtils.debug(TAG + "onstop()");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Leaves the views in the stopped state so the animation does not keep running.
		updateUI(false);
		LoggerUtils.debug(TAG + "onDestroy()");
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("蓝牙扫描");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("蓝牙扫描");
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
