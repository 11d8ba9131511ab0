/*
 * Keeps a Bluetooth socket session with a playback device: it builds command frames (CBW) through
 * BTCFrameAdapter, writes them, and turns incoming frames into DevicePlayInfo objects whose fields
 * update cached player state and are forwarded as Handler messages, with play state and volume
 * also sent as broadcasts. onDataReceived is the entry point for every incoming buffer: it splits
 * status (CSW) frames from command/data frames, routes ID3 and directory-listing data to their own
 * parsers, and writes acknowledgment CSW frames. A Timer sends the idle inquiry command 0x90 every
 * UPDATE_TIME ms while setupInquery is true, and myCswState decides whether socketWriteCBW may
 * write. Read-dir requests made while the device is busy are queued and sent when an idle reply
 * arrives. Connect and disconnect callbacks reset the cached state and cancel the timer.
 */
package com.jieli.bluetoothcontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class BluetoothControl extends BluetoothDeviceControl {

    /**
     * Actions of the broadcasts this class sends: play state carries a byte extra "playState",
     * volume carries a byte extra "volume", and the disconnect and device-change-error broadcasts
     * carry no extras.
     */
    public static final String ACTION_RFCOMM_RADIO_PALY_STATE = "com.jieli.bluetoothconctrol.RADIO_PALY_STATE ";
    public static final String ACTION_RFCOMM_VOLUME = "com.jieli.bluetoothconctrol.VOLUME ";
    public static final String ACTION_RFCOMM_DISCONNECTED = "com.jieli.bluetoothconctrol.MSG_BT_DISCONNECTED";
    public static final String ACTION_RFCOMM_CHNAGE_ERROR = "com.jieli.bluetoothconctrol.MSG_CHNAGE_ERROR";
    private static final boolean DBG = true;
    private static final String TAG = "BluetoothControl";
    private Context mContext = null;
    private Handler mMsgHandler = null;
    private AppDataAdapter mAppDataAdapter = null;
    private BTCFrameAdapter mBTCFrameAdapter = null;
    private FilePathItem mCurrentPathItem = null;
    /**
     * Tag of the most recently built command frame; onBTCSWFrameReceived accepts only CSW replies
     * with this tag, and read-dir acknowledgments for the final package are built with it.
     */
    private int mCurrentBTCBWTag = 0;
    /**
     * Only tryToSendControlCmd with cmd 0x90 assigns it, and socketRcvCSW treats a CSW as the idle
     * reply only when its tag equals this value.
     */
    private int mCurrentInqueryCBWTag = 0;// 专用于Idle CWB
    /**
     * While true, and while mExplorerBoundCount is above 0, non-CSW buffers go to
     * onReadDirDataRecieved instead of the socket listener.
     */
    private boolean mIsReceivingDirData = false;
    /**
     * Counter raised by createBrowserBond and lowered by releaseBrowserBond; directory data is
     * parsed only while it is above 0.
     */
    private int mExplorerBoundCount = 0;
    /**
     * Package number of the last read-dir buffer; -1 both before the first package and after the
     * final one, which is what makes the next listing start fresh.
     */
    private short mLastPackageFlagForReadDir = -1;
    /**
     * True from the moment a play report asks for ID3 data that is not cached until a CSW or a new
     * CBW clears it; while true every buffer goes to onId3InfoRecieved.
     */
    private boolean mIsReceivingIDv3 = false;
    private boolean mIsNoIDv3 = false;
    private String mFileNameForId3 = null;
    /**
     * 0xFFFFFFFF is the int -1, so no file id is known until a play report supplies one.
     */
    private int mFileIdForId3 = 0xFFFFFFFF;
    private short mLastPackageFlagForId3 = -1;
    private boolean mIsDeviceChangingMode = false;
    /**
     * Set from the Mode_num of op 0x84 frames; -1 until the first such frame.
     */
    private byte mDevicePlayMode = -1;

    // play info about
    private byte mDevicePlayStatus;
    private byte mDeviceRecordTime;
    private byte mDevicePlayVolume = -1;
    private byte mDeviceMaxVolume;
    private byte mMusicCycleMode;
    private byte mMusicEqMode;
    private byte mMusicUsbSdMode;

    // id3 info
    private ID3v2Info mCurrentID3v2Info;
    private RtcInfo mRtcInfo;

    // for radio mode
    private List<Map<String, Integer>> mRadioStationInfoList;
    private short mRadioFrequencyPlaying;
    private byte mRadioStationIndexPlaying;
    private byte mRadioStationAmount;
    /**
     * mmMode and modeNum stay -1 until a DevicePlayInfo carries a value other than -1.
     */
    private byte mmMode = -1;
    private int modeNum = -1;
    /**
     * -1 until a CSW arrives; 1 after a status-1 CSW whose error byte is 32, 0 after a status-0
     * CSW. The MESSAGE_CHANGE_PLAY_DEVICE message carries this value.
     */
    private byte changeDeviceError = -1;
    private String mPlayingName = null;
    private int totalTime;
    private int startTime;
    private byte lightState = -1;
    private int currentTime;
    private List<Integer> mLightData;
    private byte mFlickerLevel;
    private int currentPlayState;
    private List<FilePathItem> list = null;

    /**
     * Holds the bytes of a CBW frame received so far when it arrives in several buffers; null when
     * no frame is being assembled.
     */
    private byte[] tmpBuf;
    private byte[] tmpCBWDataBuf;
    private OnSocketEventListener mOnSocketEventListener = null;

    // onekey
    private int openCloseSwitch = -1;
    private int lightBrightNess = -1;
    private int colorRedValue = -1;
    private int colorGreenValue = -1;
    private int colorBlueValue = -1;
    private int colorSceneValue = -1;
    private int colorLightMode = -1;
    private int colorLigthSpeed = -1;

    // play_mode
    private List<PlayModeInfo> mPlayModeList;
    private byte mCurPlayMode;
    private byte mCurPlayDevice;
    private short mCurrentCmd;

    // eq seekbar list
    private List<byte[]> mEqSeekbarValueList;

    private byte arg1;
    private int arg2;
    private byte mCurrrentEQ;
    private int lightNum;
    private int clusNum;
    /**
     * Delay and period, in milliseconds, of the idle inquiry timer; a change takes effect the next
     * time sendIdleCmd schedules a new timer task.
     */
    public static int UPDATE_TIME = 500;
    private Timer idleCmdTimer;
    private TimerTask idleCmdTimerTask;
    private boolean isBusy;
    /**
     * 1 means a command is outstanding; any other value counts as idle in isNowFirmwareIdle. It is
     * set to 1 after each gated write and changed by idle replies, the timer and
     * DevicePlayInfo.cswState.
     */
    private int myCswState;

    /**
     * Registered for ACL disconnect broadcasts in the constructor and unregistered in finalize.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            }
        }

    };
    /**
     * Read-dir frames built by requestFileNames while the device was busy, oldest first;
     * socketRcvCSW sends one per idle reply, and resetAllValues empties the list.
     */
    private ArrayList<byte[]> mWaitSendCBWList = new ArrayList<byte[]>();
    private boolean isCanSendInqueryCBW = false;
    /**
     * When true each timer tick sends the idle inquiry; stopIdleCmd and resumeIdleCmd only flip
     * this flag and leave the timer running.
     */
    private boolean setupInquery = false;
    /**
     * Counts timer ticks while inquiry is stopped. It starts at 0, so ticks 1 to 4 raise it to 4
     * and tick 5 sees 4 > 3, resumes inquiry, marks idle and resets; the ++ that follows leaves 1,
     * so later forced resumes come after 4 more ticks, about 2000 ms at the default 500.
     */
    private int busyTimes = 0;
    // index of the list entry checked before received files are taken over
    int i = 0;

    /**
     * Builds the data and frame adapters and registers the disconnect receiver, so the context
     * must allow receiver registration.
     */
    public BluetoothControl(Context context) {
        super(context);

        mContext = context;
        mAppDataAdapter = new AppDataAdapter(mContext);
        mBTCFrameAdapter = new BTCFrameAdapter(mContext);
        initRegisterBroadcast(mContext, mReceiver);

    }

    @Override
    protected void finalize() throws Throwable {
        mContext.unregisterReceiver(mReceiver);
        super.finalize();
    }

    @Override
    public boolean init() {
        return super.init();
    }

    /**
     * Every call must be paired with releaseBrowserBond, because directory data is parsed only
     * while the count is positive.
     */
    public void createBrowserBond() {
        mExplorerBoundCount++;

    }

    /**
     * The count never goes below 0, so an unpaired release does nothing.
     */
    public void releaseBrowserBond() {
        if (mExplorerBoundCount > 0) {
            mExplorerBoundCount--;
        } else {
            mExplorerBoundCount = 0;
        }
    }

    public byte getMode() {
        return mmMode;
    }

    public int getModeCount() {
        return modeNum;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getCurrentPlayState() {
        // Returns the status byte widened to int, so an unknown status reads -1.
        return mDevicePlayStatus;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public byte getCurrentLightState() {
        return lightState;
    }

    public List<FilePathItem> getFilePathList() {
        return mAppDataAdapter.getFileList();
    }

    public byte getDevicePlayMode() {
        return mDevicePlayMode;
    }

    /**
     * Drops the adapter's stored listing data and always returns true.
     */
    public boolean clearDdData() {

        mAppDataAdapter.cleanOldData();
        return true;
    }

    public byte getDevicePlayStatus() {
        return mDevicePlayStatus;
    }

    public byte getMusicUsbSdMode() {
        return mMusicUsbSdMode;
    }

    public byte getMusicEqMode() {
        return mMusicEqMode;
    }

    public byte getCurrentEQ() {
        return mCurrrentEQ;

    }

    /**
     * Returns lightNum from DevicePlayInfo; the byte from op 0x89 frames is returned by
     * getCurrentLightState.
     */
    public int getLightState() {
        return lightNum;
    }

    public byte getMusicCycleMode() {
        return mMusicCycleMode;
    }

    public boolean isDeviceChangingMode() {
        return mIsDeviceChangingMode;
    }

    public List<Map<String, Integer>> getRadioStationInfoList() {
        return mRadioStationInfoList;
    }

    public List<Integer> getLightData() {
        return mLightData;
    }

    public short getRadioPlayingFrequency() {
        return mRadioFrequencyPlaying;
    }

    public short getRadioPlayingFrequencyIndex() {
        return mRadioStationIndexPlaying;
    }

    public short getFlickerLevel() {
        return mFlickerLevel;
    }

    public short getChangeDeviceError() {
        return changeDeviceError;
    }

    public synchronized List<PlayModeInfo> getPlayModeInfoList() {
        return mPlayModeList;
    }

    public int getOpenCloseSwitch() {
        return openCloseSwitch;
    }

    public int getLightBrightNess() {
        return lightBrightNess;
    }

    public int getColorRedValue() {
        return colorRedValue;
    }

    public int getColorGreenValue() {
        return colorGreenValue;
    }

    public int getColorBlueValue() {
        return colorBlueValue;
    }

    public int getColorSceneValue() {
        return colorSceneValue;
    }

    public int getColorLightMode() {
        return colorLightMode;
    }

    public int getColorLightSpeed() {
        return colorLigthSpeed;
    }

    public int getIdleCswState() {
        return myCswState;
    }

    public byte getCurrentPlayMode() {
        return mCurPlayMode;
    }

    public byte getCurrentPlayDevice() {
        return mCurPlayDevice;
    }

    public synchronized List<byte[]> getEqSeekbarValueList() {
        return mEqSeekbarValueList;
    }

    public byte getDevicePlayVolume() {
        return mDevicePlayVolume;
    }

    public byte getDevicePlayMaxVolume() {
        return mDeviceMaxVolume;
    }

    public ID3v2Info getPlayingId3Info(String fileName, int fileId) {
        return mAppDataAdapter.getID3v2Info(mFileNameForId3, mFileIdForId3);
    }

    public ID3v2Info getPlayingId3Info() {
        return mCurrentID3v2Info;
    }

    public RtcInfo getRtcInfo() {
        return mRtcInfo;
    }

    public boolean getBusyState() {
        return isBusy;
    }

    /**
     * Linear search of the reported mode list; the first entry with a matching mode wins, and an
     * empty string comes back when the list has not arrived or nothing matches.
     */
    public String getPlayModeName(int mode) {
        if (mPlayModeList != null) {
            PlayModeInfo info;
            for (int i = 0; i < mPlayModeList.size(); i++) {
                info = mPlayModeList.get(i);
                if (info.mMode == mode) {
                    return info.mModeName;
                }
            }
        }
        return "";
    }

    public String getPlayingName() {
        return mPlayingName != null ? mPlayingName : "";
    }

    public int getClusNum() {

        return clusNum;
    }

    public boolean tryToSetRTC(RtcInfo info) {
        return isConnected();
    }

    /**
     * false only when not connected; true means the frame went to socketWriteCBW, which writes it
     * only while the device is idle. The tag is recorded before writing so the CSW reply can be
     * matched.
     */
    public boolean tryToGetRtcTime() {
        boolean value = false;
        if (!isConnected()) {
            value = false;
        } else {
            byte[] cmdUpdateBuf = mBTCFrameAdapter.getReadRctTimeFrame();
            mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cmdUpdateBuf);

            socketWriteCBW(cmdUpdateBuf);
            value = true;
        }
        return value;
    }

    /**
     * Same flow as tryToGetRtcTime with the alarm read frame.
     */
    public boolean tryToGetRtcAlarm() {
        boolean value = false;
        if (!isConnected()) {
            value = false;
        } else {

            byte[] cmdUpdateBuf = mBTCFrameAdapter.getReadRctAlarmFrame();
            mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cmdUpdateBuf);
            socketWriteCBW(cmdUpdateBuf);
            value = true;
        }
        return value;
    }

    public boolean getIsReceivingIDv3() {
        return mIsReceivingIDv3;
    }

    public boolean getIsReceivingDirData() {
        return mIsReceivingDirData;
    }

    public boolean getIsNoIDv3() {
        return mIsNoIDv3;
    }

    /**
     * Returns -1 when the socket is down or browerId has no path item, 1 when the item was already
     * visited and no refresh is forced (the cached list can be shown), and 0 when a request was
     * handed on. The receiving flags are set before these checks, so a -1 return for an unknown id
     * still leaves mIsReceivingDirData true.
     */
    public int tryToGetFileNamesList(byte[] pathBuf, int browerId, boolean isForceUpdate, byte[] ext, int startNum) {
        int errorState = 0;
        short crcValue;
        if (!isSocketConnected()) {
            errorState = -1;
        } else {
            mCurrentPathItem = mAppDataAdapter.getFilePathItem(browerId);
            mIsReceivingDirData = true;
            mIsReceivingIDv3 = false;
            mLastPackageFlagForReadDir = -1;
            if (mCurrentPathItem == null) {
                errorState = -1;
            } else {
                if (!isForceUpdate && mCurrentPathItem.mIsJustVisit) {
                    errorState = 1;
                } else {
                    // A forced refresh sends CRC 0; otherwise the CRC stored from the last listing
                    // of this folder is sent.
                    crcValue = 0;
                    if (isForceUpdate) {
                        crcValue = 0;
                    } else {
                        crcValue = mCurrentPathItem.mSubItemsCrc;
                    }
                    mAppDataAdapter.resetPathVisitFlag(browerId);
                    if (tryToGetFileNamesListFromRemoteDevice(pathBuf, crcValue, ext, startNum)) {
                        errorState = 0;
                    } else {
                        errorState = -1;
                    }
                }
            }
        }
        return errorState;
    }

    /**
     * mCurrentPathItem must already be set by tryToGetFileNamesList or requestFileNames, because
     * its CRC is read here.
     */
    public boolean requestRemoteUpdateFileNames(byte[] paths, byte[] ext, int startNum) {
        mIsReceivingDirData = true;
        return tryToGetFileNamesListFromRemoteDevice(paths, mCurrentPathItem.mSubItemsCrc, ext, startNum);
    }

    /**
     * 
     * @param currPathItem
     *            当前文件路径对象
     * @param paths_intArray
     *            当前路径的簇值数组
     * @param drickCluster
     *            选中的簇值
     * @param forceUpDate
     *            1 为强制刷新
     * @param startNum
     *            起始序号
     */
    public boolean requestFileNames(FilePathItem currPathItem, List<Integer> paths_intArray, int drickCluster, int forceUpDate, int startNum) {

        byte[] paths = null;
        // Each cluster takes 4 little-endian bytes, so clusters [2, 35] give 8 bytes with 35
        // written as 23 00 00 00 at offset 4.
        int len = paths_intArray == null ? 0 : paths_intArray.size() * 4;
        paths = new byte[len];
        // ext layout: bytes 0-1 are 0, bytes 2-5 the clicked cluster little-endian, byte 6 is 1
        // and byte 7 the force flag. For cluster 0x1234 without force it reads 00 00 34 12 00 00
        // 01 00.
        byte[] ext = new byte[8];
        byte[] buff = null;
        ext[0] = 0x00;
        ext[1] = 0x00;
        buff = DataTypeChangeHelper.little_intToByte(drickCluster, 4);
        System.arraycopy(buff, 0, ext, 2, buff.length);
        ext[6] = 0x01;
        if (forceUpDate == 1) {
            ext[7] = 0x01;
        } else {
            ext[7] = 0x00;
        }

        for (int i = 0; i < paths_intArray.size(); i++) {
            buff = null;
            buff = DataTypeChangeHelper.little_intToByte(paths_intArray.get(i), 4);
            System.arraycopy(buff, 0, paths, i * buff.length, buff.length);
        }

        // The item becomes the target of the coming listing, and onReadDirDataRecieved writes the
        // received CRC back into it.
        mCurrentPathItem = currPathItem;
        short crcValue = mCurrentPathItem.mSubItemsCrc;
        byte[] readDirCmdBuf = mBTCFrameAdapter.getReadDirCmdFrame(paths, crcValue, true, ext, startNum);
        boolean value = false;
        // While a command is outstanding the frame is queued and false is returned; socketRcvCSW
        // sends it after the next idle reply. true means it was written now.
        if (!isNowFirmwareIdle()) {
            mWaitSendCBWList.add(readDirCmdBuf);
        } else {
            requestFileNames(readDirCmdBuf);
            value = true;
        }
        return value;
    }

    /**
     * Marks a listing in progress and records the frame tag before writing through the idle gate.
     */
    private boolean requestFileNames(byte[] pathBuf) {
        mIsReceivingDirData = true;

        mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(pathBuf);

        socketWriteCBW(pathBuf);
        return true;
    }

    /**
     * browerId goes out as a 4-byte little-endian path; returns 1 once the play frame is written
     * and -1 when the socket is down.
     */
    public int tryToPlayFile(int browerId, byte[] ext, int startNum, byte[] paths) {
        int errorState = -1;
        if (isSocketConnected()) {
            byte[] buff = null;
            buff = DataTypeChangeHelper.little_intToByte(browerId, 4);
            if (buff != null) {
                if (tryToPlayRemoteFile(buff, ext, startNum)) {
                    errorState = 1;
                }
            }
        }
        return errorState;
    }

    /**
     * Writes an acknowledgment without checking or changing myCswState.
     */
    private void socketWriteCSW(byte[] cswBuf) {
        Log.e(TAG, " buf csw write //////////:" + Test.Hex.encodeHexStr(cswBuf));
        socketWrite(cswBuf);

    }

    /**
     * Writes whether or not a command is outstanding, then marks the device busy.
     */
    private void socketWriteCBWIdle(byte cbw[]) {
        if (cbw != null) {
            socketWrite(cbw);
            myCswState = 1;
        }
    }

    /**
     * Both branches stop the idle inquiry; only while idle is the frame written and the state set
     * to busy. A frame offered while busy is neither written nor queued here.
     */
    private void socketWriteCBW(byte cbw[]) {
        if (cbw != null) {
            if (!isNowFirmwareIdle()) {
                stopIdleCmd();
            } else {
                Log.d(TAG, "write cbw /////////// " + Test.Hex.encodeHexStr(cbw));
                stopIdleCmd();
                socketWrite(cbw);
                myCswState = 1;
            }
        }
    }

    /**
     * Builds a CSW with only the residue set; socketRcvCSW reads byte 11 of the serialized frame
     * as the error code.
     */
    public byte[] getBTCSWFrameErrorState(int dataResidue) {
        BTCSW btcsw = new BTCSW();
        btcsw.BTCSW_DataResidue = dataResidue;
        return btcsw.getBtcSwFrame();
    }

    /**
     * Handles a CSW that arrived alone in a buffer: updates idle state and the inquiry flag, and
     * maps error status to changeDeviceError.
     */
    private void socketRcvCSW(byte[] cswBuf) {
        BTCSW mBTCSW = mBTCFrameAdapter.getBTCSWStructFromBuf(cswBuf);
        Log.e(TAG, " socketRcv csw     :" + (mCurrentInqueryCBWTag == mBTCSW.BTCSW_Tag));
        Log.e(TAG, " socketRcv csw 90  :" + (mCurrentCmd == 0x90));
        if (mBTCSW.BTCSW_status == 5) {
            Log.e(TAG, " socketRcv idle status  busy !!! ");
        }
        // Only a reply to the latest idle inquiry, while the last control command was 0x90, can
        // report the device as idle.
        if (mCurrentInqueryCBWTag == mBTCSW.BTCSW_Tag && mCurrentCmd == 0x90) {

            Log.e(TAG, " socketRcv csw :" + mBTCSW.DATA_PACKAGE_FLAG);
            // Package flag 0 in the idle reply means the device has nothing pending, so the state
            // is marked idle first, then the oldest queued read-dir frame is sent.
            if (mBTCSW.DATA_PACKAGE_FLAG == 0) {
                myCswState = 0;
                if (mWaitSendCBWList.size() > 0) {
                    byte[] cbwFrame = mWaitSendCBWList.remove(0);
                    // requestFileNames(byte[]) goes through socketWriteCBW, which sends nothing
                    // while myCswState is 1, so the state is set to 0 before this call.
                    requestFileNames(cbwFrame);
                }

                resumeIdleCmd();

            } else {
                // A nonzero package flag means the device still has work, so it stays busy and
                // inquiry pauses until busyTimes forces it back on.
                myCswState = 1;
                stopIdleCmd();
            }
        } else {
            // Any other CSW marks the device busy but resumes inquiry, so the next tick asks for
            // its state again.
            myCswState = 1;
            resumeIdleCmd();
        }
        Log.e(TAG, " socketRcv idle status   :" + isNowFirmwareIdle());
        Log.e(TAG, " socketRcv setupInquery  :" + setupInquery);

        // Status 1 is an error; error code 32 marks a failed device change, stops inquiry and
        // announces it by broadcast.
        if (mBTCSW.BTCSW_status == 1) {
            byte[] errorCode = getBTCSWFrameErrorState(mBTCSW.BTCSW_DataResidue);

            if (errorCode[11] == 32) {

                Log.i(TAG, "A---设备不存在:" + changeDeviceError);
                changeDeviceError = 1;
                stopIdleCmd();
                mContext.sendBroadcast(new Intent(ACTION_RFCOMM_CHNAGE_ERROR));
            }

        } else if (mBTCSW.BTCSW_status == 0) {
            changeDeviceError = 0;
        }

    }

    private void stopIdleCmd() {
        setupInquery = false;
    }

    private void resumeIdleCmd() {
        setupInquery = true;
    }

    /**
     * Creates the timer and its task once and schedules the task at fixed delay. Scheduling the
     * same task again throws IllegalStateException, which is caught, so calls after the first only
     * log until resetAllValues or release cancel and drop both objects.
     */
    private void sendIdleCmd() {

        Log.i(TAG, "---------------send Idle Cmd");
        if (idleCmdTimer == null) {
            idleCmdTimer = new Timer();
        }
        if (idleCmdTimerTask == null) {
            idleCmdTimerTask = new TimerTask() {
                @Override
                public void run() {

                    Log.i(TAG, setupInquery + "---------------send Idle idleCmdTimerTask " + isNowFirmwareIdle());

                    // The state is set to 0 before the send because tryToSendControlCmd(0x90) goes
                    // through socketWriteCBW, which writes only while idle.
                    if (setupInquery) {
                        myCswState = 0;
                        tryToSendControlCmd((short) 0x90);
                    } else {
                        if (busyTimes > 3) {
                            resumeIdleCmd();
                            myCswState = 0;
                            busyTimes = 0;

                        }
                        busyTimes++;
                    }

                }
            };

        }

        if (idleCmdTimer != null && idleCmdTimerTask != null)

        {
            try {
                idleCmdTimer.schedule(idleCmdTimerTask, UPDATE_TIME, UPDATE_TIME);
            } catch (IllegalStateException e) {

                Log.i(TAG, "e:" + e);

            }
        }

    }

    /**
     * Commands 133 and 128 force the idle state so they are written even while a reply is pending.
     * mIsReceivingDirData stays set only across the 0x90 inquiry, and any other command clears it.
     * mCurrentCmd is read by socketRcvCSW and by the 0x85 branch of onDataReceived.
     */
    public boolean tryToSendControlCmd(short cmd) {
        if ((cmd == 133) || (cmd == 128)) {

            myCswState = 0;

        }

        if (mIsReceivingDirData && cmd == 0x90) {
            mIsReceivingDirData = true;
        } else {
            mIsReceivingDirData = false;
        }

        mCurrentCmd = cmd;

        return tryToSendControlCmd(cmd, null);
    }

    /**
     * Sets bits 0 and 1 of byte 13 on every frame sent by this overload. For 0x90 the tag also
     * becomes the inquiry tag. Commands 131, 136 and 113 to 118 skip the idle gate, and all others
     * go through socketWriteCBW.
     */
    public boolean tryToSendControlCmd(short cmd, byte[] ext) {
        boolean value = false;
        if (!isConnected()) {
            value = false;
        } else {
            byte[] cmdBuf = mBTCFrameAdapter.getControlCmdFrame(cmd, ext);

            mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cmdBuf);
            cmdBuf[13] |= 0x01;
            cmdBuf[13] |= 0x02;
            if (cmd == 0x90) {
                mCurrentInqueryCBWTag = mCurrentBTCBWTag;
            }

            if (cmd == 131 || cmd == 136
                    || cmd == 113 || cmd == 114
                    || cmd == 115 || cmd == 116 || cmd == 117
                    || cmd == 118) {
                socketWriteCBWIdle(cmdBuf);
            } else {
                socketWriteCBW(cmdBuf);
            }

            value = true;
        }
        return value;

    }

    /**
     * Only cmd 132 gets bits 0 and 1 of byte 13 and goes through socketWriteCBWIdle; any other
     * command is written with socketWrite, which neither checks nor changes myCswState.
     */
    public boolean tryToSendControlCmd(short cmd, short arg1, byte[] ext) {
        boolean value = false;
        if (!isConnected()) {
            value = false;
        } else {
            byte[] cmdBuf = mBTCFrameAdapter.getControlCmdFrame(cmd, arg1, ext);
            mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cmdBuf);
            if (cmd == 132) {
                cmdBuf[13] |= 0x01;
                cmdBuf[13] |= 0x02;
            }
            if (cmd == 132) {
                socketWriteCBWIdle(cmdBuf);
            } else {
                socketWrite(cmdBuf);
            }
            value = true;
        }
        return value;
    }

    /**
     * Only cmd 1 gets the byte 13 bits, and only cmd 1 with arg1 1 and arg2 3 skips the idle gate.
     */
    public boolean tryToSendControlCmd(short cmd, short arg1, short arg2, byte[] ext) {
        boolean value = false;
        if (!isConnected()) {
            value = false;
        } else {
            byte[] cmdBuf = mBTCFrameAdapter.getControlCmdFrame(cmd, arg1, arg2, ext);
            mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cmdBuf);
            if (cmd == 1) {
                cmdBuf[13] |= 0x01;
                cmdBuf[13] |= 0x02;
            }

            if (cmd == 1 && arg1 == 1 && arg2 == 3) {
                socketWriteCBWIdle(cmdBuf);

            } else {
                socketWriteCBW(cmdBuf);
            }

            value = true;
        }
        return value;
    }

    /**
     * Always goes through the idle gate, so while a command is outstanding it returns true without
     * writing.
     */
    public boolean tryToSendLightControlCmd(short cmd, short arg1, short arg2, byte[] ext, byte[] bytevalue) {
        boolean value = false;
        if (!isConnected()) {
            value = false;
        } else {
            byte[] cmdBuf = mBTCFrameAdapter.getLightControlCmdFrame(cmd, arg1, arg2, ext, bytevalue);
            mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cmdBuf);
            if (cmd == 1) {
                cmdBuf[13] |= 0x01;
                cmdBuf[13] |= 0x02;
            }
            socketWriteCBW(cmdBuf);
            value = true;
        }
        return value;
    }

    /**
     * Builds the frame with the light frame builder but writes it past the idle gate, marking the
     * device busy.
     */
    public boolean tryToSendEQControlCmd(short cmd, short arg1, short arg2, byte[] ext, byte[] bytevalue) {
        boolean value = false;
        if (!isConnected()) {
            value = false;
        } else {
            byte[] cmdBuf = mBTCFrameAdapter.getLightControlCmdFrame(cmd, arg1, arg2, ext, bytevalue);
            mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cmdBuf);
            if (cmd == 1) {
                cmdBuf[13] |= 0x01;
                cmdBuf[13] |= 0x02;
            }

            socketWriteCBWIdle(cmdBuf);
            value = true;

        }

        return value;
    }

    @Override
    public void setMsgHandler(Handler msgHandler) {
        super.setMsgHandler(msgHandler);
        mMsgHandler = msgHandler;
    }

    @Override
    public void release() {
        super.release();
        if (idleCmdTimer != null) {
            idleCmdTimer.cancel();
            idleCmdTimer = null;
        }

        if (idleCmdTimerTask != null) {
            idleCmdTimerTask.cancel();
            idleCmdTimerTask = null;
        }

    }

    public List<FilePathItem> getFileNamesList(int currId) {
        return mAppDataAdapter.getShownFilePathItemList(currId);
    }

    public void forceToCloseBluetoothAdapter() {
        BluetoothAdapter.getDefaultAdapter().disable();
    }

    public FilePathItem getDefaultPathItem() {
        return mAppDataAdapter.getRootPathItem();
    }

    public FilePathItem getFilePathItem(int id) {
        return mAppDataAdapter.getFilePathItem(id);
    }

    /**
     * updateDevicePlayInfo treats any value above 0 other than 0xffff as a change of storage
     * media.
     */
    public int getFlushState() {
        return mBTCFrameAdapter.getReceiveNoNeedFlushstate();
    }

    public String getShownCompletePath(int visitId) {
        return mAppDataAdapter.getShownCompletePath(visitId);
    }

    public void setMediaChangedFlag(boolean isMediaChanged) {
        // The flag is set to the given value.
        mAppDataAdapter.setMediaChangedFlag(isMediaChanged);
    }

    /**
     * Called on connect and disconnect; it cancels the timer and the task, so the next sendIdleCmd
     * creates and schedules new ones.
     */
    private void resetAllValues() {
        // reset status
        mCurrentPathItem = null;
        // Pending queued frames are dropped below, so a request from an earlier connection is
        // never sent on a new one.
        mExplorerBoundCount = 0;
        mCurrentBTCBWTag = 0;
        mLastPackageFlagForReadDir = -1;
        mLastPackageFlagForId3 = -1;
        mIsDeviceChangingMode = false;
        // player info
        mDevicePlayMode = -1;
        mDevicePlayStatus = -1;
        mDeviceRecordTime = -1;
        mDevicePlayVolume = -1;
        mDeviceMaxVolume = -1;
        mMusicCycleMode = -1;
        mMusicEqMode = -1;
        mMusicUsbSdMode = -1;
        mRadioStationInfoList = null;
        mRadioFrequencyPlaying = -1;
        mRadioStationIndexPlaying = -1;
        mRadioStationAmount = -1;
        mPlayModeList = null;
        isCanSendInqueryCBW = false;
        mWaitSendCBWList.clear();
        if (idleCmdTimer != null) {
            idleCmdTimer.cancel();
            idleCmdTimer = null;
        }
        if (idleCmdTimerTask != null) {
            idleCmdTimerTask.cancel();
            idleCmdTimerTask = null;
        }

        clearDdData();
    }

    /**
     * Any value other than 1 counts as idle, including values copied from DevicePlayInfo.cswState.
     */
    private boolean isNowFirmwareIdle() {
        return myCswState != 1;
    }

    /**
     * Returns false only when not connected; true even if socketWriteCBW holds the frame back
     * while busy.
     */
    private boolean tryToGetFileNamesListFromRemoteDevice(byte[] pathBuf, short crcValue, byte[] ext, int startNum) {
        boolean value = true;
        if (!isConnected()) {
            value = false;
        } else {
            byte readDirCmdBuf[] = mBTCFrameAdapter.getReadDirCmdFrame(pathBuf, crcValue, true, ext, startNum);
            // The tag is read from the built frame, like the other senders.
            mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(readDirCmdBuf);
            printLog("path : " + Test.Hex.encodeHexStr(pathBuf));
            printLog("startNum = " + startNum + "," + Test.Hex.encodeHexStr(readDirCmdBuf));
            socketWriteCBW(readDirCmdBuf);
        }
        return value;
    }

    /**
     * Play requests use CRC 0 and false for the third builder argument where listings pass true,
     * and they skip the idle gate.
     */
    private boolean tryToPlayRemoteFile(byte[] pathBuf, byte[] ext, int startNum) {
        boolean value = false;
        if (isSocketConnected()) {
            byte readDirCmdBuf[] = mBTCFrameAdapter.getReadDirCmdFrame(pathBuf, (short) 0, false, ext, startNum);
            mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(readDirCmdBuf);
            socketWriteCBWIdle(readDirCmdBuf);
            value = true;
        }
        return value;
    }

    public void addFileItemList(List<FilePathItem> list) {
        mAppDataAdapter.addFileItemList(list);
    }

    public FilePathItem getFileItem() {
        return mAppDataAdapter.getFielPathItem();
    }

    private Handler mSocketHandler = null;

    /**
     * Every raw buffer is posted to this handler as SOCKET_SOURCE_DATA before any parsing.
     */
    public void setSocketReciveDataHandler(Handler socketHandler) {
        mSocketHandler = socketHandler;
    }

    private boolean flag_version_paired = false;

    @Override
    public void onDataReceived(byte[] buf) {

        // The parent class sees the buffer first, then the raw buffer is posted, ID pairing is
        // checked, and only then is the frame parsed.
        super.onDataReceived(buf);

        // update to ui
        if (mSocketHandler != null && buf != null) {
            Message msg = mSocketHandler.obtainMessage(Flags.SOCKET_SOURCE_DATA, buf);
            mSocketHandler.sendMessage(msg);

        }

        // ID version pairing job
        if (flag_version_id_paired) {

            setEnableIdPair(false);
            if (mIDVersion != null && buf != null) {
                if (mMsgHandler != null) {
                    Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_VERSION_ID_SUCCESS_PAIRED);
                    mMsgHandler.sendMessage(msg);
                    Log.i(TAG, "success ID version paired");
                }

            } else if (mMsgHandler != null) {
                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_VERSION_ID_FAILED_PAIRED);
                mMsgHandler.sendMessage(msg);
                Log.i(TAG, "failed ID version paired");
            }

        }

        // At least 4 bytes are needed to read the frame header value.
        if (buf == null || buf.length < 4) {
            return;
        }
        Log.e(TAG, "onDataReceived  " + Test.Hex.encodeHexStr(buf));
        // Reads the first four bytes big-endian; the masks stop bytes 1 to 3 from sign-extending.
        // For example 12 34 56 78 gives 0x12345678.
        int btcFrameSign = (buf[0] << 24) | ((buf[1] << 16) & 0x00FF0000) | ((buf[2] << 8) & 0x0000FF00) | (buf[3] & 0x000000FF);
        // A CSW followed by more bytes: the first 13 bytes are handled as a CSW and the rest is
        // parsed again recursively. For a 20-byte buffer the 7-byte tail is re-parsed. This
        // leading CSW updates state through onBTCSWFrameReceived only, not through socketRcvCSW.
        if ((btcFrameSign == 1112822612) && buf.length > 13) {
            onBTCSWFrameReceived(buf);

            // hand the data after the 13-byte CSW frame on again
            byte[] buf1 = new byte[buf.length - 13];
            System.arraycopy(buf, 13, buf1, 0, buf1.length);
            onDataReceived(buf1);

        } else {

            // Every other buffer, including a lone CSW, is first read for play information.
            DevicePlayInfo info = mBTCFrameAdapter.getDevicePlayInfoFromBTCBW(buf);
            updateDevicePlayInfo(info, mBTCFrameAdapter.getBTCBWTagFromBuf());
            // update list

            if (mIsReceivingIDv3) {
                onId3InfoRecieved(buf);
            } else if (btcFrameSign != 1112822612 && btcFrameSign != 1246511700 && mExplorerBoundCount > 0
                    && mIsReceivingDirData) {

                Log.e(TAG, "dir data   ");
                onReadDirDataRecieved(buf);
                return;
            } else {
                if (mOnSocketEventListener != null) {
                    mOnSocketEventListener.onSocketDataReceived(buf);
                }
            }

            // A lone CSW updates state and then drives the idle logic in socketRcvCSW.
            if (btcFrameSign == 1112822612) {
                onBTCSWFrameReceived(buf);
                socketRcvCSW(buf);
                Log.e(TAG, "CSW STATUS  2 = " + buf[9]);

            } else {
                onBTCBWFrameReceived(buf);

                // check data length sum

                short packageFlag = mBTCFrameAdapter.getReceivePackageFlag(buf);

                Log.e(TAG, ",CBW mCurrentCmd  = " + mCurrentCmd + ",");
                // After command 0x85 only the final package is acknowledged, and that is the only
                // place the idle inquiry timer is started, so inquiry begins after a 0x85 exchange
                // completes.
                if (mCurrentCmd == 0x85) {
                    Log.e(TAG, " socketRcvCBW2WriteCSW 0X85 :" + packageFlag);
                    if (packageFlag == -1) {
                        byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mCurrentBTCBWTag, (byte) 0, packageFlag);
                        socketWriteCSW(cswFrame);
                        sendIdleCmd();
                        resumeIdleCmd();
                    }

                } else {
                    Log.e(TAG, "cbw data 111  : " + buf.length + ",tmpbuf != null >>> " + (tmpBuf != null ? false : true));
                    Log.e(TAG, "cbw data 222  : ");
                    // A final package with no partial frame buffered is acknowledged at once with
                    // the stored tag.
                    if (tmpBuf == null && packageFlag == -1) {
                        byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mCurrentBTCBWTag, (byte) 0, packageFlag);
                        socketWriteCSW(cswFrame);
                        resumeIdleCmd();
                        tmpBuf = null;
                    } else {
                        // Partial frames are concatenated in tmpBuf until they hold 31 header
                        // bytes plus BTCBW_DataCBLength. With a data length of 40 the target is
                        // 71, so buffers of 50 and 21 bytes complete it on the second one, which
                        // is acknowledged, and tmpBuf is cleared. Until then nothing is sent and
                        // tmpBuf keeps growing.
                        BTCBW mBtcBW = null;
                        if (tmpBuf == null) {
                            Log.e(TAG, "cbw data 333  : ");
                            tmpBuf = new byte[buf.length];
                            System.arraycopy(buf, 0, tmpBuf, 0, buf.length);
                            mBtcBW = mBTCFrameAdapter.getBTCBWStructFromBuf(tmpBuf);
                        } else {
                            Log.e(TAG, "cbw data 4444  : ");
                            tmpCBWDataBuf = new byte[tmpBuf.length + buf.length];
                            System.arraycopy(tmpBuf, 0, tmpCBWDataBuf, 0, tmpBuf.length);
                            System.arraycopy(buf, 0, tmpCBWDataBuf, tmpBuf.length, buf.length);
                            tmpBuf = tmpCBWDataBuf;

                            mBtcBW = mBTCFrameAdapter.getBTCBWStructFromBuf(tmpCBWDataBuf);
                        }
                        Log.e(TAG, "cbw data   : " + Test.Hex.encodeHexStr(mBtcBW.mCBWOrignPacket));
                        Log.e(TAG, "cbw transfter data  len  : " + mBtcBW.BTCBW_DataCBLength);

                        sumBufLen = 31 + mBtcBW.BTCBW_DataCBLength;
                        Log.e(TAG, "cbw all data  sum : " + sumBufLen + ", all data : " + mBtcBW.mCBWOrignPacket.length);
                        if (mBtcBW.mCBWOrignPacket.length >= sumBufLen) {
                            byte[] cswFrame;
                            // The final package is acknowledged with the stored tag and its flag;
                            // otherwise the tag parsed from the frame is used.
                            if (packageFlag == -1) {
                                cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mCurrentBTCBWTag, (byte) 0, packageFlag);
                            } else {
                                cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBtcBW.BTCBW_tag, (byte) 0);
                            }
                            socketWriteCSW(cswFrame);
                            resumeIdleCmd();
                            tmpBuf = null;
                        } else {

                            Log.d(TAG, "cbw all data  other ########## : ");
                        }

                    }

                }
            }
        }
    }

    private boolean waitingCBWTransfter = true;

    /**
     * Expected total length of the CBW frame being assembled, written only in onDataReceived.
     */
    private int sumBufLen = 0;

    @Override
    protected void onBluetoothBroacastingReceived(Context context, Intent intent) {
        super.onBluetoothBroacastingReceived(context, intent);

    }

    @Override
    public void onDataSended(boolean result) {
        super.onDataSended(result);
        if (mOnSocketEventListener != null) {
            mOnSocketEventListener.onSocketDataSended(result);
        }

    }

    @Override
    public void onSocketConnected(BluetoothDevice device) {
        // State is cleared before the handler and listener hear of the connection, so getters they
        // call return the reset defaults.
        super.onSocketConnected(device);
        resetAllValues();
        mAppDataAdapter.resetVisitFlags();

        if (mMsgHandler != null) {
            Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_RFCOMM_CONNECTED);
            mMsgHandler.sendMessage(msg);
        }
        if (mOnSocketEventListener != null) {
            mOnSocketEventListener.onSocketConnected(device);
        }
    }

    private void initRegisterBroadcast(Context context, BroadcastReceiver receiver) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onSocketDisconnected() {
        // Reset, handler message, broadcast and listener callback happen in that order, so each
        // receiver sees the reset state.
        super.onSocketDisconnected();
        resetAllValues();
        mAppDataAdapter.resetVisitFlags();
        if (mMsgHandler != null) {
            Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_RFCOMM_DISCONNECTED);

            mMsgHandler.sendMessage(msg);
        }
        mContext.sendBroadcast(new Intent(ACTION_RFCOMM_DISCONNECTED));
        if (mOnSocketEventListener != null) {
            mOnSocketEventListener.onSocketDisconnected();
        }
    }

    /**
     * Parses a CBW and applies the play information it carries; returns false only when the frame
     * cannot be parsed.
     */
    private synchronized boolean onBTCBWFrameReceived(byte[] buf) {

        BTCBW mBTCBW = null;

        boolean value;
        mBTCBW = mBTCFrameAdapter.getBTCBWStructFromBuf(buf);
        if (mBTCBW != null) {
			/*
			 * UPDATE DEVICE STATUS
			 */
            if (mBTCBW.BTCBW_CB.Mode_num == 5) {
                if (mMsgHandler != null) {
                    Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_TIMEOUT);
                    msg.arg1 = (0x00ff) & mBTCBW.BTCBW_CB.Mode_num;
                    mMsgHandler.sendMessage(msg);

                    byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, (byte) 0);
                }
            }

            byte replyState = 0;
            DevicePlayInfo info = mBTCFrameAdapter.getDevicePlayInfoFromBTCBW(mBTCBW, buf);

            updateDevicePlayInfo(info, mBTCFrameAdapter.getBTCBWTagFromBuf());
            mIsReceivingIDv3 = false;
            // When the playing file's ID3 data is cached with a buffer, replyState becomes 1.
            // Otherwise name and id are stored and ID3 receiving is armed, so the following
            // buffers go to onId3InfoRecieved. A placeholder ID3v2Info is posted when nothing is
            // cached, and mIsNoIDv3 stays true until ID3 data arrives.
            if (info.mNeedId3Info) {
                mCurrentID3v2Info = mAppDataAdapter.getID3v2Info(info.mPlayingFileName, info.mPlayingFileId);
                if (mCurrentID3v2Info != null && mCurrentID3v2Info.mInfoBuf != null) {
                    replyState = 1;
                } else {
                    mFileNameForId3 = info.mPlayingFileName;
                    mFileIdForId3 = info.mPlayingFileId;
                    mIsReceivingIDv3 = true;
                    mLastPackageFlagForId3 = -1;
                }
                if (mMsgHandler != null) {
                    if (mCurrentID3v2Info == null) {
                        mCurrentID3v2Info = new ID3v2Info(mFileNameForId3, mFileIdForId3, null);
                    }
                    Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_UPDATE_PLAYING_FILE_INFO);
                    msg.obj = mCurrentID3v2Info;
                    mMsgHandler.sendMessage(msg);
                    mIsNoIDv3 = true;
                }
            }
/*
 * ONEKEY LIGHT SWITCH STATUS
*/
            if (DataTypeChangeHelper.unsignedByteToInt(mBTCBW.BTCBW_CB.OP) == 0x8B) {
                if (mMsgHandler != null) {
                    Message msg = mMsgHandler.obtainMessage(197992);

                    openCloseSwitch = (0x00ff) & mBTCBW.BTCBW_CB.Mode_num;
                    lightBrightNess = (0x00ff) & mBTCBW.BTCBW_CB.Mode_command;
                    colorRedValue = (0x00ff) & mBTCBW.BTCBW_CB.Mode_value[0];
                    colorGreenValue = (0x00ff) & mBTCBW.BTCBW_CB.Mode_value[1];
                    colorBlueValue = (0x00ff) & mBTCBW.BTCBW_CB.Mode_value[2];
                    colorSceneValue = (0x00ff) & mBTCBW.BTCBW_CB.Mode_value[3];
                    colorLightMode = (0x00ff) & mBTCBW.BTCBW_CB.Mode_value[4];
                    colorLigthSpeed = (0x00ff) & mBTCBW.BTCBW_CB.Mode_value[5];

                    mMsgHandler.sendMessage(msg);
                    byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
                }
            } else if (DataTypeChangeHelper.unsignedByteToInt(mBTCBW.BTCBW_CB.OP) == 0x84) {

                if (mMsgHandler != null) {
                    Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_UPDATE_MODE);
                    msg.arg1 = (0x00ff) & mBTCBW.BTCBW_CB.Mode_num;
                    mDevicePlayMode = (byte) msg.arg1;
                    Log.e(TAG, "----------mDevicePlayMode:" + mDevicePlayMode);
                    mMsgHandler.sendMessage(msg);
                    byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
                }

            } else if (DataTypeChangeHelper.unsignedByteToInt(mBTCBW.BTCBW_CB.OP) == 0x89) {

                if (mMsgHandler != null) {
                    Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_SUSPENSION_BTN);
                    msg.arg1 = (0x00ff) & mBTCBW.BTCBW_CB.Mode_num;

                    // The raw signed byte is stored while arg1 carries the 0-255 form, so a byte
                    // above 127 reads negative through getCurrentLightState.
                    lightState = mBTCBW.BTCBW_CB.Mode_num;
                    mMsgHandler.sendMessage(msg);
                    byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
                }

            } else if (buf.length >= 46) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCFrameAdapter.getBTCBWTagFromBuf(), replyState, DataTypeChangeHelper.byte2int(buf));

                if (mBTCBW.BTCBW_CB.OP == 0x01 && mBTCBW.data != null) {
                    cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
                }
            } else if (mBTCBW.BTCBW_CB.Mode_num == 0 && mBTCBW.BTCBW_CB.Mode_command == 2) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
            } else if (mBTCBW.BTCBW_CB.Mode_num == 1 && mBTCBW.BTCBW_CB.Mode_command == 3) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
            } else if (mBTCBW.BTCBW_CB.Mode_num == 2 && mBTCBW.BTCBW_CB.Mode_command == 3) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
            } else if (mBTCBW.BTCBW_CB.Mode_num == 3 && mBTCBW.BTCBW_CB.Mode_command == 3) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
            } else if (mBTCBW.BTCBW_CB.Mode_num == 3 && mBTCBW.BTCBW_CB.Mode_command == 2) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
            } else if (mBTCBW.BTCBW_CB.Mode_num == 4 && mBTCBW.BTCBW_CB.Mode_command == 2) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
            } else if (mBTCBW.BTCBW_CB.Mode_num == 4 && mBTCBW.BTCBW_CB.Mode_command == 2) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
            } else if (mBTCBW.BTCBW_CB.Mode_num == 5 && mBTCBW.BTCBW_CB.Mode_command == 2) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
            } else if (buf.length >= 49 && mBTCBW.BTCBW_CB.OP == 0x01 && mBTCBW.BTCBW_CB.Mode_num == 3) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
            } else if (buf.length >= 49 && mBTCBW.BTCBW_CB.OP == 0x01 && mBTCBW.BTCBW_CB.Mode_num == 2) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
            } else if ((mBTCBW.BTCBW_CB.OP == 0x01) && (mBTCBW.BTCBW_CB.Mode_num == 2) && (mBTCBW.BTCBW_CB.Mode_command == 0)) {
                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(mBTCBW.BTCBW_tag, replyState);
            }
            value = true;

        } else {

            value = false;
        }
        return value;
    }

    /**
     * Only a CSW whose tag matches the last command frame updates state; it also ends any ID3
     * reception. The parser is told whether a folder listing is pending.
     */
    private synchronized boolean onBTCSWFrameReceived(byte[] buf) {
        BTCSW mBTCSW = null;
        mBTCSW = mBTCFrameAdapter.getBTCSWStructFromBuf(buf);
        if ((mBTCSW != null) && (mBTCSW.BTCSW_Tag == mCurrentBTCBWTag)) {
            DevicePlayInfo info = mBTCFrameAdapter.getDevicePlayInfoFromBTCSW(mBTCSW, (mCurrentPathItem != null));

            printLog(" csw status :" + info.cswResult);
            updateDevicePlayInfo(info, mBTCSW.BTCSW_Tag);
            mIsReceivingIDv3 = false;

            return true;
        } else {
            return false;
        }
    }

    private boolean flag_version_id_paired = false;

    /**
     * Arms the one-shot ID pairing check in onDataReceived for the next buffer.
     */
    public void setEnableIdPair(boolean flag_paired) {
        flag_version_id_paired = flag_paired;
    }

    /**
     * The first data byte is a length that counts itself, so the version is bytes 1 to length-1.
     * With data 05 41 42 43 44 the version is "ABCD". The result is true when it equals idVersion
     * or a fixed literal; a length of 0 or above 127 (negative as a byte) fails.
     */
    private boolean isIdVersion(byte[] buf, String idVersion) {
        boolean flag = false;
        if (idVersion != null) {
            BTCBW btcBW = mBTCFrameAdapter.getBTCBWStructFromBuf(buf);

            if (btcBW != null && btcBW.data != null) {
                byte dataLen = btcBW.data[0];

                Log.d("------------------", Test.Hex.encodeHexStr(btcBW.data));
                if (dataLen > 0 && btcBW.data.length >= dataLen) {
                    byte[] versionBuf = new byte[dataLen - 1];
                    for (int i = 0; i < dataLen - 1; i++)
                        versionBuf[i] = btcBW.data[i + 1];
                    mydebug(versionBuf);
                    mydebug(new String(versionBuf).getBytes());
                    mydebug(idVersion.getBytes());
                    mydebug("JIELIKEJI".getBytes());
                    if ("JIELIKEJI".equals(new String(versionBuf)) || idVersion.equals(new String(versionBuf))) {
                        flag = true;
                    }

                }

            }

        }

        return flag;
    }

    private void mydebug(byte[] strings) {
        StringBuilder sb = new StringBuilder();

        int len = strings.length;
        for (int i = 0; i < len; i++) {
            sb.append(" " + strings[i]);
        }
    }

    private String mSdkVersion;

    private String mIDVersion;

    public void setVersionString(String sdkVersionString) {
        mSdkVersion = sdkVersionString;

    }

    public void setVersionIdString(String sdkVersionString) {
        mIDVersion = sdkVersionString;

    }

    /**
     * In DevicePlayInfo, -1, null or false mean a field is absent. Each present field updates the
     * cache and usually posts a message; several fields (current time, EQ, light number, total and
     * start time, RTC) are stored only when a handler is set.
     */
    private synchronized void updateDevicePlayInfo(DevicePlayInfo info, int tag) {
        if (info == null) {
            return;
        }

        if (info.mmMode != -1) {
            mmMode = info.mmMode;
        }
        if (info.modeNum != -1) {
            modeNum = info.modeNum;
        }

        if (info.mStatus != -1) {
            mDevicePlayStatus = info.mStatus;
        }

        // The play-state broadcast also needs a handler, even though the status itself is stored
        // without one.
        if (info.mStatus != -1 && mMsgHandler != null) {

            mDevicePlayStatus = info.mStatus;
            if (mMsgHandler != null) {

                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_PLAY_STATE);
                Intent intent = new Intent(ACTION_RFCOMM_RADIO_PALY_STATE);
                intent.putExtra("playState", mDevicePlayStatus);
                mContext.sendBroadcast(intent);

                msg.arg1 = mDevicePlayStatus;
                Log.i(TAG, "---------msg.arg1:" + msg.arg1);
                mMsgHandler.sendMessage(msg);
            }

        }
        if (info.currentTime != -1 && mMsgHandler != null) {
            currentTime = info.currentTime;
            if (mMsgHandler != null) {

                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_CURRENT_TIME);
                msg.arg1 = currentTime;
                Log.i(TAG, "---------msg.arg1:" + msg.arg1);
                mMsgHandler.sendMessage(msg);
            }

        }

        if (info.mEQSeekBarValueList != null && mMsgHandler != null) {

            mEqSeekbarValueList = info.mEQSeekBarValueList;
            Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_EQ_VALUE_LIST);
            msg.obj = mEqSeekbarValueList;
            mMsgHandler.sendMessage(msg);

        }

        if (info.mCurrrentEQ != -1 && mMsgHandler != null) {

            Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_EQ_SELECT_STYLE);
            mCurrrentEQ = info.mCurrrentEQ;
            Log.i(TAG, "---mCurrentEQ:" + mCurrrentEQ);
            mMsgHandler.sendMessage(msg);
        }

        if (info.lightNum != -1 && mMsgHandler != null) {

            Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_DEFAULT_LIGHT_STATE);
            lightNum = info.lightNum;
            Log.i(TAG, "---lightNum:" + lightNum);
            mMsgHandler.sendMessage(msg);
        }

        Log.e(TAG, "info.mDeviceBusy:" + info.mDeviceBusy);

        // A reported cswState overrides myCswState directly, which can open or close the idle
        // gate.
        if (info.cswState != -1 && mMsgHandler != null)

        {

            Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_DEVICE_IDLE);

            msg.arg1 = info.cswState;
            myCswState = info.cswState;
            mMsgHandler.sendMessage(msg);
        }
        if (info.mMediaNotReady) {
            if (mMsgHandler != null) {
                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_DEVICE_STORAGE_MEDIA_NOT_READY);
                mMsgHandler.sendMessage(msg);
            }
        }

        // Upgrade progress is posted with the pointer offset in arg1 and the file length in arg2.
        if ((info.pointerOffset != -1) && (info.fileLength != -1) && mMsgHandler != null) {

            Message msg = mMsgHandler.obtainMessage(Flags.MESSGAE_UPGRADE_FILE);
            msg.arg1 = info.pointerOffset;
            msg.arg2 = info.fileLength;
            mMsgHandler.sendMessage(msg);

        }

        if ((info.mCurPlayMode != -1)) {
            mCurPlayMode = info.mCurPlayMode;
        }

        if ((info.mCurPlayDevice != -1)) {
            mCurPlayDevice = info.mCurPlayDevice;

            if (mMsgHandler != null) {

                Message msg = mMsgHandler.obtainMessage(Flags.MESSGAE_CHANGE_DEVICE);
                msg.arg1 = mCurPlayDevice;
                mMsgHandler.sendMessage(msg);

            }
        }
        if (info.totalTime != -1 && mMsgHandler != null) {
            totalTime = info.totalTime;
            if (mMsgHandler != null) {

                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_TOTAL_TIME);
                msg.arg1 = totalTime;
                mMsgHandler.sendMessage(msg);
            }

        }
        if (info.startTime != -1 && mMsgHandler != null) {
            startTime = info.startTime;
            if (mMsgHandler != null) {

                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_START_TIME);
                msg.arg1 = startTime;
                mMsgHandler.sendMessage(msg);
            }

        }
        if (info.mLightData != null) {
            mLightData = info.mLightData;

            if (mMsgHandler != null) {

                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_DEVICE_LIGHT_DATA);
                msg.obj = mLightData;
                mMsgHandler.sendMessage(msg);
            }
        }
        // A reported flicker level suppresses the CSW result message for the same info.
        if (info.flickerLevel != -1) {
            mFlickerLevel = info.flickerLevel;
        } else {

            if ((info.cswResult != -1) && (mMsgHandler != null)) {

                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_DEVICE_CSW_RESULT);
                msg.arg1 = info.cswResult;

                mMsgHandler.sendMessage(msg);
            }
        }
        // The message carries the stored changeDeviceError, not a value from the info.
        if (info.noDevice != -1 && mMsgHandler != null) {

            Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_CHANGE_PLAY_DEVICE);
            msg.arg1 = changeDeviceError;
            mMsgHandler.sendMessage(msg);

        }

        if (info.mPlayingFileName != null) {
            mPlayingName = info.mPlayingFileName;
        }

        if (info.clusNum != -1) {

            clusNum = info.clusNum;
        }
        if ((info.clusNum != -1) && (mMsgHandler != null)) {

            clusNum = info.clusNum;
            if (mMsgHandler != null) {
                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_FILE_CLUS_NUM);
                msg.arg1 = clusNum;
                Log.i(TAG, "---------msg.arg1:" + msg.arg1);
                mMsgHandler.sendMessage(msg);
            }

        }

        if (info.mStationIndex != -1) {
            mRadioStationIndexPlaying = info.mStationIndex;
        }
        // A reported station frequency suppresses the messages below; of busy, 6, 7 and 8, only
        // the first that applies is posted.
        if (info.mStationFrequency != -1) {
            mRadioFrequencyPlaying = info.mStationFrequency;

            if (mMsgHandler != null) {
                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_PLAY_FM_POINT);
                msg.arg1 = mRadioFrequencyPlaying;
                mMsgHandler.sendMessage(msg);
            }

        } else {
            if (info.mDeviceBusy) {
                if (mMsgHandler != null) {
                    isBusy = info.mDeviceBusy;
                    Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_DEVICE_IS_BUSY);
                    mMsgHandler.sendMessage(msg);
                }
            } else if (info.versionNoPaired == 6) {
                if (mMsgHandler != null) {
                    Message msg = mMsgHandler.obtainMessage(Flags.MESSGAE_VERSION_NO_PAIRED);
                    msg.arg1 = 6;
                    mMsgHandler.sendMessage(msg);
                }
            } else if (info.versionNoPaired == 7) {
                if (mMsgHandler != null) {
                    Message msg = mMsgHandler.obtainMessage(Flags.MESSGAE_VERSION_PAIRED);
                    msg.arg1 = 7;
                    mMsgHandler.sendMessage(msg);
                }
            } else if (info.updateState == 8) {
                if (mMsgHandler != null) {
                    Message msg = mMsgHandler.obtainMessage(Flags.MESSGAE_UPGRADE_FIREWORK);
                    msg.arg1 = 8;
                    mMsgHandler.sendMessage(msg);
                }
            }
        }

        if (getFlushState() > 0 && getFlushState() != 0xffff) {
            mAppDataAdapter.resetVisitFlags();
            if (mMsgHandler != null) {
                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_DEVICE_STORAGE_MEDIA_CHANGED);

                mMsgHandler.sendMessage(msg);
            }
        }

        // mCurrentPathItem must be set here, because the CRC match and read-dir error paths read
        // its id and name. arg1 is 1 for an unchanged listing and -1 for an error.
        if (info.mBrowserReadDirCRCEqualed) {
            mAppDataAdapter.confirmPathCRC(mCurrentPathItem.mId, mCurrentPathItem.mSubItemsCrc);
            if (mMsgHandler != null) {
                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_UPDATE_FILELIST);
                msg.arg1 = 1;
                msg.arg2 = mCurrentPathItem.mId;
                msg.obj = mCurrentPathItem.mShowName;
                mMsgHandler.sendMessage(msg);
            }
        }

        if (info.mBrowserReadDirError) {
            mAppDataAdapter.resetVisitFlags();
            if (mMsgHandler != null) {
                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_UPDATE_FILELIST);
                msg.arg1 = -1;
                msg.arg2 = mCurrentPathItem.mId;
                msg.obj = mCurrentPathItem.mShowName;
                mMsgHandler.sendMessage(msg);
            }
        }

        if (info.mPlayModeInfoList != null) {
            mPlayModeList = info.mPlayModeInfoList;
            if (mMsgHandler != null) {
                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_DEVICE_MODE_LIST_UPDATE);
                msg.obj = mPlayModeList;
                mMsgHandler.sendMessage(msg);
            }
        }

        // Mode names come from mPlayModeList, so a mode reported before the list arrives resolves
        // to "" and neither the music nor the radio branch runs.
        if (info.mMode != -1) {
            byte mode = info.mMode;
            String newModeName = getPlayModeName(mode);
            String curModeName = getPlayModeName(mode);

            // if need update file list
            if (!"music".equals(newModeName) && ("music".equals(curModeName))) {
                // reset all flags
                mAppDataAdapter.resetVisitFlags();
                mCurrentID3v2Info = null;
            }

            if ("music".equals(newModeName)) {
                if (info.mCycleMode != -1) {
                    mMusicCycleMode = info.mCycleMode;
                }
                if (info.mEqMode != -1) {
                    mMusicEqMode = info.mEqMode;

                }
                if (info.mUsbSdMode != -1) {
                    mMusicUsbSdMode = info.mUsbSdMode;
                }
            } else if ("radio".equals(newModeName)) {
                if (info.mStationAmount != -1) {
                    mRadioStationAmount = info.mStationAmount;

                }
                if (info.mStationFrequency != -1) {
                    mRadioFrequencyPlaying = info.mStationFrequency;

                }
                if (info.mStationIndex != -1) {
                    mRadioStationIndexPlaying = info.mStationIndex;

                }

                // A report with status 5, a frequency and an index adds or updates that station.
                // Frequencies are stored unsigned, so (short) 0x8CA0 becomes 36000, and new
                // indices are stored as 0-255.
                if (info.mStatus == 5 && info.mStationFrequency != -1 && info.mStationIndex != -1) {
                    if (mRadioStationInfoList == null) {
                        mRadioStationInfoList = new ArrayList<Map<String, Integer>>();
                    }
                    boolean isExist = false;
                    for (int i = 0; i < mRadioStationInfoList.size(); i++) {
                        final Map<String, Integer> ele = mRadioStationInfoList.get(i);
                        if (ele.get("station_index") == info.mStationIndex) {
                            ele.put("station_frequency", info.mStationFrequency & 0x0000FFFF);
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        Map<String, Integer> newEle = new HashMap<String, Integer>();
                        newEle.put("station_index", info.mStationIndex & 0x000000FF);
                        newEle.put("station_frequency", info.mStationFrequency & 0x0000FFFF);
                        mRadioStationInfoList.add(newEle);
                    }
                }
            }
        }

        // The volume broadcast goes out whether or not a handler is set.
        if (info.mVolume != -1) {
            mDevicePlayVolume = info.mVolume;
            Intent intent = new Intent(ACTION_RFCOMM_VOLUME);
            intent.putExtra("volume", mDevicePlayVolume);
            mContext.sendBroadcast(intent);
            Log.i(TAG, "------------mDevicePlayVolume:" + mDevicePlayVolume);
        }

        if (info.mVolumeMax != -1) {
            mDeviceMaxVolume = info.mVolumeMax;
        }

        // A full station list replaces any list built from single reports.
        if (info.mStationList != null) {
            mRadioStationInfoList = info.mStationList;
            for (Map<String, Integer> mp : mRadioStationInfoList) {
            }
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(12341, mRadioStationInfoList).sendToTarget();
            }

        }

        // for change mode
        if (info.mMode != -1) {

            if (mOnSocketEventListener != null) {
                mOnSocketEventListener.onPlayModeStatusChanged(mDevicePlayMode, mDevicePlayStatus);
            }
            if (mMsgHandler != null) {
                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_DEVICE_MODE_STATUS_UPDATE);
                msg.arg1 = (0x000000FF & mDevicePlayMode);
                msg.arg2 = 0x000000FF & mDevicePlayStatus;
                currentPlayState = msg.arg2;
                mMsgHandler.sendMessage(msg);
            }

        }

        // for rtc
        if (info.mRtcInfo != null) {

            if (mMsgHandler != null) {
                mRtcInfo = info.mRtcInfo;
                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_DEVICE_RTC_INFO_UPDATE);
                msg.obj = info.mRtcInfo;
                mMsgHandler.sendMessage(msg);
            }
        }

    }

    /**
     * storeMusicDirectories caches every entry of all completed listings; tmpMusicDirectories
     * collects the entries of the listing in progress.
     */
    private List<FilePathItem> storeMusicDirectories = new ArrayList<FilePathItem>();
    private List<FilePathItem> tmpMusicDirectories = new ArrayList<FilePathItem>();

    public void resetStoreCacheList() {
        storeMusicDirectories.removeAll(storeMusicDirectories);
    }

    /**
     * Appends, for each cached item whose parent is fatherCluster, its path names each followed by
     * "/". Two children sharing the path ["r", "a"] give "r/a/r/a/".
     */
    public String requestFileRootPathsStringArray(int fatherCluster) {
        StringBuffer stringBuffer = new StringBuffer();
        for (FilePathItem item : storeMusicDirectories) {
            if (item.father_cluster == fatherCluster) {
                printLog(item.toString());
                Iterator iterator = item.paths_stringArray.iterator();
                while (iterator.hasNext()) {
                    stringBuffer.append((String) iterator.next() + "/");
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Joins the folder's request path names, each followed by "/"; null gives "".
     */
    public String requestFileRootPathsStringArray(FilePathItem path) {

        StringBuffer stringBuffer = new StringBuffer();
        if (path == null) {
            return stringBuffer.toString();
        }

        if (path.request_paths_strArray.size() > 0) {
            Iterator iterator = path.request_paths_strArray.iterator();
            while (iterator.hasNext()) {
                stringBuffer.append((String) iterator.next() + "/");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Posts the first cached item with the cluster as MESSAGE_UPDATE_FILELIST and returns it, or
     * returns null; mMsgHandler must be set when a match exists.
     */
    public FilePathItem requestFileItem(int cluster) {
        for (FilePathItem item : storeMusicDirectories) {
            if (item.cluster == cluster) {
                printLog("requestFileItem folder item = " + item.toString());

                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_UPDATE_FILELIST);
                msg.arg1 = 1;
                msg.obj = item;
                mMsgHandler.sendMessage(msg);

                return item;
            }
        }
        return null;
    }

    private FilePathItem getFileItem(int cluster) {
        Log.d(TAG, cluster + ",cluster <<< storeMusicDirectories ==>>" + storeMusicDirectories.size());
        for (FilePathItem item : storeMusicDirectories) {
            if (item.cluster == cluster) {
                Log.d(TAG, "getFileItem folder item = " + item.toString());
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the cached children of the folder in the order they were received.
     */
    public List<FilePathItem> requestShowFileList(FilePathItem folderItem) {
        List<FilePathItem> items = new ArrayList<FilePathItem>();
        for (FilePathItem item : storeMusicDirectories) {
            if (item.father_cluster == folderItem.cluster) {
                printLog("requestShowFileList =" + item.father_cluster);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * items.get(0) is the folder entry and the rest are its children, so the list must be
     * non-empty. The first listing must be the root, which creates the root item. Later listings
     * attach to a cached folder with the same cluster (the last match wins) and add items.size() -
     * 1 to its count, so 5 items add 4. An unknown folder returns null and caches nothing.
     */
    private synchronized FilePathItem setCacheFiles(List<FilePathItem> items) {
        FilePathItem mDirectoryFolder = null;
        if (storeMusicDirectories.size() == 0 && (items.get(0).cluster == FilePathItem.ROOT_CLUSTER)) {
            mDirectoryFolder = FilePathItem.getDefaultRootItem();

            mDirectoryFolder.cluster = FilePathItem.ROOT_CLUSTER;
            mDirectoryFolder.had_FileOrFolder_index += items.size() - 1;

            mDirectoryFolder.request_paths_intArray.add(0, mDirectoryFolder.cluster);
            mDirectoryFolder.request_paths_strArray.add(0, FilePathItem.ROOT_NAME);
            storeMusicDirectories.add(mDirectoryFolder);

        } else {
            for (FilePathItem folder : storeMusicDirectories) {
                if (items.get(0).cluster == folder.cluster) {
                    // same rcv files.
                    folder.had_FileOrFolder_index += items.size() - 1;
                    Log.e(TAG, "same rcv like root FOLDER : " + folder.toString());
                    mDirectoryFolder = folder;
                }
            }

        }

        if (mDirectoryFolder == null) {
            return null;
        }
        Log.e(TAG, "????? show mDirectoryFolder  : " + mDirectoryFolder.toString());
        Log.e(TAG, "????? show mDirectoryFolder path  : " + mDirectoryFolder.request_paths_intArray.toString());
        Log.e(TAG, "????? show mDirectoryFolder path  : " + mDirectoryFolder.request_paths_strArray.toString());

        for (int i = 1; i < items.size(); i++) {
            FilePathItem item = items.get(i);
            // set file path
            item.cluster = items.get(i).cluster;
            item.father_cluster = mDirectoryFolder.cluster;
            // Children share the folder's request path lists by reference, so later changes to
            // those lists show in every child.
            item.paths_intArray = mDirectoryFolder.request_paths_intArray;
            item.paths_stringArray = mDirectoryFolder.request_paths_strArray;
            storeMusicDirectories.add(items.get(i));
        }
        // print all files
        for (FilePathItem item : storeMusicDirectories) {
            printLog(storeMusicDirectories.size() + " , all for them ===>" + item.paths_intArray.toString());
            printLog(item.mShowName);
        }
        return mDirectoryFolder;
    }

    /**
     * Handles one read-dir buffer: the first package stores the listing CRC, each package adds
     * entries to the temporary list, and the final package merges them into the cache, posts the
     * listing and acknowledges.
     */
    private synchronized boolean onReadDirDataRecieved(byte[] buf) {
        boolean value = false;

        printLog("enter onReadDirDataRecieved : " + Test.Hex.encodeHexStr(buf));
        short curPackageNumber = mBTCFrameAdapter.getReceivePackageFlag(buf);
        short sumCrc16 = mBTCFrameAdapter.getReceivePackageCRC(buf);
        printLog("curPackageNumber = " + curPackageNumber);
        printLog("onReadDirDataRecieved mCurrentPathItem = " + mCurrentPathItem);
        if (mCurrentPathItem != null) {
            // Only the first package of a listing, numbered 1 or -1, writes its CRC into the
            // current item.
            if (mLastPackageFlagForReadDir == -1) {
                if ((curPackageNumber == 1) || (curPackageNumber == -1)) {
                    mBTCFrameAdapter.isReceiveBufCurrect(mCurrentPathItem.mRawDataBuf, buf);
                    mCurrentPathItem.mSubItemsCrc = sumCrc16;
                }
            }
			/*
			 * FILE LIST
			 */

            if (mCurrentPathItem == null) {

                return true;
            } else {
                // only flush and no message data
                if (curPackageNumber == -1 && (buf.length == 10)) {
                    printLog("flush avalivable use your storefilelist");
                    if (mMsgHandler != null) {
                        Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_UPDATE_FILELIST);
                        msg.arg1 = 1;
                        msg.arg2 = 0xffff;
                        msg.obj = getFileItem(mCurrentPathItem.cluster);
                        Log.i(TAG, "----------------mMsgHandler----flush---------");
                        mMsgHandler.sendMessage(msg);
                        return true;
                    }
                }
                printLog("################## filter list ##############");
			/*
			 * FILE LIST
			 */
                try {
                    // On an encoding error the exception is printed and list keeps its previous
                    // value.
                    list = mBTCFrameAdapter.getFilePathItemListFromBuf(buf);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            Log.e(TAG, "---rcvfile count ------------------------:" + list.size());
            if (list != null && list.size() > 0) {
                if (list.get(this.i) != null && mCurrentPathItem != null) {
                    for (int i = 0; i < list.size(); i++) {
                        // init for parent
                        list.get(i).mParentId = mCurrentPathItem.mId;
                        Log.e(TAG, "--####### -rcvfile name :" + list.get(i).mShowName + ",clust :" + list.get(i).cluster);
                        tmpMusicDirectories.add(list.get(i));
                    }
                }
            }

            // Every package except the final one posts a receiving-progress message.
            if (curPackageNumber != -1 && mMsgHandler != null) {

                Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_DATA_RECEIVING);
                mMsgHandler.sendMessage(msg);
            }

            // Final package: entries merge into the cache, the folder is posted with arg2 holding
            // the count including the folder entry, and the current item and temporary list are
            // cleared. When setCacheFiles returns null the method returns before the
            // acknowledgment.
            if (curPackageNumber == -1) {

                if (mCurrentPathItem == null) {
                    return true;
                }
                FilePathItem folderItem = null;
                if (tmpMusicDirectories.size() > 0) {
                    folderItem = setCacheFiles(tmpMusicDirectories);
                }
                mIsReceivingDirData = false;
                if (mMsgHandler != null) {
                    Log.i(TAG, "-----------folderItem----:" + folderItem);
                    if (folderItem == null) {
                        return true;
                    }

                    printLog("---------------test prepare for ui------------------------------------------");
                    printLog(folderItem.paths_stringArray.toString());
                    printLog(folderItem.paths_intArray.toString());

                    printLog("set cache show path : " + requestFileRootPathsStringArray(folderItem));

                    printLog(folderItem.cluster + " set cache show ,==>" + folderItem.toString());
                    printLog("show list count is : " + requestShowFileList(folderItem).size());

                    printLog("-------------------end text--------------------------------------");
                    Log.i(TAG, "-----------------send MESSAGE_UPDATE_FILELIST");
                    Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_UPDATE_FILELIST);
                    msg.arg1 = 1;
                    msg.arg2 = tmpMusicDirectories.size();
                    msg.obj = folderItem;
                    Log.i(TAG, "----------------mMsgHandler-------------" + mMsgHandler);
                    mMsgHandler.sendMessage(msg);
                    mCurrentPathItem = null;

                    tmpMusicDirectories.removeAll(tmpMusicDirectories);
                }

                byte[] cswFrame = mBTCFrameAdapter.getReadDirCSWFrame(curPackageNumber, (byte) 0);
                socketWriteCSW(cswFrame);
                resumeIdleCmd();

            }
            // Stores -1 after the final package, so the next listing is treated as starting fresh.
            mLastPackageFlagForReadDir = curPackageNumber;
            value = true;
        }
        return value;
    }

    /**
     * Accepts ID3 packages only in order: the first must be 1 or -1, each later one the previous
     * plus 1 or -1. In the sequence 1, 3, 4, -1, package 3 is rejected, 4 is too (the last
     * accepted is still 1), and -1 completes it. On -1 the buffered data is assembled and posted.
     */
    private synchronized boolean onId3InfoRecieved(byte[] buf) {
        boolean value = false;
        short curPackageNumber = mBTCFrameAdapter.getReceivePackageFlag(buf);
        mIsNoIDv3 = false;
        boolean isPackageConnected = false;
        if (mLastPackageFlagForId3 == -1) {
            if ((curPackageNumber == 1) || (curPackageNumber == -1)) {
                isPackageConnected = true;
            }
        } else {
            if (curPackageNumber == (mLastPackageFlagForId3 + 1) || (curPackageNumber == -1)) {
                isPackageConnected = true;
            }
        }
        if (isPackageConnected) {
            mAppDataAdapter.addId3InfoReceiveBuf(mFileNameForId3, mFileIdForId3, buf);
            if (curPackageNumber == -1) {
                mAppDataAdapter.updateId3InfoBufList(mFileNameForId3, mFileIdForId3);
                // get id3info
                mCurrentID3v2Info = mAppDataAdapter.getID3v2Info(mFileNameForId3, mFileIdForId3);
                if (mMsgHandler != null) {
                    Message msg = mMsgHandler.obtainMessage(Flags.MESSAGE_UPDATE_PLAYING_FILE_INFO);
                    msg.obj = mCurrentID3v2Info;
                    mMsgHandler.sendMessage(msg);
                }
            }
            mLastPackageFlagForId3 = curPackageNumber;
            value = true;
        }
        return value;
    }

    public void printLog(String str) {
        Log.d("controldebug", str);
    }

    /**
     * Callbacks fired on connection after the reset, on disconnection after the broadcast, for
     * buffers not taken by the ID3 or directory paths, after each write, and when a mode report
     * arrives.
     */
    public interface OnSocketEventListener {
        void onSocketConnected(BluetoothDevice device);

        void onSocketDisconnected();

        void onSocketDataReceived(byte[] buff);

        void onSocketDataSended(boolean result);

        void onPlayModeStatusChanged(byte playMode, byte playStatus);
    }

}
