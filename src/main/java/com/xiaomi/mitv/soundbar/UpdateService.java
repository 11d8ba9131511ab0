/*
 * Runs a firmware (DFU) update of a soundbar as an Android service, taking requests either as an
 * ACTION_UPDATE start intent or through the bound IDFUUpdate binder. Both paths store request
 * details through SoundBarORM, copy the firmware file into private storage and call
 * updateSoundBarDFU, which builds a DfuUpdate and posts DFU_REQUEST to dfuHandler. dfuHandler acts
 * as the state machine: it connects first when needed (connectCallBack then reposts DFU_REQUEST),
 * asks the device to start the update, and turns each DfuUpdate message into a progress code.
 * Progress and log lines fan out to remote ISoundBarStateTracker clients kept in stateTrackMap by
 * caller pid. The progress codes -1, 100, 200 and 300 end a run: they clear the native DFU flag
 * and detach connectCallBack.
 */
package com.xiaomi.mitv.soundbar;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.DateFormat;

import com.xiaomi.mitv.idata.util.iDataAPI;
import com.xiaomi.mitv.idata.util.iDataCenterORM;
import com.xiaomi.mitv.soundbar.api.IDFUUpdate;
import com.xiaomi.mitv.soundbar.api.ISoundBarStateTracker;
import com.xiaomi.mitv.soundbar.callback.ConnectCallback;
import com.xiaomi.mitv.soundbar.callback.LogCallback;
import com.xiaomi.mitv.soundbar.callback.SoundBarStateTracker;
import com.xiaomi.mitv.soundbar.callback.UpdateProgress;
import com.xiaomi.mitv.soundbar.gaia.GaiaHelper;
import com.xiaomi.mitv.soundbar.provider.SoundBarORM;
import com.xiaomi.mitv.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Implements the three callback interfaces so that DfuUpdate (via setProgressCallBack(this)) and
 * other callers can push progress, logs and connection events into the same client fan-out.
 */
public class UpdateService extends Service implements LogCallback,SoundBarStateTracker,UpdateProgress {
    /**
     * 尝试连接Soundbar的RFCOMM 蓝牙，并发起DFU 升级
     */
    public static final String ACTION_UPDATE = "com.xiaomi.mitv.soundbar.ACTION_DFU_UPDATE";
    /**
     * Intent extra holding the path of the firmware file; the start path rejects the request
     * unless the file exists.
     */
    public static final String EXTRA_PATH = "ACTION_PATH";
    /**
     * Optional extra; when non-empty it is stored as SoundBarORM.Mibar_identify_name.
     */
    public static final String EXTRA_XIAOMI_SOUNDBAR_NAME = "SOUNDBAR_IDENTITY";
    /**
     * Optional version string; it is stored only when GaiaHelper.verCode turns it into a non-zero
     * code.
     */
    public static final String EXTRA_XIAOMI_SOUNDBAR_VERSION = "version";

    /******
     * update process
     *  1.create DfuUpdate instance
     *  2.try to connect
     *  3.if rfcomm connect failed, just restart and connect, just restart and connect and requestUpdate
     */
    final String TAG = "UpdateService";
    /**
     * Static, so it is shared by every instance of the service, and keyed by the client's process
     * id: a second registration from the same pid replaces the first one.
     */
    static HashMap<Integer,ISoundBarStateTracker> stateTrackMap = new HashMap<Integer,ISoundBarStateTracker>();
    DfuUpdate dfuUpdate;
    /**
     * When true, onProcess also logs each progress value; both request paths overwrite it from the
     * caller.
     */
    boolean showLog = true;//support show log
    /**
     * Started in onCreate and quit in onDestroy.
     */
    HandlerThread ht = new HandlerThread("thread_for_updateservice");
    /**
     * Attempt counter checked against TRY_COUNT by connectCallBack; each new request resets it to
     * 1.
     */
    private long tryTimes = 0;
    private final int TRY_COUNT = 2;
    LegacyBridge mLegacyBridge;
    /**
     * Set from the start intent's "from_reboot" extra and cleared by binder requests; it selects
     * the reboot path that has no stored address.
     */
    boolean from_reboot = false;
    @Override
    public void onCreate() {
        super.onCreate();
        ht.start();
        // Resets the "run_loop_soundbarservice" setting to "0" each time the service is created.
        SoundBarORM.addSetting(this, "run_loop_soundbarservice", "0");
        String value = SoundBarORM.getSettingValue(this, "window_factor");
        // An empty setting leaves DfuUpdate's window factor as it is, and a non-numeric one such
        // as "x" falls back to 1 through the catch.
        if (!SoundBarORM.isEmpty(value)) {
            try {
                DfuUpdate.setWindowFactor(Integer.valueOf(value));
            } catch (Exception e) {
                DfuUpdate.setWindowFactor(1);
            }
        }

        SoundBarServiceNative soundBarServiceNative = SoundBarServiceNative.getNative(this);
        mLegacyBridge = new LegacyBridge(this, soundBarServiceNative);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * Progress 0 passes straight through to onProcess. The four terminal codes first drop the
     * native DFU flag and unhook connectCallBack, so a later connection event cannot restart this
     * run.
     */
    private void reportProgressToUpdateService(int progress){
        if (progress == 200 || progress == 300)
            Log.logD(TAG,"Got a 200/300 msg");
        if (progress == -1 || progress ==100 || progress== 200 || progress==300){
            SoundBarServiceNative.getNative(this).setDFUUpdateFlag(false);
            SoundBarServiceNative.getNative(this).getSingletonSoundBarManager().unsetConnectCallback(connectCallBack);
        }
        this.onProcess(progress);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only ACTION_UPDATE is handled here; any other or null intent falls through to the
        // default return.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_UPDATE)){
            SoundBarORM.addSetting(getApplicationContext(), ACTION_UPDATE, "new command");
            // Records when the request arrived, in a format such as "Jan 05, 2024 3:07PM";
            // DFU_BEGIN later overwrites this key.
            SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.dfuBeginUpdate, DateFormat.format("MMM dd, yyyy h:mmaa", new Date()).toString());
            //1.get update path, check file exist
            dfuFilePath = intent.getStringExtra(EXTRA_PATH);

            // The existence check runs before any state is touched; a missing file goes to
            // failUpdateDFU instead.
            if (dfuFilePath != null && new File(dfuFilePath).exists()){
                tryTimes = 1;
                from_reboot = intent.getBooleanExtra("from_reboot",false);
                // After a reboot with no stored device address, the run is allowed only when the
                // "reboot_need_scan" setting is "1".
                if (from_reboot && SoundBarORM.isEmpty(SoundBarORM.getSettingValue(getApplicationContext(), SoundBarORM.addressName)) ){
                    log("no address found, you have one time to do scan, so just reboot, scan one time");
                    //if just reboot and can't find the address of soundbar, you have one times chance to do scan
                    String reboot_need_scan = SoundBarORM.getSettingValue(getApplicationContext(), "reboot_need_scan");
                    // A null or other value reports -1 at once and starts no connection.
                    if (reboot_need_scan==null || !reboot_need_scan.equals("1")){
                        log("reboot_need_scan=0 \n no address found, you have one time to do scan, so just reboot, scan one time");
                        reportProgressToUpdateService(-1);
                        return super.onStartCommand(intent, flags, startId);
                    }else{
                        // 100 is already at least TRY_COUNT (2), so on this path the first
                        // disconnect or connect exception ends the run and onException never
                        // retries.
                        tryTimes = 100;
                    }
                }
                beforeDFUUpdateVersionFetch = true;
                //record the soundbar sn in the intent
                String soundbarName = intent.getStringExtra(EXTRA_XIAOMI_SOUNDBAR_NAME);
                if (soundbarName != null && soundbarName.length() > 0){
                    SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.Mibar_identify_name, soundbarName);
                }
                String value = intent.getStringExtra(EXTRA_XIAOMI_SOUNDBAR_VERSION);
                if (value != null && value.length()>0){
                    // The raw version string is stored only together with a non-zero code, so both
                    // settings stay consistent.
                    int v = GaiaHelper.verCode(value);
                    if (v != 0){
                        SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.dfuCurrentVersionCode, String.valueOf(v));
                        SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.dfuCurrentVersion, String.valueOf(value));
                    }
                }

                // Uses the first file ending in ".ver" in the firmware's folder as the target
                // version name. listFiles gives no fixed order, so with several such files the
                // chosen one is not defined. A missing parent directory throws, and the catch only
                // logs.
                try {
                    File vf = new File(dfuFilePath);
                    File fl[] = vf.getParentFile().listFiles();
                    String name = "";
                    for (File ff : fl){
                        if (ff.getName().endsWith(".ver")){
                            name = ff.getName();
                            DfuUpdate.setCurrentUpdateToVersion(name);
                            SoundBarORM.addSetting(this, "to be version", name);
                            break;
                        }
                    }
                    GaiaHelper.verCode(name);
                }catch (Exception e){
                    Log.logD(TAG, "fail to find the version file");
                }

                // On success this changes dfuFilePath to the private copy; if the copy fails, the
                // original path stays in use.
                copyDFUToLocalPath(dfuFilePath);

                // Stores whichever path is now in dfuFilePath, which is normally the private copy.
                SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.dfuFilePath, dfuFilePath);
                SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.dfu_update_request_received, "1");
                //2. do update action
                soundbar_version = intent.getStringExtra(EXTRA_XIAOMI_SOUNDBAR_VERSION);
                showLog = intent.getBooleanExtra("showlog", false);
                // Begins the connect-or-request sequence with the path chosen above.
                updateSoundBarDFU(dfuFilePath);

            }else{
                Log.logD(TAG, "dfu file is not exist="+dfuFilePath);
                SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.errorMessage, "dfu file is not exist="+dfuFilePath);
                // Goes directly to onProcess(-1) rather than reportProgressToUpdateService,
                // because no DFU flag or connect callback has been set yet.
                failUpdateDFU();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // copies the dfu file into the app's private files directory
    private void copyDFUToLocalPath(String fromPath){
        File f = new File(fromPath);

        // Fixed file name, so each request overwrites the previous copy: createNewFile leaves an
        // existing file in place, and FileOutputStream truncates it.
        File toFile = new File(getFilesDir().getAbsolutePath()+"/toBeUpdated.dfu");

        try {
            toFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(toFile);
            FileInputStream fis = new FileInputStream(f);
            // Copies in 10 KiB chunks until read returns -1 at end of file.
            byte[] buf = new byte[1024*10];
            int length = 0;
            while ((length = fis.read(buf))>0){
                fos.write(buf,0,length);
            }
            fos.close();
            fis.close();

            // Reached only after a full copy, so a partial failure never redirects dfuFilePath.
            dfuFilePath = toFile.getAbsolutePath();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once the device reports it is upgrading, so the private copy is kept as
     * AlreadyUpdated.dfu; renameTo's boolean result is not checked.
     */
    private void changeLocalDFUFileName(){
        String toFilePath = getFilesDir().getAbsolutePath()+"/toBeUpdated.dfu";
        String desFilePath = getFilesDir().getAbsolutePath()+"/AlreadyUpdated.dfu";
        File fp = new File(toFilePath);
        File dp = new File(desFilePath);
        fp.renameTo(dp);
    }

    private void failUpdateDFU(){
        this.onProcess(-1);
    }

    private void updateSoundBarDFU(String dfuPath){
        this.dfuFilePath = dfuPath;
        SoundBarORM.getSettingValue(this, SoundBarORM.addressName);
        // Order matters: the status log goes first, then the request is queued, and progress 0 is
        // reported before the queued DFU_REQUEST can run.
        this.reportStatus(STATE_DFU_REQUEST_UPDATE);
        sendRequestCommandToGaia(dfuFilePath);
        this.reportProgressToUpdateService(0);
    }
    /**
     * Sets the native DFU flag before creating a new DfuUpdate for this run and snapshots whether
     * the manager's connect status is 2, which dfuHandler reads as already connected. The decision
     * itself is deferred by posting DFU_REQUEST.
     */
    private void sendRequestCommandToGaia(String dfuFile) {
        SoundBarServiceNative soundBarServiceNative = SoundBarServiceNative.getNative(this);
        SoundBarManager soundBarManager = soundBarServiceNative.getSingletonSoundBarManager();
        soundBarServiceNative.setDFUUpdateFlag(true);
        dfuUpdate = new DfuUpdate(this, soundBarManager, dfuFile);
        dfuUpdate.setProgressCallBack(this);
        dfuUpdate.setStateHandler(dfuHandler);
        connected = soundBarManager.getConnectStatus()==2;
        dfuHandler.obtainMessage(DfuUpdate.DFU_REQUEST).sendToTarget();
    }
    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * service. Every DfuUpdate state message arrives here through setStateHandler.
     */
    Handler dfuHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                // Data transfer has started, so isInProgress now makes the binder reject
                // overlapping requests and makes a disconnect fail the run.
                case DfuUpdate.DFU_BEGIN: {
                    isInProgress = true;
                    reportProgressToUpdateService(0);
                    reportStatus(STATE_DFU_BEGIN_UPDATE);
                    SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.dfuBeginUpdate, "begin to upload data");
                    break;
                }
                case DfuUpdate.DFU_STREAM:
                    isInProgress = true;
                    break;
                // The device has taken the whole image and is applying it. Progress 200 is
                // terminal here. The end time is stored, the local file is renamed, the
                // request-received flag is reset to "0", and a success event is sent with the from
                // and to versions.
                case DfuUpdate.DFU_UPGRADING: {
                    reportStatus(STATE_DFU_UPGRADING);
                    reportProgressToUpdateService(200);
                    SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.dfuEndUpdate, DateFormat.format("MMM dd, yyyy h:mmaa", new Date()).toString());
                    changeLocalDFUFileName();
                    SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.dfu_update_request_received, "0");
                    isInProgress = true;
                    String fromVersion = SoundBarORM.getSettingValue(UpdateService.this, SoundBarORM.dfuCurrentVersion);
                    String toVersion = SoundBarORM.getSettingValue(UpdateService.this, "to be version");
                    iDataCenterORM.getInstance(UpdateService.this).sendDataBack("soundbar_upgrade_suc", "from: " + fromVersion + " to:" + toVersion);
                    break;
                }
                // msg.obj carries the result: false reports -1 plus a failure event, and true
                // reports 100. A null obj reports no progress but still logs the finish and clears
                // isInProgress.
                case DfuUpdate.DFU_UPDATE_FINISHED:
                    if (msg.obj != null){
                        if (!(Boolean) msg.obj){
                            reportProgressToUpdateService(-1);
                            String fromVersion = SoundBarORM.getSettingValue(UpdateService.this, SoundBarORM.dfuCurrentVersion);
                            String toVersion = SoundBarORM.getSettingValue(UpdateService.this, "to be version");
                            iDataCenterORM.getInstance(UpdateService.this).sendDataBack("soundbar_upgrade_fail", "from: " + fromVersion + " to:" + toVersion);
                        }else{
                            reportProgressToUpdateService(100);
                        }
                    }
                    reportStatus(STATE_DFU_FINISHED);
                    isInProgress = false;
                    break;
                // Any lost connection during a run ends it with -1.
                case DfuUpdate.DFU_DISCONNECTED:
                    isInProgress = false;
                    reportProgressToUpdateService(-1);
                    break;
                case DfuUpdate.DFU_APP_VERSION:
                    mLegacyBridge.requestVersion();
                    break;
                // Sends 200 and then 300, both terminal, so clients see a finished state followed
                // by the no-update-needed marker.
                case DfuUpdate.DFU_APP_NO_NEED_UPDATE: {
                    isInProgress = false;
                    reportProgressToUpdateService(200);
                    reportProgressToUpdateService(300);
                    log("\u5df2\u7ecf\u662f\u6700\u65b0\u56fa\u4ef6\uff0c\u65e0\u9700\u5347\u7ea7");
                    String fromVersion = SoundBarORM.getSettingValue(UpdateService.this, SoundBarORM.dfuCurrentVersion);
                    String toVersion = SoundBarORM.getSettingValue(UpdateService.this, "to be version");
                    iDataCenterORM.getInstance(UpdateService.this).sendDataBack("soundbar_upgrade_noneed", "from: " + fromVersion + " to:" + toVersion);
                    break;
                }
                // First pass while not connected: starts a connection to the stored address, and
                // connectCallBack.connected reposts DFU_REQUEST after 1000 ms. On that second pass
                // connected is true, so after a 200 ms delay the host update request goes to the
                // device.
                case DfuUpdate.DFU_REQUEST: {
                    if (!connected){
                        reportStatus(STATE_CONNECTING_TO_DEVICE);
                        SoundBarORM.addSetting(getApplicationContext(), "STATE_CONNECTING_TO_DEVICE", "begin to connect to soundbar");
                        dfuUpdate.connectGaiaDevice(SoundBarORM.getSettingValue(getApplicationContext(), SoundBarORM.addressName), connectCallBack);
                        break;
                    }
                    reportStatus(STATE_DFU_REQUEST_UPDATE);
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SoundBarORM.addSetting(getApplicationContext(), "STATE_DFU_REQUEST_UPDATE", "send command to soundbar");
                            dfuUpdate.requestHostDFUUpdate();
                        }
                    },200);
                    break;
                }
                default:
                    break;
            }
            // Calling the superclass keeps Runnables posted to this handler, such as the one
            // above, running, because this override would otherwise swallow them.
            super.dispatchMessage(msg);
        }
    };
    boolean beforeDFUUpdateVersionFetch = false;
    /**
     * Only maps a state constant to a log line. STATE_DFU_UPLOADING is logged without being
     * forwarded to clients, and unknown values are ignored.
     */
    private void reportStatus(int process){
        switch (process){
            case STATE_SEARCH_SOUNDBAR:log("STATE_SEARCH_SOUNDBAR");
                break;
            case STATE_XIAOMI_SOUNDBAR_FOUNDED:log("STATE_XIAOMI_SOUNDBAR_FOUNDED");
                break;
            case STATE_CONNECTING_TO_DEVICE:log("STATE_CONNECTING_TO_DEVICE");
                break;
            case STATE_CONNECTED_TO_DEVICE:log("STATE_CONNECTED_TO_DEVICE");
                break;
            case STATE_DFU_REQUEST_UPDATE:log("STATE_DFU_REQUEST_UPDATE");
                break;
            case STATE_DFU_BEGIN_UPDATE:log("STATE_DFU_BEGIN_UPDATE");
                break;
            case STATE_DFU_UPLOADING: log("STATE_DFU_UPLOADING",false);
                break;
            case STATE_DFU_UPGRADING: log("STATE_DFU_UPGRADING");
                break;
            case STATE_DFU_FINISHED: log("STATE_DFU_FINISHED");
                break;
        }
    }
    boolean isInProgress = false;
    /**
     * Used by the binder request to refuse a second run and by disConnected to tell a mid-transfer
     * drop apart from a failed connect.
     */
    synchronized private boolean isInUpdateProgress(){
        return isInProgress;
    }
    /**
     * Connection events for the run in progress. reportProgressToUpdateService unhooks this
     * callback when a run ends.
     */
    ConnectCallback connectCallBack = new ConnectCallback() {
        @Override
        public void connected() {
            connected = true;
            log("connected");
            SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.connectedSoundBar, "connected to soundbar");

            dfuHandler.sendMessageDelayed(dfuHandler.obtainMessage(DfuUpdate.DFU_REQUEST), 1000);
        }

        @Override
        public void disConnected() {
            connected = false;
            if (isInUpdateProgress()){
                log("you have connected once, and fail, so just fail");
                isInProgress = false;
                SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.disConnectedSoundBar, "disconnected to soundbar");
                dfuHandler.obtainMessage(DfuUpdate.DFU_DISCONNECTED).sendToTarget();
            }else{
                isInProgress = false;
                log("fail to connect Gaia, restart sound bar service");
                if (tryTimes>=TRY_COUNT){
                    SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.disConnectedSoundBar, "disconnected to soundbar");
                    dfuHandler.obtainMessage(DfuUpdate.DFU_DISCONNECTED).sendToTarget();
                }
            }
        }

        @Override
        public void connectException(Exception exception) {
            super.connectException(exception);
            log("connectException ="+exception);
            // Below the retry limit the exception is only logged. At the limit a connect-failure
            // analytics event is sent with a "yyyy-MM-dd hh:mm:ss" timestamp, and the run is
            // failed.
            if (tryTimes>=TRY_COUNT ) {

                iDataAPI.reportSend(UpdateService.this, "com.xiaomi.mitv.soundbarapp", "YOUR_APP_KEY", "soundbar_upgrade_connect_fail", DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date()).toString());

                dfuHandler.obtainMessage(DfuUpdate.DFU_DISCONNECTED).sendToTarget();
            }
        }

        @Override
        public void onException(String deviceName, String message) {
            log("onException="+deviceName + " message=" + message);
            isInProgress = false;
            if (tryTimes<TRY_COUNT){
                tryTimes++;
                log("another chance to do update");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateSoundBarDFU(dfuFilePath);
                    }
                }, 1500);
            }else{
                dfuHandler.obtainMessage(DfuUpdate.DFU_DISCONNECTED).sendToTarget();
            }
        }
    };
    /**
     * Path of the firmware used by the current run; after a successful copy it points into
     * getFilesDir().
     */
    private String dfuFilePath = "";

    /**
     * Values for reportStatus only; they are never sent to clients as progress.
     */
    final int STATE_SEARCH_SOUNDBAR = 0;
    final int STATE_XIAOMI_SOUNDBAR_FOUNDED = 1;
    final int STATE_CONNECTING_TO_DEVICE = 10;
    final int STATE_CONNECTED_TO_DEVICE = 11;
    final int STATE_DFU_REQUEST_UPDATE = 12;
    final int STATE_DFU_BEGIN_UPDATE = 13;
    final int STATE_DFU_UPLOADING = 14;
    final int STATE_DFU_UPGRADING = 15;
    final int STATE_DFU_FINISHED = 16;
    @Override
    public IBinder onBind(Intent intent) {
        return mBind;
    }
    /**
     * Binder entry points for bound clients: start an update and register or remove a progress
     * tracker.
     */
    IBinder mBind = new IDFUUpdate.Stub() {
        @Override
        public void requestDFUUpdate(String dfuPath, String version, boolean showlog) throws RemoteException {
            // Rejects a second request only while a transfer is marked in progress; earlier stages
            // do not block it.
            if (isInUpdateProgress()){
                log("in updating DFU, please wait! this is from test");
                return;
            }
            beforeDFUUpdateVersionFetch = true;
            UpdateService.this.showLog = showlog;
            UpdateService.this.soundbar_version = version;
            from_reboot = false;
            //如果传入了version，则不再从.ver文件中读取
            if (UpdateService.this.soundbar_version == null || UpdateService.this.soundbar_version.length()==0){
                try {
                    File vf = new File(dfuPath);
                    File fl[] = vf.getParentFile().listFiles();
                    for (File ff : fl){
                        if (ff.getName().endsWith(".ver")){
                            String name  = ff.getName();
                            DfuUpdate.setCurrentUpdateToVersion(name);
                            SoundBarORM.addSetting(UpdateService.this, "to be version", name);
                            break;
                        }
                    }
                }catch (Exception e){
                    Log.logD(TAG, "fail to find the version file");
                }
            }else{
                DfuUpdate.setCurrentUpdateToVersion(UpdateService.this.soundbar_version);
                SoundBarORM.addSetting(UpdateService.this, "to be version", UpdateService.this.soundbar_version);
            }
            // Resets the retry budget so that onException allows one retry for this request.
            tryTimes = 1;
            copyDFUToLocalPath(dfuPath);
            SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.dfuFilePath, dfuFilePath);
            SoundBarORM.addSetting(getApplicationContext(), SoundBarORM.dfu_update_request_received, "1");
            updateSoundBarDFU(dfuPath);
        }

        @Override
        public void registerStateTracker(ISoundBarStateTracker soundbarStateTracker) throws RemoteException {
            Binder deathDeal = new Binder();
            final int pid = deathDeal.getCallingPid();
            soundbarStateTracker.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    synchronized (stateTrackMap) {
                        stateTrackMap.remove(pid);
                    }
                }
            }, 0);

            synchronized (stateTrackMap) {
                stateTrackMap.put(pid, soundbarStateTracker);
            }

        }

        @Override
        public void unRegisterStateTracker() throws RemoteException {
            // Removes only the entry of the process making this call.
            int pid = getCallingPid();
            synchronized (stateTrackMap) {
                stateTrackMap.remove(pid);
            }
        }
    };

    @Override
    public void onDestroy() {
        log("onDestroy");
        try {
            ht.quit();
            synchronized (stateTrackMap) {
                stateTrackMap.clear();
            }
        }catch (Exception e){

        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onProcess(int process) {
        if (showLog){
            log("progress ="+process);
        }
        Set<Integer> set = stateTrackMap.keySet();
        Iterator<Integer> it = set.iterator();
        log("stateTracker size: "+set.size());
        while (it.hasNext()){
            int pid = it.next();
            ISoundBarStateTracker stateTracker = stateTrackMap.get(pid);
            try {
                stateTracker.onProgress(process);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void log(String log) {
        log(log, true);
    }

    @Override
    public void logClient(String log) {
        log(log, false);
    }

    private void log(String log, boolean toClient){
        Log.logD(TAG, log);
        if (toClient){
            Set<Integer> set = stateTrackMap.keySet();
            Iterator<Integer> it = set.iterator();
            while (it.hasNext()){
                int pid = it.next();
                ISoundBarStateTracker stateTracker = stateTrackMap.get(pid);
                try {
                    stateTracker.log(log);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public ISoundBarStateTracker getSoundBarStateTracker(String pid){
        synchronized (stateTrackMap){
            return stateTrackMap.get(Integer.valueOf(pid));
        }
    }

    @Override
    public void deviceFound(boolean xiaoMiSoundBar) {
    }

    @Override
    public void connected() {
        Set<Integer> set = stateTrackMap.keySet();
        Iterator<Integer> it = set.iterator();
        while (it.hasNext()){
            int pid = it.next();
            ISoundBarStateTracker stateTracker = stateTrackMap.get(pid);
            try {
                if (stateTracker.asBinder() != null && stateTracker.asBinder().isBinderAlive()){
                    stateTracker.connected();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void disConnected() {
        Set<Integer> set = stateTrackMap.keySet();
        Iterator<Integer> it = set.iterator();
        while (it.hasNext()){
            int pid = it.next();
            ISoundBarStateTracker stateTracker = stateTrackMap.get(pid);
            try {
                if (stateTracker.asBinder() != null && stateTracker.asBinder().isBinderAlive()){
                    stateTracker.disConnected();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Caller-supplied target version; an empty value makes the binder path fall back to the ".ver"
     * file.
     */
    private String soundbar_version = "";
    /**
     * True once the manager reports status 2 or connectCallBack fires connected; dfuHandler's
     * DFU_REQUEST branch reads it to decide between connecting and requesting.
     */
    private boolean connected = false;
}
