/*
 * Wraps an IAuxManager, forwards mute requests to it and mirrors the play state it reports.
 * setIAuxManager resets the cached state, stores the manager and registers this object for its
 * callbacks. After that, each onStateChanged updates the cache and notifies the one registered
 * listener.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAuxManager;

public final class BluetoothDeviceAuxManager implements BluzManagerData.OnAuxUIChangedListener {

    private static BluetoothDeviceAuxManager sBluetoothDeviceAuxManager = new BluetoothDeviceAuxManager();

    private static IAuxManager sIAuxManager;

    /**
     * -2 means no state has been reported since the last reset. This is distinct from
     * PlayState.UNKNOWN, which is -1.
     */
    private static int sCurrentPlayState = -2;

    public static final class PlayState {

        public static final int UNKNOWN = -1;
       /**
         * 播放
       */
        public static final int PLAYING = 1;

        /**
         * 暂停
         */
        public static final int PAUSED = 2;
        /**
         * 无音频输入
         */
        public static final int WAITING = 3;
    }

    static BluetoothDeviceAuxManager getInstance() {

        if (null == sBluetoothDeviceAuxManager) {
            BluetoothDeviceAuxManager.sBluetoothDeviceAuxManager = new BluetoothDeviceAuxManager();
        }

        return BluetoothDeviceAuxManager.sBluetoothDeviceAuxManager;

    }

    public interface OnBluetoothDeviceAuxPlayStateChangedListener {

        void onBluetoothDeviceAuxStateChanged(int playState);
    }

    /**
     * An instance field, unlike the other static state. The shared singleton holds it, so there is
     * still only one listener, and it is replaced on each set.
     */
    private OnBluetoothDeviceAuxPlayStateChangedListener sOnBluetoothDeviceAuxPlayStateChangedListener;

    /**
     * The cached state returns to -2 before the new manager is wired in. A null argument throws a
     * NullPointerException on registration.
     */
    void setIAuxManager(IAuxManager iAuxManager) {
        resetValues();
        BluetoothDeviceAuxManager.sIAuxManager = iAuxManager;
        BluetoothDeviceAuxManager.sIAuxManager.setOnAuxUIChangedListener(this);
    }

    public void setOnBluetoothDeviceAuxPlayStateChangedListener(OnBluetoothDeviceAuxPlayStateChangedListener onBluetoothDeviceSourcePlayStateChangedListener) {
        this.sOnBluetoothDeviceAuxPlayStateChangedListener = onBluetoothDeviceSourcePlayStateChangedListener;
    }

    public int getCurrentPlayState() {
        return BluetoothDeviceAuxManager.sCurrentPlayState;
    }

    public void switchMute() {
        if (null != sIAuxManager) {
            sIAuxManager.mute();
        }
    }

    private void resetValues() {
        sCurrentPlayState = -2;
    }

    /**
     * The cache is updated before the listener is notified, so getCurrentPlayState already returns
     * the new value inside the callback.
     */
    @Override
    public void onStateChanged(int playState) {

        BluetoothDeviceAuxManager.sCurrentPlayState = playState;

        if (null != sOnBluetoothDeviceAuxPlayStateChangedListener) {
            sOnBluetoothDeviceAuxPlayStateChangedListener.onBluetoothDeviceAuxStateChanged(playState);
        }
    }
}
