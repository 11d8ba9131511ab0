/*
 * Wraps a Bluz device library connection in one process-wide manager. Callers configure it with
 * chained setters after getInstance, then call build, which starts BluetoothDeviceService, creates
 * an IBluzDevice for the chosen connection type and registers this object for discovery and
 * connection events. When a device connects, onConnected creates a BluzManager. Its ready callback
 * creates the per-device managers, subscribes this object to UI, hotplug and custom-command
 * events, and starts device-type verification. Incoming custom commands then flow through onReady
 * into verification, firmware parsing or dealWithGeneralCommand, while onModeChanged swaps in the
 * manager for the active mode. Nearly all state is static, so every instance shares it until
 * onDisconnected or release clears it.
 */
package com.zenvaria.lib.bluetooth.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;
import com.actions.ibluz.manager.IAuxManager;
import com.actions.ibluz.manager.IMusicManager;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandResolver;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceVerificationManager;
import com.zenvaria.lib.bluetooth.commands.ToastManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicFolderEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceBuildingBlockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceOBDManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceReadingPenManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceRemoteControllerManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceSoundBoxManager;
import com.zenvaria.lib.bluetooth.services.BluetoothDeviceService;
import com.prilara.lib.toolbox.log.LogManager;
import com.prilara.lib.toolbox.utils.VersionUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object serves as the listener for all five library callback interfaces. Its state lives
 * mostly in static fields, so even an instance built with the public constructor reads and writes
 * the same connection, mode and listener state as the singleton.
 */
public final class BluetoothDeviceManager implements IBluzDevice.OnConnectionListener, IBluzDevice.OnDiscoveryListener, BluzManagerData.OnCustomCommandListener, BluzManagerData.OnGlobalUIChangedListener, BluzManagerData.OnHotplugChangedListener {

    /**
     * Milliseconds that connect waits before it may report ConnectionState.TIMEOUT. The report is
     * skipped if a filtered connection state change has cleared sTimeoutConnection by then.
     */
    private static final long TIMEOUT_CONNECTION = 5000L;
    /**
     * Number of failure reports needed before a failure reaches the listener. With 3, the first
     * and second raw failures each trigger connect again, and the third reports A2DP_FAILURE or
     * SPP_FAILURE and resets that counter to 0.
     */
    private static final int MAX_CONNECTION_RETRY_TIMES = 3;
    /**
     * Created in build on the calling thread. Connection timeouts, disconnection callbacks and the
     * verification follow-ups are posted to it, so listeners receive them on that thread.
     */
    private static Handler sHandler;
    private static Context sContext;
    /**
     * sTimeoutConnection starts true and is set to false by any connection state change that
     * passes the prefix filter. Only resetPartValues sets it back to true, so after the first such
     * change no later connect timeout is reported until a disconnect.
     */
    private static boolean sIsBluetoothDeviceManagerReady, sTimeoutConnection;
    /**
     * The three mode fields start at -2, which matches no Mode constant, not even UNKNOWN (-1).
     * This makes the first mode the device reports count as a change. The two retry counters count
     * failures cumulatively, because a successful state does not reset them.
     */
    private static int sModeCurrent, sModeSetting, sModeLastTime, sConnectionType, sConnectionFailureTimesRetryA2dp, sConnectionFailureTimesRetrySpp;
    /**
     * Each ready flag turns true in its library sub-manager's ready callback and is cleared by
     * resetManagerReadyStatus when another mode takes over, and by resetPartValues.
     */
    private static boolean sIsBluetoothOperationNotice, sIsBluetoothDeviceAlarmManagerReady, sIsBluetoothDeviceAuxManagerReady, sIsBluetoothDeviceCardMusicManagerReady, sIsBluetoothDeviceUsbMusicManagerReady, sIsBluetoothDeviceRadioManagerReady;
    /**
     * The plug flags mirror the last hotplug event. sIsSupportOffLineAlarm comes from a
     * general-command reply and is answered locally by isSupport.
     */
    private static boolean sIsPlugInCard, sIsPlugInLineIn, sIsPlugInUsb, sIsSupportOffLineAlarm;
    /**
     * Null until the device answers a firmware query. It then holds one number such as "3", or
     * three dotted numbers such as "1.2.5".
     */
    private static String sFirmwareVersion;
    /**
     * Null means no filtering. Otherwise an address must start with one of these strings to be
     * discovered, to reach the connection listeners, or to be treated as the connected device.
     */
    private static String[] sMacAddressFilterPrefix;
    /**
     * Set by setDeviceType. Only the first one or two entries are compared with byte 2 of incoming
     * commands, and the whole array is passed to the verification calls.
     */
    private static int[] sDeviceTypes;
    private static BluetoothAdapter sBluetoothAdapter;
    /**
     * Holds the devices already reported in the current discovery session so each address is
     * reported once. It is cleared when discovery finishes and replaced on disconnect.
     */
    private static List<BluetoothDevice> sBluetoothDevicesFound;
    private static IBluzDevice sIBluzDevice;
    private static IMusicManager sIMusicManager;
    private static IRadioManager sIRadioManager;
    private static IAlarmManager sIAlarmManager;
    private static IAuxManager sIAuxManager;
    private static BluzManager sBluzManager;
    /**
     * Created eagerly in the static block. resetValues sets it to null during release, and
     * getInstance then creates a fresh object.
     */
    private static BluetoothDeviceManager sBluetoothDeviceManager;
    private static OnBluetoothDeviceCardMusicManagerReadyListener sOnBluetoothDeviceCardMusicManagerReadyListener;
    private static OnBluetoothDeviceUsbMusicManagerReadyListener sOnBluetoothDeviceUsbMusicManagerReadyListener;
    private static OnBluetoothDeviceRadioManagerReadyListener sOnBluetoothDeviceRadioManagerReadyListener;
    private static OnBluetoothDeviceAlarmManagerReadyListener sOnBluetoothDeviceAlarmManagerReadyListener;
    private static OnBluetoothDeviceAuxManagerReadyListener sOnBluetoothDeviceAuxManagerReadyListener;
    private static OnBluetoothDeviceBluetoothStatusChangedListener sOnBluetoothDeviceBluetoothStatusChangedListener;
    private static BluetoothDeviceCardMusicManager sBluetoothDeviceCardMusicManager;
    private static BluetoothDeviceUsbMusicManager sBluetoothDeviceUsbMusicManager;
    private static BluetoothDeviceRadioManager sBluetoothDeviceRadioManager;
    private static BluetoothDeviceAlarmManager sBluetoothDeviceAlarmManager;
    private static BluetoothDeviceAuxManager sBluetoothDeviceAuxManager;
    private static OnBluetoothDeviceManagerReadyListener sOnBluetoothDeviceManagerReadyListener;
    private static OnBluetoothDeviceDiscoveryListener sOnBluetoothDeviceDiscoveryListener;
    private static OnBluetoothDeviceConnectionStateChangedListener sOnBluetoothDeviceConnectionStateChangedListener;
    private static OnBluetoothDeviceGlobalUIChangedListener sOnBluetoothDeviceGlobalUIChangedListener;
    private static OnBluetoothDeviceHotplugChangedListener sOnBluetoothDeviceHotplugChangedListener;
    private static OnBluetoothDeviceSleepCountdownNoticeChangedListener sOnBluetoothDeviceSleepCountdownNoticeChangedListener;
    private static OnBluetoothDeviceSupportFunctionListener sOnBluetoothDeviceSupportFunctionListener;
    /**
     * Collects function numbers 1 and 2 from an 8-byte support reply. getSupportFunction clears it
     * for each new request.
     */
    private List<Integer> mFunctionSupport;
    /**
     * Counts incoming commands whose verification or device type did not match. At the third
     * mismatch the warning toast is shown instead of another verification request. A correct
     * verification value resets it.
     */
    private int mVerificateCount;
    /**
     * Seven EQ band values are rewritten in place by each EQ reply. The listener always receives
     * this same array.
     */
    private int[] customEQCommands;
    /**
     * Runs the two-second support-function timeout. A matching 8-byte reply removes the pending
     * runnable before the status callback fires.
     */
    private Handler mSupportFunctionHandler;
    private Runnable mSupportFunctionTimeout;
    //自定义设备管理
    private static BluetoothDeviceCommonLampManager sBluetoothDeviceCommonLampManager;
    /**
     * These per-device managers are filled by instantiateCustomManagers once the BluzManager is
     * ready and set back to null by resetPartValues. Their getters return null before connection
     * and after a disconnect.
     */
    private static BluetoothDeviceColorLampManager sBluetoothDeviceColorLampManager;
    private static BluetoothDeviceSoundBoxManager sBluetoothDeviceSoundBoxManager;
    private static BluetoothDeviceFmSenderManager sBluetoothDeviceFmSenderManager;
    private static BluetoothDeviceReadingPenManager sBluetoothDeviceReadingPenManager;
    private static BluetoothDeviceRemoteControllerManager sBluetoothDeviceRemoteControllerManager;
    private static BluetoothDeviceOBDManager sBluetoothDeviceOBDManager;
    private static BluetoothDeviceAlarmClockManager sBluetoothDeviceAlarmClockManager;

    static {
        sHandler = null;
        sContext = null;
        sTimeoutConnection = true;
        sIsBluetoothDeviceManagerReady = false;
        sIsBluetoothDeviceAlarmManagerReady = false;
        sIsBluetoothDeviceAuxManagerReady = false;
        sIsBluetoothDeviceCardMusicManagerReady = false;
        sIsBluetoothDeviceUsbMusicManagerReady = false;
        sIsBluetoothDeviceRadioManagerReady = false;
        sIsPlugInCard = false;
        sIsPlugInLineIn = false;
        sIsPlugInUsb = false;
        sIsSupportOffLineAlarm = false;
        sFirmwareVersion = null;
        sIsBluetoothOperationNotice = false;
        sConnectionType = ConnectionType.DEFAULT;
        sConnectionFailureTimesRetryA2dp = 0;
        sConnectionFailureTimesRetrySpp = 0;
        // The -2 sentinel keeps the first reported mode, even UNKNOWN, from matching
        // sModeLastTime.
        sModeCurrent = -2;
        sModeSetting = -2;
        sModeLastTime = -2;
        sMacAddressFilterPrefix = null;
        sDeviceTypes = null;
        // On hardware without Bluetooth this is null. The adapter wrappers then return false, and
        // build logs an error and returns null.
        sBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        sBluetoothDevicesFound = new ArrayList<BluetoothDevice>();
        sIBluzDevice = null;
        sIMusicManager = null;
        sIRadioManager = null;
        sIAlarmManager = null;
        sIAuxManager = null;
        sBluzManager = null;
        sBluetoothDeviceManager = new BluetoothDeviceManager();
        sOnBluetoothDeviceCardMusicManagerReadyListener = null;
        sOnBluetoothDeviceUsbMusicManagerReadyListener = null;
        sOnBluetoothDeviceRadioManagerReadyListener = null;
        sOnBluetoothDeviceAlarmManagerReadyListener = null;
        sOnBluetoothDeviceAuxManagerReadyListener = null;
        sOnBluetoothDeviceBluetoothStatusChangedListener = null;
        sBluetoothDeviceCardMusicManager = null;
        sBluetoothDeviceUsbMusicManager = null;
        sBluetoothDeviceRadioManager = null;
        sBluetoothDeviceAlarmManager = null;
        sBluetoothDeviceAuxManager = null;
        sOnBluetoothDeviceManagerReadyListener = null;
        sOnBluetoothDeviceDiscoveryListener = null;
        sOnBluetoothDeviceConnectionStateChangedListener = null;
        sOnBluetoothDeviceGlobalUIChangedListener = null;
        sOnBluetoothDeviceHotplugChangedListener = null;
        sOnBluetoothDeviceSleepCountdownNoticeChangedListener = null;
        sOnBluetoothDeviceSupportFunctionListener = null;
    }

    /**
     * The seven-element array matches the seven bands that setCustomEQ sends and
     * handleCustomEQCommand reads back.
     */
    public BluetoothDeviceManager() {
        mFunctionSupport = new ArrayList<Integer>();
        mVerificateCount = 0;
        customEQCommands = new int[7];
    }

    /**
     * Stores the application context rather than the one passed in, so the static field does not
     * hold an activity. It must run before build, which starts the service and creates the device
     * from sContext. If release has set the singleton to null, this call creates a new one, and a
     * null context throws.
     */
    public static BluetoothDeviceManager getInstance(Context context) {

        if (context == null) {

            throw new RuntimeException("The context is null!");
        }

        sContext = context.getApplicationContext();

        if (sBluetoothDeviceManager == null) {

            sBluetoothDeviceManager = new BluetoothDeviceManager();
        }

        return sBluetoothDeviceManager;
    }

    /**
     * Null until onConnected creates the manager, and null again after release.
     */
    public static BluzManager getBluzManager() {

        return sBluzManager;
    }

    /**
     * Copies the varargs into a new array. A null or empty call leaves any earlier types in place,
     * and build rejects the result if isValidDeviceType fails.
     */
    public BluetoothDeviceManager setDeviceType(int... deviceType) {

        if (deviceType != null && deviceType.length > 0) {

            sDeviceTypes = new int[deviceType.length];

            for (int i = 0; i < deviceType.length; i++) {

                sDeviceTypes[i] = deviceType[i];
            }
        }

        return sBluetoothDeviceManager;
    }

    /**
     * When true, build does not enable a disabled radio itself. It reports STATE_NOT_ENABLE to the
     * status listener so the app can handle enabling.
     */
    public BluetoothDeviceManager setBluetoothOperationNotice(boolean isBluetoothOperationNotice) {

        sIsBluetoothOperationNotice = isBluetoothOperationNotice;

        return sBluetoothDeviceManager;
    }

    /**
     * Stores the array itself rather than a copy. Arrays longer than five make build throw.
     */
    public BluetoothDeviceManager setMacAddressFilterPrefix(String[] macAddressFliterPrefix) {

        sMacAddressFilterPrefix = macAddressFliterPrefix;

        return sBluetoothDeviceManager;
    }

    public BluetoothDeviceManager setLogManager(boolean isShowRecord) {

        LogManager.DEBUG = true;

        return sBluetoothDeviceManager;
    }

    /**
     * Read only by build, and only while no IBluzDevice exists yet. Values other than SPP,
     * SPP_ONLY and BLE fall to the factory's default device.
     */
    public BluetoothDeviceManager setConnectionType(int type) {

        sConnectionType = type;

        return sBluetoothDeviceManager;
    }

    /**
     * Register this before build, because build may report STATE_NOT_ENABLE or
     * STATE_ENABLE_FAILURE to it straight away.
     */
    public void setOnBluetoothDeviceBluetoothStatusChangedListener(OnBluetoothDeviceBluetoothStatusChangedListener listener) {

        sOnBluetoothDeviceBluetoothStatusChangedListener = listener;

    }

    /**
     * Validates the configuration and then wires up the device. It throws on more than five
     * prefixes or on invalid device types. It returns null without starting anything when there is
     * no Bluetooth adapter, and otherwise returns the singleton. The IBluzDevice and its listener
     * registration happen only on the first successful build, because later calls find
     * sIBluzDevice already set.
     */
    public BluetoothDeviceManager build() {

        BluetoothDeviceManager bluetoothDeviceManager = null;

        // Up to five prefixes pass this check, and isMacAddressFilterPrefix compares every one
        // of them.
        if (sMacAddressFilterPrefix != null && sMacAddressFilterPrefix.length > 5) {

            throw new RuntimeException("When you try to initialize BluetoothDeviceManager, you should call the method setMacAddressFilterPrefix(String... macAddressFilterPrefix) and the macAddressFilterPrefix length must less than Five !");

        } else if (!BluetoothDeviceCommandManager.isValidDeviceType(sDeviceTypes)) {

            throw new RuntimeException("When you try to initialize BluetoothDeviceManager, you should call the method setDeviceType(int... deviceType) after the method getIntance(Context context) and before the method build() !");

        } else if (sBluetoothAdapter == null) {

            LogManager.e("Your device doesn't support Bluetooth!");

        } else {

            // new Handler() binds to the calling thread's Looper, so build must run on a thread
            // that has one, typically the main thread.
            sHandler = new Handler();
            sContext.startService(new Intent(sContext, BluetoothDeviceService.class));

            BluetoothDeviceVerificationManager.build();

            if (sIBluzDevice == null) {

                // Each connection type maps to the factory's string variant. DEFAULT and any
                // unknown value use the no-argument factory call.
                switch (sConnectionType) {
                    case ConnectionType.SPP:
                        sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "SPP");
                        break;
                    case ConnectionType.SPP_ONLY:
                        sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "SPP_ONLY");
                        break;
                    case ConnectionType.BLE:
                        sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "BLE");
                        break;
                    default:
                        sIBluzDevice = BluzDeviceFactory.getDevice(sContext);
                        break;
                }


                // With a disabled radio there are two paths. In notice mode the app only hears
                // STATE_NOT_ENABLE. Otherwise enable is called, and the listener hears
                // STATE_ENABLE_FAILURE only if it returns false.
                if (sIBluzDevice != null && !sIBluzDevice.isEnabled()) {
                    if (sIsBluetoothOperationNotice) {
                        if (sOnBluetoothDeviceBluetoothStatusChangedListener != null) {
                            sOnBluetoothDeviceBluetoothStatusChangedListener.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_NOT_ENABLE);
                        }

                    } else {
                        if (!sIBluzDevice.enable()) {

                            if (sOnBluetoothDeviceBluetoothStatusChangedListener != null) {
                                sOnBluetoothDeviceBluetoothStatusChangedListener.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_ENABLE_FAILURE);
                            }

                        }
                    }

                }

                // Registering here makes this object the single receiver for the device's
                // discovery and connection callbacks.
                sIBluzDevice.setOnDiscoveryListener(this);
                sIBluzDevice.setOnConnectionListener(this);
            }

            bluetoothDeviceManager = sBluetoothDeviceManager;
        }

        return bluetoothDeviceManager;
    }

    public void setOnBluetoothDeviceManagerReadyListener(OnBluetoothDeviceManagerReadyListener listener) {

        sOnBluetoothDeviceManagerReadyListener = listener;
    }

    public void setOnBluetoothDeviceDiscoveryListener(OnBluetoothDeviceDiscoveryListener listener) {

        sOnBluetoothDeviceDiscoveryListener = listener;
    }

    public boolean isBluetoothOperationNotice() {

        return sIsBluetoothOperationNotice;
    }

    public boolean isBluetoothSupported() {

        return sBluetoothAdapter != null;
    }

    /**
     * Each adapter wrapper returns false rather than throwing when the device has no Bluetooth
     * adapter.
     */
    public boolean isBluetoothEnabled() {

        return sBluetoothAdapter != null ? sBluetoothAdapter.isEnabled() : false;
    }

    public boolean enableBluetooth() {

        return sBluetoothAdapter != null ? sBluetoothAdapter.enable() : false;
    }

    public boolean disableBluetooth() {

        return sBluetoothAdapter != null ? sBluetoothAdapter.disable() : false;
    }

    public boolean isDiscovering() {

        return sBluetoothAdapter != null ? sBluetoothAdapter.isDiscovering() : false;
    }

    public boolean startDiscovery() {

        return sBluetoothAdapter != null ? sBluetoothAdapter.startDiscovery() : false;
    }

    public boolean cancelDiscovery() {

        return sBluetoothAdapter != null ? sBluetoothAdapter.cancelDiscovery() : false;
    }

    public void setOnBluetoothDeviceConnectionStateChangedListener(OnBluetoothDeviceConnectionStateChangedListener listener) {

        sOnBluetoothDeviceConnectionStateChangedListener = listener;
    }

    /**
     * Cancels any running discovery first, then schedules the timeout on a new Timer thread before
     * asking the device to connect. The timer posts through sHandler, so TIMEOUT reaches the
     * listener on the handler's thread, and only while sTimeoutConnection is still true and a
     * listener is set. Each call, including the automatic retries in onConnectionStateChanged,
     * schedules its own timer.
     */
    public void connect(final BluetoothDevice bluetoothDevice) {

        if (isDiscovering()) {

            cancelDiscovery();
        }

        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {

                if (sTimeoutConnection && sOnBluetoothDeviceConnectionStateChangedListener != null) {

                    sHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.TIMEOUT);
                        }
                    });
                }
            }
        }, TIMEOUT_CONNECTION);

        if (sIBluzDevice != null) {

            sIBluzDevice.connect(bluetoothDevice);
        }
    }

    /**
     * Runs the disconnect on a new background thread so the caller is not blocked. Nothing happens
     * before build has created the device.
     */
    public void disconnect(final BluetoothDevice bluetoothDevice) {

        if (sIBluzDevice != null) {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    sIBluzDevice.disconnect(bluetoothDevice);
                }
            }).start();
        }
    }

    /**
     * The A2DP audio link and the data connection are tracked separately, and setForeground uses
     * the gap between them to decide whether to reconnect.
     */
    public BluetoothDevice getBluetoothDeviceConnectedA2dp() {

        return sIBluzDevice != null ? sIBluzDevice.getConnectedA2dpDevice() : null;
    }

    public BluetoothDevice getBluetoothDeviceConnected() {

        return sIBluzDevice != null ? sIBluzDevice.getConnectedDevice() : null;
    }

    public void setOnBluetoothDeviceSleepCountdownNoticeChangedListener(OnBluetoothDeviceSleepCountdownNoticeChangedListener listener) {

        sOnBluetoothDeviceSleepCountdownNoticeChangedListener = listener;
    }

    public void setOnBluetoothDeviceGlobalUIChangedListener(OnBluetoothDeviceGlobalUIChangedListener listener) {

        sOnBluetoothDeviceGlobalUIChangedListener = listener;
    }

    public void setOnBluetoothDeviceHotplugChangedListener(OnBluetoothDeviceHotplugChangedListener listener) {

        sOnBluetoothDeviceHotplugChangedListener = listener;
    }

    /**
     * True from the BluzManager ready callback until onDisconnected or release runs
     * resetPartValues.
     */
    public boolean isReady() {

        return sIsBluetoothDeviceManagerReady;
    }

    /**
     * OFF_LINE_ALARM is answered from the flag set by a general-command reply. Every other feature
     * is asked of the BluzManager, and the answer is false while none exists.
     */
    public boolean isSupport(int feature) {

        boolean isSupport = false;

        switch (feature) {
            case Feature.OFF_LINE_ALARM:
                isSupport = sIsSupportOffLineAlarm;
                break;
            default:
                isSupport = sBluzManager != null ? sBluzManager.isFeatureSupport(feature) : false;
                break;
        }

        return isSupport;
    }

    public boolean isContentChanged() {

        return sBluzManager != null ? sBluzManager.isContentChanged() : false;
    }

    /**
     * Reads the flags cached by the hotplug callbacks. Unknown types return false. release clears
     * these flags, while a plain disconnect keeps them.
     */
    public boolean isDevicePlugIn(int type) {

        boolean isDevicePlugIn = false;

        switch (type) {
            case DevicePlugin.CARD:
                isDevicePlugIn = sIsPlugInCard;
                break;
            case DevicePlugin.LINE_IN:
                isDevicePlugIn = sIsPlugInLineIn;
                break;
            case DevicePlugin.USB:
                isDevicePlugIn = sIsPlugInUsb;
                break;
            default:
                break;
        }

        return isDevicePlugIn;
    }

    /**
     * On return to the foreground, when audio is still connected over A2DP but the data link is
     * gone, a background thread starts discovery, calls connect with the A2DP device, waits 500 ms
     * and then cancels discovery. connect itself cancels discovery when discovery is active, and
     * it also starts a new timeout timer.
     */
    public void setForeground(boolean isForeground) {

        if (isForeground && getBluetoothDeviceConnectedA2dp() != null && getBluetoothDeviceConnected() == null) {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    startDiscovery();
                    connect(getBluetoothDeviceConnectedA2dp());

                    try {

                        Thread.sleep(500L);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }

                    cancelDiscovery();
                }
            }).start();
        }
    }

    /**
     * If the device is already in the requested mode it would report no change, so the manager
     * replays onModeChanged and tells the listener directly. The replay itself notifies nobody,
     * because sModeCurrent already equals sModeLastTime, so the direct call is the only
     * notification. Otherwise the request goes to the device, and the change comes back through
     * onModeChanged.
     */
    public void setMode(int mode) {

        sModeSetting = mode;

        if (sModeCurrent == sModeSetting) {

            onModeChanged(sModeSetting);

            if (sOnBluetoothDeviceGlobalUIChangedListener != null) {

                sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(sModeSetting);
            }

        } else if (sBluzManager != null) {

            sBluzManager.setMode(mode);
        }
    }

    /**
     * Accepts 0 to 31 inclusive. A value such as 32 is logged and dropped, and nothing is sent
     * while there is no BluzManager.
     */
    public void setVolume(int volume) {

        if (sBluzManager != null) {

            if (volume >= 0 && volume <= 31) {

                sBluzManager.setVolume(volume);

            } else {

                LogManager.e("The value of the volume you set is not correct!");
            }
        }
    }

    /**
     * Sends the minutes as a single payload value to all device types. Replies whose bytes 3 and 4
     * are 4 and 5 reach the sleep-countdown listener in dealWithGeneralCommand.
     */
    public void setSleepCountdownNotice(int min) {

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 3, 5, new int[]{min}));
    }

    public void switchMute() {

        if (sBluzManager != null) {

            sBluzManager.switchMute();
        }
    }


    /**
     * Acts only for ModeEQ.USER and needs at least seven band values. Each value is multiplied by
     * 10 before sending, so 6 goes out as 60. EQ replies divide by 10 again, so 60 reads back as
     * 6.
     */
    public void setCustomEQ(int mode, int[] eqs) {
        if (mode == ModeEQ.USER) {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 3, 8, new int[]{mode, eqs[0] * 10, eqs[1] * 10, eqs[2] * 10, eqs[3] * 10, eqs[4] * 10, eqs[5] * 10, eqs[6] * 10}));
        }
    }

    public void setCustomEQ(int mode) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 3, 8, new int[]{mode}));
    }

    /**
     * Sends the same query as getSupportFunction. dealWithGeneralCommand tells the replies apart
     * by length: more than 12 bytes is an EQ reply, and exactly 8 bytes is a support reply.
     */
    public void getCustomEQ() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 2, 8, new int[0]));
    }

    /**
     * Clears earlier results, stores the listener and sends the query. It then arms a timeout on a
     * Handler created on the calling thread, which therefore needs a Looper. If no 8-byte reply
     * removes the runnable within 2000 ms, the listener's timeout callback fires.
     */
    public void getSupportFunction(OnBluetoothDeviceSupportFunctionListener listener) {
        mFunctionSupport.clear();
        sOnBluetoothDeviceSupportFunctionListener = listener;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 2, 8, new int[0]));
        /*
         * 加一个两秒钟的判断
         */
        mSupportFunctionHandler = new Handler();
        mSupportFunctionTimeout = new Runnable() {
            @Override
            public void run() {
                sOnBluetoothDeviceSupportFunctionListener.onBluetoothDeviceSupportFunctionTimeOut();
            }
        };
        mSupportFunctionHandler.postDelayed(mSupportFunctionTimeout, 2000);
    }

    /**
     * The limit is 30 UTF-16 chars, not 30 bytes, so 30 Chinese characters become 90 UTF-8 bytes.
     * Null or longer names are silently ignored. UTF-8 is a charset every Java platform must
     * support, so the catch block is not expected to run.
     */
    public void setBluetoothDeviceName(String name) {

        if (name != null && name.length() <= 30) {

            try {

                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 3, 2, BluetoothDeviceNameType.A2DP, name.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same rules as setBluetoothDeviceName but tags the name as BLE instead of A2DP.
     */
    public void setBLEDeviceName(String name) {

        if (name != null && name.length() <= 30) {

            try {

                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 3, 2, BluetoothDeviceNameType.BLE, name.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a whole raw command frame. Byte 2 is reused as the device type and bytes 3 and 4 as
     * the command pair. The payload is the bytes from index 5 up to, but not including, the last
     * byte. An 8-byte frame therefore sends bytes 5 and 6, and a 6-byte frame sends an empty
     * payload.
     */
    public void setCustomCommandDebug(byte[] data) {

        if (data.length > 5) {

            byte[] b = new byte[data.length - 6];

            System.arraycopy(data, 5, b, 0, data.length - 6);

            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(data[2], data[3], data[4], b));
        }
    }

    public void setSystemTime() {

        if (sBluzManager != null) {

            sBluzManager.setSystemTime();
        }

    }

    /**
     * A null calendar is logged and ignored. The no-argument overload leaves the time source to
     * BluzManager.
     */
    public void setSystemTime(Calendar calendar) {

        if (sBluzManager != null) {

            if (calendar != null) {

                sBluzManager.setSystemTime(calendar);

            } else {

                LogManager.e("The calendar you set is not correct!");
            }
        }

    }

    public void setEQMode(int customMode) {

        if (sBluzManager != null) {

            sBluzManager.setEQMode(customMode);
        }
    }

    /**
     * Sends raw EQ parameters through setEQParam. A null array is logged, and nothing is sent.
     */
    public void setEQMode(int[] customEQ) {

        if (sBluzManager != null) {

            if (customEQ != null) {

                sBluzManager.setEQParam(customEQ);

            } else {

                LogManager.e("The custom EQ value you set is not correct!");
            }
        }
    }

    /**
     * Returns null rather than an empty list while there is no BluzManager.
     */
    public List<BluetoothDeviceMusicFolderEntity> getMusicFolder() {

        return sBluzManager != null ? BluetoothDeviceMusicFolderEntity.from(sBluzManager.getMusicFolderList()) : null;
    }

    /**
     * Returns -2 before the device has reported a mode. Modes 11, 12 and 13 are reported as
     * Mode.RECORD.
     */
    public int getCurrentMode() {

        return sModeCurrent;
    }

    public String getFirmwareVersion() {

        return sFirmwareVersion;
    }

    /**
     * Sends a single payload value of 1 to all device types.
     */
    public void sleep() {

        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 3, 1, new int[]{1}));
    }

    /**
     * Acts only while a BluzManager exists, so calling it before a connection or a second time
     * does nothing. The service stops first and the manager is released and set to null.
     * resetValues then drops the configuration and the singleton, so getInstance, the setters and
     * build must run again. resetPartValues finds sBluzManager already null and does not release
     * it twice.
     */
    public void release() {

        if (sBluzManager != null) {

            sContext.stopService(new Intent(sContext, BluetoothDeviceService.class));
            sBluzManager.release();
            sBluzManager = null;

            resetValues();
            resetPartValues();

            ToastManager.stop();
        }
    }

    public void setOnBluetoothDeviceCardMusicManagerReadyListener(OnBluetoothDeviceCardMusicManagerReadyListener listener) {

        sOnBluetoothDeviceCardMusicManagerReadyListener = listener;
    }

    public void setOnBluetoothDeviceUsbMusicManagerReadyListener(OnBluetoothDeviceUsbMusicManagerReadyListener listener) {

        sOnBluetoothDeviceUsbMusicManagerReadyListener = listener;
    }

    public void setOnBluetoothDeviceRadioManagerReadyListener(OnBluetoothDeviceRadioManagerReadyListener listener) {

        sOnBluetoothDeviceRadioManagerReadyListener = listener;
    }

    public void setOnBluetoothDeviceAlarmManagerReadyListener(OnBluetoothDeviceAlarmManagerReadyListener listener) {

        sOnBluetoothDeviceAlarmManagerReadyListener = listener;
    }

    public void setOnBluetoothDeviceAuxManagerReadyListener(OnBluetoothDeviceAuxManagerReadyListener listener) {

        sOnBluetoothDeviceAuxManagerReadyListener = listener;
    }

    public OnBluetoothDeviceBluetoothStatusChangedListener getOnBluetoothDeviceBluetoothStatusListener() {

        return sOnBluetoothDeviceBluetoothStatusChangedListener;
    }

    /**
     * These mode managers are assigned in onModeChanged when their mode becomes active and are
     * null before that and after a disconnect.
     */
    public BluetoothDeviceCardMusicManager getBluetoothDeviceCardMusicManager() {

        return sBluetoothDeviceCardMusicManager;
    }

    public BluetoothDeviceUsbMusicManager getBluetoothDeviceUsbMusicManager() {

        return sBluetoothDeviceUsbMusicManager;
    }

    public BluetoothDeviceRadioManager getBluetoothDeviceRadioManager() {

        return sBluetoothDeviceRadioManager;
    }

    public BluetoothDeviceAlarmManager getBluetoothDeviceAlarmManager() {

        return sBluetoothDeviceAlarmManager;
    }

    public BluetoothDeviceAuxManager getBluetoothDeviceAuxManager() {

        return sBluetoothDeviceAuxManager;
    }

    public boolean isBluetoothDeviceCardMusicManagerReady() {

        return sIsBluetoothDeviceCardMusicManagerReady;
    }

    public boolean isBluetoothDeviceAlarmManagerReady() {

        return sIsBluetoothDeviceAlarmManagerReady;
    }

    public boolean isBluetoothDeviceAuxManagerReady() {

        return sIsBluetoothDeviceAuxManagerReady;
    }

    public boolean isBluetoothDeviceUsbMusicManagerReady() {

        return sIsBluetoothDeviceUsbMusicManagerReady;
    }

    public boolean isBluetoothDeviceRadioManagerReady() {

        return sIsBluetoothDeviceRadioManagerReady;
    }

    @Override
    public void onDiscoveryStarted() {

        if (sOnBluetoothDeviceDiscoveryListener != null) {

            sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryStarted();
        }
    }

    /**
     * A device is reported only if a discovery listener is set, its address passes
     * checkBluetoothAddress and the prefix filter, and no device in this session had the same
     * address, compared without regard to case. When no discovery listener is set, found devices
     * are neither reported nor recorded.
     */
    @Override
    public void onFound(BluetoothDevice device) {

        if (sOnBluetoothDeviceDiscoveryListener != null && device != null && BluetoothAdapter.checkBluetoothAddress(device.getAddress()) && (sMacAddressFilterPrefix == null || isMacAddressFilterPrefix(device.getAddress())) && sBluetoothDevicesFound != null) {
            boolean hasFound = false;
            for (BluetoothDevice d : sBluetoothDevicesFound) {
                if (d.getAddress().equalsIgnoreCase(device.getAddress())) {
                    hasFound = true;
                }
            }
            if (!hasFound) {
                sBluetoothDevicesFound.add(device);
                sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryFound(device);
            }
        }
    }

    /**
     * The found list is cleared even when no listener is set, so the next session reports every
     * device again.
     */
    @Override
    public void onDiscoveryFinished() {

        if (sOnBluetoothDeviceDiscoveryListener != null) {

            sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryFinished();
        }

        if (sBluetoothDevicesFound != null) {

            sBluetoothDevicesFound.clear();
        }
    }

    /**
     * The three hotplug callbacks cache the new state before notifying, so isDevicePlugIn agrees
     * with what the listener was just told.
     */
    @Override
    public void onCardChanged(boolean isPlugIn) {

        sIsPlugInCard = isPlugIn;

        if (sOnBluetoothDeviceHotplugChangedListener != null) {

            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceCardPlugChanged(isPlugIn);

        }

    }

    @Override
    public void onLineinChanged(boolean isPlugIn) {

        sIsPlugInLineIn = isPlugIn;

        if (sOnBluetoothDeviceHotplugChangedListener != null) {

            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceLineInPlugChanged(isPlugIn);
        }
    }

    @Override
    public void onUhostChanged(boolean isPlugIn) {

        sIsPlugInUsb = isPlugIn;

        if (sOnBluetoothDeviceHotplugChangedListener != null) {

            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceUhostPlugChanged(isPlugIn);
        }
    }

    /**
     * Only devices that pass the prefix filter count. Any such event clears sTimeoutConnection,
     * even without a listener. Raw library codes 1 to 5 map to the A2DP states and 11 to 14 to the
     * SPP states, for example raw 11 becomes SPP_CONNECTED (8). On a third SPP failure while A2DP
     * is still connected, the device is also disconnected.
     */
    @Override
    public void onConnectionStateChanged(final BluetoothDevice device, int state) {

        if (device != null && device.getAddress() != null && isMacAddressFilterPrefix(device.getAddress())) {

            sTimeoutConnection = false;

            if (sOnBluetoothDeviceConnectionStateChangedListener != null) {

                switch (state) {
                    case 1:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.A2DP_CONNECTED);
                        break;
                    case 2:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.A2DP_CONNECTING);
                        break;
                    case 3:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.A2DP_DISCONNECTED);
                        break;
                    case 4:
                        // A failure below the limit calls connect again, which also starts a new
                        // timeout timer. For example, the count goes 1, retry, 2, retry, 3, report
                        // and reset to 0.
                        sConnectionFailureTimesRetryA2dp++;

                        if (sConnectionFailureTimesRetryA2dp == MAX_CONNECTION_RETRY_TIMES) {

                            sConnectionFailureTimesRetryA2dp = 0;

                            sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.A2DP_FAILURE);

                        } else {

                            connect(device);
                        }

                        break;
                    case 5:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.A2DP_PAIRING);
                        break;
                    case 11:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.SPP_CONNECTED);
                        break;
                    case 12:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.SPP_CONNECTING);
                        break;
                    case 13:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.SPP_DISCONNECTED);
                        break;
                    case 14:
                        sConnectionFailureTimesRetrySpp++;

                        if (sConnectionFailureTimesRetrySpp == MAX_CONNECTION_RETRY_TIMES) {

                            sConnectionFailureTimesRetrySpp = 0;
                            sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.SPP_FAILURE);

                            if (getBluetoothDeviceConnectedA2dp() != null) {

                                disconnect(device);
                            }

                        } else {

                            connect(device);
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles custom commands sent by the device. A command is processed only if the connected
     * device passes the prefix filter, the source type is the receive key and isCommandValid
     * accepts the bytes. Byte 2 picks the route: a configured device type goes to verification,
     * firmware parsing and BluetoothDeviceCommandResolver, 255 goes to dealWithGeneralCommand, and
     * anything else counts as a mismatch.
     */
    @Override
    public void onReady(int srcType, int cmd1, int cmd2, byte[] data) {
        //app收到设备发来的命令
        LogManager.debug("Device sends command to App", new Object[]{"original command:", data});

        if (isBluetoothDeviceValid(getBluetoothDeviceConnected()) && srcType == BluetoothDeviceCommandProtocol.COMMAND_KEY_RECEIVE) {

            if (BluetoothDeviceCommandManager.isCommandValid(data)) {
                /**
                 * 判断指令跟设备类型是否匹配
                 * 只判断data[2]是否等于sDeviceTypes[0]，指定的设备数大于等于2时也判断是否等于sDeviceTypes[1]
                 *
                 * 不匹配时，增加mVerificateCount值。当mVerificateCount达到3时仍未匹配，则弹出错误提示。
                 */
                if ((data[2] != 0 && data[2] == sDeviceTypes[0]) || (sDeviceTypes.length >= 2 && data[2] != 0 && data[2] == sDeviceTypes[1])) {
                    if (data[3] == 1 && data[4] == 1) { //判断验证码
                        // A correct value resets the mismatch count and stops the warning toast. A
                        // wrong one asks for device-type verification again, until the third
                        // mismatch shows the toast instead.
                        if (BluetoothDeviceVerificationManager.sVerificationValue == data[5]) {
                            LogManager.d("The verification with device is OK!");
                            mVerificateCount = 0;
                            ToastManager.stop();
                        } else {
                            mVerificateCount++;
                            if (mVerificateCount < 3) {
                                BluetoothDeviceVerificationManager.verificateDeviceType(sContext, sDeviceTypes);
                            } else {
                                showToastDialog();
                            }
                        }
                    }    //获得设备固件版本信息

                    // The frame length picks the format. A 7-byte reply gives one number, for
                    // example byte 5 = 3 gives "3". A 9-byte reply joins bytes 5, 6 and 7, for
                    // example 1, 2, 5 gives "1.2.5". Other lengths leave the previous value
                    // unchanged.
                    if (data[3] == 2 && data[4] == 1) {

                        if (data.length == 7) {

                            sFirmwareVersion = String.valueOf(data[5]);
                        }

                        if (data.length == 9) {

                            sFirmwareVersion = new StringBuilder(String.valueOf(data[5])).append(".").append(data[6]).append(".").append(data[7]).toString();
                        }

                    }
                    // Every command for a configured device type is parsed here, including the
                    // verification and firmware replies handled above.
                    BluetoothDeviceCommandResolver.parse(data);
                } else if (data[2] != 0 && data[2] == BluetoothDeviceCommandUtils.convertIntToByte(255)) {   //不是工作模式的其他通用指令

                    dealWithGeneralCommand(data);
                } else {

                    // A frame for another device type counts toward the same three-mismatch limit
                    // as a failed verification value.
                    mVerificateCount++;
                    if (mVerificateCount < 3) {
                        BluetoothDeviceVerificationManager.verificateDeviceType(sContext, sDeviceTypes);
                    } else {
                        showToastDialog();
                    }
                }
            } else {

                LogManager.e("The command is invalid!");
            }
        }
    }

    /**
     * Handles commands sent to all device types, keyed by byte 3 and then byte 4. Group 2 carries
     * query replies: (2,1) offline-alarm support, (2,7) voltage, and (2,8) either EQ values or
     * support functions. Group 4 carries device notifications: name results, sleep countdown,
     * voltage, EQ and the TWS mode.
     */
    private void dealWithGeneralCommand(byte[] data) {

        switch (data[3]) {

            case 2:

                if (data.length >= 4) {
                    switch (data[4]) {
                        case 1:

                            if (data.length == 7) {

                                // Byte 5 = 1 means offline alarms are supported and 2 means they
                                // are not. Any other value is logged and leaves the flag
                                // unchanged, and replies not exactly 7 bytes long are ignored.
                                if (data[5] == 1) {

                                    sIsSupportOffLineAlarm = true;

                                } else if (data[5] == 2) {

                                    sIsSupportOffLineAlarm = false;

                                } else {

                                    LogManager.d("命令无效！");
                                }
                            }

                            break;
                        case 7:
                            handleVoltageCommand(data);
                            break;
                        case 8:
                            // The same (2,8) pair carries two reply types told apart by length.
                            // More than 12 bytes carries seven EQ bands, while exactly 8 bytes
                            // carries two support flags. Other lengths are ignored, as is any
                            // support reply when no support listener is set.
                            if (data.length > 12) {
                                handleCustomEQCommand(data);
                            } else {
                                if (sOnBluetoothDeviceSupportFunctionListener != null) {
                                    if (data.length == 8) {
                                        // Bytes 5 and 6 become function numbers 1 and 2 when they
                                        // equal 1. For example, bytes 5 = 1 and 6 = 0 produce the
                                        // list [1].
                                        for (int i = 5; i < 7; i++) {
                                            if (data[i] == 1) {
                                                mFunctionSupport.add(i - 4);
                                            }
                                        }
                                        // The pending timeout is removed before the status is
                                        // reported, so the listener does not also get
                                        // onBluetoothDeviceSupportFunctionTimeOut.
                                        if (mSupportFunctionHandler != null && mSupportFunctionTimeout != null) {
                                            mSupportFunctionHandler.removeCallbacks(mSupportFunctionTimeout);
                                        }
                                        sOnBluetoothDeviceSupportFunctionListener.onBluetoothDeviceSupportFunctionStatus(mFunctionSupport);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;

            case 4:
                switch (data[4]) {
                    case 2:

                        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {

                            // Byte 5 picks the name type, 1 for A2DP and 2 for BLE. Byte 6 gives
                            // the result: 1 reports the name as valid and 2 as not valid. Other
                            // values are only logged.
                            switch (data[5]) {
                                case 1:
                                    if (data[6] == 1) {

                                        sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.A2DP, true);

                                    } else if (data[6] == 2) {

                                        sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.A2DP, false);

                                    } else {

                                        LogManager.d("命令错误！");
                                    }
                                    break;

                                case 2:
                                    if (data[6] == 1) {

                                        sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.BLE, true);

                                    } else if (data[6] == 2) {

                                        sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.BLE, false);

                                    } else {

                                        LogManager.d("命令错误！");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;

                    case 5:

                        if (sOnBluetoothDeviceSleepCountdownNoticeChangedListener != null) {

                            if (data[3] == 4 && data[4] == 5) {

                                // Byte 5 is passed on as the minute count, and the device counts
                                // as sleeping only when byte 6 equals 1.
                                sOnBluetoothDeviceSleepCountdownNoticeChangedListener.onBluetoothDeviceSleepCountdownNoticeChanged(data[5], data[6] == 1);

                            } else {

                                LogManager.d("The command is invalid!");
                            }
                        }
                        break;

                    case 7:
                        handleVoltageCommand(data);
                        break;
                    case 8:
                        handleCustomEQCommand(data);
                        break;

                    // Code 99 is reported as Mode.MODE_TWS straight to the UI listener, without
                    // passing through onModeChanged, so sModeCurrent does not change.
                    case 99:

                        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {

                            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(Mode.MODE_TWS);
                        }

                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Reads the EQ type from byte 5 and seven band bytes from indices 6 to 12, so the frame needs
     * at least 13 bytes. Each band is capped at 120 and divided by 10 with Java's truncating
     * division, for example 85 becomes 8, 130 becomes 12 and -25 becomes -2.
     */
    private void handleCustomEQCommand(byte[] data) {
        for (int i = 0; i < 7; i++)

            customEQCommands[i] = Math.min(data[6 + i], 120) / 10;

        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {

            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceEQChanged(data[5], customEQCommands);
        }
    }

    /**
     * Bytes 5 and 6 are combined by convertByteArrayToInt into one voltage value for the listener.
     */
    private void handleVoltageCommand(byte[] data) {
        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {

            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceVoltageChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[5], data[6]}));
        }
    }

    /**
     * Replies come back as (2,7) or (4,7) and go to handleVoltageCommand.
     */
    public void getCurrentVoltage() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 2, 7, new int[0]));
    }

    @Override
    public void onBatteryChanged(int percent, boolean isBatteryCharging) {

        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {

            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceBatteryChanged(percent, isBatteryCharging);
        }
    }

    @Override
    public void onUSBSoundChanged(boolean isUSBSoundEnabled) {

    }

    @Override
    public void onEQChanged(int eqMode) {

        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {

            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceEQChanged(eqMode);
        }
    }

    /**
     * Sets ToastManager.sContinue before the filter check, then stops for devices the prefix
     * filter rejects. For an accepted device it reports CONNECTED and creates the BluzManager.
     * Most session setup waits for that manager's ready callback.
     */
    @Override
    public void onConnected(BluetoothDevice device) {

        ToastManager.sContinue = true;
        if (!isBluetoothDeviceValid(device)) {
            LogManager.e("onConnected return!");
            return;
        }
        LogManager.e("onConnected!!");
        if (sOnBluetoothDeviceConnectionStateChangedListener != null) {

            sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.CONNECTED);
        }
        sBluzManager = new BluzManager(sContext, sIBluzDevice, new BluzManagerData.OnManagerReadyListener() {

            @Override
            public void onReady() {

                LogManager.e("OnManagerReadyListener!!");

                sIsBluetoothDeviceManagerReady = true;

                // The per-device managers exist before the ready listener fires, so its handlers
                // can already use their getters.
                instantiateCustomManagers();

                if (sBluzManager != null) {

                    // The BluzManager is handed to the command helper, and this object subscribes
                    // to its events, before the app's ready listener is told. Events and commands
                    // that follow the ready call then have their receivers in place.
                    BluetoothDeviceCommandManager.setBluzManager(sBluzManager);

                    sBluzManager.setOnGlobalUIChangedListener(BluetoothDeviceManager.this);
                    sBluzManager.setOnCustomCommandListener(BluetoothDeviceManager.this);
                    sBluzManager.setOnHotplugChangedListener(BluetoothDeviceManager.this);

                    if (sOnBluetoothDeviceManagerReadyListener != null) {

                        sOnBluetoothDeviceManagerReadyListener.onBluetoothDeviceManagerReady();
                    }
                    /**
                     * 发送验证指令，
                     * 6秒后若仍未验证通过，再发送一次设备类型验证指令，
                     * 再过2秒弹出toast dialog提示
                     */
                    BluetoothDeviceVerificationManager.verificate(sContext, sDeviceTypes);
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both the repeated type check and, 2 s later, the toast depend on
                            // ToastManager.sContinue, which this connection set to true.
                            if (ToastManager.sContinue) {
                                BluetoothDeviceVerificationManager.verificateDeviceType(sContext, sDeviceTypes);
                                sHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToastDialog();
                                    }
                                }, 2 * 1000);
                            }
                        }
                    }, 6 * 1000);
                }
            }
        });
    }

    /**
     * The toast stays up for 15 seconds and appears only while ToastManager.sContinue is true.
     */
    private void showToastDialog() {
        if (ToastManager.sContinue) {
            ToastManager.show(sContext,
                    VersionUtil.getVerificateString(sContext), 15 * 1000);
        }
    }

    /**
     * Records the normalized mode. If it equals the last reported mode nothing else happens.
     * Otherwise the UI listener is told, and for USB, LINE_IN, RADIO and ALARM the matching
     * wrapper is paired with a fresh library sub-manager. UNKNOWN and A2DP only notify. Every
     * other mode falls to the card-music branch, so device mode 12 becomes RECORD (20) and gets a
     * card music manager.
     */
    @Override
    public void onModeChanged(int mode) {

        // 11、12、13 都按录音模式处理
        if (mode == 11 || mode == 12 || mode == 13) {
            mode = Mode.RECORD;
        }

        sModeCurrent = mode;

        if (sModeCurrent == sModeLastTime) {

            sModeLastTime = mode;

        } else {

            sModeLastTime = mode;

            if (sOnBluetoothDeviceGlobalUIChangedListener != null) {

                if ((sModeSetting - 240) == sModeCurrent) {

                    sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(sModeCurrent);

                } else {

                    sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(mode);
                }
            }

            switch (mode) {
                case Mode.UNKNOWN:
                case Mode.A2DP:
                    break;

                case Mode.USB:
                case Mode.URECORD:

                    // The other managers' ready flags are cleared before the new one is requested.
                    // URECORD shares the USB branch, so its ready flag and listener are the USB
                    // ones.
                    resetManagerReadyStatus(Mode.USB);

                    sBluetoothDeviceUsbMusicManager = BluetoothDeviceUsbMusicManager.getInstance();

                    sIMusicManager = sBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {

                        @Override
                        public void onReady() {

                            sIsBluetoothDeviceUsbMusicManagerReady = true;

                            if (sOnBluetoothDeviceUsbMusicManagerReadyListener != null) {

                                sOnBluetoothDeviceUsbMusicManagerReadyListener.onBluetoothDeviceUsbMusicManagerReady();
                            }
                        }
                    });

                    // The wrapper receives the library manager at once, but the ready flag turns
                    // true only when the library's ready callback runs.
                    if (sBluetoothDeviceUsbMusicManager != null && sIMusicManager != null) {

                        sBluetoothDeviceUsbMusicManager.setIMusicManager(sIMusicManager);
                    }
                    break;

                case Mode.LINE_IN:

                    resetManagerReadyStatus(Mode.LINE_IN);

                    sBluetoothDeviceAuxManager = BluetoothDeviceAuxManager.getInstance();

                    sIAuxManager = sBluzManager.getAuxManager(new BluzManagerData.OnManagerReadyListener() {

                        @Override
                        public void onReady() {

                            sIsBluetoothDeviceAuxManagerReady = true;

                            if (sOnBluetoothDeviceAuxManagerReadyListener != null) {

                                sOnBluetoothDeviceAuxManagerReadyListener.onBluetoothDeviceAuxManagerReady();
                            }
                        }
                    });

                    if (sBluetoothDeviceAuxManager != null && sIAuxManager != null) {

                        sBluetoothDeviceAuxManager.setIAuxManager(sIAuxManager);
                    }
                    break;

                case Mode.RADIO:

                    resetManagerReadyStatus(Mode.RADIO);

                    sBluetoothDeviceRadioManager = BluetoothDeviceRadioManager.getInstance();

                    sIRadioManager = sBluzManager.getRadioManager(new BluzManagerData.OnManagerReadyListener() {

                        @Override
                        public void onReady() {

                            sIsBluetoothDeviceRadioManagerReady = true;

                            if (sOnBluetoothDeviceRadioManagerReadyListener != null) {

                                sOnBluetoothDeviceRadioManagerReadyListener.onBluetoothDeviceRadioManagerReady();
                            }
                        }
                    });

                    if (sBluetoothDeviceRadioManager != null && sIRadioManager != null) {

                        sBluetoothDeviceRadioManager.setIRadioManager(sIRadioManager);
                    }
                    break;

                case Mode.ALARM:

                    resetManagerReadyStatus(Mode.ALARM);

                    sBluetoothDeviceAlarmManager = BluetoothDeviceAlarmManager.getInstance();

                    sIAlarmManager = sBluzManager.getAlarmManager(new BluzManagerData.OnManagerReadyListener() {

                        @Override
                        public void onReady() {

                            sIsBluetoothDeviceAlarmManagerReady = true;

                            if (sOnBluetoothDeviceAlarmManagerReadyListener != null) {

                                sOnBluetoothDeviceAlarmManagerReadyListener.onBluetoothDeviceAlarmManagerReady();
                            }
                        }
                    });

                    if (sBluetoothDeviceAlarmManager != null && sIAlarmManager != null) {

                        sBluetoothDeviceAlarmManager.setIAlarmManager(sIAlarmManager);
                    }
                    break;

                default:

                    // Every mode not listed above, including CARD, CRECORD, RECORD, the folder
                    // modes and MODE_TWS, resets the others' flags as CARD and uses the card music
                    // manager.
                    resetManagerReadyStatus(Mode.CARD);

                    sBluetoothDeviceCardMusicManager = BluetoothDeviceCardMusicManager.getInstance();

                    sIMusicManager = sBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {

                        @Override
                        public void onReady() {

                            sIsBluetoothDeviceCardMusicManagerReady = true;

                            if (sOnBluetoothDeviceCardMusicManagerReadyListener != null) {

                                sOnBluetoothDeviceCardMusicManagerReadyListener.onBluetoothDeviceCardMusicManagerReady();
                            }
                        }
                    });

                    if (sBluetoothDeviceCardMusicManager != null && sIMusicManager != null) {

                        sBluetoothDeviceCardMusicManager.setIMusicManager(sIMusicManager);
                    }
                    break;
            }
        }
    }

    /**
     * Clears the ready flags of every manager except the one for the given mode. Modes outside the
     * five listed change nothing.
     */
    private void resetManagerReadyStatus(int mode) {

        switch (mode) {
            case Mode.CARD:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;

            case Mode.USB:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;

            case Mode.LINE_IN:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;

            case Mode.RADIO:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                break;

            case Mode.ALARM:
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;

            default:
                break;
        }
    }

    @Override
    public void onVolumeChanged(int volume, boolean isMute) {

        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {

            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceVolumeChanged(volume, isMute);
        }
    }

    /**
     * For devices that pass the prefix filter, the DISCONNECTED report is posted to sHandler, and
     * session state is reset. The reset covers mode sentinels, ready flags, the timeout flag, the
     * found list and the per-device managers.
     */
    @Override
    public void onDisconnected(final BluetoothDevice bluetoothDevice) {

        if (isBluetoothDeviceValid(bluetoothDevice)) {
            if (sOnBluetoothDeviceConnectionStateChangedListener != null) {

                sHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.DISCONNECTED);
                    }
                });
            }

            resetPartValues();
        }
    }


    /**
     * Returns false for a null device or address. Otherwise the answer comes from the prefix
     * filter, which accepts every address when no filter is set.
     */
    private boolean isBluetoothDeviceValid(BluetoothDevice device) {

        return device != null && device.getAddress() != null && isMacAddressFilterPrefix(device.getAddress());
    }

    /**
     * No filter set means every address passes. Matching is a case-sensitive prefix match on the
     * address string. Every prefix is compared; an empty array matches nothing.
     */
    private boolean isMacAddressFilterPrefix(String macAddress) {

        boolean isBluetoothDeviceValid = false;

        if (sMacAddressFilterPrefix == null) {

            isBluetoothDeviceValid = true;

        } else {

            // One to three prefixes are checked by explicit cases. Zero or four or more prefixes
            // go through the loop, which keeps checking after a match and gives the same result.
            switch (sMacAddressFilterPrefix.length) {
                case 1:
                    isBluetoothDeviceValid = macAddress.startsWith(sMacAddressFilterPrefix[0]);
                    break;
                case 2:
                    isBluetoothDeviceValid = macAddress.startsWith(sMacAddressFilterPrefix[0]) || macAddress.startsWith(sMacAddressFilterPrefix[1]);
                    break;
                case 3:
                    isBluetoothDeviceValid = macAddress.startsWith(sMacAddressFilterPrefix[0]) || macAddress.startsWith(sMacAddressFilterPrefix[1]) || macAddress.startsWith(sMacAddressFilterPrefix[2]);
                    break;
                default:
                    for (String prefix : sMacAddressFilterPrefix) {
                        if (macAddress.startsWith(prefix)) {
                            isBluetoothDeviceValid = true;
                        }
                    }
                    break;
            }
        }

        return isBluetoothDeviceValid;
    }

    /**
     * Static so callers outside the instance can replay the RECORD mode to the UI listener. It
     * does nothing in any other mode.
     */
    public static void dealWithRecordMode() {

        if (sModeCurrent == Mode.RECORD && sOnBluetoothDeviceGlobalUIChangedListener != null) {

            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(Mode.RECORD);
        }
    }

    /**
     * Drops the connection settings, counters, plug flags, library managers and the singleton
     * itself, so the next getInstance returns a new object that must be set up again. Only release
     * calls this.
     */
    private void resetValues() {

        sConnectionFailureTimesRetryA2dp = 0;
        sConnectionFailureTimesRetrySpp = 0;
        sConnectionType = 0;
        sIsBluetoothOperationNotice = false;
        sFirmwareVersion = null;
        sIsPlugInCard = false;
        sIsPlugInLineIn = false;
        sIsPlugInUsb = false;
        sIMusicManager = null;
        sIRadioManager = null;
        sIAlarmManager = null;
        sIAuxManager = null;
        sBluzManager = null;
        sBluetoothDeviceManager = null;
    }

    /**
     * Clears per-connection state and keeps the configuration. Resetting the three mode fields to
     * -2 makes the next reported mode count as a change, and a new found list starts the next
     * discovery clean. The BluzManager is released if one is still set.
     */
    private void resetPartValues() {

        sIsSupportOffLineAlarm = false;
        sIsBluetoothDeviceManagerReady = false;
        sBluetoothDevicesFound = new ArrayList<BluetoothDevice>();
        sTimeoutConnection = true;
        sModeCurrent = -2;
        sModeSetting = -2;
        sModeLastTime = -2;
        mVerificateCount = 0;
        ToastManager.stop();

        sIsBluetoothDeviceAlarmManagerReady = false;
        sIsBluetoothDeviceAuxManagerReady = false;
        sIsBluetoothDeviceCardMusicManagerReady = false;
        sIsBluetoothDeviceUsbMusicManagerReady = false;
        sIsBluetoothDeviceRadioManagerReady = false;

        sBluetoothDeviceFmSenderManager = null;
        sBluetoothDeviceCommonLampManager = null;
        sBluetoothDeviceColorLampManager = null;
        sBluetoothDeviceSoundBoxManager = null;
        sBluetoothDeviceReadingPenManager = null;
        sBluetoothDeviceRemoteControllerManager = null;
        sBluetoothDeviceOBDManager = null;
        sBluetoothDeviceAlarmClockManager = null;


        sBluetoothDeviceCardMusicManager = null;
        sBluetoothDeviceUsbMusicManager = null;
        sBluetoothDeviceRadioManager = null;
        sBluetoothDeviceAlarmManager = null;
        sBluetoothDeviceAuxManager = null;

        if (sBluzManager != null) {
            sBluzManager.release();
        }
    }


    /**
     * Fetches each device-specific manager singleton once the BluzManager is ready. Until then,
     * and after resetPartValues, the matching getters return null.
     */
    private void instantiateCustomManagers() {
        sBluetoothDeviceFmSenderManager = BluetoothDeviceFmSenderManager.getInstance();
        sBluetoothDeviceCommonLampManager = BluetoothDeviceCommonLampManager.getInstance();
        sBluetoothDeviceColorLampManager = BluetoothDeviceColorLampManager.getInstance();
        sBluetoothDeviceSoundBoxManager = BluetoothDeviceSoundBoxManager.getInstance();
        sBluetoothDeviceReadingPenManager = BluetoothDeviceReadingPenManager.getInstance();
        sBluetoothDeviceRemoteControllerManager = BluetoothDeviceRemoteControllerManager.getInstance();
        sBluetoothDeviceOBDManager = BluetoothDeviceOBDManager.getInstance();
        sBluetoothDeviceAlarmClockManager = BluetoothDeviceAlarmClockManager.getInstance();
    }

    public BluetoothDeviceCommonLampManager getBluetoothDeviceCommonLampManager() {
        return sBluetoothDeviceCommonLampManager;
    }

    public BluetoothDeviceColorLampManager getBluetoothDeviceColorLampManager() {
        return sBluetoothDeviceColorLampManager;
    }

    public BluetoothDeviceSoundBoxManager getBluetoothDeviceSoundBoxManager() {
        return sBluetoothDeviceSoundBoxManager;
    }

    public BluetoothDeviceRemoteControllerManager getBluetoothDeviceRemoteControllerManager() {
        return sBluetoothDeviceRemoteControllerManager;
    }

    public BluetoothDeviceFmSenderManager getBluetoothDeviceFmSenderManager() {
        return sBluetoothDeviceFmSenderManager;
    }

    public BluetoothDeviceReadingPenManager getBluetoothDeviceReadingPenManager() {
        return sBluetoothDeviceReadingPenManager;
    }

    public BluetoothDeviceOBDManager getBluetoothDeviceOBDManager() {
        return sBluetoothDeviceOBDManager;
    }

    public BluetoothDeviceAlarmClockManager getBluetoothDeviceAlarmClockManager() {
        return sBluetoothDeviceAlarmClockManager;
    }

    /**
     * Unlike the other device getters this one always calls getInstance directly, so it does not
     * return null after a disconnect.
     */
    public BluetoothDeviceBuildingBlockManager getBluetoothDeviceBuildingBlockManager() {
        return BluetoothDeviceBuildingBlockManager.getInstance();
    }


    public static interface OnBluetoothDeviceManagerReadyListener {

        void onBluetoothDeviceManagerReady();
    }

    public static interface OnBluetoothDeviceBluetoothStatusChangedListener {

        void onBluetoothDeviceBluetoothStatusChanged(int state);
    }

    public static interface OnBluetoothDeviceDiscoveryListener {

        void onBluetoothDeviceDiscoveryStarted();

        void onBluetoothDeviceDiscoveryFound(BluetoothDevice bluetoothDevice);

        void onBluetoothDeviceDiscoveryFinished();
    }

    /**
     * State values are the app-facing ConnectionState constants, not the library's raw codes. For
     * example, raw 1 arrives as A2DP_CONNECTED (4).
     */
    public static interface OnBluetoothDeviceConnectionStateChangedListener {

        void onBluetoothDeviceConnectionStateChanged(BluetoothDevice bluetoothDevice, int state);
    }

    public static interface OnBluetoothDeviceSleepCountdownNoticeChangedListener {

        void onBluetoothDeviceSleepCountdownNoticeChanged(int min, boolean isSleeping);
    }

    /**
     * This class calls the EQ overload with one argument from onEQChanged and the two-argument one
     * with band values from custom commands. For names it calls only the form that takes a name
     * type.
     */
    public static interface OnBluetoothDeviceGlobalUIChangedListener {

        void onBluetoothDeviceBatteryChanged(int percent, boolean isBatteryCharging);

        void onBluetoothDeviceEQChanged(int mode);

        void onBluetoothDeviceModeChanged(int mode);

        void onBluetoothDeviceVolumeChanged(int volume, boolean isMute);

        void onBluetoothDeviceNameChanged(int nameType, boolean isNameValid);

        void onBluetoothDeviceNameChanged(boolean isNameValid);

        void onBluetoothDeviceEQChanged(int type, int[] values);

        void onBluetoothDeviceVoltageChanged(int voltage);

    }

    /**
     * The status list holds function numbers 1 and/or 2. The timeout fires 2000 ms after
     * getSupportFunction if no 8-byte reply has arrived.
     */
    public static interface OnBluetoothDeviceSupportFunctionListener {
        void onBluetoothDeviceSupportFunctionStatus(List<Integer> functionSupport);

        void onBluetoothDeviceSupportFunctionTimeOut();
    }

    public static interface OnBluetoothDeviceHotplugChangedListener {

        void onBluetoothDeviceCardPlugChanged(boolean isPlug);

        void onBluetoothDeviceLineInPlugChanged(boolean isPlug);

        void onBluetoothDeviceUhostPlugChanged(boolean isPlug);
    }

    public static interface OnBluetoothDeviceCardMusicManagerReadyListener {

        void onBluetoothDeviceCardMusicManagerReady();
    }

    public static interface OnBluetoothDeviceUsbMusicManagerReadyListener {

        void onBluetoothDeviceUsbMusicManagerReady();
    }

    public static interface OnBluetoothDeviceRadioManagerReadyListener {

        void onBluetoothDeviceRadioManagerReady();
    }

    public static interface OnBluetoothDeviceAlarmManagerReadyListener {

        void onBluetoothDeviceAlarmManagerReady();
    }

    public static interface OnBluetoothDeviceAuxManagerReadyListener {

        void onBluetoothDeviceAuxManagerReady();
    }

    /**
     * build reports STATE_NOT_ENABLE in notice mode and STATE_ENABLE_FAILURE when enabling the
     * radio fails.
     */
    public static final class BluetoothStatus {

        public static final int STATE_TURNING_ON = 1;
        public static final int STATE_TURNED_ON = 2;
        public static final int STATE_TURNING_OFF = 3;
        public static final int STATE_TURNED_OFF = 4;
        public static final int STATE_NOT_ENABLE = 5;
        public static final int STATE_ENABLE_FAILURE = 6;
    }

    /**
     * build reads this once to pick the factory device: "SPP", "SPP_ONLY", "BLE" or the default
     * call.
     */
    public static final class ConnectionType {
        public static final int DEFAULT = 0;
        public static final int SPP = 1;
        public static final int SPP_ONLY = 2;
        public static final int BLE = 3;
    }

    public static final class ConnectionState {

        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 1;
        public static final int A2DP_PAIRING = 2;
        public static final int A2DP_CONNECTING = 3;
        public static final int A2DP_CONNECTED = 4;
        public static final int A2DP_FAILURE = 5;
        public static final int A2DP_DISCONNECTED = 6;
        public static final int SPP_CONNECTING = 7;
        public static final int SPP_CONNECTED = 8;
        public static final int SPP_FAILURE = 9;
        public static final int SPP_DISCONNECTED = 10;
        public static final int TIMEOUT = 11;

    }

    /**
     * Values are compared with the modes the device reports. onModeChanged replaces 11, 12 and 13
     * with RECORD, and the internal -2 sentinel is not among them.
     */
    public static final class Mode {

        public static final int A2DP = 0;
        public static final int CARD = 1;
        public static final int USB = 2;
        public static final int LINE_IN = 3;
        public static final int RADIO = 4;
        public static final int ALARM = 8;
        public static final int URECORD = 9;
        public static final int CRECORD = 10;
        public static final int FOLDER_STORY = 16;
        public static final int FOLDER_SONG = 17;
        public static final int FOLDER_NATURE = 18;
        public static final int FOLDER_SCIENCE = 22;
        public static final int RECORD = 20;
        public static final int MODE_TWS = 99;
        public static final int UNKNOWN = -1;
    }

    /**
     * ModeEQ numbers start at 1, with USER = 8, and setCustomEQ compares against it. EQMode below
     * starts at 0, with USER = 7, so the two numberings are not interchangeable.
     */
    public static final class ModeEQ {
        public static final int NORMAL = 1;
        public static final int JAZZ = 2;
        public static final int POP = 3;
        public static final int CLASSICAL = 4;
        public static final int SOFT = 5;
        public static final int DBB = 6;
        public static final int ROCK = 7;
        public static final int USER = 8;
    }

    public static final class SleepCountdownNoticeType {

        public static final int SLEEP_COUNTDOWN_NOTICE_TYPE_START = 1;
        public static final int SLEEP_COUNTDOWN_NOTICE_TYPE_STOP = 2;
    }

    /**
     * These values are sent with the name commands and come back as byte 5 of name-result
     * notifications.
     */
    public static final class BluetoothDeviceNameType {

        public static final int A2DP = 1;
        public static final int BLE = 2;
    }

    public static final class EQMode {

        public static final int NORMAL = 0;
        public static final int JAZZ = 1;
        public static final int POP = 2;
        public static final int CLASSIC = 3;
        public static final int SOFT = 4;
        public static final int DBB = 5;
        public static final int ROCK = 6;
        public static final int USER = 7;
        public static final int UNKNOWN = -1;

    }

    /**
     * isSupport answers OFF_LINE_ALARM from a local flag and passes every other value to
     * BluzManager.isFeatureSupport.
     */
    public static final class Feature {

        public static final int A2DP = 0;
        public static final int SDCARD = 1;
        public static final int UHOST = 2;
        public static final int REC_PLAYBACK = 3;
        public static final int FOLDER = 4;
        public static final int FM_RADIO = 5;
        public static final int LINE_IN = 6;
        public static final int REC_MIC = 7;
        public static final int REC_FM = 8;
        public static final int REC_AUX = 9;
        public static final int ALARM = 10;
        public static final int RING_BUILDIN = 11;
        public static final int RING_FOLDER = 12;
        public static final int RING_PLAY_LIST = 13;
        public static final int RING_FM = 14;
        public static final int OFF_LINE_ALARM = 15;
    }

    /**
     * ALL (255) addresses outgoing commands to every device type. An incoming frame with 255 in
     * byte 2 goes to dealWithGeneralCommand.
     */
    public static final class DeviceType {

        public static final int DEFAULT = 0;
        public static final int LAMP_COMMON = 1;
        public static final int LAMP_COLOR = 2;
        public static final int FM_SENDER = 3;
        public static final int STORY_MACHINE = 4;
        public static final int SOUND_BOX = 5;
        public static final int REMOTE_CONTROLLER = 6;
        public static final int READING_PEN = 7;
        public static final int ALARM_CLOCK = 8;
        public static final int CAR_OBD = 9;
        public static final int ALL = 255;
    }

    /**
     * Keys for isDevicePlugIn; any other value returns false.
     */
    public static final class DevicePlugin {

        public static final int CARD = 1;
        public static final int LINE_IN = 2;
        public static final int USB = 3;
    }
}
