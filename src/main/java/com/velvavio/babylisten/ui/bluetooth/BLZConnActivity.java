/*
 * Shows the screen for a connected Bluetooth box: device name, avatar, battery icon, an optional
 * light color grid and the list of content folders the box reports. initData gets the shared
 * BluetoothController, reads the target device, initializes the SDK, registers a disconnect
 * listener and callbacks, then requests the folder list. The loading dialog shown in initListener
 * goes away when that list arrives. Tapping a folder asks the controller to play it, and the
 * controller's play callback opens BLZMusicActivity. Leaving by back key or header button
 * disconnects the chips and stops music, and onDestroy unregisters the listener and the battery
 * view.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.constants.GlobalConstants;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.whine.WhineActivity;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BLZConnActivity extends HeaderBaseActivity implements View.OnClickListener {
	@BindView(R.id.iv_avatar) ImageView ivAvatar;
	@BindView(R.id.tv_name) TextView tvName;
	@BindView(R.id.ib_disconn) ImageButton ibDisconn;
	@BindView(R.id.iv_battery) ImageView ivBattery;
	@BindView(R.id.ll_light) LinearLayout llLight;
	@BindView(R.id.gv_light) GridView gvLight;
	@BindView(R.id.ib_light_random) ImageButton ibLightRandom;
	@BindView(R.id.lv_list) ListView lvList;
	@BindView(R.id.ib_whine) ImageButton ibWhine;

	/**
	 * Shared controller taken from the application in initOriginal; nearly every method here
	 * dereferences it, so initOriginal has to run before them.
	 */
	private BluetoothController originalBluetooth;
	private BluetoothDevice mBluetoothDevice;// 当前设备连接
	/**
	 * Read only by LightAdapter.getView, where it must be true together with a matching
	 * clickLightIndex for a cell to draw its hover icon.
	 */
	private boolean isLightControl = true;
	/**
	 * -1 means no color is selected; a grid tap stores the tapped position, e.g. tapping the third
	 * cell stores 2, so only cell 2 draws lightHoverIcons[2], and the random button puts it back
	 * to -1.
	 */
	private int clickLightIndex = -1;

	@Override
	public View initContentView() {
		return mInflater.inflate(R.layout.activity_blz_connection, null);
	}

	@Override
	public void initHeaderListener() {

		mHv.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
	}
	
	/**
	 * Tears down the session before finishing, so both the header button and the back key stop the
	 * chips and music; the disconnect listener finishes without these calls.
	 */
	public void exitActivity(){
		originalBluetooth.disconnectChips();
		originalBluetooth.stopMusicManager();
		
		finish();
		overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}

	@Override
	protected void initListener() {
		super.initListener();
		mHv.setText(R.string.story_title);

		ibDisconn.setOnClickListener(this);
		ibWhine.setOnClickListener(this);
		
		// Dismissed only in onFilelistBack, and only when the box sends a non-null list.
		DialogHelper.showLoadingWithText(this,0);
		
		ibLightRandom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Random mode plus index -1 redraws the grid with no hover icon.
				originalBluetooth.switchLight(false);
				clickLightIndex = -1;
				myLightAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {
		LoggerUtils.debug(TAG, "initData");
		// Order matters: the controller must exist first, setTitle reads the device stored by
		// getBluetoothDevice, and initFolderList creates mAdapter before getDeviceFolderList asks
		// for the list, so the reply can refresh it.
		initOriginal();
		getBluetoothDevice(originalBluetooth);
		setTitle(mBluetoothDevice);
		originalBluetooth.initBluetoothSdk();
		getAvatarByDevice();
		isHideLightLayoutByDevice();
		initBluetoothListener();
		initFolderList();
		getDeviceFolderList();
	}

	private void initOriginal() {
		LoggerUtils.debug(TAG, "initOriginal");
		// Reusing the controller stored on the application lets this screen share its connection
		// state with the rest of the app; when none is stored yet, the singleton is taken and
		// stored.
		originalBluetooth = MyApp.getInstance().getAudioPlayer();
		if (originalBluetooth == null) {
			originalBluetooth = BluetoothController.getInstance();
			MyApp.getInstance().setAudioPlayer(originalBluetooth);
		}
	}
	
	/**
	 * 获取当前设备
	 * 
	 * @param bc
	 */
	public void getBluetoothDevice(BluetoothController bc) {
		LoggerUtils.debug(TAG, "getBluetoothDevice");
		if (bc != null) {
			mBluetoothDevice = bc.getTargetDevice();
		}
	}
	
	public void setTitle(BluetoothDevice mBluetoothDevice) {
		LoggerUtils.debug(TAG, "setTitle");
		// The parameter shadows the field; a null device leaves the name text as it was.
		if (mBluetoothDevice != null) {
			String title = mBluetoothDevice.getName();
			tvName.setText(title);
		}
	}
	
	public void getAvatarByDevice() {
		LoggerUtils.debug(TAG, "getAvatarByDevice");
		int category = originalBluetooth.getDeviceCategory();
		// The category is used directly as an array index, so it must lie within the bounds of
		// successIcons.
		int avatarResId = GlobalConstants.ResourceConfig.successIcons[category];
		ivAvatar.setImageResource(avatarResId);
	}

	// 注册蓝牙监听
	private void initBluetoothListener() {
		LoggerUtils.debug(TAG, "initBluetoothListener");
		if (originalBluetooth != null) {
			// The controller gets the battery ImageView to update; onDestroy hands it back through
			// clearBatteryImage.
			originalBluetooth.setBatteryImage(ivBattery);
			originalBluetooth.addDisconnectListener(mDisconnectListner);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LoggerUtils.debug(TAG, "onResume");
		// onPageStart here and onPageEnd in onPause must use the same page name so the analytics
		// session pairs up.
		MobclickAgent.onPageStart("蓝牙连接成功页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("蓝牙连接成功页");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	// 从盒子那里获取文件夹路径
	List<String> folderNameList = new ArrayList<String>();
	private FolderAdapter mAdapter;
	private LightAdapter myLightAdapter;
	
	private void getDeviceFolderList() {
		LoggerUtils.debug(TAG + "__getDeviceFolderList()");
		originalBluetooth.setFileListCallback(new BluetoothController.FileListCallback() {
			@Override
			public void onFilelistBack(List<String> list) {
				// A null list keeps the old entries and leaves the loading dialog open.
				if (list != null) {
					LoggerUtils.debug(TAG + "__onFilelistBack,list<String> = "+ list.toArray());
					folderNameList.clear();
					// Keeps only names that exactly match an entry of contentTitles, in the order
					// the box sent them; e.g. a reply [A, X, B] where only A and B are titles
					// gives [A, B], and a repeated name is added each time.
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < GlobalConstants.ResourceConfig.contentTitles.length; j++) {
							if (GlobalConstants.ResourceConfig.contentTitles[j].equals(list.get(i))) {
								folderNameList.add(list.get(i));
								break;
							}
						}
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					DialogHelper.dismissLoading();
				}
			}
		});

		//点击事件回调
		originalBluetooth.setPlayFolderListener(new BluetoothController.PlayFolderListener() {
			@Override
			public void onFolderPlay(BluetoothController.FolderPlayRequest playRequest) {
				startBDMusicActivity(playRequest);
			}
		});
		// Both callbacks are registered before the request, so the reply has a handler when it
		// comes back.
		originalBluetooth.requestFolderList();
	}

	/**
	 * 传递数据
	 */
	public void startBDMusicActivity(BluetoothController.FolderPlayRequest request) {
		LoggerUtils.debug(TAG, "startBDMusicActivity()::title" + request.folderPath + "==click=" + request.clickPosition + "==position=" + request.folderIndex);
		// Announces playback by broadcast before the player screen opens.
		sendBroadcast(new Intent("com.velvavio.action_bluetooth_player_playing"));
		
		//绑定点击的数据
		Bundle b = new Bundle();
		// A non-empty path is sent alone as "name"; otherwise index and click position are sent,
		// e.g. an empty path with folderIndex 2 and clickPosition 5 gives position=2 and
		// clickPosition=5.
		if (!TextUtils.isEmpty(request.folderPath)) {
			b.putString("name", request.folderPath);
		} else {
			b.putInt("position", request.folderIndex);
			b.putInt("clickPosition", request.clickPosition);
		}
		
		jumpTo(b, BLZMusicActivity.class, false);
	}
	
	private void initFolderList() {
		mAdapter = new FolderAdapter(folderNameList);
		lvList.setAdapter(mAdapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//漏斗
				AnalyticsTracker.getInstance().trackConnectFunnel(BLZConnActivity.this, 3);
				
				// Position counts rows of the filtered folderNameList, not the box's raw reply, so
				// the name is passed alongside it.
				originalBluetooth.playFolder(position, mAdapter.getFolderName(position));
			}
		});
	}
	
	private void isHideLightLayoutByDevice() {
		// Devices that are not special hide the light section and never create myLightAdapter;
		// special ones start the lamp check and build the grid.
		boolean isSpecialOption = originalBluetooth.isSpecialDevice();
		if (!isSpecialOption) {
			llLight.setVisibility(View.GONE);
		} else {
			// 设备有灯
			originalBluetooth.startLampManagerCheck();
			initLightList();
		}
	}

	private void initLightList() {
		// getView indexes lightHoverIcons with the same positions as this array, so that array
		// needs at least as many entries.
		myLightAdapter = new LightAdapter(GlobalConstants.ResourceConfig.lightNormalIcons);
		gvLight.setAdapter(myLightAdapter);
		// 第一次不选中
		gvLight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a color turns the light on in fixed-color mode, then sends the chosen
				// index; the random button does the opposite by calling switchLight(false).
				originalBluetooth.switchLight(true);
				clickLightIndex = position;
				myLightAdapter.notifyDataSetChanged();
				originalBluetooth.controlLightColor(position, true);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// After this the controller no longer calls back into this finished screen or updates its
		// battery view.
		originalBluetooth.removeDisconnectListener(mDisconnectListner);
		originalBluetooth.clearBatteryImage();
		super.onDestroy();
	}

	private BluetoothController.DisconnectListener mDisconnectListner = new BluetoothController.DisconnectListener() {
		@Override
		public void onDisconnected() {
			// Closes the screen with the same slide-out animation as exitActivity.
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	};

	/**
	 * Linear search by exact name; contentIcons is paired with contentTitles by index, and 0 is
	 * returned when no title matches.
	 */
	private int getFolderIconByName(String name) {
		int id = 0;
		for (int i = 0; i < GlobalConstants.ResourceConfig.contentTitles.length; i++) {
			if (name.equals(GlobalConstants.ResourceConfig.contentTitles[i])) {
				id = GlobalConstants.ResourceConfig.contentIcons[i];
				break;
			}
		}
		return id;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_disconn:
			// Only starts the disconnect and shows a progress toast; this screen is closed by
			// mDisconnectListner, not here.
			originalBluetooth.disConnect();
			CustomToast.loadingDialog(R.string.bluetooth_disconnecting);
			break;
		case R.id.ib_whine:
			//语音事件
			AnalyticsTracker.getInstance().trackVoiceEnter(this,"蓝牙连接成功页面");
			jumpTo(WhineActivity.class, false);
			break;
		}
	}

	class LightAdapter extends BaseAdapter {
		private int[] lights;
		
		public LightAdapter(int[] lights) {
			this.lights = lights;
		}

		@Override
		public int getCount() {
			return lights.length;
		}

		@Override
		public Object getItem(int position) {
			return lights[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on every call and convertView is ignored.
			ImageView imageView = new ImageView(BLZConnActivity.this);
			imageView.setImageResource(lights[position]);
			// Only the selected cell gets its hover icon; all others show the normal icon for
			// their position.
			if (clickLightIndex == position && isLightControl) {
				imageView.setImageResource(GlobalConstants.ResourceConfig.lightHoverIcons[position]);
			} else {
				imageView.setImageResource(GlobalConstants.ResourceConfig.lightNormalIcons[position]);
			}
			return imageView;
		}
	}

	class FolderAdapter extends BaseAdapter {
		private List<String> folderNames;

		public FolderAdapter(List<String> folderNames) {
			this.folderNames = folderNames;
		}

		@Override
		public int getCount() {
			return folderNames.size();
		}

		public String getFolderName(int pos) {
			return folderNames.get(pos);
		}

		@Override
		public Object getItem(int position) {
			return getFolderName(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FolderViewHolder folderViewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_blz_connection_item, parent, false);
				folderViewHolder = new FolderViewHolder();
				folderViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				folderViewHolder.label = (TextView) convertView.findViewById(R.id.tv_classname);
				convertView.setTag(folderViewHolder);
			} else {
				folderViewHolder = (FolderViewHolder) convertView.getTag();
			}

			// Label and icon are set on every call, so a recycled row never keeps the previous
			// folder's text or icon.
			folderViewHolder.label.setText(folderNames.get(position));
			int imgResId = getFolderIconByName(folderNames.get(position));
			folderViewHolder.icon.setImageResource(imgResId);

			return convertView;
		}

		class FolderViewHolder {
			ImageView icon;
			TextView label;
		}

		/**
		 * Replaces the entries when isClear is set, otherwise appends; a null or empty result
		 * changes nothing but still notifies, and because the list is shared the activity sees the
		 * change too.
		 */
		public void updateList(List<String> result, boolean isClear) {
			if (result != null && result.size() > 0) {
				if (isClear) {
					this.folderNames.clear();
					this.folderNames.addAll(result);
				} else {
					this.folderNames.addAll(result);
				}
			}
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through exitActivity so the chips disconnect and music stops; true stops
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
