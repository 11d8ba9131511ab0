/*
 * A process-wide singleton that runs Bluetooth for the app. It scans with the platform adapter or
 * with juliManager, bonds and connects the target device, and holds the A2DP profile proxy. It
 * also sends playback, folder-listing and lamp commands to one of two device managers, chosen from
 * the target's address prefix. connectedDevice is the shared pivot: getBrandType reads its prefix
 * ("CC" gives 2, "C9" gives 1, anything else 0), and most public methods branch on that value.
 * connectToDevice needs a target from setTargetDevice first. For brand 2 it also needs a proxy
 * from requestA2dpProxy before it tries A2DP. Broadcasts and manager callbacks then update
 * connectedDevice and pass events on to the registered listeners.
 */
package com.velvavio.babylisten.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.constants.GlobalConstants;
import com.velvavio.babylisten.utils.LampRetryTask;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicFolderEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;
import com.jieli.bluetoothcontrol.FilePathItem;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙管理
 */
public class BluetoothController {

    /**
     * Created lazily by getInstance, through the constructor of SingletonHolder, which assigns
     * this field as a side effect.
     */
    private static BluetoothController instance;

    /**
     * Static and shared. While it is null, discoveryReceiver ignores the start, finish and found
     * broadcasts entirely, including the retry logic.
     */
    private static ScanListener scanListener;

    // 通用
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Prefix added to every log line this class writes.
     */
    private static final String logTag = BluetoothController.class.getSimpleName() + "___";
    /**
     * Filled once in the constructor. It stays null on hardware without Bluetooth, which
     * isAdapterAvailable reports; several methods dereference it without checking.
     */
    private static BluetoothAdapter bluetoothAdapter = null;
    /**
     * Holds the devices of the current system-API discovery run only. It is cleared on the start
     * broadcast and its size decides whether a finished run is retried. Duplicates are not
     * filtered.
     */
    private static List<BluetoothDevice> discoveredDevices = new ArrayList<>();
    /**
     * Budget of system-API discovery runs when nothing is found. From 3, an empty finish drops it
     * to 2 and rescans, and the next empty finish drops it to 1 and rescans. The third drops it to
     * 0, which stops the rescans and resets it to 3, so at most three runs happen in a row.
     */
    private static int discoveryRetries = 3;
    /**
     * The current target device, set by setTargetDevice and replaced when A2DP connects or
     * juliManager reports status 4. Every getBrandType call reads its address, so changing it
     * changes which manager later calls use.
     */
    private static BluetoothDevice connectedDevice;
    /**
     * Manager for brand 1 devices, obtained in initJuliBluetooth. releaseJuliManager does not
     * clear it.
     */
    private static BluetoothDeviceController juliManager;
    /**
     * Manager for brand 2 devices. It is set in initChipsBluetooth and set back to null by
     * releaseChipsManager.
     */
    private static BluetoothHelper chipsManager;
    /**
     * Card music controller from juliManager. It is fetched when card music becomes ready or in
     * requestFileList, and dropped in playFolder so it is fetched again.
     */
    private CardMusicController musicManager;
    /**
     * Available only after the asynchronous onServiceConnected callback that follows
     * requestA2dpProxy, and cleared again in onServiceDisconnected.
     */
    private BluetoothA2dp a2dpProxy;
    /**
     * The target as it was just before the latest A2DP connection replaced it.
     */
    private BluetoothDevice lastDevice;
    /**
     * Last song batch received that was not the final load-complete signal.
     */
    private List<BluetoothDeviceMusicSongEntity> songList;

    /**
     * Mirrors the return value of the last getProfileProxy call. True means the request was
     * accepted, not that a proxy is available yet.
     */
    public static boolean proxyRequested = false;
    private A2dpStateListener a2dpStateListener;
    private FileListCallback fileListCallback;
    private PlayFolderListener playFolderListener;
    private PlayActionListener playActionListener;
    private LoadListener loadListener;
    /**
     * Updated only from the brand 1 battery callback. Callers should clear it with
     * clearBatteryImage when the view goes away.
     */
    private ImageView batteryImage;
    /**
     * Created on the first add and set back to null when the last listener is removed, so
     * notifyConnectListeners then skips the loop.
     */
    private List<ConnectListener> connectListeners;
    private List<DisconnectListener> disconnectListeners;

    /**
     * Built in createJuliListeners, but juliManager only receives it in requestFolderList.
     */
    private BluetoothDeviceController.FolderListCallback folderListListener;

    /**
     * A single receiver handles discovery, bonding, ACL and A2DP broadcasts. It only receives what
     * registerReceivers put in its filter.
     */
    BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                if (scanListener != null) {
                    // Clearing on start means the size checked at finish counts only this run's
                    // finds.
                    discoveredDevices.clear();
                    LoggerUtils.debug(logTag + "ACTION_DISCOVERY_STARTED");
                    scanListener.onScanStarted();
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                if (scanListener != null) {
                    scanListener.onScanStopped();
                    // The budget is decremented before the check, so the third empty run ends the
                    // retries (3 to 2 to 1 to 0).
                    discoveryRetries--;
                    if (discoveredDevices.size() == 0 && discoveryRetries > 0) {
                        LoggerUtils.debug(logTag + "==================");
                        // Retries always use the system API, and scanListener sees a fresh start
                        // and stop for each run.
                        startScan(true);
                    } else {
                        // A run that found devices, or the last allowed retry, restores the full
                        // budget for the next scan.
                        discoveryRetries = 3;
                    }
                    LoggerUtils.debug(logTag + "ACTION_DISCOVERY_FINISHED");
                }

            } else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                if (scanListener != null) {
                    BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The listener hears of the device before it is added to the list; the same
                    // device can be reported more than once.
                    scanListener.onDeviceFound(foundDevice);
                    discoveredDevices.add(foundDevice);
                    LoggerUtils.debug(logTag + "ACTION_FOUND: " + foundDevice.getAddress() + "\n" + foundDevice.getName());
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Reads the device's current bond state, not the state carried in the intent
                // extras.
                int bondState = device.getBondState();
                // A change to bonded re-enters connectToDevice, which then takes the BOND_BONDED
                // branch for a device that pairs with this brand. That is how a bond started with
                // createBond() continues into the socket and A2DP connection.
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    // 已经绑定
                    connectToDevice();
                }
            } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                LoggerUtils.debug(logTag + "ACTION_CONNECTION_STATE_CHANGED");
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                // 连接建立
                LoggerUtils.debug(logTag + "ACTION_ACL_CONNECTED");
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                // 连接断开
                LoggerUtils.debug(logTag + "ACTION_ACL_DISCONNECTED");
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
                LoggerUtils.debug(logTag + "ACTION_ACL_DISCONNECT_REQUESTED");
                // 连接断开中
            } else if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing extra defaults to 0, which equals BluetoothProfile.STATE_DISCONNECTED,
                // so it takes the disconnect branch.
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, 0);
                if (state == BluetoothA2dp.STATE_CONNECTED) {
                    // Without a proxy, a connect broadcast is ignored, because the connected
                    // device can only be read through the proxy.
                    if (a2dpProxy != null) {
                        // The previous target must be saved before it is overwritten on the next
                        // line.
                        lastDevice = connectedDevice;   // 记录上一次连接的设备
                        // May become null if the proxy lists no connected device, which makes
                        // getBrandType return 0 afterwards.
                        connectedDevice = getConnectedA2dpDevice(a2dpProxy);    // 记录最新连接的设备
                        LoggerUtils.debug(logTag + "onReceive: A2dp的连接成功");
                        notifyConnectListeners();
                    }
                } else if (state == BluetoothA2dp.STATE_DISCONNECTED) {
                    LoggerUtils.debug(logTag + "onReceive: A2dp断开");
                    // Stops brand 1 song state, notifies disconnect listeners and may release the
                    // current brand's manager.
                    onA2dpDisconnected();
                }
            }
        }
    };

    /**
     * RFCOMM socket for brand 2 targets. It is assigned in createSocket, and closed and cleared in
     * disConnect.
     */
    private BluetoothSocket socket = null;

    public static BluetoothController getInstance() {
        if (instance == null) {
            // The holder object itself is discarded; only the assignment made in its constructor
            // matters.
            new SingletonHolder();
        }
        return instance;
    }

    private BluetoothController() {
        LoggerUtils.debug(logTag + "initOriginalBluetooth()");
        // Returns null when the hardware has no Bluetooth adapter.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 打开本地蓝牙
     *
     * @return
     */
    public boolean enableAdapter() {
        // Adapter must be non-null. The result says whether enabling was started, not whether the
        // adapter is already on.
        return bluetoothAdapter.enable();
    }

    /**
     * 搜索周围蓝牙
     *
     * @param useSystemApi true 使用原生API，false 使用巨力API
     */
    public void startScan(boolean useSystemApi) {
        LoggerUtils.debug(logTag + "开始扫描");
        if (useSystemApi) {
            if (bluetoothAdapter != null) {
                LoggerUtils.debug(logTag + "原生API扫描");
                // A running discovery is cancelled first, so startDiscovery always begins a new
                // run.
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                bluetoothAdapter.startDiscovery();
            }
        } else {
            // Brand 1 scans go through juliManager. If it has not been created yet, nothing
            // happens and nothing is logged beyond the first line.
            if (juliManager != null) {
                LoggerUtils.debug(logTag + "巨力API扫描");
                juliManager.startDiscovery();
            }
        }
    }

    /**
     * 停止搜索周围蓝牙
     *
     * @param useSystemApi true 使用原生API，false 使用巨力API
     */
    public void stopScan(boolean useSystemApi) {
        // Mirrors startScan: the flag picks which discovery to cancel, and a missing adapter or
        // manager is a no-op.
        if (useSystemApi) {
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
            }
        } else {
            if (juliManager != null) {
                juliManager.cancelDiscovery();
            }
        }
    }

    public boolean isAdapterAvailable() {
        return bluetoothAdapter != null;
    }

    /**
     * Adapter must be non-null; check isAdapterAvailable first.
     */
    public boolean isAdapterEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 注册广播
     */
    public void registerReceivers() {
        // Must be paired with a later unregisterReceivers. Calling that without a prior register
        // makes Android throw IllegalArgumentException.
        LoggerUtils.debug(logTag + "register()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // This string is the value of BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, which the
        // receiver compares against.
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");

        // Registered on the application context, so the receiver lives until it is explicitly
        // unregistered, not until an activity ends.
        MyApp.getAppContext().registerReceiver(discoveryReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    public void unregisterReceivers() {
        LoggerUtils.debug(logTag + "unregister");
        MyApp.getAppContext().unregisterReceiver(discoveryReceiver);
    }

    /**
     * Listeners are called in the order they were added, skipping null entries. This runs from the
     * A2DP connect broadcast and from juliManager status 4.
     */
    public void notifyConnectListeners() {
        if (connectListeners != null) {
            for (ConnectListener listener : connectListeners) {
                if (listener != null) {
                    listener.onConnected();
                }
            }
        }
    }

    public void setScanListener(ScanListener listener) {
        // Static, so it replaces the listener for every caller of the singleton.
        scanListener = listener;
    }

    public void clearScanListener() {
        scanListener = null;
    }

    /**
     * 连接到指定蓝牙设备
     */
    public void connectToDevice() {
        // Does nothing without a target. For brand 2 the bond state picks the step; for brand 1 it
        // scans and connects in the discovery-finished callback. Unknown brands are ignored.
        LoggerUtils.debug(logTag + "connectToDevice()");
        if (connectedDevice != null) {
            if (getBrandType() == 2) {
                LoggerUtils.debug(logTag + "杰里蓝牙连接");
                // 杰里蓝牙连接
                switch (connectedDevice.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        // A true result means bonding started. When it completes, the bond
                        // broadcast calls this method again and takes the BOND_BONDED branch.
                        if (createBond()) {
                            LoggerUtils.debug(logTag + "配对成功");
                        } else {
                            LoggerUtils.debug(logTag + "配对失败");
                        }
                        break;

                    case BluetoothDevice.BOND_BONDING:
                        // Bonding is in progress; the bonded broadcast will call this method
                        // again.
                        break;

                    case BluetoothDevice.BOND_BONDED:
                        try {
                            // Creates the RFCOMM socket first, then tries A2DP. A socket creation
                            // failure is only logged and does not stop the A2DP attempt.
                            createSocket(connectedDevice);
                            // 连接A2dp
                            if (a2dpProxy != null) {
                                if (!connectA2dpReflect(a2dpProxy.getClass(), a2dpProxy, connectedDevice)) {
                                    LoggerUtils.debug(logTag + "A2dp连接失败");
                                } else {
                                    LoggerUtils.debug(logTag + "A2dp连接成功");
                                }
                            }
                        } catch (Exception e) {
                            // Catches failures from the reflective connect, such as a missing
                            // method or an error thrown inside it.
                            e.printStackTrace();
                            LoggerUtils.debug(logTag + "A2dp连接异常，reason = " + e.getCause());
                        }
                        break;
                }
            } else if (getBrandType() == 1) {
                LoggerUtils.debug(logTag + "巨力蓝牙连接");
                // 巨力蓝牙连接
                initJuliBluetooth();
                if (juliManager != null) {
                    // The scan must finish before juliManager connects; see
                    // onBluetoothDeviceDiscoveryFinished.
                    startScan(false);
                }
            }
        }
    }

    /**
     * Calls the hidden removeBond through reflection and returns false on any reflective failure.
     * connectedDevice must be non-null: invoking on a null receiver throws NullPointerException,
     * which is not among the caught exceptions.
     */
    public boolean removeBond() {
        Method removeBondMethod;
        try {
            removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
            // Unboxes the Boolean result of the hidden method.
            Boolean returnValue = (Boolean) removeBondMethod.invoke(connectedDevice);
            return returnValue;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reflective call on the target with the same failure handling as removeBond. True only means
     * bonding began; completion arrives through ACTION_BOND_STATE_CHANGED.
     */
    public boolean createBond() {
        Method createBondMethod;
        try {
            createBondMethod = BluetoothDevice.class.getMethod("createBond");
            Boolean returnValue = (Boolean) createBondMethod.invoke(connectedDevice);
            return returnValue;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 断开连接
     */
    public void disConnect() {

        // Brand 2 releases chipsManager, disconnects A2DP, then closes the socket. Brand 1 asks
        // juliManager to disconnect. Unknown brands do nothing.
        LoggerUtils.debug(logTag + "disConnect断开连接");

        if (getBrandType() == 2) {

            // Releases the helper's resources but keeps chipsManager set, unlike
            // releaseChipsManager.
            disconnectChips();

            // A null proxy makes a2dpProxy.getClass() throw NullPointerException. The generic
            // catch logs it, so socket closing below still runs.
            try {
                // 断开A2dp
                if (disconnectA2dpReflect(a2dpProxy.getClass(), a2dpProxy, connectedDevice)) {
                    LoggerUtils.debug(logTag + "断开A2dp连接成功");
                } else {
                    LoggerUtils.debug(logTag + "断开A2dp连接失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
                LoggerUtils.debug(logTag + "断开A2dp连接异常，reason = " + e.getMessage());
            }

            // 断开spp连接
            if (socket != null) {
                try {
                    socket.close();
                    // Cleared only after a successful close; on IOException the field keeps the
                    // socket.
                    socket = null;
                    LoggerUtils.debug(logTag + "断开spp socket成功");
                } catch (IOException e) {
                    e.printStackTrace();
                    LoggerUtils.debug(logTag + "断开spp socket异常，reason = " + e.getCause());
                }
            }

        } else if (getBrandType() == 1) {
            // 断开巨力设备
            if (juliManager != null) {
                // Skipped silently if juliManager was never created.
                juliManager.disconnect(connectedDevice);
            }
        }
    }


    public void disconnectChips() {
        // Only brand 2 has release work here; the brand 1 branch is empty.
        if (getBrandType() == 1) {
            // 断开巨力设备
        } else if (getBrandType() == 2) {
            // 断开杰里设备
            if (chipsManager != null) {
                chipsManager.releaseAll();
            }
        }
    }

    /**
     * 创建Socket
     */
    private void createSocket(BluetoothDevice device) {
        // If creation throws, the socket field keeps whatever it held before.
        LoggerUtils.debug(logTag + "socketconnect()");
        try {
            // Only creates the socket for the UUID held in sppUuid; this method does not connect
            // it.
            socket = device.createRfcommSocketToServiceRecord(sppUuid);
            LoggerUtils.debug(logTag + "socket创建成功");
        } catch (IOException e) {
            LoggerUtils.debug(logTag + "socket创建异常,reason = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取A2dp蓝牙协议代理
     */
    public boolean requestA2dpProxy(Context context) {
        // Asynchronous: the proxy arrives later in profileListener.onServiceConnected. The adapter
        // must be non-null.
        boolean requestResult = bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.A2DP);
        LoggerUtils.debug(logTag + "获取A2dp蓝牙协议代理");
        proxyRequested = requestResult;
        return requestResult;
    }

    /**
     * 释放A2dp蓝牙协议代理
     */
    public void closeA2dpProxy() {
        // The adapter is told to close the proxy, but the a2dpProxy field keeps its reference
        // until onServiceDisconnected clears it.
        bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProxy);
    }

    /**
     * 判断A2dp 蓝牙协议是否已经为连接状态
     *
     * @return
     */
    public boolean isA2dpConnected() {

        // Reports the adapter-wide A2DP state, true if any device is connected, not the state of
        // the target device.
        boolean isA2dpConnected = false;

        if (bluetoothAdapter == null) {
            LoggerUtils.debug(logTag + "isConnectA2dp: sBluetoothAdapter" + bluetoothAdapter);
        } else if (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED) {
            isA2dpConnected = true;
        }
        return isA2dpConnected;
    }

    /**
     * Returns the first connected device, or null when the list is null or empty. The proxy must
     * be non-null.
     */
    public BluetoothDevice getConnectedA2dpDevice(BluetoothA2dp proxy) {
        LoggerUtils.debug(logTag + "getconnectedA2dp()");
        List<BluetoothDevice> devices = proxy.getConnectedDevices();
        if (devices != null && devices.size() > 0) {
            return devices.get(0);
        }
        return null;
    }

    public BluetoothA2dp getA2dpProxy() {
        return a2dpProxy;
    }

    /**
     * Receives the A2DP proxy from the adapter and tells a2dpStateListener when the profile
     * service comes and goes.
     */
    public class ProfileServiceListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

            LoggerUtils.debug(logTag + "onServiceConnected()");

            if (profile == BluetoothProfile.A2DP) {
                // For profile A2DP the platform supplies a BluetoothA2dp, so the cast matches.
                a2dpProxy = (BluetoothA2dp) proxy;
                if (a2dpStateListener != null) {
                    a2dpStateListener.onA2dpConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {

            LoggerUtils.debug(logTag + "onServiceDisconnected  " + profile);

            if (profile == BluetoothProfile.A2DP) {
                if (a2dpStateListener != null) {
                    // The listener runs before the field is cleared, so it can still read
                    // getA2dpProxy during the callback.
                    a2dpStateListener.onA2dpDisconnected();
                }
                a2dpProxy = null;
            }
        }
    }

    public void setA2dpStateListener(A2dpStateListener listener) {
        a2dpStateListener = listener;
    }

    public void clearA2dpStateListener() {
        a2dpStateListener = null;
    }

    /**
     * Field initialisers run before the constructor body, so this exists before any call to
     * requestA2dpProxy.
     */
    private ProfileServiceListener profileListener = new ProfileServiceListener();

    /**
     * 反射断开蓝牙连接
     */
    public boolean disconnectA2dpReflect(Class clazz, BluetoothA2dp actualA2dp, BluetoothDevice device) throws Exception {
        // Calls BluetoothA2dp.disconnect by name through reflection. Lookup and invocation
        // failures propagate as exceptions for the caller to catch.
        LoggerUtils.debug(logTag + "disconnectFromA2dp()");
        // Unboxing means a null return would throw NullPointerException.
        return (Boolean) clazz.getMethod("disconnect", BluetoothDevice.class).invoke(actualA2dp, device);
    }

    /**
     * 反射连接蓝牙
     */
    public boolean connectA2dpReflect(Class clazz, BluetoothA2dp actualA2dp, BluetoothDevice device) throws Exception {
        // Same reflective pattern as disconnectA2dpReflect, using the connect method; failures
        // propagate to connectToDevice's catch.
        LoggerUtils.debug(logTag + "bluetoothconnect");
        return (Boolean) clazz.getMethod("connect", BluetoothDevice.class).invoke(actualA2dp, device);
    }

    public void setTargetDevice(BluetoothDevice device) {
        // Changes the brand seen by every later getBrandType call, and with it which manager
        // receives commands.
        connectedDevice = device;
    }

    public BluetoothDevice getTargetDevice() {
        return connectedDevice;
    }

    /**
     * Set only by the A2DP connect broadcast, just before connectedDevice is replaced.
     */
    public BluetoothDevice getLastDevice() {
        return lastDevice;
    }

    ///////////////////////////////////////////////////////// 杰理 /////////////////////////////////////////////////////////

    /**
     * 根据地址前缀区分品牌
     */
    public boolean initBluetoothSdk() {
        // Returns true whenever a target exists, even if its prefix matches neither brand and no
        // manager is initialised.
        LoggerUtils.debug(logTag + "initBluetoothSDK()");
        if (connectedDevice == null) {
            LoggerUtils.debug(logTag + "mbluetoothDevice == null");
            return false;
        }
        // Brand 2 is always re-initialised. Brand 1 is initialised only when juliManager does not
        // yet exist.
        if (connectedDevice.getAddress().startsWith(DevicePrefixes.PREFIX_CC)) {
            // 杰理
            initChipsBluetooth();
        } else if (connectedDevice.getAddress().startsWith(DevicePrefixes.PREFIX_C9)) {
            // 巨力
            if (juliManager == null) {
                initJuliBluetooth();
            }
        }
        return true;
    }

    /**
     * 初始化杰里蓝牙
     */
    public boolean initChipsBluetooth() {
        // Reuses the helper singleton but calls init on every call with the current target and
        // adapter, then rebinds both listeners.
        LoggerUtils.debug(logTag + "initJieliBluetooth()");
        if (connectedDevice == null) {
            return false;
        }
        if (chipsManager == null) {
            chipsManager = BluetoothHelper.getInstance();
        }
        chipsManager.init(MyApp.getAppContext(), connectedDevice, bluetoothAdapter);
        bindChipsListeners();
        return true;
    }

    /**
     * On pairing success it asks chipsManager for the root file list; the results come back
     * through chipsFileListener.
     */
    private BluetoothHelper.PairListener chipsStateListener = new BluetoothHelper.PairListener() {

        @Override
        public void onPaired() {
            LoggerUtils.debug(logTag + "onInitSuccess");
            // 初始化成功
            chipsManager.loadRootFiles();
        }

        @Override
        public void onPairFailed() {
            // 初始化失败
            LoggerUtils.debug(logTag + "onInitFailed");
        }

        @Override
        public void onDisconnected() {
            LoggerUtils.debug(logTag + "onDeviceDisconnected===jieli");
        }
    };

    /**
     * Both callbacks must be bound after init so helper events reach this class.
     */
    private void bindChipsListeners() {
        if (chipsManager != null) {
            chipsManager.setPairListener(chipsStateListener);
            chipsManager.setPlayerCallback(chipsFileListener);
        }
    }

    private BluetoothHelper.PlayerCallback chipsFileListener = new BluetoothHelper.PlayerCallback() {

        @Override
        public void onListLoaded() {
            // Brand 2 reports true here, while brand 1 reports false when its load completes.
            LoggerUtils.debug(logTag + "onLoadComplete()");
            if (loadListener != null) {
                loadListener.onLoadStateChanged(true);
            }
        }

        @Override
        public void onFileListUpdated(List<FilePathItem> list) {
            // 更新文件列表
            if (list != null) {
                // Show names keep the device's order. A null list is ignored and the callback is
                // not called.
                List<String> fileNames = new ArrayList<String>();
                LoggerUtils.debug(logTag + "__List<String> = " + list.size());
                for (int i = 0; i < list.size(); i++) {
                    fileNames.add(list.get(i).mShowName);
                    LoggerUtils.debug(logTag + "__List<String> = " + list.get(i).mShowName);
                }
                if (fileListCallback != null) {
                    fileListCallback.onFilelistBack(fileNames);
                }
            }
        }

        @Override
        public void onRootPath(String path) {
            LoggerUtils.debug(logTag + "onFilePath");
        }

        @Override
        public void onProgressChanged(int progress) {
            LoggerUtils.debug(logTag + "onProgressUpdate");
        }

        @Override
        public void onModeChanged(int mode) {
            LoggerUtils.debug(logTag + "onDeviceModeUpdate");
        }

        @Override
        public void onTotalTime(int msec) {
            LoggerUtils.debug(logTag + "onMusicTotalTime");
        }

        @Override
        public void onPlayStateChanged(int state) {
            LoggerUtils.debug(logTag + "onPlayStateChange:state=" + state);
            // 播放状态改变
            if (playActionListener != null) {
                // Helper state 1 is reported as paused and 0 as playing. Any other value is not
                // forwarded.
                if (state == 1) {
                    playActionListener.onPlayStateChangeListener(PlayModes.STATE_PAUSED);
                } else if (state == 0) {
                    playActionListener.onPlayStateChangeListener(PlayModes.STATE_PLAYING);
                }
            }
        }

        @Override
        public void onFileNumber(int fileNum) {
            LoggerUtils.debug(logTag + "onFileClusNumChange:number=" + fileNum);
            // 当前播放文件编号改变
            if (playActionListener != null) {
                // Turns the helper's file number into a list index; unknown numbers map to index
                // 0.
                playActionListener.onPlayNumberChangeListener(findIndexByFileNumber(fileNum));
            }
        }

        @Override
        public void onPlayModeChanged(int playMode) {
            // 播放模式回调
            LoggerUtils.debug(logTag + "onPlayModeChange:mode=" + playMode);
            if (playActionListener != null) {
                playActionListener.onPlayModeChangeListener(playMode);
            }
        }

        @Override
        public void onCustomCommand(byte[] commandResult) {

            // Expects exactly four bytes. Any other length gives an empty bit string, and the
            // listener then receives an empty category list.
            LoggerUtils.debug(logTag + "____onValidFile," + Arrays.toString(commandResult));

            StringBuilder binaryBuf = new StringBuilder();
            if (commandResult != null && commandResult.length == 4) {
                for (int i = 0; i < commandResult.length; i++) {
                    // For bytes 0,0,0,0x50 the string is 32 characters with '1' only at positions
                    // 25 and 27.
                    binaryBuf.append(byteToBinaryString(commandResult[i]));
                }
            }


            // 00000000 00000000 00000000 01010000
            // 每一位表示对应分类下是否有文件夹
            String binaryArry = binaryBuf.toString();
            LoggerUtils.debug(logTag + "___onValidFile,binaryArry = " + binaryArry);
            List<String> categorys = new ArrayList<>();
            for (int i = 0; i < binaryArry.length(); i++) {
                // 分类
                if (i < GlobalConstants.ResourceConfig.categoryNames.length) {
                    String key = String.valueOf(i);
                    // Takes the single character at position i.
                    String value = binaryArry.substring(i, i + 1);

                    LoggerUtils.debug(logTag + "___onValidFile,key = " + key + ",value = " + value);

                    if ("0".equals(value)) {
                        // 没有文件夹
                    } else if ("1".equals(value)) {
                        // 有文件夹
                        categorys.add(GlobalConstants.ResourceConfig.categoryNames[i]);
                    }
                }
            }

            // Category names are added in bit order, from the most significant bit of the first
            // byte onward.
            if (validFileListener != null) {
                validFileListener.onValidFiles(categorys);
            }
        }
    };

    /**
     * Returns eight characters, most significant bit first, for example 0x50 to "01010000".
     * Negative bytes work too because of the mask: -1 gives "11111111".
     */
    public static String byteToBinaryString(byte b) {
        StringBuilder builder = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            // The cast yields 0 or 1, which StringBuilder appends as the digit.
            builder.append((byte) ((b >> i) & 0x1));
        }
        return builder.toString();
    }

    private ValidFileListener validFileListener;

    /**
     * Called from onCustomCommand on brand 2 devices with the categories whose bit is set.
     */
    public void setValidFileListener(ValidFileListener listener){
        validFileListener = listener;
    }

    public interface ValidFileListener {
        void onValidFiles(List<String> categories);
    }


    ///////////////////////////////////////////////////////// 巨力 /////////////////////////////////////////////////////////

    /**
     * 初始化巨力蓝牙设备
     */
    public boolean initJuliBluetooth() {
        // Needs a target. It gets the controller with the application context, runs init, builds
        // and binds new listener objects, and touches the lamp manager. It returns true whenever a
        // target exists.
        LoggerUtils.debug(logTag + "initJulibluetooth()");
        if (connectedDevice == null) {
            return false;
        }
        if (juliManager == null) {
            juliManager = BluetoothDeviceController.getInstance(MyApp.getAppContext());
        }
        juliManager.init();
        bindJuliListeners();
        // The return value is unused; startLampManagerCheck polls the same getter.
        juliManager.getColorLampManager();
        return true;
    }

    /**
     * False while a juliManager discovery is running. It lets the finished callback connect only
     * once per started discovery.
     */
    private boolean scanIdle = true;
    /**
     * Set once the manager reports ready. requestFolderList loads folders immediately only when
     * this is true.
     */
    private boolean managerReady = false;
    private BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener discoveryListener;
    private BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener connectionStateListener;
    private BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener managerReadyListener;
    private BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener cardMusicReadyListener;
    private BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener globalUiListener;

    /**
     * 判断为特殊指定的灯光设备
     */
    public boolean isSpecialDevice() {
        // True for targets whose address starts with "C9:18:07" or "CC:CD"; false when there is no
        // target.
        if (connectedDevice == null) {
            return false;
        }
        return connectedDevice.getAddress().startsWith(LampAddressPrefixes.LAMP_PREFIX_C9_18_07) || connectedDevice.getAddress().startsWith(LampAddressPrefixes.LAMP_PREFIX_CC_CD);
    }

    /**
     * 开启灯光管理器初始化
     */
    public void startLampManagerCheck() {
        // Only brand 1 targets with an existing juliManager are polled.
        if (juliManager == null || getBrandType() != 1) {
            return;
        }
        // Polls the lamp manager with arguments 1000 and 5, passed to LampRetryTask. onPass
        // only logs, and onFail does nothing.
        new LampRetryTask(new LampRetryTask.LampCallback() {
            @Override
            public boolean check() {
                // Passes as soon as the lamp manager getter returns non-null.
                return juliManager.getColorLampManager() != null;
            }

            @Override
            public void onPass() {
                LoggerUtils.debug(logTag + "initLampManager success");
            }

            @Override
            public void onFail() {
            }
        }, 1000, 5).start();
    }

    /**
     * 切换灯光
     */
    public void switchLight(boolean isOpen) {
        // Brand 1 passes the flag straight to setLampEffect. Brand 2 acts only when isOpen is
        // false.
        LoggerUtils.debug(logTag + "switchLight()");
        if (juliManager != null && getBrandType() == 1) {
            // 巨力品牌
            juliManager.setLampEffect(isOpen);
        } else if (chipsManager != null && getBrandType() == 2) {
            // 杰理品牌
            if (!isOpen) {
                chipsManager.setLightOn(true);
            }

        }
    }

    /**
     * 灯光变化，此时是开灯状态才需要调用
     */
    public void controlLightColor(int num, boolean isChecked) {
        // Brand 1 uses both arguments; brand 2 receives only the colour number.
        LoggerUtils.debug(logTag + "controlLightColor()");
        if (juliManager != null && getBrandType() == 1) {
            // 巨力品牌
            juliManager.setLampColor(num, isChecked);
        } else if (chipsManager != null && getBrandType() == 2) {
            // 杰理品牌
            chipsManager.setLightColor(num);
        }
    }

    /**
     * Must run after juliManager is assigned. Each call replaces the previous listener objects on
     * the manager.
     */
    private void bindJuliListeners() {
        LoggerUtils.debug(logTag + "setJuLiListener()");
        createJuliListeners();
        juliManager.setDiscoveryListener(discoveryListener);
        juliManager.setConnectionStateListener(connectionStateListener);
        juliManager.setManagerReadyListener(managerReadyListener);
        juliManager.setGlobalUIListener(globalUiListener);
        juliManager.setCardMusicReadyListener(cardMusicReadyListener);
    }

    private void createJuliListeners() {
        LoggerUtils.debug(logTag + "initJULiListener()");
        discoveryListener = new BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener() {

            @Override
            public void onBluetoothDeviceDiscoveryStarted() {
                // Marks a discovery in progress so the matching finish triggers exactly one
                // connect.
                scanIdle = false;
                LoggerUtils.debug(logTag + "onBluetoothDeviceDiscoveryStarted");
            }

            @Override
            public void onBluetoothDeviceDiscoveryFound(BluetoothDevice device) {
                LoggerUtils.debug(logTag + "onBluetoothDeviceDiscoveryFound," +
                        "address = " + device.getAddress() + ",name = " + device.getName());
            }

            @Override
            public void onBluetoothDeviceDiscoveryFinished() {
                LoggerUtils.debug(logTag + "onBluetoothDeviceDiscoveryFinished");

                // A finish without a preceding start, or a repeated finish, does nothing.
                if (!scanIdle) {
                    // Cancels juliManager discovery before the connect attempt.
                    stopScan(false);
                    if (connectedDevice != null && juliManager != null) {
                        juliManager.connectToDevice(connectedDevice);

                        LoggerUtils.debug(logTag + "start connectToDevice");
                    }
                    scanIdle = true;
                }
            }
        };

        connectionStateListener = new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {
            @Override
            public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int status) {
                // Every status is logged. Only status 4 changes state here.
                BluetoothDeviceController.logConnectionState(logTag, status);

                // 4: 连接已建立
                if (status == 4) {
                    // Replacing the target with the reported device keeps getBrandType in step
                    // with what actually connected.
                    connectedDevice = device;
                    notifyConnectListeners();
                }
            }
        };

        managerReadyListener = new BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener() {
            @Override
            public void onBluetoothDeviceManagerReady() {
                // Folder results go to whatever folder callback juliManager holds, which
                // requestFolderList sets.
                managerReady = true;
                juliManager.loadFolderList();  // 获取文件夹目录
                LoggerUtils.debug(logTag + "onBluetoothDeviceManagerReady()");
            }
        };

        globalUiListener = new BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener() {

            @Override
            public void onBluetoothDeviceEQChanged(int i) {

            }

            @Override
            public void onBluetoothDeviceEQChanged(int i, int[] ints) {

            }

            @Override
            public void onBluetoothDeviceVolumeChanged(int volume, boolean direct) {
                LoggerUtils.debug(logTag + "onBluetoothDeviceVolumeChanged()");
            }

            @Override
            public void onBluetoothDeviceModeChanged(int mode) {
                LoggerUtils.debug(logTag + "onBluetoothDeviceModeChanged()");
                // 模式
                switch (mode) {
                    default:
                        return;
                }
            }

            @Override
            public void onBluetoothDeviceNameChanged(boolean result) {

            }

            @Override
            public void onBluetoothDeviceNameChanged(int i, boolean result) {

            }

            @Override
            public void onBluetoothDeviceVoltageChanged(int i) {

            }

            @Override
            public void onBluetoothDeviceBatteryChanged(int battery, boolean charging) {
                // Maps battery to an image level of ceil(battery / 2). For example 7 gives 4 and 8
                // gives 4.
                int num = 0;
                if (battery == 0) {
                    if (charging) {
                        num = 0;
                    } else {
                        // Zero charge while not charging shows a low-battery toast; the level
                        // stays 0.
                        Toast.makeText(MyApp.getAppContext(), R.string.bluetooth_low_energy, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An odd value is rounded up: 7 / 2 is 3, plus 1 is 4.
                    num = battery % 2 == 0 ? battery / 2 : (battery / 2) + 1;
                }
                if (batteryImage != null) {
                    batteryImage.setImageLevel(num);
                    batteryImage.setImageResource(R.drawable.battery_discharge);
                }
            }
        };

        cardMusicReadyListener = new BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener() {
            @Override
            public void onBluetoothDeviceCardMusicManagerReady() {
                LoggerUtils.debug(logTag + "onBluetoothDeviceCardMusicManagerReady()");
                // Song listeners are registered here only when a play action listener already
                // exists; otherwise requestFileList does it later.
                musicManager = juliManager.getCardMusicController();
                // 获取歌曲列表
                if (playActionListener != null) {
                    registerFileListeners();
                }
            }
        };

        /*
        * 拿到所有的文件夹列表
        * */
        folderListListener = new BluetoothDeviceController.FolderListCallback() {
            @Override
            public void onFolderListChanged(List<BluetoothDeviceMusicFolderEntity> list) {
                // Folder names are collected in list order and passed on. An empty list produces
                // no callback.
                int size = list.size();
                LoggerUtils.debug(logTag + "__onFilelistBack,List<BluetoothDeviceMusicFolderEntity> = " + list.toArray() + ",list.size() = " + size);

                if (list != null && size > 0) {
                    List<String> fileNames = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        fileNames.add(list.get(i).getName());
                    }
                    // fileListCallback must have been set first; it is called without a null
                    // check.
                    fileListCallback.onFilelistBack(fileNames);
                }
            }
        };
    }

    /**
     * 注册播放监听
     */
    private void registerMusicListeners() {
        // Brand 1 play state 1 is reported as playing and 2 as paused, which is the opposite of
        // the brand 2 mapping for state 1.
        if (musicManager != null) {
            // 音乐播放状态
            musicManager.setPlayStateListener(new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener() {
                @Override
                public void onBluetoothDeviceMusicPlayStateChanged(int state) {
                    LoggerUtils.error(logTag + "onBluetoothDeviceMusicPlayStateChanged-->" + state);
                    // 音乐播放状态
                    if (playActionListener != null) {
                        if (state == 1) {
                            playActionListener.onPlayStateChangeListener(PlayModes.STATE_PLAYING);
                        } else if (state == 2) {
                            playActionListener.onPlayStateChangeListener(PlayModes.STATE_PAUSED);
                        }
                    }
                }
            });

            // 音乐播放切换
            musicManager.setSongChangedListener(new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener() {
                @Override
                public void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity entity) {
                    LoggerUtils.error(logTag + "onBluetoothDeviceMusicSongChanged-->" + entity.getName());
                    // 音乐切换
                    if (musicManager != null) {
                        if (playActionListener != null) {
                            // The new song is reported as its position in the controller's song
                            // list.
                            int currentIndex = musicManager.indexOfSong(entity);
                            playActionListener.onPlayNumberChangeListener(currentIndex);
                        }
                    }
                }
            });
            // 音乐循环模式
            musicManager.setLoopModeListener(new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener() {
                @Override
                public void onBluetoothDeviceMusicLoopModeChanged(int loopMode) {
                    LoggerUtils.error(logTag + "onBluetoothDeviceMusicLoopModeChanged-->" + loopMode);
                    // 音乐循环模式改变
                    if (playActionListener != null) {
                        // The loop mode value is passed through unchanged.
                        playActionListener.onPlayModeChangeListener(loopMode);
                    }
                }
            });
        }
    }

    // 连接回调

    public void addConnectListener(ConnectListener listener) {
        // Equal listeners are added only once; the list is created on first use.
        if (connectListeners == null) {
            connectListeners = new ArrayList<>();
        }
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void removeConnectListener(ConnectListener listener) {
        // Removing a listener that was never added is a no-op. An emptied list is set back to
        // null.
        if (connectListeners != null && connectListeners.contains(listener)) {
            connectListeners.remove(listener);
        }
        if (connectListeners != null && connectListeners.size() == 0) {
            connectListeners = null;
        }
    }

    public void addDisconnectListener(DisconnectListener listener) {
        // Same add-once rule as addConnectListener.
        if (disconnectListeners == null) {
            disconnectListeners = new ArrayList<>();
        }
        if (!disconnectListeners.contains(listener)) {
            disconnectListeners.add(listener);
        }
    }

    public void removeDisconnectListener(DisconnectListener listener) {
        // Same removal rules as removeConnectListener.
        if (disconnectListeners != null && disconnectListeners.contains(listener)) {
            disconnectListeners.remove(listener);
        }
        if (disconnectListeners != null && disconnectListeners.size() == 0) {
            disconnectListeners = null;
        }
    }

    /**
     * Clears brand 1 song entries first, then notifies disconnect listeners. The manager release
     * runs only when a listener list exists.
     */
    private void onA2dpDisconnected() {
        stopMusicManager();
        if (disconnectListeners != null) {
            for (DisconnectListener listener : disconnectListeners) {
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
            // Releases the manager for whatever brand the current target still has at this point.
            releaseManager();
        }
    }

    //////////

    public void setFileListCallback(FileListCallback listener) {
        // Brand 1 folder and song names and brand 2 file names all arrive through this one
        // callback.
        fileListCallback = listener;
    }


    public void setPlayFolderListener(PlayFolderListener listener) {
        // playFolder calls this listener without a null check, so it must be set before playFolder
        // runs.
        playFolderListener = listener;
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    /**
     * 播放按钮回调
     *
     * @param listener
     */
    public void setPlayActionListener(PlayActionListener listener) {
        // Brand 1 song lists are forwarded only while this listener is set.
        LoggerUtils.debug(logTag + "PlayActionChangedListener" + listener);
        playActionListener = listener;
    }

    public void clearPlayActionListener() {
        playActionListener = null;
    }

    public void setBatteryImage(ImageView imageView) {
        batteryImage = imageView;
    }

    public void clearBatteryImage() {
        batteryImage = null;
    }

    ////////////////

    /**
     * 根据连接设备的地址获取分类
     *
     * @return
     */
    public int getDeviceCategory() {
        // Needs a non-null target; classifyDevice reads its address directly.
        return classifyDevice(connectedDevice);
    }

    /**
     * 请求文件夹目录中的文件夹名
     */
    public void requestFolderList() {

        // Brand 1 only. It hands folderListListener to juliManager, then loads now if the manager
        // is ready; otherwise the ready callback loads later. Brand 2 does nothing.
        LoggerUtils.debug(logTag + "__getFolderList()");
        if (getBrandType() == 1) {
            if (juliManager == null) {
                LoggerUtils.debug(logTag + "__julimanager = " + juliManager);
                return;
            } else {
                // 蓝牙连接后赋值给juliManager，依赖顺序
                juliManager.setFolderListCallback(folderListListener);
                // Before the manager is ready, the load in managerReadyListener delivers the list
                // to the callback set just above.
                if (managerReady) {
                    juliManager.loadFolderList();
                }
            }
        } else if (getBrandType() == 2) {

        }
    }

    /**
     * 加载文件列表
     *
     * @param index 文件夹索引
     */
    public void requestFileList(int index) {

        // Brand 1 ignores index, needs a non-null juliManager, and registers song listeners. Brand
        // 2 opens sub-folder index after 500 ms.
        LoggerUtils.debug(logTag + "___getFileList 获取文件列表");

        if (getBrandType() == 1) {
            musicManager = juliManager.getCardMusicController();
            // 获取歌曲列表
            if (musicManager != null) {
                registerFileListeners();
            }
        } else if (getBrandType() == 2) {
            if (chipsManager != null) {
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The index is captured as it was at call time and used when the delay
                        // runs.
                        chipsManager.openSubFolder(index);
                    }
                }, 500);
            }
        }
    }

    private void registerFileListeners() {
        // Play state, song and loop listeners come first so events raised by the following load
        // are heard.
        registerMusicListeners();
        musicManager.registerManagerListeners();
        musicManager.loadFileList(); // 获取文件数组
        // 获取正确的文件目录
        musicManager.setSongListCallback(new CardMusicController.SongListCallback() {
            @Override
            public void onSongListChanged(List<BluetoothDeviceMusicSongEntity> entry, boolean isLoadMoreComplete) {
                LoggerUtils.debug(logTag + "onFileslistBack==juli==entry=" + entry.toArray() + "entry.size()=" + entry.size() + "isLoadMoreComplete=" + isLoadMoreComplete);

                if (entry != null) {
                    // Batches arrive with the flag false; a true flag marks the end of loading. At
                    // the end, the load state is reported false and the current song's index is
                    // forwarded.
                    if (isLoadMoreComplete) {
                        // 刷新完毕
                        if (loadListener != null) {
                            loadListener.onLoadStateChanged(false);
                        }
                        int currentIndex = musicManager.indexOfSong(musicManager.getCurrentSong());
                        if (playActionListener != null) {
                            playActionListener.onPlayNumberChangeListener(currentIndex);
                        }
                    } else {
                        // Each batch replaces songList rather than extending it.
                        songList = entry;
                        List<String> fileNames = new ArrayList<String>();
                        for (int j = 0; j < entry.size(); j++) {
                            BluetoothDeviceMusicSongEntity songEntity = songList.get(j);
                            fileNames.add(songEntity.getName());
                        }
                        // Names are forwarded only when both the file list callback and the play
                        // action listener are present.
                        if (fileListCallback != null && playActionListener != null) {
                            fileListCallback.onFilelistBack(fileNames);
                        }
                    }
                }
            }
        });
    }

    /**
     * 暂停
     *
     * @param
     */
    public void pausePlayback() {
        if (getBrandType() == 1) {
            if (musicManager != null) {
            }
        } else if (getBrandType() == 2) {
            // Brand 2 forwards to chipsManager.loadMore.
            if (chipsManager != null) {
                chipsManager.loadMore();
            }
        }
    }

    /**
     * 回到上一级目录
     */
    public void goToParentFolder() {
        if (getBrandType() == 1) {
        } else if (getBrandType() == 2) {
            // Only brand 2 has a parent-folder command.
            if (chipsManager != null) {
                chipsManager.goParent();
            }
        }
    }

    /**
     * 获取当前设备品牌
     *
     * @return 2:杰理 1:巨力 0:未知
     */
    public int getBrandType() {
        // Case-sensitive prefix check. For example "CC:11:…" gives 2, "C9:11:…" gives 1, and any
        // other address or no target gives 0.
        int type = 0;
        if (connectedDevice != null) {
            if (connectedDevice.getAddress().startsWith(DevicePrefixes.PREFIX_CC)) {
                // 杰理
                type = 2;
            } else if (connectedDevice.getAddress().startsWith(DevicePrefixes.PREFIX_C9)) {
                // 巨力
                type = 1;
            }
        }
        return type;
    }

    /**
     * 获取某一设备品牌
     *
     * @return 2:杰理 1:巨力 0:未知
     */
    public int getBrandOf(BluetoothDevice device) {
        // Same rule as getBrandType, applied to any device instead of the target.
        int type = 0;
        if (device != null) {
            if (device.getAddress().startsWith(DevicePrefixes.PREFIX_CC)) {
                // 杰理
                type = 2;
            } else if (device.getAddress().startsWith(DevicePrefixes.PREFIX_C9)) {
                // 巨力
                type = 1;
            }
        }
        return type;
    }

    /**
     * 点击文件列表某一文件夹目录
     *
     * @param folderIndex
     * @param folderName
     */
    public void playFolder(int folderIndex, String folderName) {
        // Brand 2 finds the folder by show name and maps it to a click position, then switches to
        // device mode and notifies. Brand 1 selects the folder by name and passes its path on.
        LoggerUtils.debug(logTag + "playFolder()foldername==" + folderName);
        if (getBrandType() == 2) {

            // chipsManager must be non-null; it is dereferenced directly.
            List<FilePathItem> fileList = chipsManager.getFileList(true);
            if (fileList == null || fileList.size() == 0 || TextUtils.isEmpty(folderName)) {
                return;
            }

            int clickPosition = 0;

            int folderListIndex = 0;
            String clickFolderName = folderName;
            // Exact show-name match. If nothing matches, the first item at index 0 is used.
            for (int i = 0; i < fileList.size(); i++) {
                if (clickFolderName.equals(fileList.get(i).mShowName)) {
                    folderListIndex = i;
                    break;
                }
            }

            FilePathItem clickItem = fileList.get(folderListIndex);
            // Only directories get a mapped position; plain files keep position 0.
            if (clickItem.mIsPath) {

                // The order matters: the first title found in the name wins. For example, a name
                // containing contentTitles[0] but not contentTitles[1] gets position 1.
                if (matchesFilter(clickItem, 1)) {
                    // clickPosition 保持 0
                } else if (matchesFilter(clickItem, 0)) {
                    clickPosition = 1;
                } else if (matchesFilter(clickItem, 3)) {
                    clickPosition = 2;
                } else if (matchesFilter(clickItem, 2)) {
                    clickPosition = 3;
                } else if (matchesFilter(clickItem, 4)) {
                    clickPosition = 6;
                } else if (matchesFilter(clickItem, 5)) {
                    clickPosition = 7;
                } else if (matchesFilter(clickItem, 6)) {
                    clickPosition = 8;
                } else if (matchesFilter(clickItem, 12)) {
                    clickPosition = 9;
                } else if (matchesFilter(clickItem, 13)) {
                    clickPosition = 10;
                } else if (matchesFilter(clickItem, 10)) {
                    clickPosition = 11;
                } else if (matchesFilter(clickItem, 7)) {
                    clickPosition = 12;
                } else if (matchesFilter(clickItem, 9)) {
                    clickPosition = 13;
                } else if (matchesFilter(clickItem, 14)) {
                    clickPosition = 14;
                } else if (matchesFilter(clickItem, 8)) {
                    clickPosition = 15;
                } else if (matchesFilter(clickItem, 15)) {
                    clickPosition = 16;
                } else if (matchesFilter(clickItem, 16)) {
                    clickPosition = 17;
                }
            }

            LoggerUtils.debug("播放的文件夹信息：" + clickItem.mShowName + ",clickPosition = " + clickPosition);

            FolderPlayRequest folderPlayRequest = new FolderPlayRequest();
            folderPlayRequest.folderIndex = folderListIndex;
            folderPlayRequest.clickPosition = clickPosition;

            // The device is put into device mode before the listener starts playback.
            switchToDeviceMode();

            playFolderListener.onFolderPlay(folderPlayRequest);

        } else if (connectedDevice.getAddress().startsWith(DevicePrefixes.PREFIX_C9) && juliManager != null) {
            List<BluetoothDeviceMusicFolderEntity> folders = juliManager.getFolderList();
            // A name match overrides the caller's folderIndex; with no match the caller's index is
            // used.
            for (int i = 0; folders != null && i < folders.size(); i++) {
                if (folders.get(i).getName().equals(folderName)) {
                    folderIndex = i;
                    break;
                }
            }
            String comparePathUri = juliManager.selectFolder(folderIndex); // 蓝牙设备合成的路径
            // Clears old song entries and drops the controller, so the next requestFileList
            // fetches a fresh one.
            stopMusicManager();
            musicManager = null;
            FolderPlayRequest folderPlayRequest = new FolderPlayRequest();
            folderPlayRequest.folderPath = comparePathUri;
            playFolderListener.onFolderPlay(folderPlayRequest);
        }
    }

    public boolean matchesFilter(FilePathItem item, int category) {
        // Substring match against contentTitles[category]. The category must be a valid index, and
        // the item must have a show name.
        return item.mShowName.contains(GlobalConstants.ResourceConfig.contentTitles[category]);
    }

    public void stopMusicManager() {
        // Only brand 1 keeps song entries to clear.
        if (getBrandType() == 1) {
            if (musicManager != null) {
                musicManager.clearSongEntries();
            }
        }
    }

    /**
     * 进入播放状态
     *
     * @param position
     */
    public void playPosition(int clickPosition, int position) {
        LoggerUtils.debug(logTag + "clickPosition=" + clickPosition + "position=" + position);
        if (getBrandType() == 1) {
            if (musicManager != null) {
                // position is zero-based and the device numbering starts at 1, so position 0
                // selects song 1.
                musicManager.selectSong(position + 1);
            }
        } else if (getBrandType() == 2) {
            if (chipsManager != null) {
                // Brand 2 also receives the click position from playFolder, with the same plus-one
                // shift on position.
                chipsManager.sendFileCommand(clickPosition, position + 1);
            }
        }
    }

    /////////////////////////////////////////// playController start /////////////////////////////////////////////

    /**
     * 播放/暂停切换
     */
    public void togglePlayState() {
        // Each play control call goes to the manager for the current brand and is a no-op when
        // that manager is missing.
        if (getBrandType() == 1) {
            if (musicManager != null) {
                musicManager.togglePlayPause();
            }
        } else if (getBrandType() == 2) {

            if (chipsManager != null) {
                chipsManager.togglePlayPause();
            }
        }
    }

    public void playPrevious() {
        if (getBrandType() == 1) {
            if (musicManager != null) {
                musicManager.previous();
            }
        } else if (getBrandType() == 2) {

            if (chipsManager != null) {
                chipsManager.playPrevious();
            }
        }
    }

    public void playNext() {
        if (getBrandType() == 1) {
            if (musicManager != null) {
                musicManager.next();
            }
        } else if (getBrandType() == 2) {
            if (chipsManager != null) {
                chipsManager.playNext();
            }
        }
    }


    /**
     * 获取当前播放到音乐的文件夹内部的顺序
     *
     * @return
     */
    public int getCurrentTrackNumber() {
        // Returns 0 for an unknown brand or a missing manager.
        if (getBrandType() == 1) {
            if (musicManager != null) {
                return musicManager.getPlayState() + 1;
            }
        } else if (getBrandType() == 2) {
            if (chipsManager != null) {
                return chipsManager.getPlayStatus();
            }
        }
        return 0;
    }

    /**
     * 获取当前播放歌曲的列表索引
     *
     * @return
     */
    public int getCurrentSongIndex() {
        if (getBrandType() == 1) {
            if (musicManager != null) {
                // While the song list is only partly loaded the index could be wrong, so 0 is
                // returned until the entry count matches the reported size.
                if (musicManager.getSongSize() != musicManager.getSongEntries().size()) {
                    return 0;
                }
                BluetoothDeviceMusicSongEntity currentSong = musicManager.getCurrentSong();
                int currentIndex = musicManager.indexOfSong(currentSong);
                return currentIndex;
            }
        } else if (getBrandType() == 2) {
            if (chipsManager != null) {
                // The helper's cluster count is treated as a file number and turned into a list
                // position.
                int clusterCount = chipsManager.getClusterCount();
                int currentIndex = findIndexByFileNumber(clusterCount);
                return currentIndex;
            }
        }
        return 0;
    }

    /**
     * 根据传入的文件编号，返回 FilePathItem 在 list 中的索引
     *
     * @param fileNumberToFind
     * @return
     */
    public int findIndexByFileNumber(int fileNumberToFind) {
        // Linear search of the current list. Returns 0 when the list is null or nothing matches,
        // which looks the same as the first item. chipsManager must be non-null.
        List<FilePathItem> list = chipsManager.getFileList(false);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                FilePathItem item = list.get(i);
                if (item.mFileNumber == fileNumberToFind) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 按照上一次退出时的模式进行播放
     */
    public void resumeLastTrack() {
        // Brand 1 copies the controller's loop mode into the shared static when it is known (not
        // -1). Brand 2 only calls chipsManager.getPlayMode.
        if (getBrandType() == 1) {
            if (musicManager != null) {
                int mode = musicManager.getLoopMode();
                if (mode != -1) {
                    setPlayMode(mode);
                }
            }
        } else if (getBrandType() == 2) {
            if (chipsManager != null) {
                chipsManager.getPlayMode();
            }
        }
    }

    /**
     * 获取播放模式
     *
     * @return 当前播放模式，未知品牌返回 -1
     */
    public int getPlayMode() {
        // Returns static fields shared across the process, not values read live from the device.
        if (getBrandType() == 1) {
            return CardMusicController.LoopModes.currentLoopMode;
        } else if (getBrandType() == 2) {
            return BluetoothHelper.PlayIds.currentId;
        }
        return -1;
    }

    /**
     * 切换播放模式，前进切换
     */
    public void switchPlayMode() {

        // Brand 1 lets the controller advance its loop mode and report it through the loop mode
        // listener. Brand 2 advances the shared id here and reports it directly.
        if (getBrandType() == 1) {
            // 巨力蓝牙
            if (musicManager != null) {
                musicManager.cycleLoopMode();
            }
        } else if (getBrandType() == 2) {
            // 杰理蓝牙
            if (chipsManager != null) {
                // 24 -> 22 -> 23 -> 24 循环切换
                if (BluetoothHelper.PlayIds.currentId == 24) {
                    // A current id outside 22, 23 and 24 is left unchanged but is still sent
                    // below.
                    BluetoothHelper.PlayIds.currentId = 22;
                } else if (BluetoothHelper.PlayIds.currentId == 22) {
                    BluetoothHelper.PlayIds.currentId = 23;
                } else if (BluetoothHelper.PlayIds.currentId == 23) {
                    BluetoothHelper.PlayIds.currentId = 24;
                }
                // The command is sent before the listener hears the new id.
                chipsManager.sendPlayModeCommand(BluetoothHelper.PlayIds.currentId);
                if (playActionListener != null) {
                    playActionListener.onPlayModeChangeListener(BluetoothHelper.PlayIds.currentId);
                }
            }
        }
    }

    /////////////////////////////////////////// playController end /////////////////////////////////////////////

    /**
     * 切换到手机模式
     */
    public void switchToPhoneMode() {
        // Both brands use mode value 0 for phone mode.
        if (getBrandType() == 1) {
            if (juliManager != null) {
                juliManager.setMode(0);
            }
        } else if (getBrandType() == 2) {
            if (chipsManager != null) {
                chipsManager.setDevicePlayMode(0);
                LoggerUtils.debug(logTag + "切换至手机模式");
            }
        }
    }

    /**
     * 切换到设备模式
     */
    public void switchToDeviceMode() {
        // Only brand 2 has a device mode command, value 1.
        if (getBrandType() == 1) {
        } else if (getBrandType() == 2) {
            if (chipsManager != null) {
                chipsManager.setDevicePlayMode(1);
                LoggerUtils.debug(logTag + "切换至设备模式");
            }
        }
    }

    /**
     * 如果manager为空，则重新创建
     */
    public void initManagerIfNeeded() {

        // Creates the brand 1 manager only when juliManager is null. Brand 2 is not handled here.
        if (getBrandType() == 1) {
            if (juliManager == null) {
                initJuliBluetooth();
            }
        } else if (getBrandType() == 2) {
        }
    }

    /////////////////////////////////////////////////////

    /**
     * 清除巨力蓝牙管理器
     */
    public void releaseJuliManager() {
        // Clears the listener fields and resets and releases the manager, but keeps juliManager
        // set, so initManagerIfNeeded will not re-run initJuliBluetooth afterwards.
        if (juliManager != null) {
            discoveryListener = null;
            cardMusicReadyListener = null;
            managerReadyListener = null;
            connectionStateListener = null;
            globalUiListener = null;
            juliManager.reset();
            juliManager.release();
        }
    }

    /**
     * Setting the field to null makes the next initChipsBluetooth fetch
     * BluetoothHelper.getInstance again.
     */
    public void releaseChipsManager() {
        if (chipsManager != null) {
            chipsManager.releaseAll();
            chipsManager.clearListeners();
            chipsManager = null;
        }
    }

    /**
     * 根据品牌清除蓝牙管理器
     */
    public void releaseManager() {
        // Picks the release by the current target's brand; an unknown brand releases nothing.
        if (getBrandType() == 2) {
            releaseChipsManager();
        } else if (getBrandType() == 1) {
            releaseJuliManager();
        }
    }

    /**
     * 根据地址前缀区分设备分类
     */
    public int classifyDevice(BluetoothDevice device) {

        // The initial 3 is always overwritten. The first prefix index to match, in this fixed
        // order, decides the category, and no match gives 1. For example, a match only at index 8
        // gives 3.
        int category = 3;

        // deviceMacAddresses needs at least 14 entries, because indexes up to 13 are checked, and
        // the device must be non-null.
        if (matchesPrefix(device, 0)) {
            category = 0;
        } else if (matchesPrefix(device, 1)) {
            category = 0;
        } else if (matchesPrefix(device, 2)) {
            category = 1;
        } else if (matchesPrefix(device, 3)) {
            category = 1;
        } else if (matchesPrefix(device, 7)) {
            category = 1;
        } else if (matchesPrefix(device, 9)) {
            category = 1;
        } else if (matchesPrefix(device, 4)) {
            category = 2;
        } else if (matchesPrefix(device, 5)) {
            category = 2;
        } else if (matchesPrefix(device, 8)) {
            category = 3;
        } else if (matchesPrefix(device, 10)) {
            category = 4;
        } else if (matchesPrefix(device, 11)) {
            category = 5;
        } else if (matchesPrefix(device, 6)) {
            category = 6;
        } else if (matchesPrefix(device, 12)) {
            category = 1;
        } else if (matchesPrefix(device, 13)) {
            category = 4;
        } else {
            category = 1;
        }

        return category;
    }

    /**
     * 判断设备地址是否以指定下标的前缀开头
     */
    public boolean matchesPrefix(BluetoothDevice device, int index) {
        // startsWith with offset 0 behaves the same as the one-argument startsWith.
        return device.getAddress().startsWith(GlobalConstants.ResourceConfig.deviceMacAddresses[index], 0);
    }


    /**
     * Writes the shared static for the current brand; unknown brands leave both unchanged.
     */
    public void setPlayMode(int mode) {
        if (getBrandType() == 1) {
            CardMusicController.LoopModes.currentLoopMode = mode;
        } else if (getBrandType() == 2) {
            BluetoothHelper.PlayIds.currentId = mode;
        }
    }

    /**
     * Full-address prefixes that isSpecialDevice checks.
     */
    public static final class LampAddressPrefixes {

        public static final String LAMP_PREFIX_C9_18_07 = "C9:18:07";
        public static final String LAMP_PREFIX_CC_CD = "CC:CD";
    }

    /**
     * Brand prefixes read by getBrandType, getBrandOf, initBluetoothSdk and playFolder.
     */
    public static final class DevicePrefixes {

        public static final String PREFIX_C9 = "C9";
        public static final String PREFIX_CC = "CC";
    }

    /**
     * STATE values are what PlayActionListener receives for play state. MODE values match the 22,
     * 23 and 24 ids cycled in switchPlayMode.
     */
    public static class PlayModes {

        public static final int STATE_PLAYING = 1;
        public static final int STATE_STOPPED = 3;
        public static final int STATE_PAUSED = 0;

        public static final int MODE_LOOP_ALL = 22;
        public static final int MODE_LOOP_ONE = 23;
        public static final int MODE_RANDOM = 24;
    }

    /**
     * Fired by notifyConnectListeners when A2DP connects or juliManager reports status 4.
     */
    public interface ConnectListener {

        void onConnected();
    }

    /**
     * Fired from onA2dpDisconnected after brand 1 song entries are cleared.
     */
    public interface DisconnectListener {
        void onDisconnected();
    }

    /**
     * Receives true when the brand 2 list has loaded and false when a brand 1 load completes.
     */
    public interface LoadListener {

        void onLoadStateChanged(boolean isLoading);
    }

    /**
     * Receives display names: brand 1 folders and songs, and brand 2 files.
     */
    public interface FileListCallback {

        void onFilelistBack(List<String> str);
    }

    /**
     * Fed only by the system-API discovery broadcasts, not by juliManager scans.
     */
    public static interface ScanListener {
        void onScanStarted();

        void onDeviceFound(BluetoothDevice device);

        void onScanStopped();
    }

    /**
     * Mode values are device-specific: brand 2 ids 22 to 24, or the brand 1 loop mode.
     */
    public static interface PlayActionListener {

        void onPlayModeChangeListener(int mode);

        void onPlayNumberChangeListener(int num);

        void onPlayStateChangeListener(int state);
    }

    /**
     * Called by playFolder once the folder to play has been resolved.
     */
    public static interface PlayFolderListener {

        void onFolderPlay(FolderPlayRequest request);
    }

    /**
     * Tracks the A2DP profile service connection, not a device connection.
     */
    public interface A2dpStateListener {

        void onA2dpConnected();

        void onA2dpDisconnected();
    }

    /**
     * 播放某一文件夹的请求参数
     */
    public class FolderPlayRequest {

        /**
         * Set only on the brand 1 path, from selectFolder.
         */
        public String folderPath;
        /**
         * Set only on the brand 2 path; the index into the full file list.
         */
        public int folderIndex;
        /**
         * Set only on the brand 2 path; later passed to playPosition as its first argument.
         */
        public int clickPosition;
    }

    /**
     * Its only job is to assign instance in its constructor when getInstance creates one.
     */
    private static class SingletonHolder {
        private SingletonHolder() {
            instance = new BluetoothController();
        }
    }

}
