/*
 * Wraps one process-wide BluetoothDeviceManager and passes its discovery, connection, readiness,
 * card-music and global UI events on to listeners the app supplies, through internal forwarding
 * listeners. init builds the manager once and registers the forwarders, and release tears it down
 * so a later init can rebuild it. The control methods for connection, discovery, mode and lamp
 * each check for the manager and do nothing before init or after release. Folder data moves from
 * the manager into folderList through loadFolderList, where selectFolder and getFolderName read
 * it. The card-music manager captured on its ready event backs getCardMusicController.
 */
package com.velvavio.babylisten.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.velvavio.babylisten.utils.FolderRetryTask;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicFolderEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class BluetoothDeviceController {

    private static BluetoothDeviceController instance;
    static Context context;
    /**
     * Static and shared by the singleton; null means not built yet or already released, and every
     * public call checks it before use.
     */
    private static BluetoothDeviceManager deviceManager;
    private BluetoothDeviceCardMusicManager cardMusicManager;
    /**
     * Filled only by exec in loadFolderList; selectFolder and findFolderByValue read this cached
     * copy, not the manager, so they see an empty result until a load has run.
     */
    private List<BluetoothDeviceMusicFolderEntity> folderList;
    private BluetoothDeviceColorLampManager colorLampManager;
    final String tag = "JuliManager__";

    /**
     * Each event type has a pair: the internal listener is registered with the manager once, and
     * it calls the user listener set through the matching setter when that one is non-null, so
     * user listeners can be swapped or cleared at any time without re-registering.
     */
    BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener internalDiscoveryListener;
    BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener discoveryListener;

    BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener internalConnectionListener;
    BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener connectionListener;

    BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener internalManagerReadyListener;
    BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener managerReadyListener;

    BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener internalGlobalUIListener;
    BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener globalUIListener;

    BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener internalCardMusicReadyListener;
    BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener cardMusicReadyListener;

    /**
     * Listeners here are called before connectionListener on each connection event.
     */
    List<BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener>
            connectionStateListeners = new ArrayList<BluetoothDeviceManager.
            OnBluetoothDeviceConnectionStateChangedListener>();
    private FolderListCallback folderListCallback;
    /**
     * Last mode reported by the mode-changed event; setMode uses it only to skip repeat requests,
     * while getCurrentMode asks the manager directly.
     */
    private int currentMode;

    private BluetoothDeviceController() {}

    /**
     * The context is stored only when the instance is first created; later calls return the same
     * object and their argument is ignored.
     */
    public static BluetoothDeviceController getInstance(Context cxt) {
        if (instance == null) {
            instance = new BluetoothDeviceController();
            context = cxt;
        }
        return instance;
    }

    private void log(String s) {
        LoggerUtils.debug(tag + s);
    }

    public void init() {
        log("init");
        // A manager that already exists is kept as it is, so repeated init calls do not register
        // listeners twice.
        if(deviceManager == null){
            // The internal listeners must exist before the set calls below, or null would be
            // registered with the manager.
            createInternalListeners();
            try {
                // If build throws, deviceManager stays null and every control method stays a
                // no-op; if a later set call throws, the manager exists but only the listeners set
                // before it are registered.
                deviceManager = BluetoothDeviceManager.getInstance(context).setDeviceType(2)
                        .build();
                deviceManager.setOnBluetoothDeviceDiscoveryListener(internalDiscoveryListener);
                deviceManager.setOnBluetoothDeviceConnectionStateChangedListener
                        (internalConnectionListener);
                deviceManager
                        .setOnBluetoothDeviceCardMusicManagerReadyListener
                                (internalCardMusicReadyListener);
                // The global UI listener is not registered here; internalManagerReadyListener
                // registers it once the manager reports ready.
                deviceManager.setOnBluetoothDeviceManagerReadyListener(internalManagerReadyListener);

            } catch (Exception e) {
                e.printStackTrace();
                log("获取对象的异常");
            }
        }
    }

    /**
     * deviceManager is cleared here, so the next init rebuilds it after release.
     */
    public void release(){
        if(deviceManager != null){
            deviceManager.release();
            deviceManager = null;
            // Clearing colorLampManager makes getColorLampManager fetch it from the next manager;
            // cardMusicManager and folderList keep their values.
            colorLampManager = null;
        }
    }

    private void createInternalListeners() {
        internalCardMusicReadyListener = new BluetoothDeviceManager
                .OnBluetoothDeviceCardMusicManagerReadyListener() {
            @Override
            public void onBluetoothDeviceCardMusicManagerReady() {
                log("onBluetoothDeviceCardMusicManagerReady");
                if (deviceManager != null) {
                    // Cached so getCardMusicController can wrap it; setMode clears it again, so it
                    // is valid only after the next ready event.
                    cardMusicManager = deviceManager.getBluetoothDeviceCardMusicManager();
                }
                if (cardMusicReadyListener != null) {
                    cardMusicReadyListener.onBluetoothDeviceCardMusicManagerReady();
                }
            }
        };
        internalGlobalUIListener = new BluetoothDeviceManager
                .OnBluetoothDeviceGlobalUIChangedListener() {
            @Override
            public void onBluetoothDeviceNameChanged(boolean remoteResult) {
                log("onBluetoothDeviceNameChanged");
                if (globalUIListener != null) {
                    globalUIListener.onBluetoothDeviceNameChanged(remoteResult);
                }
            }

            @Override
            public void onBluetoothDeviceVolumeChanged(int value, boolean b) {
                log("onBluetoothDeviceVolumeChanged");
                if (globalUIListener != null) {
                    globalUIListener.onBluetoothDeviceVolumeChanged(value, b);
                }
            }

            @Override
            public void onBluetoothDeviceBatteryChanged(int i, boolean b) {
                log("onBluetoothDeviceBatteryChanged");
                if (globalUIListener != null) {
                    globalUIListener.onBluetoothDeviceBatteryChanged(i, b);
                }
            }

            @Override
            public void onBluetoothDeviceEQChanged(int i, int[] ints) {

            }

            @Override
            public void onBluetoothDeviceEQChanged(int value) {
                log("onBluetoothDeviceEQChanged");
                if (globalUIListener != null) {
                    globalUIListener.onBluetoothDeviceEQChanged(value);
                }
            }

            @Override
            public void onBluetoothDeviceVoltageChanged(int i) {
                log("onBluetoothDeviceVoltageChanged");
                if (globalUIListener != null) {
                    globalUIListener.onBluetoothDeviceVoltageChanged(i);
                }
            }

            @Override
            public void onBluetoothDeviceNameChanged(int i, boolean b) {
                log("onBluetoothDeviceNameChanged");
                if (globalUIListener != null) {
                    globalUIListener.onBluetoothDeviceNameChanged(i, b);
                }
            }

            @Override
            public void onBluetoothDeviceModeChanged(int i) {
                // Recorded before the null check so setMode sees the new mode even when no UI
                // listener is set.
                currentMode = i;
                log("onBluetoothDeviceModeChanged");
                if (globalUIListener != null) {
                    globalUIListener.onBluetoothDeviceModeChanged(i);
                }
            }
        };
        internalManagerReadyListener = new BluetoothDeviceManager
                .OnBluetoothDeviceManagerReadyListener() {
            @Override
            public void onBluetoothDeviceManagerReady() {
                log("onBluetoothDeviceManagerReady");
                if (managerReadyListener != null) {
                    managerReadyListener.onBluetoothDeviceManagerReady();
                }
                // new Handler() binds to the looper of the thread running this callback, so
                // registering the global UI listener is queued as a later message there, after the
                // user ready listener has run.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceManager != null) {
                            deviceManager.setOnBluetoothDeviceGlobalUIChangedListener
                                    (internalGlobalUIListener);
                        }
                    }
                });
            }
        };
        internalConnectionListener = new BluetoothDeviceManager
                .OnBluetoothDeviceConnectionStateChangedListener() {
            @Override
            public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice bluetoothDevice,
                                                                int i) {
                // Each list listener is notified once per event, in reverse order.
                if (connectionStateListeners != null) {
                    ListIterator<BluetoothDeviceManager
                            .OnBluetoothDeviceConnectionStateChangedListener> iterator =
                            connectionStateListeners
                            .listIterator(connectionStateListeners.size());
                    while (iterator.hasPrevious()) {
                        iterator.previous().onBluetoothDeviceConnectionStateChanged(bluetoothDevice,
                                i);
                    }
                }
                // The single user listener always runs after every list listener for the same
                // event.
                if (connectionListener != null) {
                    connectionListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, i);
                }
            }
        };
        internalDiscoveryListener = new BluetoothDeviceManager
                .OnBluetoothDeviceDiscoveryListener() {
            @Override
            public void onBluetoothDeviceDiscoveryFinished() {
                log("onBluetoothDeviceDiscoveryFinished");
                if (discoveryListener != null) {
                    discoveryListener.onBluetoothDeviceDiscoveryFinished();
                }
            }

            @Override
            public void onBluetoothDeviceDiscoveryStarted() {
                log("onBluetoothDeviceDiscoveryStarted");
                if (discoveryListener != null) {
                    discoveryListener.onBluetoothDeviceDiscoveryStarted();
                } else {
                    // Discovery start with no user listener is logged here, unlike the found and
                    // finished events, which are dropped silently.
                    LoggerUtils.debug("JuliManager__mUserOnDiscoveryListener == null");
                }
            }

            @Override
            public void onBluetoothDeviceDiscoveryFound(BluetoothDevice bluetoothDevice) {
                log("onBluetoothDeviceDiscoveryFound");
                if (discoveryListener != null) {
                    discoveryListener.onBluetoothDeviceDiscoveryFound(bluetoothDevice);
                }
            }
        };

    }

    /**
     * Logs a connection state code under a readable label; codes 0 to 11 have labels, and anything
     * else is logged at error level as unknown, e.g. 12 gives "Unknow state:12".
     */
    public static void logConnectionState(String logTag, int state) {
        switch (state) {
            case 0:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.DISCONNECTED:" +
                        state);
                break;
            case 1:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.CONNECTED:" +
                        state);
                break;
            case 2:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.A2DP_PAIRING:" +
                        state);
                break;
            case 3:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.A2DP_CONNECTING:" +
                        state);
                break;
            case 4:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.A2DP_CONNECTED:" +
                        state);
                break;
            case 5:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.A2DP_FAILURE:" +
                        state);
                break;
            case 6:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.A2DP_DISCONNECTED:" +
                        state);
                break;
            case 7:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.SPP_CONNECTING:" +
                        state);
                break;
            case 8:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.SPP_CONNECTED:" +
                        state);
                break;
            case 9:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.SPP_FAILURE:" +
                        state);
                break;
            case 10:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.SPP_DISCONNECTED:" +
                        state);
                break;
            case 11:
                LoggerUtils.info(logTag +
                        "BluetoothDeviceManager.ConnectionState.TIMEOUT:" +
                        state);
                break;
            default:
                LoggerUtils.error(logTag +
                        "Unknow state:" + state);
                break;
        }
    }

    public void disconnect(BluetoothDevice device) {
        log("disconnect");
        if (deviceManager != null) {
            deviceManager.disconnect(device);
        }
    }

    public void connectToDevice(BluetoothDevice device) {
        log("connectToDevice");
        if (deviceManager != null) {
            deviceManager.connect(device);
        }
    }

    public void startDiscovery() {
        log("startDiscovery");
        // A scan already in progress is cancelled first, so the startDiscovery call below always
        // begins a new scan.
        if (deviceManager != null && deviceManager.isDiscovering()) {
            deviceManager.cancelDiscovery();
        }
        if (deviceManager != null) {
            deviceManager.startDiscovery();
        }
    }

    public void cancelDiscovery() {
        log("cancelDiscovery");
        if (deviceManager != null && deviceManager.isDiscovering()) {
            deviceManager.cancelDiscovery();
        }
    }

    public boolean isBluetoothEnabled() {
        // Reports false before init or after release, whatever the adapter state is.
        return deviceManager != null ? deviceManager.isBluetoothEnabled() : false;
    }

    public void setConnectionStateListener(BluetoothDeviceManager
                                                   .OnBluetoothDeviceConnectionStateChangedListener listener) {
        this.connectionListener = listener;
    }

    public void setDiscoveryListener(BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener listener) {
        this.discoveryListener = listener;
    }

    public void setManagerReadyListener(BluetoothDeviceManager
                                                .OnBluetoothDeviceManagerReadyListener listener) {
        this.managerReadyListener = listener;
    }

    public void setGlobalUIListener(BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener listener) {
        this.globalUIListener = listener;
    }

    public void setCardMusicReadyListener(BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener listener) {
        this.cardMusicReadyListener = listener;
    }

    public List<BluetoothDeviceMusicFolderEntity> getFolderList() {
        // Reads straight from the manager and does not update the cached folderList.
        return deviceManager != null ? deviceManager.getMusicFolder() : null;
    }

    /**
     * Returns the name of the folder at the position and switches the device to that folder's
     * mode; an empty or unloaded folderList returns "" and sends nothing.
     */
    public String selectFolder(int position) {
        String name = "";
        if (folderList == null || folderList.size() == 0) {
            return name;
        }
        // position must be inside folderList, otherwise List.get throws IndexOutOfBoundsException.
        int mode = folderList.get(position).getModeCommand();
        // The mode command carries an offset of 0xF0 over the folder value, e.g. a command of 0xF3
        // (243) looks up the folder whose value is 3.
        name = getFolderName(mode - 0xF0);
        setMode(mode);
        return name;
    }

    public void setMode(int value) {
        // Accepts the current mode either raw or with the 0xF0 offset, e.g. with currentMode 2
        // both 2 and 0xF2 (242) return early and send nothing.
        if (value == currentMode + 0xF0 || value == currentMode) {
            return;
        }
        // Cleared even when deviceManager is null, so getCardMusicController returns null until
        // the card-music ready event fires again.
        cardMusicManager = null;
        if (deviceManager != null) {
            deviceManager.setMode(value);
        }
    }

    public Object getConnectedDevice() {
        return deviceManager != null ? deviceManager.getBluetoothDeviceConnected() : null;
    }

    public int getCurrentMode() {
        // -1 stands for no manager.
        return deviceManager != null ? deviceManager.getCurrentMode() : -1;
    }

    public BluetoothDeviceColorLampManager getColorLampManager() {
        // Fetched once and cached; release clears the cache.
        if (deviceManager != null && colorLampManager == null) {
            colorLampManager = deviceManager.getBluetoothDeviceColorLampManager();
        }
        return colorLampManager;
    }

    public void setLampEffect(boolean isOn) {
        // Lamp calls only take effect after getColorLampManager has cached the lamp manager;
        // before that, and after release, they do nothing.
        if (colorLampManager != null) {
            if (isOn) {
                // Switching on sends effect 0 and switching off sends effect 5.
                colorLampManager.setEffect(0);
            } else {
                colorLampManager.setEffect(5);
            }
        }
    }

    public void setLampColor(int position, boolean isOn) {
        if (colorLampManager != null) {
            // Positions 0 to 7 each map to a fixed RGB triple, e.g. position 1 sends (255, 1, 1);
            // isOn false, or any other position, sends nothing.
            switch (position) {
                case 0:
                    if (isOn) {
                        colorLampManager.setColor(255, 255, 255);
                    }
                    break;
                case 1:
                    if (isOn) {
                        colorLampManager.setColor(255, 1, 1);
                    }
                    break;
                case 2:
                    if (isOn) {
                        colorLampManager.setColor(255, 48, 0);
                    }
                    break;
                case 3:
                    if (isOn) {
                        colorLampManager.setColor(255, 160, 0);
                    }
                    break;
                case 4:
                    if (isOn) {
                        colorLampManager.setColor(145, 210, 0);
                    }
                    break;
                case 5:
                    if (isOn) {
                        colorLampManager.setColor(0, 255, 160);
                    }
                    break;
                case 6:
                    if (isOn) {
                        colorLampManager.setColor(0, 0, 224);
                    }
                    break;
                case 7:
                    if (isOn) {
                        colorLampManager.setColor(238, 0, 255);
                    }
                    break;
            }
        }
    }

    /**
     * Re-fetches the folder list every 300, up to 5 tries, going by the arguments to
     * FolderRetryTask, until it is non-empty. onPass calls folderListCallback only when it is
     * set.
     */
    public void loadFolderList() {
        LoggerUtils.debug("JuliManager__getFolderList()");
        new FolderRetryTask(new FolderRetryTask.FolderCallback() {
            @Override
            public void onPass() {
                // Delivers the cached list, which check has already found non-empty, to the
                // callback set at the time the task passes.
                if (folderList != null && folderListCallback != null) {
                    LoggerUtils.debug("JuliManager_____onPass()");
                    folderListCallback.onFolderListChanged(folderList);
                }
            }

            @Override
            public void onFail() {
                if (folderList != null) {
                    LoggerUtils.debug("JuliManager_____onFail()");
                }
            }

            @Override
            public void exec() {
                // Overwrites the shared folderList on every attempt, so a later empty or null
                // fetch replaces an earlier one.
                folderList = getFolderList();
                if (folderList != null) {
                    LoggerUtils.debug("JuliManager_____exec()");
                }
            }

            @Override
            public boolean check() {
                // An attempt passes only when the list is non-null and has at least one entry; a
                // null list fails without logging.
                boolean statu = false;
                if (folderList != null && folderList.size() > 0) {
                    statu = true;
                } else if (folderList != null) {
                    LoggerUtils.debug("JuliManager____check()");
                }
                return statu;
            }
        }, 300, 5).start();
    }

    /**
     * Drops only the user-side listeners and the folder callback; the internal listeners stay
     * registered, so manager events still arrive and are ignored.
     */
    public void reset() {
        cardMusicReadyListener = null;
        globalUIListener = null;
        managerReadyListener = null;
        connectionListener = null;
        discoveryListener = null;
        folderListCallback = null;
    }

    public void setFolderListCallback(FolderListCallback callback) {
        this.folderListCallback = callback;
    }

    public String getFolderName(int value) {
        BluetoothDeviceMusicFolderEntity folderEntity = null;
        LoggerUtils.debug("JuliManager__getFolderName");
        // Returns "" when no folder has this value, including when folderList is null or empty.
        folderEntity = findFolderByValue(value);
        return folderEntity != null ? folderEntity.getName() : "";
    }

    private BluetoothDeviceMusicFolderEntity findFolderByValue(int value) {
        if (folderList != null && folderList.size() > 0) {
            // Linear scan that returns the first match, so with duplicate values the earlier
            // folder wins.
            for (BluetoothDeviceMusicFolderEntity f : folderList) {
                if (f.getValue() == value) {
                    return f;
                }
            }
        }
        return null;
    }

    public interface FolderListCallback {
        void onFolderListChanged(List<BluetoothDeviceMusicFolderEntity> entryList);
    }

    public CardMusicController getCardMusicController() {
        // Returns null until the card-music ready event has stored a manager, or after setMode has
        // cleared it.
        return cardMusicManager != null ? CardMusicController.getInstance(cardMusicManager) : null;
    }

}
