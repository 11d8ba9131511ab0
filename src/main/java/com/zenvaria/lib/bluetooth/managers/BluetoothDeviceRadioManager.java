/*
 * Adapts a device radio manager into app-facing calls and callbacks. setIRadioManager resets
 * cached state, stores the manager and registers this singleton for UI-change and scan-completion
 * events. Command and query methods forward to the stored manager and return -1, null or nothing
 * while none is set. Callback methods cache band, play state and the scanned channel list in
 * static fields, then pass them to the last listener set of each kind. All state is static, so
 * every caller shares one manager, one cache and one listener of each kind.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;

import java.util.List;

public final class BluetoothDeviceRadioManager implements BluzManagerData.OnRadioUIChangedListener, BluzManagerData.OnScanCompletionListener {
    private static BluetoothDeviceRadioManager sBluetoothDeviceRadioManager = new BluetoothDeviceRadioManager();

    /**
     * Starts at 0, the CHINA_USA value, so the band before any reset or callback matches the value
     * resetValues sets.
     */
    private static int sCurrentBand;
    /**
     * -2 marks that no play state has been reported since the last reset, apart from
     * PlayState.UNKNOWN (-1), which the device may report.
     */
    private static int sCurrentState = -2;

    private static List<BluetoothDeviceRadioChannelEntity> sBluetoothDeviceRadioChannelEntities;

    private static IRadioManager sIRadioManager;

    private static OnBluetoothDeviceRadioStateChangedListener sOnBluetoothDeviceRadioStateChangedListener;
    private static OnBluetoothDeviceRadioScanFinishedListener sOnBluetoothDeviceRadioScanFinishedListener;

    static BluetoothDeviceRadioManager getInstance() {
        if (sBluetoothDeviceRadioManager == null) {
            sBluetoothDeviceRadioManager = new BluetoothDeviceRadioManager();
        }

        return sBluetoothDeviceRadioManager;
    }

    /**
     * The manager must be non-null, because both listener registrations dereference it right after
     * the cache is cleared.
     */
    void setIRadioManager(IRadioManager manager) {
        resetValues();

        sIRadioManager = manager;

        sIRadioManager.setOnRadioUIChangedListener(BluetoothDeviceRadioManager.this);
        sIRadioManager.setOnScanCompletionListener(BluetoothDeviceRadioManager.this);
    }

    public void setOnBluetoothDeviceRadioScanFinishedListener(OnBluetoothDeviceRadioScanFinishedListener listener) {
        sOnBluetoothDeviceRadioScanFinishedListener = listener;
    }

    public void scan() {
        if (sIRadioManager != null) {
            sIRadioManager.scan();
        }
    }

    public void cancelScan() {
        if (null != sIRadioManager) {
            sIRadioManager.cancelScan();
        }
    }

    public void setOnBluetoothDeviceRadioStateChangedListener(OnBluetoothDeviceRadioStateChangedListener listener) {
        sOnBluetoothDeviceRadioStateChangedListener = listener;
    }

    public int getCurrentBand() {
        return sCurrentBand;
    }

    public int getCurrentChannel() {
        return sIRadioManager != null ? sIRadioManager.getCurrentChannel() : -1;
    }

    public int getCurrentState() {
        return sCurrentState;
    }

    /**
     * Derived from the cached band, not queried from the device. For example, after
     * onBandChanged(1) this returns 50, while USER, UNKNOWN or any other value returns 0.
     */
    public int getCurrentChannelStep() {
        switch (sCurrentBand) {
            case Band.CHINA_USA:
            case Band.EUROPE:
                return 100;
            case Band.JAPAN:
                return 50;
            default:
                return 0;
        }
    }

    /**
     * Converts the manager's current list on each call, so it can differ from the list cached by
     * the last completed scan.
     */
    public List<BluetoothDeviceRadioChannelEntity> getList() {
        return sIRadioManager != null ? BluetoothDeviceRadioChannelEntity.from(sIRadioManager.getList()) : null;
    }

    public void setChannel(int channel) {
        if (sIRadioManager != null) {
            sIRadioManager.select(channel);
        }
    }

    public void setBand(int band) {
        if (sIRadioManager != null) {
            sIRadioManager.setBand(band);
        }
    }

    public void switchMute() {
        if (sIRadioManager != null) {
            sIRadioManager.switchMute();
        }
    }

    /**
     * Resetting the band to CHINA_USA makes getCurrentChannelStep return 100 until the device
     * reports its band.
     */
    private void resetValues() {
        sCurrentBand = Band.CHINA_USA;
        sCurrentState = -2;

        sBluetoothDeviceRadioChannelEntities = null;
    }

    @Override
    public void onBandChanged(int newBand) {
        sCurrentBand = newBand;

        if (sOnBluetoothDeviceRadioStateChangedListener != null) {
            sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioBandChanged(newBand);
        }
    }

    /**
     * The channel is not cached here. getCurrentChannel asks the manager each time instead.
     */
    @Override
    public void onChannelChanged(int newChannel) {
        if (sOnBluetoothDeviceRadioStateChangedListener != null) {
            sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioChannelChanged(newChannel);
        }
    }

    @Override
    public void onStateChanged(int newState) {
        sCurrentState = newState;

        if (sOnBluetoothDeviceRadioStateChangedListener != null) {
            sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioPlayStateChanged(sCurrentState);
        }
    }

    @Override
    public void onCompletion(List<BluzManagerData.RadioEntry> list) {
        // Replaces any earlier scan result. It is kept until the next completed scan or the next
        // setIRadioManager call.
        sBluetoothDeviceRadioChannelEntities = BluetoothDeviceRadioChannelEntity.from(list);

        if (sOnBluetoothDeviceRadioScanFinishedListener != null) {
            sOnBluetoothDeviceRadioScanFinishedListener.onBluetoothDeviceRadioScanFinished(sBluetoothDeviceRadioChannelEntities);
        }
    }

    /**
     * These are the band values that getCurrentChannelStep and resetValues compare against and
     * store.
     */
    public static final class Band {
        public static final int UNKNOWN = -1;

        public static final int CHINA_USA = 0;
        public static final int JAPAN = 1;
        public static final int EUROPE = 2;
        public static final int USER = 3;
    }

    public static final class PlayState {
        public static final int UNKNOWN = -1;

        public static final int PLAYING = 1;
        public static final int PAUSED = 2;
        public static final int WAITING = 3;
    }

    public interface OnBluetoothDeviceRadioStateChangedListener {
        void onBluetoothDeviceRadioPlayStateChanged(int state);

        void onBluetoothDeviceRadioBandChanged(int newBand);

        void onBluetoothDeviceRadioChannelChanged(int newChannel);
    }

    public interface OnBluetoothDeviceRadioScanFinishedListener {
        void onBluetoothDeviceRadioScanFinished(List<BluetoothDeviceRadioChannelEntity> list);
    }
}
