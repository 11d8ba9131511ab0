/*
 * The process-wide Application object builds shared services in onCreate and hands them out:
 * download helper and cache, music service controller, preference stores, listen, view and
 * favourite DAOs, and a lazily built video proxy cache. It keeps the current audio play list and
 * index in memory and mirrors them to MusicDao. setPlayList writes the table, loadPlayListFromDb
 * restores it at start, and nextMusic and previousMusic step through it with wrap-around. A
 * receiver registered at start passes each player broadcast to the service controller first. It
 * then pauses the service or switches the Bluetooth player back to phone mode, and on track
 * completion it starts the next track, preferring a downloaded file. User details are copied from
 * UserPrefs into UserInfo at start, and saveLogin and saveRegister write them back.
 */
package com.velvavio.babylisten.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.user.LoginBean;
import com.velvavio.babylisten.bean.user.RegisterBean;
import com.velvavio.babylisten.bean.user.UserInfo;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.constants.GlobalConstants;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.db.DownloadHelper;
import com.velvavio.babylisten.db.LikeAudioDao;
import com.velvavio.babylisten.db.LikeSpecialDao;
import com.velvavio.babylisten.db.LikeVideoDao;
import com.velvavio.babylisten.db.MusicBean;
import com.velvavio.babylisten.db.MusicDao;
import com.velvavio.babylisten.service.MusicService;
import com.velvavio.babylisten.service.MusicServiceManager;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.AppSettings;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.PlayHistoryManager;
import com.velvavio.babylisten.utils.UserPrefs;
import com.danikula.videocache.HttpProxyCacheServer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyApp extends Application {
    public static final String TAG = "MyApp-->";
    private static final String weixinAppId = "YOUR_WEIXIN_APP_ID";
    private static final String weixinAppSecret = "YOUR_WEIXIN_APP_SECRET";
    private static final String qqAppId = "YOUR_QQ_APP_ID";
    private static final String qqAppKey = "YOUR_QQ_APP_KEY";
    private static final String umengAppKey = "YOUR_UMENG_APP_KEY";

    /**
     * Set as the first step of onCreate; getInstance and getAppContext return null before that.
     */
    private static MyApp instance;

    /**
     * Typed as Object but filled only through addActivity; finishAllActivities casts each entry
     * back to Activity.
     */
    private List<Object> activities = new ArrayList<Object>();
    private int playMode = 1;

    //下载
    private static Handler handler;
    /**
     * Created in initDownloader while the static handler is still null, so it gets a real handler
     * only when setHandler is called.
     */
    private static DownloadHelper downloadManager;
    private static DownloadDao musicCache;

    // 控制
    private static MusicServiceManager playerController;

    //用户相关
    private static UserPrefs userPrefs;
    private static AppSettings settingsPrefs;
    private static UserInfo userInfo;
    /**
     * Created on first call to getExtraHeaders, and the same mutable map is returned every time.
     */
    private Map<String, String> extraHeaders;
    //----------------兔子播放器----------------
    private BluetoothController audioPlayer;

    //----------------Video proxy---------------
    private HttpProxyCacheServer proxyCacheServer;

    /*********播放列表********/
    private MusicDao musicListDb;
    private List<MusicBean> musicBeans;
    private List<MusicDetail> playList = new ArrayList<>();
    /**
     * Position of the current track in playList; setPlayList treats -1 as no selection and skips
     * the database rewrite for it.
     */
    private int playIndex;

    @Override
    public void onCreate() {
        super.onCreate();
        // The order below matters: the receiver calls getPlayerController, so startMusicService
        // runs first; loadUserInfo reads userPrefs, so initPreferences runs first;
        // loadPlayListFromDb creates musicListDb, which setPlayList needs.
        instance = this;
        //友盟分享配置
        initPlatformConfig();
        //极光推送
        JPushInterface.setDebugMode(false);
        //极光推送
        JPushInterface.init(MyApp.this);
        //初始化下载器
        initDownloader();
        //启动MusicService服务
        startMusicService();
        //注册广播
        registerPlayerReceiver();
        //初始化 userPrefs
        initPreferences();
        //加载用户信息
        loadUserInfo();
        //加载之前的播放列表
        loadPlayListFromDb();
        //初始化友盟统计分析
        initUmengAnalytics();

        // The three DAO getters return null until this runs, as it is the last step of onCreate.
        initDatabases();
    }

    private void initDatabases() {
        listenRecordDb = new LikeAudioDao();
        playHistoryDb = new LikeVideoDao();
        favoriteDb = new LikeSpecialDao();
    }

    private LikeAudioDao listenRecordDb; // 听过
    private LikeVideoDao playHistoryDb; // 看过
    private LikeSpecialDao favoriteDb; // 收藏

    /**
     * 启动MusicService服务
     */
    private void startMusicService() {
        startService(new Intent(this, MusicService.class));
        // The controller is created right after the service start request, and every later
        // getPlayerController call returns this one instance.
        playerController = new MusicServiceManager(MyApp.this);
    }

    /**
     * 初始化下载器
     */
    private void initDownloader() {
        //初始化音乐缓存
        musicCache = new DownloadDao();
        //初始化音乐下载器
        downloadManager = new DownloadHelper(this, playMode, musicCache, null, null, handler);
    }


    /**
     * 加载之前的播放列表
     */
    private void loadPlayListFromDb() {
        //加载之前的播放列表
        musicListDb = new MusicDao();
        // Rebuilds MusicDetail entries from the stored rows and adds them to the playList created
        // with the field.
        musicBeans = musicListDb.queryAllMusic();
        if (musicBeans != null && musicBeans.size() > 0) {
            for (int i = 0; i < musicBeans.size(); i++) {
                MusicDetail detail = new MusicDetail();
                detail.classname = musicBeans.get(i).classname;
                // tid and timelength are parsed with Integer.parseInt, so a stored non-numeric
                // value throws NumberFormatException and stops onCreate.
                detail.id = Integer.parseInt(musicBeans.get(i).tid);
                detail.coverpath = musicBeans.get(i).picPath;
                detail.path = musicBeans.get(i).urlPath;
                detail.timelength = Integer.parseInt(musicBeans.get(i).timelength);
                detail.name = musicBeans.get(i).title;
                detail.classname = musicBeans.get(i).classname;
                // setPlayList writes the same index into every row, so the value from the last row
                // becomes the index; for example three rows all stored with position 2 give
                // playIndex 2.
                playIndex = musicBeans.get(i).position;
                playList.add(detail);
            }
        }
    }

    /**
     * 友盟分享配置
     */
    public void initPlatformConfig() {
        PlatformConfig.setWeixin(weixinAppId, weixinAppSecret);
        PlatformConfig.setQQZone(qqAppId, qqAppKey);
        // Prepares the sharing API with the platform credentials set just above.
        UMShareAPI.get(this);
    }

    /**
     * 友盟统计分析
     */
    public void initUmengAnalytics() {
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(false);
        // Turns off the library's automatic activity duration tracking, leaving page tracking to
        // explicit calls.
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 注册音频、视频、电台、录音、哭声广播接收器
     */
    public void registerPlayerReceiver() {
        // One receiver handles all player, call-state and notification actions for the whole
        // process.
        PlayerActionReceiver receiver = new PlayerActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvavio.action_audio_player_playing");
        filter.addAction("com.velvavio.action_video_player_playing");
        filter.addAction("com.velvavio.action_fm_playing");
        filter.addAction("com.velvavio.action_play_music_finshplayActivity");
        filter.addAction("com.velvavio.action_play_music_finshstory_bgm");
        filter.addAction("com.velvavio.action_record_player_playing");
        filter.addAction("com.velvavio.action_whine_player_playing");
        filter.addAction("com.velvavio.action_service_sleep");
        filter.addAction("com.velvavio.action_bluetooth_player_playing");
        filter.addAction("com.velvavio.action_play_music_stopplayActivity");
        filter.addAction("com.velvavio.action_play_music_finshplayActivity");
        filter.addAction("notification_action");
        filter.addAction("com.velvavio.action_pause_music_service");
        filter.addAction("com.velvavio.action_audio_player_playing");
        filter.addAction("com.velvavio.phone_state_outgoing"); //手机去电
        filter.addAction("com.velvavio.phone_state_idle"); //手机待机状态
        filter.addAction("com.velvavio.phone_state_offhook"); //手机接通状态
        filter.addAction("com.velvavio.phone_state_ringing"); //手机响铃状态
        // From Android 13 an app receiver must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 播放器广播接收器
     */
    private class PlayerActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //回调MusicService中的广播
            getPlayerController().handleBroadcast(context, intent);
            // By this point the service controller has already seen the broadcast, including
            // actions that have no branch below or only an empty one.
            String action = intent.getAction();
            LoggerUtils.debug(TAG + "onReceive:action = " + action);
            if ("com.velvavio.action_audio_player_playing".equals(action)) {//播放音频,停止兔子
                stopAudioPlayer();
            } else if ("com.velvavio.action_video_player_playing".equals(action)) {//播放视频,停止兔子,停止云伴听
                stopAudioPlayer();
                getPlayerController().pause();
            } else if ("com.velvavio.action_fm_playing".equals(action)) {//播放电台,停止兔子,停止云伴听
                stopAudioPlayer();
                getPlayerController().pause();
            } else if ("com.velvavio.action_record_player_playing".equals(action)) {//播放录音,停止兔子,停止云伴听
                stopAudioPlayer();
                getPlayerController().pause();
            } else if ("com.velvavio.action_whine_player_playing".equals(action)) {//播放哭声,停止兔子,停止云伴听
                stopAudioPlayer();
                getPlayerController().pause();
            } else if ("com.velvavio.action_play_music_finshplayActivity".equals(action)) {//播放完毕
                // On completion the Bluetooth player is switched off first, then the list advances
                // with the same rules as a user tap on next.
                stopAudioPlayer();
                MusicDetail musicDetail = MyApp.this.nextMusic(true);
                if (musicDetail != null) {
                    LoggerUtils.debug(TAG + musicDetail.toString());
                    String tid = "" + musicDetail.id;
                    // Looks for a downloaded copy of the track by its id with type 1; when none is
                    // found the remote path is used, and a null remote path ends handling without
                    // playing or broadcasting.
                    String playPath = musicCache.getPathById(1, tid);
                    if (TextUtils.isEmpty(playPath)) {
                        playPath = musicDetail.path;
                        if (null == playPath) {
                            return;
                        }
                    }
                    // After the next track starts, a second broadcast tells listeners the previous
                    // track finished, and the play is recorded for analytics only while a network
                    // is available.
                    getPlayerController().playOrResume(playPath, "playActivity");
                    sendBroadcast(new Intent("com.velvavio.action_play_music_finsh"));
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        AnalyticsTracker.getInstance().trackAudioPlay(getApplicationContext(), musicDetail);
                    }
                }
            } else if ("com.velvavio.action_service_sleep".equals(action)) {
                //不做处理
            } else if ("com.velvavio.action_bluetooth_player_playing".equals(action)) {//播放兔子,停止云伴听
                // The Bluetooth player itself has started, so only the service playback is paused
                // and stopAudioPlayer is not called.
                getPlayerController().pause();
            } else if ("com.velvavio.action_play_music_stopplayActivity".equals(action)) {
                getPlayerController().pause();
                stopAudioPlayer();
            } else if ("com.velvavio.phone_state_outgoing".equals(action)) {
                stopAudioPlayer();
                getPlayerController().pause();
            } else if ("com.velvavio.phone_state_idle".equals(action)) {

            } else if ("com.velvavio.phone_state_offhook".equals(action)) {
            } else if ("com.velvavio.phone_state_ringing".equals(action)) {
                //占线,停止播放
                stopAudioPlayer();
                getPlayerController().pause();
            }
        }
    }


    /**
     * 初始化UserPrefs
     */
    public void initPreferences() {
        // User account data and app settings go to two separately named preference stores.
        userPrefs = new UserPrefs(MyApp.this.getApplicationContext(), "com.velvavio.userinfo");
        settingsPrefs = new AppSettings(MyApp.this.getApplicationContext(), "settings");
    }

    /**
     * 获得代理服务器
     */
    public static HttpProxyCacheServer getProxyCacheServer(Context context) {
        // The context must belong to this app because it is cast to MyApp; the proxy is built on
        // first request and then reused for the whole process.
        MyApp app = (MyApp) context.getApplicationContext();
        return app.proxyCacheServer == null ? (app.proxyCacheServer = app.buildProxyServer()) : app.proxyCacheServer;
    }

    /**
     * 创建代理服务器
     */
    private HttpProxyCacheServer buildProxyServer() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheFilesCount(20)//缓存最大文件数,20个文件
                .build();
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * 通知网络变化
     *
     * @param networkState (-任何网络,1-wifi，2-断网，3－2G/3G/4G网络)
     */
    public void notifyNetworkChange(int networkState) {
        // Any state other than 1, 2 or 3 keeps this default, so for example state 0 broadcasts the
        // disconnect action but leaves downloads running.
        String action = "com.velvavio.network_connect_disconnect";
        switch (networkState) {
            case 1: // wifi
                // Switching to wifi only broadcasts; downloads paused earlier are not resumed
                // here.
                action = "com.velvavio.network_connect_wifi";
                break;
            case 2: // 断网
                action = "com.velvavio.network_connect_disconnect";
                // 暂停下载
                downloadManager.pauseAllDownloads();
                break;
            case 3: //切换到2,3,4G 数据网络
                action = "com.velvavio.network_connect_g";
                // 暂停下载
                downloadManager.pauseAllDownloads();
                break;
        }
        sendBroadcast(new Intent(action));
    }


    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        // The contains check stops an activity being listed twice, so finishAllActivities finishes
        // each one once, in the order they were added.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 删除Activity
     */
    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        // Finishing does not empty the list; entries leave it only through removeActivity.
        Iterator<Object> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = (Activity) it.next();
            activity.finish();
        }
    }

    /**
     * 设置Handler
     */
    public void setHandler(Handler handler) {
        // Writes the shared static field and also pushes the handler into downloadManager, which
        // was built before any handler existed; downloadManager must already exist, so this is
        // only valid after onCreate.
        this.handler = handler;
        // 更新handler到 downloadManager
        downloadManager.setHandler(handler);
    }

    /**
     * 获取downloadManager
     *
     * @return 得到下载管理者
     */
    public DownloadHelper getDownloadManager() {
        return downloadManager;
    }

    /**
     * 获取缓存管理类
     *
     * @return -下载音乐存储的{@link #musicCache}
     */
    public DownloadDao getMusicCache() {
        return musicCache;
    }

    /**
     * 获取听过资源的句柄
     */
    public LikeAudioDao getListenRecordDb() {
        return listenRecordDb;
    }

    /**
     * 获取所有播放过的视频的句柄
     */
    public LikeVideoDao getPlayHistoryDb() {
        return playHistoryDb;
    }

    /**
     * 获取所有收藏的资源句柄
     */
    public LikeSpecialDao getFavoriteDb() {
        return favoriteDb;
    }


    /**
     * 添加下载任务
     */
    public void addDownloads(List<DownloadBean> downloadBeanList) {
        for (DownloadBean downloads : downloadBeanList) {
            downloadManager.addDownload(downloads);
        }
    }

    /**
     * Routine for control Audio player 　　获取控制播放器
     */
    public MusicServiceManager getPlayerController() {
        return playerController;
    }

    /**
     * 设置播放列表
     */
    public void setPlayList(List<MusicDetail> playList, int playIndex) {
        //从播放列表数据库取出的播放列表
        musicBeans = musicListDb.queryAllMusic();
        // The list is stored by reference, so later changes the caller makes to it change the
        // in-memory play list.
        this.playList = playList;
        this.playIndex = playIndex;
        // Records the play of the selected track; the index must be below the list size.
        if (playList != null && playList.size() > 0 && playIndex >= 0) {
            AnalyticsTracker.getInstance().trackAudioPlay(getApplicationContext(), playList.get(playIndex));
        }
        if (this.playList != null) {
            // The stored table is rewritten only for a non-empty list with an index other than -1,
            // so otherwise the previous rows stay in the database.
            if (this.playList.size() > 0 && -1 != this.playIndex) {
                if (musicBeans != null && musicBeans.size() > 0) {
                    // All earlier rows are deleted first so that the table holds only the new
                    // list.
                    musicListDb.deleteMusicList(musicBeans);
                }
                for (int i = 0; i < MyApp.this.getPlayList().size(); i++) {
                    MusicBean bean = new MusicBean();
                    bean.classname = this.playList.get(i).classname;
                    bean.tid = "" + this.playList.get(i).id;
                    bean.picPath = this.playList.get(i).coverpath;
                    bean.urlPath = this.playList.get(i).path;
                    bean.timelength = "" + this.playList.get(i).timelength;
                    bean.title = this.playList.get(i).name;
                    // Every row gets the same current index, which loadPlayListFromDb reads back
                    // from the last row.
                    bean.position = MyApp.this.getPlayIndex();
                    musicListDb.insertMusic(bean);
                }
            }
        }
        PlayHistoryManager lth = new PlayHistoryManager(this);
        // The history entry is added with type 1 even when the list is empty or null.
        lth.addPlayHistory(this.playList, 1, this.playIndex);
    }

    public List<MusicDetail> getPlayList() {
        return playList;
    }

    /**
     * 获取正在播放音频的位置position
     */
    public int getPlayIndex() {
        return playIndex;
    }

    /**
     * 播放列表中,播放下一曲
     */
    public MusicDetail nextMusic(boolean isNextClick) {
        LoggerUtils.debug(TAG + "下一曲");
        MusicDetail detail = null;
        if (playList != null && playList.size() > 0) {
            int size = playList.size();
            // An index outside 0 to size resets to the first track; otherwise it moves forward
            // with wrap-around, for example size 4 and index 3 give index 0.
            if (playIndex >= 0 && playIndex <= size) {
                if (isNextClick) {
                    // For a tap on next, the index stays unchanged while the current list mode
                    // type is 1, so the same track is returned; an automatic call always advances.
                    if (GlobalConstants.ListModes.currentType != 1) {
                        playIndex = (++playIndex) % size;
                    }
                } else {
                    playIndex = (++playIndex) % size;
                }
                LoggerUtils.debug(TAG + "歌名 ： " + playList.get(playIndex).name + "\r\n歌曲url = " + playList.get(playIndex).path);
                detail = playList.get(playIndex);
            } else {
                playIndex = 0;
                detail = playList.get(playIndex);
            }
        }
        return detail;
    }

    /**
     * 播放列表中,播放上一曲
     */
    public MusicDetail previousMusic() {
        MusicDetail detail = null;
        if (playList != null && playList.size() > 0) {
            int size = playList.size();
            if (playIndex >= 0 && playIndex <= size) {
                // Adding size before the modulo keeps the result non-negative, for example index 0
                // with size 4 gives (-1 + 4) % 4 = 3.
                playIndex = (--playIndex + size) % size;
                detail = playList.get(playIndex);
            } else {
                // An out-of-range index jumps to the last track.
                playIndex = size - 1;
                detail = playList.get(playIndex);
            }
        }
        return detail;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 检测是否登录
     */
    public boolean isLoggedIn() {
        // Requires both a loaded UserInfo and its own login flag.
        return userInfo != null && userInfo.isLogined();
    }

    /**
     * userPrefs为空时调用
     */
    public void onUserInfoMissing() {
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        // A new UserInfo is always created, so getUserInfo is non-null after this even when
        // userPrefs is missing and onUserInfoMissing is called instead.
        userInfo = new UserInfo();
        if (userPrefs != null) {
            this.getUserInfo().setUserName(userPrefs.getUsername());
            this.getUserInfo().setToken(userPrefs.getToken());
            this.getUserInfo().setUID(userPrefs.getUid());
            this.getUserInfo().setIsAppLogin(userPrefs.isAppLogin());
            this.getUserInfo().setBirthday(userPrefs.getBirthday());
            this.getUserInfo().setNickName(userPrefs.getNickname());
            this.getUserInfo().setSex(userPrefs.getSex());
            this.getUserInfo().setAge(userPrefs.getAge());
            this.getUserInfo().setIntegral(userPrefs.getIntegral());
            this.getUserInfo().setPoint(userPrefs.getPoints());
            this.getUserInfo().setAvatar(userPrefs.getAvatar());
            this.getUserInfo().setLocalAvatar(userPrefs.getLocalAvatar());
            this.getUserInfo().setEmail(userPrefs.getEmail());
        } else {
            onUserInfoMissing();
        }
    }

    /**
     * 清空内存中的用户信息(退出登录或登录过期后)
     */
    public void resetUserInfo() {
        // Clears only the in-memory object; the stored preferences stay, so a later loadUserInfo
        // brings the old values back.
        userInfo = new UserInfo();
    }

    /**
     * 保存用户信息，注意登录信息
     */
    public void saveLogin(LoginBean.Content userinfo, boolean passwordSafe) {
        // Writes preferences only, so userInfo reflects the login after the next loadUserInfo; the
        // stored username, uid and token are replaced together.
        userPrefs.setUsername(userinfo.username);
        userPrefs.setUid(userinfo.uid);
        userPrefs.setToken(userinfo.token);
        userPrefs.setAppLogin(passwordSafe);
        // Avatar, age, sex and nickname overwrite stored values only when present, so earlier
        // values survive a response without them, while expiry, points and integral are always
        // written.
        if (!TextUtils.isEmpty(userinfo.avatar)) {
            userPrefs.setAvatar(userinfo.avatar);
        }
        if (userinfo.age != null) {
            userPrefs.setAge(userinfo.age);
        }
        if (!TextUtils.isEmpty(userinfo.sex)) {
            userPrefs.setSex(userinfo.sex);
        }
        if (!TextUtils.isEmpty(userinfo.nickname)) {
            userPrefs.setNickname(userinfo.nickname);
        }
        userPrefs.setExpiry(userinfo.expiry);
        userPrefs.setPoints(userinfo.points);
        userPrefs.setIntegral(userinfo.integral);
    }

    /**
     * -保存用户注册信息
     */
    public void saveRegister(RegisterBean.Content user) {
        userPrefs.setUsername(user.username);
        userPrefs.setUid(user.uid);
        userPrefs.setToken(user.token);
        // Registration always clears the app-login flag; unlike saveLogin, sex is checked only for
        // null, so an empty string is stored.
        userPrefs.setAppLogin(false);
        if (user.age != null) {
            userPrefs.setAge(user.age);
        }
        if (user.sex != null) {
            userPrefs.setSex(user.sex);
        }
        if (!TextUtils.isEmpty(user.email)) {
            userPrefs.setEmail(user.email);
        }
        if (!TextUtils.isEmpty(user.nickname)) {
            userPrefs.setNickname(user.nickname);
        }
        userPrefs.setExpiry(user.expiry);
        userPrefs.setPoints(user.points);
        userPrefs.setIntegral(user.integral);
    }

    public UserPrefs getUserPrefs() {
        return userPrefs;
    }

    public AppSettings getSettingsPrefs() {
        return settingsPrefs;
    }

    public Map<String, String> getExtraHeaders() {
        if (extraHeaders == null) {
            extraHeaders = new HashMap<>();
        }
        return extraHeaders;
    }


    /**
     * 设置音频播放器
     */
    public void setAudioPlayer(BluetoothController audioPlayer) {
        this.audioPlayer = audioPlayer;
        if (this.audioPlayer != null) {
            // A non-null player has its receivers registered immediately, and null simply clears
            // the reference.
            this.audioPlayer.registerReceivers();
        }
    }

    /**
     * 获取音频播放器
     */
    public BluetoothController getAudioPlayer() {
        return audioPlayer;
    }

    /**
     * 停止音频播放器
     */
    public void stopAudioPlayer() {
        // Does nothing when no player has been set or it has no target device; otherwise playback
        // switches back to phone mode.
        if (audioPlayer != null && audioPlayer.getTargetDevice() != null) {
            audioPlayer.switchToPhoneMode();
        }
    }

    /**
     * 获取应用上下文
     *
     * @return 应用上下文 {@link Context}
     */
    public static Context getAppContext() {
        // Returns null when called before onCreate has set the instance.
        if (instance != null) {
            return instance.getApplicationContext();
        }
        return null;
    }

}
