/*
 * Sends requests to a Bluetooth sound box and turns its reply packets into listener callbacks.
 * Each request method fills a small int array and passes it, with DeviceType.SOUND_BOX and two
 * header numbers, to BluetoothDeviceCommandManager.build and then send. Reply packets come in
 * through setCommand, and parse routes them on their first three bytes to whichever static
 * listener fits. Requests and replies share only static fields: listener slots, filled by setters
 * or by request methods that take a listener, a few cached flags, and a buffer that gathers
 * multi-packet favorite lists. A listener must be in place before its reply arrives, or that reply
 * is dropped.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.DeviceType;
import com.prilara.lib.toolbox.log.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has no instance fields. Every listener slot and cached status is static, so all
 * instances share the same state, including any made with the implicit public constructor. The
 * nested constant classes name the byte values that the request methods send and that parse reads
 * back or passes on to listeners.
 */
public class BluetoothDeviceSoundBoxManager {

    /**
     * 蓝牙功放通用模式
     */
    public static final class CustomMode {
        /**
         * USB声卡
         */
        public static final int USB_SOUND_CARD = 0x02;
        /**
         * 睡眠模式
         */
        public static final int SLEEP = 0x03;
    }

    /**
     * 麦克风状态
     */
    public static final class MicrophoneStatus {
        /**
         * 音量
         */
        public static final int VOLUME = 0x01;
        /**
         * 混响
         */
        public static final int REVERBERATION = 0x02;
        /**
         * 第一阶段状态
         */
        public static final int FIRST = 0x03;
        /**
         * 麦克插拔状态
         */
        public static final int PLUG_IN = 0x04;
    }

    /**
     * 专辑状态
     */
    public static class AlbumStatus {
        /**
         * 上一首
         */
        public static final int PREVIOUS = 0x01;
        /**
         * 下一首
         */
        public static final int NEXT = 0x02;
    }

    /**
     * 设备场景
     */
    public static class DeviceScene {
        /**
         * 场景1
         */
        public static final int SCENE_ONE = 0x01;
        /**
         * 场景2
         */
        public static final int SCENE_TWO = 0x02;
    }

    /**
     * 录音回放开启控制
     */
    public static final class RecordPlaybackStart {
        /**
         * 成功
         */
        public static final int SUCCESS = 0x01;
        /**
         * 没有录音文件
         */
        public static final int NO_RECORD_FILE = 0x02;
    }

    /**
     * 录音回放结束控制
     */
    public static final class RecordPlaybackStop {
        /**
         * 成功
         */
        public static final int SUCCESS = 0x01;
        /**
         * 失败
         */
        public static final int FAILURE = 0x02;
    }

    /**
     * 录音回放控制
     */
    public static final class RecordPlaybackControl {
        /**
         * 播放
         */
        public static final int PLAY = 0x01;
        /**
         * 暂停
         */
        public static final int PAUSE = 0x02;
        /**
         * 停止
         */
        public static final int STOP = 0x03;
        /**
         * 上一首
         */
        public static final int PREVIOUS = 0x04;
        /**
         * 下一首
         */
        public static final int NEXT = 0x05;
    }

    /**
     * 录音回放状态
     */
    public static final class RecordPlaybackStatus {
        /**
         * 播放
         */
        public static final int PLAY = 0x01;
        /**
         * 暂停
         */
        public static final int PAUSE = 0x02;
        /**
         * 停止
         */
        public static final int STOP = 0x03;
    }


    /**
     * 录音状态
     */
    public static final class RecordStatus {
        /**
         * 开始状态
         */
        public static final class Start {
            /**
             * 成功
             */
            public static final int SUCCESS = 0x01;
            /**
             * 无U盘或TF卡
             */
            public static final int NO_UHOST_OR_TFCARD = 0x02;
            /**
             * U盘或TF卡内存满了
             */
            public static final int UHOST_OR_TFCARD_MEMORY_FULL = 0x03;
        }

        /**
         * 暂停状态
         */
        public static final class Pause {
            /**
             * 成功
             */
            public static final int SUCCESS = 0x01;
            /**
             * 失败
             */
            public static final int FAILURE = 0x02;
        }

        /**
         * 恢复状态
         */
        public static final class CONTINUE {
            /**
             * 成功
             */
            public static final int SUCCESS = 0x01;
            /**
             * 失败
             */
            public static final int FAILURE = 0x02;
        }

        /**
         * 停止状态
         */
        public static final class Stop {
            /**
             * 成功
             */
            public static final int SUCCESS = 0x01;
            /**
             * U盘或TF卡已拔出
             */
            public static final int UHOST_OR_TFCARD_OUT = 0x02;
            /**
             * U盘或TF卡内存满了
             */
            public static final int UHOST_OR_TFCARD_MEMORY_FULL = 0x03;
        }
    }

    /**
     * 录音动作
     */
    public static final class RecordMotion {
        /**
         * 开始录音
         */
        public static final int START = 0x01;
        /**
         * 暂停录音
         */
        public static final int PAUSE = 0x02;
        /**
         * 停止录音
         */
        public static final int STOP = 0x03;
        /**
         * 继续录音
         */
        public static final int CONTINUE = 0x04;
    }

    /**
     * 灯效类型
     */
    public static class LampEffectType {
        /**
         * Party
         */
        public static final int PARTY = 0x01;
        /**
         * Pulsation
         */
        public static final int PULSATION = 0x02;
        /**
         * Stroll
         */
        public static final int STROLL = 0x03;
        /**
         * Rainbow
         */
        public static final int RAINBOW = 0x04;
        /**
         * Meteor
         */
        public static final int METEOR = 0x05;
    }

    /**
     * 灯效亮度
     */
    public static class LampEffectBrightness {
        /**
         * 最小等级
         */
        public static final int MIN = 0x01;
        /**
         * 第一等级
         */
        public static final int LEVEL_ONE = 0x01;

        /**
         * 第二等级
         */
        public static final int LEVEL_TWO = 0x02;

        /**
         * 第三等级
         */
        public static final int LEVEL_THREE = 0x03;

        /**
         * 第四等级
         */
        public static final int LEVEL_FOUR = 0x04;
        /**
         * 最大等级
         */
        public static final int MAX = 0x04;
    }

    /**
     * 单例对象
     */
    private static BluetoothDeviceSoundBoxManager sBluetoothDeviceSoundBoxManager = new BluetoothDeviceSoundBoxManager();
    /**
     * 喜爱歌曲索引列表
     */
    private static List<List<Integer>> sSongIndexes = new ArrayList<>();

    /**
     * 是否USB声卡插入
     */
    private static boolean sIsUsbSoundCardPlugIn;

    /**
     * 是否麦克风插入
     */
    private static boolean sIsMicrophonePlugin;
    /**
     * 是否最爱列表模式
     */
    private static boolean sIsFavoriteListModeOn;
    /**
     * 歌曲总数
     */
    private static int sSongNumbers;

    /**
     * 全局界面的回调
     */
    private static OnBluetoothDeviceSoundBoxGlobalUIChangedListener sOnBluetoothDeviceSoundBoxGlobalUIChangedListener;

    /**
     * 唤醒回调
     */
    private static OnBluetoothDeviceSoundBoxWakeUpListener sOnBluetoothDeviceSoundBoxWakeUpListener;
    /**
     * 专辑
     */
    private static OnBluetoothDeviceSoundBoxAlbumStatusChangedListener sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener;
    /**
     * 灯效
     */
    private static OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener;
    /**
     * 灯效音量
     */
    public static OnBluetoothDeviceSoundBoxLampVolumeChangedListener sOnBluetoothDeviceSoundBoxLampVolumeChangedListener;
    /**
     * USB声卡
     */
    private static OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener;
    /**
     * 麦克风
     */
    private static OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener;
    /**
     * 睡眠模式
     */
    private static OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener;
    /**
     * 喜爱列表
     */
    private static OnBluetoothDeviceSoundBoxFavoriteListListener sOnBluetoothDeviceSoundBoxFavoriteListListener;
    /**
     * 喜爱列表模式
     */
    private static OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener;
    /**
     * 设备时间
     */
    private static OnBluetoothDeviceSoundBoxDeviceTimeChangedListener sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener;
    /**
     * 单首歌曲控制
     */
    public static OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener;
    /**
     * 设备场景
     */
    private static OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener;
    /**
     * 录音回放
     */
    private static OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener;
    /***
     * 录音回放控制
     */
    private static OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener;
    /**
     * 录音回放删除文件状态
     */
    private static OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener;
    /**
     * 录音动作
     */
    private static OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener;
    /**
     * 录音个数
     */
    private static OnBluetoothDeviceSoundBoxRecordFileNumberListener sOnBluetoothDeviceSoundBoxRecordFileNumberListener;


    /**
     * 得到单例对象
     *
     * @return 单例对象
     */
    public static BluetoothDeviceSoundBoxManager getInstance() {
        // The field is set when the class loads, so this branch creates an object only if the
        // field has been set back to null. Otherwise every caller gets the object that already
        // exists.
        if (sBluetoothDeviceSoundBoxManager == null) {
            sBluetoothDeviceSoundBoxManager = new BluetoothDeviceSoundBoxManager();
        }
        return BluetoothDeviceSoundBoxManager.sBluetoothDeviceSoundBoxManager;
    }

    //**************************************************************************************
    //
    //***************************************设置 监听回调***********************************
    //
    //**************************************************************************************

    /**
     * 蓝牙功放全局UI状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxGlobalUIChangedListener {
        /**
         * 麦克风插拔的监听
         *
         * @param isPlugIn 是否插入
         */
        public void onBluetoothDeviceSoundBoxMicrophonePluginChanged(boolean isPlugIn);

        /**
         * 是否支持电池显示和充电
         *
         * @param isBatteryDisplaySupporting 是否支持
         */
        public void onBluetoothDeviceSoundBoxBatteryDisplaySupport(boolean isBatteryDisplaySupporting);
    }

    /**
     * 设置监听对象
     *
     * @param onBluetoothDeviceSoundBoxGlobalUIChangedListener 全局UI状态改变的监听对象
     */
    public void setOnBluetoothDeviceSoundBoxGlobalUIChangedListener(OnBluetoothDeviceSoundBoxGlobalUIChangedListener onBluetoothDeviceSoundBoxGlobalUIChangedListener) {
        // This is one shared slot. A later call replaces the earlier listener, and passing null
        // silences both the microphone plug replies and the battery support replies, since parse
        // sends both to this object. The same null test also gates the cached microphone plug
        // flag, so isMicrophonePlugin changes only while a listener is set here.
        sOnBluetoothDeviceSoundBoxGlobalUIChangedListener = onBluetoothDeviceSoundBoxGlobalUIChangedListener;
    }

    /**
     * 蓝牙功放唤醒的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxWakeUpListener {
        /**
         * 唤醒蓝牙功放
         */
        public void OnBluetoothDeviceSoundBoxWakeUp();
    }

    /**
     * 设置唤醒的监听对象
     *
     * @param onBluetoothDeviceSoundBoxStateTimerResetingListener 唤醒的监听对象
     */
    public void setOnBluetoothDeviceSoundBoxWakeUpListener(OnBluetoothDeviceSoundBoxWakeUpListener onBluetoothDeviceSoundBoxStateTimerResetingListener) {
        // parse calls this listener only for a reply that is exactly three bytes long, with first
        // byte 4, second byte 100 and third byte 1. Passing null makes such replies do nothing.
        sOnBluetoothDeviceSoundBoxWakeUpListener = onBluetoothDeviceSoundBoxStateTimerResetingListener;
    }

    /**
     * 蓝牙功放专辑状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxAlbumStatusChangedListener {
        /**
         * 专辑状态的监听接口
         *
         * @param type 专辑状态,在{@link AlbumStatus}定义
         */
        public void onBluetoothDeviceSoundBoxAlbumStatusChanged(int type);
    }

    /**
     * 设置专辑的监听对象
     *
     * @param onBluetoothDeviceSoundBoxAlbumStatusChangedListener 专辑的监听对象
     */
    public void setOnBluetoothDeviceSoundBoxAlbumStatusChangedListener(OnBluetoothDeviceSoundBoxAlbumStatusChangedListener onBluetoothDeviceSoundBoxAlbumStatusChangedListener) {
        // The album listener gets AlbumStatus.PREVIOUS when the third byte is 1 and NEXT when it
        // is 2, from three-byte replies with first byte 4 and second byte 101. Any other value is
        // logged and dropped.
        sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener = onBluetoothDeviceSoundBoxAlbumStatusChangedListener;
    }

    /**
     * 蓝牙功放灯效状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener {
        /**
         * 灯效状态的监听接口,应发送{@link BluetoothDeviceSoundBoxManager#getLampEffectStatus()}
         *
         * @param isOn       是否开启灯效
         * @param type       灯效类型,在{@link LampEffectType}定义
         * @param brightness 灯效亮度,在{@link LampEffectBrightness}定义
         */
        public void onBluetoothDeviceSoundBoxLampEffectStatusChanged(boolean isOn, int type, int brightness);
    }

    /**
     * 设置灯效的监听对象
     *
     * @param onBluetoothDeviceSoundBoxLampEffectStatusChangedListener 灯效的监听对象
     */
    public void setOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener(OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener onBluetoothDeviceSoundBoxLampEffectStatusChangedListener) {
        // Lamp effect replies with either first byte, 2 or 4, reach this listener once they are
        // exactly six bytes long. No request method takes this listener, so it has to be set
        // before getLampEffectStatus or any lamp setter if the result is wanted.
        sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener = onBluetoothDeviceSoundBoxLampEffectStatusChangedListener;
    }

    /**
     * 蓝牙功放灯效音量状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxLampVolumeChangedListener {
        /**
         * 灯效音量状态的监听接口
         *
         * @param volume 灯效音量
         */
        public void onBluetoothDeviceSoundBoxLampVolumeStatus(int volume);
    }

    /**
     * 设置灯效音量的监听对象
     *
     * @param onBluetoothDeviceSoundBoxLampVolumeChangedListener 灯效音量的监听对象
     */
    public void setOnBluetoothDeviceSoundBoxLampVolumeChangedListener(OnBluetoothDeviceSoundBoxLampVolumeChangedListener onBluetoothDeviceSoundBoxLampVolumeChangedListener) {
        // The field behind this setter is also public, so it can be replaced directly, and the
        // latest assignment wins. Volume replies reach it as byte 3 of a four-byte packet in group
        // 2, sub-item 2.
        sOnBluetoothDeviceSoundBoxLampVolumeChangedListener = onBluetoothDeviceSoundBoxLampVolumeChangedListener;
    }

    /**
     * 蓝牙功放USB声卡状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener {
        /**
         * USB声卡状态的监听接口,应发送{@link BluetoothDeviceSoundBoxManager#getUsbSoundCardStatus(OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener)}
         *
         * @param isOn 是否开关USB声卡
         */
        public void OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(boolean isOn);
    }

    /**
     * 设置麦克风状态的监听对象
     *
     * @param onBluetoothDeviceSoundBoxMicrophoneStatusChangedListener 麦克风状态的监听对象
     */
    public void setOnBluetoothDeviceSoundBoxMicrophoneStatusListener(OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener onBluetoothDeviceSoundBoxMicrophoneStatusChangedListener) {
        // One listener handles volume, reverberation and the first-stage flag. The plug state in
        // the same group goes to the global UI listener instead, not to this one.
        sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener = onBluetoothDeviceSoundBoxMicrophoneStatusChangedListener;
    }

    /**
     * 蓝牙功放麦克风状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener {
        /**
         * 麦克风音量状态的监听接口
         *
         * @param volume 音量
         */
        public void onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(int volume);

        /**
         * 麦克风混音量状态的监听接口
         *
         * @param reverberation 混音
         */
        public void onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(int reverberation);

        /**
         * 麦克风第一阶段作用的监听接口
         *
         * @param isFirst 是否第一阶段
         */
        public void onBluetoothDeviceSoundBoxMicrophoneFirstChanged(boolean isFirst);
    }

    /**
     * 蓝牙功放睡眠模式状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener {
        /**
         * 睡眠模式状态的监听接口,应发送{@link BluetoothDeviceSoundBoxManager#getSleepModeStatus(OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener)}
         *
         * @param isOn 是否睡眠模式
         */
        public void OnBluetoothDeviceSoundBoxSleepModeStatusChanged(boolean isOn);
    }

    /**
     * 蓝牙功放喜爱歌曲列表回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxFavoriteListListener {
        /**
         * 喜爱歌曲列表监听器,应发送{@link BluetoothDeviceSoundBoxManager#getFavoriteList(OnBluetoothDeviceSoundBoxFavoriteListListener)}
         *
         * @param songIndexes 歌曲索引
         */
        public void onBluetoothDeviceSoundBoxFavoriteList(int[] songIndexes);
    }

    /**
     * 蓝牙功放喜爱歌曲列表模式状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener {
        /**
         * 喜爱歌曲模式状态的监听接口
         *
         * @param isOn 是否最爱列表模式
         */
        public void onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(boolean isOn);
    }

    /**
     * 设置喜爱歌曲列表模式的监听对象
     *
     * @param onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener 喜爱歌曲列表模式的监听对象
     */
    public void setOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener(OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener) {
        // A group 5, sub-item 1 reply reaches this listener as true when byte 3 is 1 and false
        // when it is 2. Any other value, or a length other than four, is logged and dropped.
        sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener = onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener;
    }

    /**
     * 蓝牙功放设备时间状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxDeviceTimeChangedListener {
        /**
         * 设备时间状态的监听接口,应发送{@link BluetoothDeviceSoundBoxManager#getDeviceTime(OnBluetoothDeviceSoundBoxDeviceTimeChangedListener)}
         *
         * @param success     是否设置时间成功
         * @param year        年
         * @param month       月
         * @param day         日
         * @param hour        时
         * @param minute      分
         */
        public void onBluetoothDeviceSoundBoxDeviceTimeChanged(boolean success, int year, int month, int day, int hour, int minute);
    }

    /**
     * 蓝牙功放单首歌曲控制状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener {
        /**
         * 单首歌曲操作状态的监听接口
         *
         * @param index     文件索引
         * @param isAdd     是否添加
         * @param isSuccess 操作是否成功
         */
        public void onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(int index, boolean isAdd, boolean isSuccess);
    }

    /**
     * 蓝牙功放设备场景状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener {
        /**
         * 设备场景状态的监听接口,应发送{@link BluetoothDeviceSoundBoxManager#getDeviceSceneStatus(OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener)}
         * 或{@link BluetoothDeviceSoundBoxManager#setDeviceScene(int)}
         *
         * @param success 是否设置设备场景成功
         * @param scene   当前的场景,与{@link DeviceScene}对应
         */
        public void onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(boolean success, int scene);
    }

    /**
     * 蓝牙功放录音回放状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener {
        /**
         * 开启录音回放状态改变的监听接口,应发送{@link BluetoothDeviceSoundBoxManager#startRecordPlayback()}
         *
         * @param startStatus 开启录音回放控制的状态
         */
        public void onBluetoothDeviceSoundBoxRecordPlaybackStartStatusChanged(int startStatus);

        /**
         * 结束录音回放状态改变的监听接口,应发送{@link BluetoothDeviceSoundBoxManager#stopRecordPlayback()}
         *
         * @param stopStatus 结束录音回放控制的状态
         */
        public void onBluetoothDeviceSoundBoxRecordPlaybackStopStatusChanged(int stopStatus);
    }

    /**
     * 设置录音回放的监听对象
     *
     * @param onBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener 录音回放的监听对象
     */
    public void setOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener(OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener onBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener) {
        // Start and stop replies share this listener. Byte 3 of a group 8, sub-item 1 packet tells
        // them apart: 1 goes to the start callback and 2 to the stop callback. Each callback gets
        // byte 4 as its status code from RecordPlaybackStart or RecordPlaybackStop.
        sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener = onBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener;
    }

    /**
     * 蓝牙功放录音回放控制状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener {

        /**
         * 录音回放控制状态的监听接口,应发送{@link BluetoothDeviceSoundBoxManager#controlPlayback(int, OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener)}
         *
         * @param controlStatus 录音回放控制的状态
         */
        public void onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChanged(int controlStatus);
    }

    /**
     * 蓝牙功放录音回放删除文件状态改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener {
        /**
         * 录音删除文件的监听接口,应发送{@link BluetoothDeviceSoundBoxManager#deleteRecordPlaybackFile(OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener)}
         *
         * @param success 是否删除文件成功
         */
        public void onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(boolean success);
    }

    /**
     * 蓝牙功放录音动作改变的回调引用对象
     */
    public interface
    OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener {
        /**
         * 录音状态的监听接口,应发送{@link BluetoothDeviceSoundBoxManager#controlRecordMotion(int)}
         *
         * @param motion        录音的动作,与{@link RecordMotion}对应
         * @param motionStatus  录音的状态,与{@link RecordStatus}对应
         */
        public void onBluetoothDeviceSoundBoxRecordMotionStatusChanged(int motion, int motionStatus);
    }

    /**
     * 设置录音动作的监听对象
     *
     * @param onBluetoothDeviceSoundBoxRecordMotionStatusChangedListener 录音动作的监听对象
     */
    public void setOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener(OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener onBluetoothDeviceSoundBoxRecordMotionStatusChangedListener) {
        // A motion reply carries the motion in byte 3 and its result in byte 4, and needs first
        // byte 4, group 7 and exactly five bytes. Without this listener such replies are dropped
        // completely, including the BluetoothDeviceManager call that follows a successful start.
        sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener = onBluetoothDeviceSoundBoxRecordMotionStatusChangedListener;
    }

    /**
     * 蓝牙功放录音个数改变的回调引用对象
     */
    public interface OnBluetoothDeviceSoundBoxRecordFileNumberListener {
        /**
         * 录音个数的监听接口,应发送{@link BluetoothDeviceSoundBoxManager#getRecordFileNumber(OnBluetoothDeviceSoundBoxRecordFileNumberListener)}
         *
         * @param number 录音个数
         */
        public void onBluetoothDeviceSoundBoxRecordFileNumber(int number);
    }

    //**************************************************************************************
    //
    //***************************************发送 各种命令***********************************
    //
    //**************************************************************************************

    /**
     * 获取电池显示状态,应该设置过{@link #setOnBluetoothDeviceSoundBoxGlobalUIChangedListener(OnBluetoothDeviceSoundBoxGlobalUIChangedListener)},
     * 得到的消息通过{@link OnBluetoothDeviceSoundBoxGlobalUIChangedListener#onBluetoothDeviceSoundBoxBatteryDisplaySupport(boolean)}
     */
    public void getBatteryDisplayStatus() {
        // The payload is one zero value, since Java zero-fills new int arrays. The answer goes to
        // the global UI listener rather than to anything passed here, so set that listener first.
        int[] data = new int[1];
        // Group 9 is the same number that parse reads from byte 1 when it reports battery support.
        // In this class every method named get passes 2 as the second build argument, and every
        // other sending method passes 3.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, 9, data));
    }

    /**
     * 获取USB声卡状态,得到的消息通过{@link OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener#OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(boolean)}
     *
     * @param onBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener USB声卡状态的监听对象
     */
    public void getUsbSoundCardStatus(OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener onBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener) {
        // The listener is stored before sending, so a reply that arrives straight after send
        // already finds it. This slot has no setter of its own. The latest caller replaces any
        // earlier listener, which then also stops getting unsolicited USB status replies.
        sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener = onBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener;
        // Of the two values only the first is set, to 1; the second stays 0.
        int[] data = new int[2];
        data[0] = 0x01;
        // Group 3 here is also the group whose replies parse reads as USB sound card status.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, 3, data));
    }

    /**
     * 获取灯效状态,应该设置过{@link #setOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener(OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener)},在{@link OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener}接收灯效的功能
     * 1,在{@link LampEffectType}定义灯效类型
     * 2,在{@link LampEffectBrightness}定义灯效亮度
     */
    public void getLampEffectStatus() {
        // Four zero-filled values, with only the first set to 1. That first value is what
        // separates this request from getLampVolume, which uses the same header (2, 2) but puts 2
        // there.
        int[] data = new int[4];
        data[0] = 0x01;
        // This method takes no listener. The result, if any, goes to the lamp effect listener
        // registered through its setter.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, 2, data));
    }

    /**
     * 开启灯效,在{@link OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener}获取灯效的状态
     */
    public void turnOnLampEffect() {
        // All lamp setters send header (3, 2) and differ in the first value: 1 for on/off, 2 for
        // type, 3 for brightness and 4 for lamp volume.
        int[] data = new int[2];
        data[0] = 0x01;
        // For on/off, a second value of 1 turns the effect on. That is the same code parse maps to
        // isOn true when it reads byte 3 of a lamp effect reply.
        data[1] = 0x01;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 2, data));
    }

    /**
     * 关闭灯效,在{@link OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener}获取灯效的状态
     */
    public void turnOffLampEffect() {
        int[] data = new int[2];
        data[0] = 0x01;
        // This differs from turnOnLampEffect only in this second value, 2, the off code that parse
        // maps to isOn false.
        data[1] = 0x02;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 2, data));
    }

    /**
     * 修改灯效亮度,在{@link OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener}获取灯效的状态
     *
     * @param brightness 亮度,在{@link LampEffectBrightness}定义
     */
    public void setLampEffectBrightness(int brightness) {
        // The brightness is sent as given, with no range check. LampEffectBrightness names levels
        // 1 to 4, with MIN equal to LEVEL_ONE and MAX equal to LEVEL_FOUR, and a value outside
        // that range is still sent unchanged.
        int[] data = new int[2];
        data[0] = 0x03;
        data[1] = brightness;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 2, data));
    }

    /**
     * 修改灯效类型,在{@link OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener}获取灯效的状态
     *
     * @param lampEffectType 灯效类型,在{@link LampEffectType}定义
     */
    public void setLampEffectType(int lampEffectType) {
        // The type is sent unchecked as the second value. LampEffectType lists codes 1 to 5, from
        // PARTY to METEOR.
        int[] data = new int[2];
        data[0] = 0x02;
        data[1] = lampEffectType;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 2, data));
    }

    /**
     * 修改灯效音量
     *
     * @param volume 灯效音量
     */
    public void setLampVolume(int volume) {
        // This uses first value 4 under the same header as the other lamp setters. Nothing is
        // registered here; lamp volume values reach callers only through the lamp volume listener.
        int[] data = new int[2];
        data[0] = 0x04;
        data[1] = volume;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 2, data));
    }

    /**
     * 获取灯效音量,在{@link OnBluetoothDeviceSoundBoxLampVolumeChangedListener}回调
     */
    public void getLampVolume() {
        // This shares header (2, 2) with getLampEffectStatus and differs only in the first value,
        // 2. It also sends two values where that method sends four.
        int[] data = new int[2];
        data[0] = 0x02;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, 2, data));
    }

    /**
     * 喜爱歌曲模式是否开启
     *
     * @return 是否开启
     */
    public boolean isFavoriteListModeOn() {
        // Returns the static cached flag. No request is sent to the device.
        return sIsFavoriteListModeOn;
    }

    /**
     * 获取麦克风状态,向调用对象{@link OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener}回调麦克风状态
     *
     * @param whichCommand 由{@link MicrophoneStatus}定义指令类型
     */
    public void getMicrophoneStatus(int whichCommand) {
        // whichCommand is one of the MicrophoneStatus codes. The group 6 handler in parse switches
        // on byte 2 with the same values: 1 reports volume, 2 reverberation, 3 the first-stage
        // flag, and 4 the plug state through the global UI listener.
        int[] data = new int[2];
        data[0] = whichCommand;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, 6, data));
    }

    /**
     * 设置麦克风状态
     *
     * @param whichCommand 由{@link MicrophoneStatus}定义指令类型
     * @param data         具体的数值,比如混音的数值
     */
    public void setMicrophoneStatus(int whichCommand, int data) {
        // Two values are sent, the MicrophoneStatus code and the new setting, with no range check.
        // For example, setMicrophoneStatus(MicrophoneStatus.VOLUME, 10) sends 1 and 10 under
        // header (3, 6).
        int[] value = new int[2];
        value[0] = whichCommand;
        value[1] = data;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 6, value));
    }

    /**
     * 获取录音个数,向调用对象{@link OnBluetoothDeviceSoundBoxRecordFileNumberListener}回调录音个数
     */
    public void getRecordFileNumber(OnBluetoothDeviceSoundBoxRecordFileNumberListener onBluetoothDeviceSoundBoxRecordFileNumberListener) {
        // The listener is stored before sending so the reply can find it. parse delivers the count
        // from group 7, sub-item 1 of replies whose first byte is 2, as the raw byte 3 widened to
        // int. Because Java bytes are signed, a byte of 0x80 or above arrives as a negative
        // number.
        sOnBluetoothDeviceSoundBoxRecordFileNumberListener = onBluetoothDeviceSoundBoxRecordFileNumberListener;
        int[] data = new int[2];
        data[0] = 0x01;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, 7, data));
    }

    /**
     * 是否麦克风插入
     *
     * @return 是否插入
     */
    public boolean isMicrophonePlugin() {
        // Holds the last plug state parse saw while a global UI listener was set. It stays false,
        // the static default, until such a reply arrives.
        return sIsMicrophonePlugin;
    }

    /**
     * 是否USB声卡插入
     *
     * @return 是否插入
     */
    public boolean isUsbSoundCardPlugIn() {
        // Changed only by USB status replies whose first byte is 2, and only while a USB listener
        // is registered. Replies with first byte 4 pass the status on without touching this flag.
        return sIsUsbSoundCardPlugIn;
    }

    /**
     * 获取睡眠模式状态,向调用对象{@link OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener}回调状态
     */
    public void getSleepModeStatus(OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener onBluetoothDeviceSoundBoxSleepModeStatusChangedListener) {
        // The listener is stored before sending so the reply finds it. Under either first byte, a
        // group 4, sub-item 1 reply of exactly four bytes reports 1 as sleeping and 2 as not
        // sleeping.
        sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener = onBluetoothDeviceSoundBoxSleepModeStatusChangedListener;
        int[] data = new int[2];
        data[0] = 0x01;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, 4, data));
    }

    /**
     * 获取设备时间,向调用对象{@link OnBluetoothDeviceSoundBoxDeviceTimeChangedListener}回调时间状态
     *
     * @param onBluetoothDeviceSoundBoxDeviceTimeChangedListener 设备时间的监听对象
     */
    public void getDeviceTime(OnBluetoothDeviceSoundBoxDeviceTimeChangedListener onBluetoothDeviceSoundBoxDeviceTimeChangedListener) {
        // Group 5 holds several items, chosen by the first value: 2 for the favorite list, 3 for
        // device time and 4 for the scene. Here nine values are sent, with only the first one set
        // and the other eight left at zero.
        sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener = onBluetoothDeviceSoundBoxDeviceTimeChangedListener;
        int[] data = new int[9];
        data[0] = 0x03;
        // The time comes back in one of two layouts. With first byte 2 it is eleven bytes, with
        // the year in bytes 3 to 6, and is always reported as success. With first byte 4 it is
        // twelve bytes, with a status in byte 3 and the year in bytes 4 to 7.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, 5, data));
    }

    /**
     * 获取设备场景,向调用对象{@link OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener}回调场景状态
     *
     * @param onBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener 设备场景的监听对象
     */
    public void getDeviceSceneStatus(OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener onBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener) {
        // The listener is stored before sending. This slot also receives the reply to
        // setDeviceScene, because that method takes no listener of its own.
        sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener = onBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener;

        int[] data = new int[2];
        // First value 4 selects the scene item. The getter leaves the second value at 0, while
        // setDeviceScene puts the requested scene there.
        data[0] = 0x04;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, 5, data));

    }

    /**
     * 获取喜爱列表,向调用对象{@link OnBluetoothDeviceSoundBoxFavoriteListListener}回调歌曲索引
     */
    public void getFavoriteList(OnBluetoothDeviceSoundBoxFavoriteListListener onBluetoothDeviceSoundBoxFavoriteListListener) {
        // The listener is replaced and a new, empty page buffer is set up before sending. Pages
        // left over from an earlier, unfinished transfer therefore do not count toward the new
        // list.
        sOnBluetoothDeviceSoundBoxFavoriteListListener = onBluetoothDeviceSoundBoxFavoriteListListener;
        sSongIndexes = new ArrayList<List<Integer>>();
        int[] data = new int[2];
        data[0] = 0x02;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 2, 5, data));
    }

    /**
     * 设置设备场景
     *
     * @param deviceScene 设备场景
     */
    public void setDeviceScene(int deviceScene) {
        // The scene goes in the second value without a check; DeviceScene defines 1 and 2. The
        // result comes back to the scene listener last stored by getDeviceSceneStatus.
        int[] data = new int[2];
        data[0] = 0x04;
        data[1] = deviceScene;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 5, data));
    }

    /**
     * 开启录音回放
     */
    public void startRecordPlayback() {
        // Playback uses header (3, 8). The first value picks the item: 1 for start/stop, 2 for
        // control and 3 for delete. Here a second value of 1 means start, where stopRecordPlayback
        // sends 2. Both results go to the playback status listener set through its setter.
        int[] data = new int[2];
        data[0] = 0x01;
        data[1] = 0x01;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 8, data));

    }

    /**
     * 停止录音回放
     */
    public void stopRecordPlayback() {
        // This is the stop form of the start/stop item, with second value 2. parse sends the reply
        // to the stop callback when byte 3 of the answer is 2.
        int[] data = new int[2];
        data[0] = 0x01;
        data[1] = 0x02;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 8, data));
    }

    /**
     * 录音回放控制,在{@link OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener}回调状态,
     *
     * @param control 录音回放控制,由{@link RecordPlaybackControl}定义
     */
    public void controlPlayback(int control, OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener) {
        // The listener is stored first so the reply finds it. control is one of the
        // RecordPlaybackControl codes 1 to 5 and is sent unchecked as the second value. The reply
        // must be exactly four bytes, and its byte 3 goes straight to the listener.
        sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener = onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener;
        int[] data = new int[2];
        data[0] = 0x02;
        data[1] = control;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 8, data));
    }

    /**
     * 删除录音回放
     */
    public void deleteRecordPlaybackFile(OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener) {
        // The listener is stored before the delete request, and the second value is fixed at 1.
        // parse reports true when the reply byte is 1 and false when it is 2; any other byte is
        // logged.
        sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener = onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener;
        int[] data = new int[2];
        data[0] = 0x03;
        data[1] = 0x01;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 8, data));
    }

    /**
     * 录音动作,在{@link OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener}回调状态
     *
     * @param motion 录音动作,由{@link RecordMotion}定义
     */
    public void controlRecordMotion(int motion) {
        // Record motion uses group 7, with first value 1 and the RecordMotion code as the second.
        // No listener is passed here; results go to the one set through
        // setOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener.
        int[] data = new int[2];
        data[0] = 0x01;
        data[1] = motion;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 7, data));
    }

    /**
     * 添加或者移除单首歌到最爱列表,在{@link OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener}回调状态
     *
     * @param fileIndex        文件索引
     * @param isAdd            是否添加
     * @param onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener 具体结果
     */
    public void setFavoriteListSong(int fileIndex, boolean isAdd, OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener) {
        // This slot is also a public field, so this assignment overwrites any listener that was
        // set on it directly.
        sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener = onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener;
        // convertIntToByteArray supplies the bytes, and the lines below copy four of them into
        // data[2] to data[5]. parse rebuilds the index in its reply from four bytes with
        // convertByteArrayToInt.
        byte[] songIndexes = BluetoothDeviceCommandUtils.convertIntToByteArray(fileIndex);
        int[] data = new int[6];
        data[0] = 0x02;
        // The second value is 1 to add and 2 to remove. parse reads the same codes back from reply
        // byte 3 to set isAdd.
        data[1] = isAdd ? 0x01 : 0x02;
        // Each byte is widened to int when assigned, so a byte of 0x80 or above becomes a negative
        // int; for example, a byte of 0xFF becomes -1.
        data[2] = songIndexes[0];
        data[3] = songIndexes[1];
        data[4] = songIndexes[2];
        data[5] = songIndexes[3];
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 5, data));
    }

    /**
     * 设置自定义模式,不会回调
     *
     * @param mode   自定义模式,由{@link CustomMode}定义
     * @param isOpen 是否开启(未使用)
     */
    public void setCustomMode(int mode, boolean isOpen) {
        // Both modes send the same two values, 1 and 1, and differ only in the group number: 3 for
        // the USB sound card and 4 for sleep. Those are the groups whose replies report USB and
        // sleep status. Any other mode value sends nothing.
        switch (mode) {
            case CustomMode.USB_SOUND_CARD:
                int[] dataOne = new int[2];
                dataOne[0] = 0x01;
                dataOne[1] = 0x01;
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 3, dataOne));
                break;
            case CustomMode.SLEEP:
                int[] dataTwo = new int[2];
                dataTwo[0] = 0x01;
                dataTwo[1] = 0x01;
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.SOUND_BOX, 3, 4, dataTwo));
                break;
        }
    }

    //**************************************************************************************
    //
    //*****************************************解析命令**************************************
    //
    //**************************************************************************************

    /**
     * 解析命令
     *
     * @param command 原始命令
     */
    public void setCommand(byte[] command) {
        // This is the public entry point for raw reply packets. parse reads bytes 0 to 2 by index
        // before most length checks, so callers pass packets of at least three bytes.
        parse(command);
    }

    /**
     * 解析命令
     *
     * @param command 原始命令
     */
    private void parse(byte[] command) {
        // Routing works on three levels: byte 0 (2 or 4), byte 1 as the group number, and in most
        // groups byte 2 as the item within the group. Both byte-0 branches handle groups 2 to 7,
        // with some layout differences. Only 2 has battery group 9, and only 4 has groups 8, 100
        // and 101. Unknown values at any level match no case and do nothing.
        switch (command[0]) {
            case 2: {
                switch (command[1]) {
                    case 2: {
                        // In the lamp group, sub-item 1 is the effect state and sub-item 2 is the
                        // lamp volume.
                        switch (command[2]) {
                            case 1: {
                                // An effect reply must be exactly six bytes: on/off code in byte
                                // 3, type in byte 4 and brightness in byte 5. Any other length
                                // logs and returns from parse at once.
                                if (command.length != 6) {
                                    LogManager.d("command", "命令无效");
                                    return;
                                }
                                if (command[3] == 0x01) {
                                    if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
                                        // Type and brightness are widened to int unchanged. For
                                        // example, the bytes 2, 2, 1, 1, 3, 4 report on, type 3
                                        // (STROLL) and brightness 4 (LEVEL_FOUR).
                                        sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(true, command[4], command[5]);
                                    }
                                } else if (command[3] == 0x02) {
                                    if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(false, command[4], command[5]);
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            }
                            case 2: {
                                // A volume reply is four bytes with the value in byte 3. For
                                // example, 2, 2, 2, 50 reports 50. Any other length is logged.
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxLampVolumeChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxLampVolumeChangedListener.onBluetoothDeviceSoundBoxLampVolumeStatus(command[3]);
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 3: {
                        switch (command[2]) {
                            case 1: {
                                // A USB status reply must be exactly four bytes, with byte 3 set
                                // to 1 for plugged in and 2 for not plugged in.
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            // The cached flag is written before the callback runs,
                                            // so isUsbSoundCardPlugIn already returns the new
                                            // value inside the listener.
                                            sIsUsbSoundCardPlugIn = true;
                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(true);
                                        } else if (command[3] == 0x02) {
                                            sIsUsbSoundCardPlugIn = false;
                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "USB声卡的开关状态不对");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 4: {
                        switch (command[2]) {
                            case 1: {
                                // Here the listener is checked before the length, so with no
                                // listener a malformed sleep reply is dropped without any log
                                // entry.
                                if (sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener != null) {
                                    if (command.length == 4) {
                                        if (command[3] == 0x01) {
                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(true);
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 5: {
                        // Group 5 holds favorite-list mode (item 1), favorite pages (2), device
                        // time (3) and scene (4), matching the first values that the group 5
                        // requests send.
                        switch (command[2]) {
                            case 1: {
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(true);
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            }
                            case 2: {
                                // A favorite-list page has a status in byte 3 (1 means data
                                // follows, 2 means empty list), the total song count in bytes 4 to
                                // 7, and song indexes from byte 8 on, four bytes each. With no
                                // listener set, the page is discarded and not buffered.
                                if (sOnBluetoothDeviceSoundBoxFavoriteListListener != null) {

                                    if (command[3] == 0x01 && command.length > 8) {
                                        // The total is read again from every accepted page, and
                                        // the latest value decides how many pages complete the
                                        // list.
                                        sSongNumbers = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4], command[5], command[6], command[7]});
                                        Log.d("喜爱列表", "歌曲总数 -->" + sSongNumbers);
                                        // The index area must be a multiple of four bytes. A
                                        // 16-byte page leaves 8 bytes, which is two indexes, while
                                        // a 15-byte page is logged and dropped.
                                        if ((command.length - 8) % 4 == 0) {
                                            byte[] songIndexs = new byte[command.length - 8];
                                            // The loop copies bytes 8 onward into songIndexs,
                                            // moving each one down by eight places; the test on i
                                            // skips the earlier bytes.
                                            for (int i = 0; i < command.length; i++) {
                                                if (i >= 8) {
                                                    songIndexs[i - 8] = command[i];
                                                }
                                            }
                                            // Each page adds one inner list, so the size of
                                            // sSongIndexes counts the pages received. With 45
                                            // songs the expected count is 45 / 20 + 1 = 3 pages,
                                            // and with 40 songs it is exactly 2. The listener is
                                            // called only when the size reaches that number.
                                            sSongIndexes.add(BluetoothDeviceCommandUtils.convertByteArrayToIntegerList(songIndexs));
                                            // 每包最多20首,收齐所有包后一次性回调
                                            if (sSongIndexes.size() == (sSongNumbers % 20 == 0 ? sSongNumbers / 20 : sSongNumbers / 20 + 1)) {
                                                // The pages are flattened into one int array in the
                                                // order they arrived. The buffer is then replaced,
                                                // so the next list starts again from zero pages.
                                                sOnBluetoothDeviceSoundBoxFavoriteListListener.onBluetoothDeviceSoundBoxFavoriteList(BluetoothDeviceCommandUtils.convertListIntegersToIntegerArray(sSongIndexes));
                                                sSongIndexes = new ArrayList<List<Integer>>();
                                            }

                                        } else {
                                            Log.d("command", "命令无效");
                                        }


                                    } else if (command[3] == 0x02) {
                                        // Status 2 reports an empty list as a zero-length array
                                        // and leaves the page buffer as it is.
                                        sOnBluetoothDeviceSoundBoxFavoriteListListener.onBluetoothDeviceSoundBoxFavoriteList(new int[0]);
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }
                                }
                                break;
                            }
                            case 3: {
                                if (sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener != null) {
                                    // This layout has no status byte. It is eleven bytes: the year
                                    // in bytes 3 to 6, then month, day, hour and minute in bytes 7
                                    // to 10, and it is always reported as success.
                                    if (command.length == 11) {
                                        sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(true, BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[3], command[4], command[5], command[6]}), command[7], command[8], command[9], command[10]);
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }
                                }
                                break;
                            }
                            case 4: {
                                if (sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener != null) {
                                    // This layout also has no status byte. Byte 3 is the scene,
                                    // only 1 and 2 are accepted, and success is always reported as
                                    // true.
                                    if (command.length == 4) {
                                        if (command[3] == 0x01) {
                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, 0x01);
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, 0x02);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 6: {
                        // Every microphone reply must be exactly four bytes; any other length is
                        // ignored here without a log entry. Byte 2 uses the MicrophoneStatus
                        // codes.
                        if (command.length == 4) {
                            switch (command[2]) {
                                case 0x01: {
                                    if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                        // Volume, and reverberation just below, pass byte 3 on as
                                        // a signed value widened to int.
                                        sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(command[3]);
                                    }
                                    break;
                                }
                                case 0x02: {
                                    if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(command[3]);
                                    }
                                    break;
                                }
                                case 0x03: {
                                    if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(true);
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(false);
                                        } else {
                                            LogManager.d("命令无效", "命令无效");
                                        }
                                    }
                                    break;
                                }
                                case 0x04: {
                                    if (sOnBluetoothDeviceSoundBoxGlobalUIChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            // The callback runs before the flag is updated, so
                                            // calling isMicrophonePlugin inside it still returns
                                            // the old state. The flag changes only while a global
                                            // UI listener is set.
                                            sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(true);
                                            sIsMicrophonePlugin = true;
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(false);
                                            sIsMicrophonePlugin = false;
                                        } else {
                                            LogManager.d("命令无效", "命令无效");
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case 7: {
                        // Under first byte 2, group 7 carries the record file count and needs the
                        // count listener and exactly four bytes. Under first byte 4, the same
                        // group carries record motion results instead.
                        if (sOnBluetoothDeviceSoundBoxRecordFileNumberListener != null && command.length == 4) {
                            switch (command[2]) {
                                case 0x01: {
                                    sOnBluetoothDeviceSoundBoxRecordFileNumberListener.onBluetoothDeviceSoundBoxRecordFileNumber(command[3]);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case 9: {
                        if (sOnBluetoothDeviceSoundBoxGlobalUIChangedListener != null) {
                            // Battery support uses a three-byte reply with the answer in byte 2
                            // rather than byte 3: 1 means supported and 2 means not supported.
                            if (command.length == 3) {
                                if (command[2] == 0x01) {
                                    sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxBatteryDisplaySupport(true);
                                } else if (command[2] == 0x02) {
                                    sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxBatteryDisplaySupport(false);
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                            } else {
                                LogManager.d("command", "命令无效");
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // This branch mirrors most of the first-byte-2 handlers. It adds a status byte to the
            // time and scene layouts and handles the playback, wake-up and album groups.
            case 4: {
                switch (command[1]) {
                    case 2: {
                        switch (command[2]) {
                            case 1: {
                                // This is the same six-byte lamp effect layout as in the
                                // first-byte-2 branch. Here the listener is tested once, covering
                                // both the on and off cases.
                                if (command.length != 6) {
                                    LogManager.d("command", "命令无效");
                                    return;
                                }
                                if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
                                    if (command[3] == 0x01) {
                                        sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(true, command[4], command[5]);
                                    } else if (command[3] == 0x02) {
                                        sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(false, command[4], command[5]);
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }
                                }
                                break;
                            }
                            case 2: {
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxLampVolumeChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxLampVolumeChangedListener.onBluetoothDeviceSoundBoxLampVolumeStatus(command[3]);
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 3: {
                        switch (command[2]) {
                            case 1: {
                                if (command.length == 4) {
                                    // Unlike the first-byte-2 branch, this USB handler passes the
                                    // status on without updating the cached plug flag.
                                    if (sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(true);
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 4: {
                        switch (command[2]) {
                            case 1: {
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(true);
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 5: {
                        switch (command[2]) {
                            case 1: {
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(true);
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            }
                            case 2: {
                                // A single-song result is nine bytes: byte 3 is add (1) or remove
                                // (2), byte 4 is success (1) or failure (2), and bytes 5 to 8 hold
                                // the song index. For example, bytes 3 and 4 set to 1 and 2 report
                                // an add that failed.
                                if (command.length == 9) {
                                    if (sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            if (command[4] == 0x01) {
                                                // All four branches rebuild the index with
                                                // convertByteArrayToInt from the same bytes, 5 to 8.
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), true, true);
                                            } else if (command[4] == 0x02) {
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), true, false);
                                            } else {
                                                LogManager.d("command", "命令无效");
                                            }
                                        } else if (command[3] == 0x02) {
                                            if (command[4] == 0x01) {
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), false, true);
                                            } else if (command[4] == 0x02) {
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), false, false);
                                            } else {
                                                LogManager.d("command", "命令无效");
                                            }
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            }
                            case 3: {
                                // Twelve bytes: status in byte 3 (1 success, 2 failure), year in
                                // bytes 4 to 7, then month, day, hour and minute in bytes 8 to 11.
                                // The date fields are passed on even when the status is failure.
                                if (command.length == 12) {
                                    if (sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(true, BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4], command[5], command[6], command[7]}), command[8], command[9], command[10], command[11]);
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(false, BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4], command[5], command[6], command[7]}), command[8], command[9], command[10], command[11]);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;

                            }

                            case 4: {
                                // Here byte 3 is a status byte and byte 4 is the scene. Status
                                // 0x01 is passed on as success and 0x02 as failure.
                                if (command.length == 5) {
                                    // Unlike the first-byte-2 scene reply, the scene byte here
                                    // goes to the listener as received and is not limited to 1 or
                                    // 2.
                                    if (sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, command[4]);
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(false, command[4]);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;

                            }
                        }
                        break;
                    }
                    case 6: {
                        // Microphone handling matches the first-byte-2 branch, including the
                        // four-byte requirement and calling the plug callback before updating the
                        // flag.
                        if (command.length == 4) {
                            switch (command[2]) {
                                case 0x01: {
                                    if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(command[3]);
                                    }
                                    break;
                                }
                                case 0x02: {
                                    if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(command[3]);
                                    }
                                    break;
                                }
                                case 0x03: {
                                    if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(true);
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(false);
                                        } else {
                                            LogManager.d("命令无效", "命令无效");
                                        }
                                    }
                                    break;
                                }
                                case 0x04: {
                                    if (sOnBluetoothDeviceSoundBoxGlobalUIChangedListener != null) {
                                        if (command[3] == 0x01) {
                                            sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(true);
                                            sIsMicrophonePlugin = true;
                                        } else if (command[3] == 0x02) {
                                            sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(false);
                                            sIsMicrophonePlugin = false;
                                        } else {
                                            LogManager.d("命令无效", "命令无效");
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case 7: {
                        // This needs both a listener and exactly five bytes: byte 3 is a
                        // RecordMotion code and byte 4 is the matching RecordStatus result code
                        // for that motion.
                        if (sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener != null && command.length == 5) {
                            switch (command[2]) {
                                case 0x01: {
                                    sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener.onBluetoothDeviceSoundBoxRecordMotionStatusChanged(command[3], command[4]);
                                    // Only motion 1 (start) with result 1 (success) leads to
                                    // BluetoothDeviceManager.dealWithRecordMode, and only after
                                    // the listener has been told.
                                    if (command[3] == 0x01 && command[4] == 0x01) {
                                        BluetoothDeviceManager.dealWithRecordMode();
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case 8: {
                        switch (command[2]) {
                            case 0x01: {
                                // Byte 3 selects start (1) or stop (2), and byte 4 is the status
                                // code from RecordPlaybackStart or RecordPlaybackStop. Other
                                // values of byte 3 are ignored without logging.
                                if (sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener != null) {
                                    switch (command[3]) {
                                        case 0x01: {
                                            sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackStartStatusChanged(command[4]);
                                            break;
                                        }
                                        case 0x02: {
                                            sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackStopStatusChanged(command[4]);
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            case 0x02: {
                                // A four-byte reply passes byte 3, the playback control status, to
                                // the listener stored by controlPlayback.
                                if (sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener != null && command.length == 4) {
                                    sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChanged(command[3]);
                                }
                                break;
                            }
                            case 0x03: {
                                if (sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener != null) {
                                    // Byte 3 is 1 when the file was deleted and 2 when the delete
                                    // failed. This result reaches the listener stored by
                                    // deleteRecordPlaybackFile.
                                    if (command[3] == 0x01) {
                                        sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(true);
                                    } else if (command[3] == 0x02) {
                                        sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(false);
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 100: {
                        // Wake-up uses a three-byte packet with the flag in byte 2, and only the
                        // value 1 calls the listener.
                        if (command.length == 3) {
                            if (sOnBluetoothDeviceSoundBoxWakeUpListener != null) {
                                if (command[2] == 1) {
                                    sOnBluetoothDeviceSoundBoxWakeUpListener.OnBluetoothDeviceSoundBoxWakeUp();
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    }
                    case 101: {
                        // Album changes use three bytes, with byte 2 as the direction: 1 maps to
                        // AlbumStatus.PREVIOUS and 2 to AlbumStatus.NEXT.
                        if (command.length == 3) {
                            if (sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener != null) {
                                if (command[2] == 1) {
                                    sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener.onBluetoothDeviceSoundBoxAlbumStatusChanged(0x01);
                                } else if (command[2] == 2) {
                                    sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener.onBluetoothDeviceSoundBoxAlbumStatusChanged(0x02);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    }
                }
                break;
            }
        }
    }
}
