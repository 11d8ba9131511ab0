/*
 * Wraps an IAlarmManager and exposes alarm queries and actions. It also mirrors the ring state
 * that the wrapped manager reports. setIAlarmManager must run first, because until then
 * sIAlarmManager is null: the list getters return null and the actions do nothing. Once wired,
 * this object receives onStateChanged, caches the state in a static field and passes it on to the
 * one registered listener. getCurrentRingPreview is different: it sends a built command directly
 * instead of using sIAlarmManager.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmFolderEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmRingEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;

import java.util.List;

public final class BluetoothDeviceAlarmManager implements BluzManagerData.OnAlarmUIChangedListener {

    private static BluetoothDeviceAlarmManager sBluetoothDeviceAlarmManager = new BluetoothDeviceAlarmManager();

    /**
     * Null until setIAlarmManager runs, and every method that uses it checks for null first.
     */
    private static IAlarmManager sIAlarmManager;

    /**
     * Compare with getCurrentRingState: 1 means ringing and 0 means stopped.
     */
    public static final class State {

        /**
         * 铃声状态 1:播放 0:停止
         * 
         */
        public static final int RINGING = 1;
    }

    /**
     * Codes run from UHOST = 0 to EXTERNAL4 = 7, each one more than the last. SOURCE_COUNT
     * therefore comes out as 8 and can size an array indexed by these codes.
     */
    public static final class RingType {

        /**
         * U盘
         * */
        public static final int UHOST = 0;

        /**
         * TF卡
         * */
        public static final int CARD = UHOST + 1;

        /**
         * FM
         * */
        public static final int FM = CARD + 1;

        /**
         * 内置
         * */
        public static final int INTERNAL = FM + 1;

        /**
         * 外部铃声设备 1
         * */
        public static final int EXTERNAL1 = INTERNAL + 1;

        /**
         * 外部铃声设备 2
         * */
        public static final int EXTERNAL2 = EXTERNAL1 + 1;

        /**
         * 外部铃声设备 3
         * */
        public static final int EXTERNAL3 = EXTERNAL2 + 1;

        /**
         * 外部铃声设备 4
         * */
        public static final int EXTERNAL4 = EXTERNAL3 + 1;

        /**
         * 铃声源数量
         */
        public static final int SOURCE_COUNT = EXTERNAL4 + 1;
    }

    /**
     * Last state delivered through onStateChanged, set back to 0 whenever a new IAlarmManager is
     * wired in.
     */
    private static int sCurrentRingState;

    /**
     * Package-private, so only code in this package can reach the instance.
     */
    static BluetoothDeviceAlarmManager getInstance() {

        if (null == sBluetoothDeviceAlarmManager) {
            BluetoothDeviceAlarmManager.sBluetoothDeviceAlarmManager = new BluetoothDeviceAlarmManager();
        }

        return BluetoothDeviceAlarmManager.sBluetoothDeviceAlarmManager;

    }

    public interface OnBluetoothDeviceAlarmUIChangedListener {

        void onBluetoothDeviceAlarmUIChanged(int state);
    }

    private static OnBluetoothDeviceAlarmUIChangedListener sOnBluetoothDeviceAlarmUIChangedListener;

    /**
     * State is cleared before the new manager is stored, so a value from an earlier connection
     * cannot leak through. A null argument throws a NullPointerException when the listener is
     * registered on it.
     */
    void setIAlarmManager(IAlarmManager iAlarmManager) {

        resetValues();

        BluetoothDeviceAlarmManager.sIAlarmManager = iAlarmManager;
        BluetoothDeviceAlarmManager.sIAlarmManager.setOnAlarmUIChangedListener(this);
    }

    public void setOnBluetoothDeviceAlarmUIChangedListener(OnBluetoothDeviceAlarmUIChangedListener onBluetoothDeviceAlarmUIChangedListener) {
        BluetoothDeviceAlarmManager.sOnBluetoothDeviceAlarmUIChangedListener = onBluetoothDeviceAlarmUIChangedListener;
    }

    public int getCurrentRingState() {
        return sCurrentRingState;
    }

    /**
     * Sends for every device type, with 0x03 and 0x06 and the given time as the only data element.
     * The call returns nothing, and it works even before setIAlarmManager has run.
     */
    public void getCurrentRingPreview(int time) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 0x03, 0x06, new int[]{time}));
    }

    /**
     * Returns null rather than an empty list when no manager is set, so callers must check for
     * null.
     */
    public List<BluetoothDeviceAlarmEntity> getCurrentAlarmList() {
        return null != sIAlarmManager ? BluetoothDeviceAlarmEntity.from(sIAlarmManager.getList()) : null;
    }

    public List<BluetoothDeviceAlarmFolderEntity> getCurrentFolderList() {
        return null != sIAlarmManager ? BluetoothDeviceAlarmFolderEntity.from(sIAlarmManager.getRingFolderList()) : null;
    }

    public List<BluetoothDeviceAlarmRingEntity> getSupportRingList() {
        return null != sIAlarmManager ? BluetoothDeviceAlarmRingEntity.from(sIAlarmManager.getRingList()) : null;
    }

    /**
     * Only the manager is null-checked here. The entity goes to BluetoothDeviceAlarmEntity.to as
     * given.
     */
    public void set(BluetoothDeviceAlarmEntity bluetoothDeviceAlarmEntity) {

        if (null != sIAlarmManager) {
            sIAlarmManager.set(BluetoothDeviceAlarmEntity.to(bluetoothDeviceAlarmEntity));
        }
    }

    public void delay() {
        if (null != sIAlarmManager) {
            sIAlarmManager.snooze();
        }
    }

    public void turnOff() {
        if (null != sIAlarmManager) {
            sIAlarmManager.off();
        }
    }

    /**
     * A null entity is ignored in the same way as a missing manager.
     */
    public void remove(BluetoothDeviceAlarmEntity bluetoothDeviceAlarmEntity) {

        if (null != bluetoothDeviceAlarmEntity && null != sIAlarmManager) {
            sIAlarmManager.remove(BluetoothDeviceAlarmEntity.to(bluetoothDeviceAlarmEntity));
        }
    }

    public void removeAll() {
        if (null != sIAlarmManager) {
            sIAlarmManager.removeAll();
        }
    }

    private void resetValues() {
        sCurrentRingState = 0;
    }

    /**
     * The state is stored before the listener runs, so a listener that calls getCurrentRingState
     * sees the new value.
     */
    @Override
    public void onStateChanged(int alarmState) {

        BluetoothDeviceAlarmManager.sCurrentRingState = alarmState;

        if (null != sOnBluetoothDeviceAlarmUIChangedListener) {
            sOnBluetoothDeviceAlarmUIChangedListener.onBluetoothDeviceAlarmUIChanged(alarmState);
        }

    }
}
