/*
 * Runs the full-screen audio player. It takes a track list, a start index and an auto-play flag
 * from the launching intent's extras, plays tracks through the app-wide MusicServiceManager, and
 * keeps the spinning cover, buttons, seek bars and time labels in step with the broadcasts that
 * arrive while the screen is resumed. The current list and index are static fields, so every
 * instance shares them; onRestart re-reads them from MyApp, and play() writes them back after each
 * start. One click handler covers prev/next, play mode, the sleep timer, like, download and share.
 * A bottom playlist dialog lets the user jump to, like, delete or clear tracks, and tapping the
 * cover opens a lyrics popup whose touch interceptor turns horizontal swipes into prev/next.
 */
package com.velvavio.babylisten;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.LrcBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.ActivityStateWatcher;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.callback.ResultCallback;
import com.velvavio.babylisten.constants.GlobalConstants;
import com.velvavio.babylisten.customview.CircleImageView;
import com.velvavio.babylisten.customview.Solve7PopupWindow;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.db.MusicDao;
import com.velvavio.babylisten.service.MusicServiceManager;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialog;
import com.velvavio.babylisten.ui.download.DownloadListAddActivity;
import com.velvavio.babylisten.utils.AppSettings;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.TimeUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PlayActivity extends DownloadBaseActivity implements View.OnClickListener{
    /**
     * Keys of the launching intent's extras, read in setView; callers must put their values under
     * these exact constants, whatever the string values are.
     */
    public static final String MUSICLIST = "musicList";
    public static final String POSITION = "position";
    public static final String IS_AUTO_PLAY = "iaAutoPlay";
    private ImageButton ibClose,// 关闭
    ibAudioList,// 播放列表
    ibPlayMode,// 播放模式
    ibSleep,// 定时关闭
    ibPlay,// 播放
    ibPre,// 上一首
    ibNext,// 下一首
    ibLike,// 喜欢
    ibDownload,// 下载
    ibShare;// 分享
    private ProgressBar pbNote;// 音符
    private CircleImageView ivAvatar;// 用户头像
    private TextView tvName;// 歌曲名
    private SeekBar sbProgresss;// 播放进度
    /**
     * Static, so it outlives the activity and is shared by every instance. The playlist adapter is
     * built on this same list object, so removals made through the adapter change this list as
     * well.
     */
    private static List<MusicDetail> musicList;// 媒体列表
    /**
     * Index into musicList of the current track. prev, next, the playlist dialog and the delete
     * handler move it, while refreshData, refreshView, initDownloadIcon and initShareView read it
     * without checking its range themselves.
     */
    private static int mPosition;// 媒体位置
    private RotateAnimation discAnim;// 旋转
    private MyReceiver receiver;// 广播接收器
    private IntentFilter filter;// 意图过滤器
    /**
     * Last position and length from the progress broadcast, or -1 when an extra is missing.
     * refreshView keeps them so it can redraw the bar after a track or state change; both stay 0
     * until the first broadcast arrives.
     */
    private int mCurrentTime;
    private int mDurationTime;
    /**
     * Read once in setView; when it is false, initData only mirrors the shared player's current
     * state instead of starting playback.
     */
    private boolean mIsAutoPlay;

    private TextView tvCurrentTime;// 当前播放时间
    private TextView tvDurationTime;// 歌曲总时间

    // popupWindow
    private PopupWindow popupWindow;
    /**
     * Views of the lyrics popup. initLrcView sets these five, and the popup's dismiss listener
     * sets them back to null, so every update checks them for null to tell whether the popup is
     * open.
     */
    private TextView tvLrcTitle;
    private TextView tvLrcWords;
    private SeekBar sbLrcProgresss;
    private TextView tvLrcCurrenttime;// 当前播放时间
    private TextView tvLrcDurationTime;// 歌曲总时间
    // 歌词没内容
    private TextView tvDesc;
    /**
     * Area shown when the lyrics response reports no lyrics; initLrcView hides it each time the
     * popup is built.
     */
    private LinearLayout tvNoLrcView;

    // true--有歌词，false--没歌词
    private boolean hasLrc = false;
    // Listview
    private ListView mListLV;
    /**
     * Bottom dialog holding the playlist; its close, clear and delete handlers dismiss it through
     * this field.
     */
    private AlertDialog mPlayListDialog;// 播放列表



    // 全局媒体播放器
    private MusicServiceManager mPlayer;
    /**
     * Left null when setView finds no extras, and initTipsDialog dereferences it.
     */
    private MyApp myAppInstance;
    private ActivityStateWatcher stateWatcher;

    // 歌曲喜欢管理类
    private LikeManager likeManager;


    // 播放列表adapter
    private PlaylistAdapter mAdapter;
    /**
     * Adapter position of the last playlist row whose heart was tapped; updateLikeIcon uses it
     * when the tapped button is not the bottom ibLike.
     */
    private int playListLikePos;
    /**
     * Track currently shown, set by refreshData to musicList[mPosition]. The like and download
     * buttons, the lyric title and the lyric feedback read it, so it stays null until updateWindow
     * has run with a non-empty list.
     */
    private MusicDetail detail;

    /**
     * Download cache used by play() to prefer a local file over the online path.
     */
    private DownloadDao mDownloadDao;

    /**
     * When the intent carries no extras, musicList and mPosition keep whatever static values an
     * earlier instance left, while myAppInstance, mPlayer and mDownloadDao stay null.
     */
    @Override
    public void setView(){
        setContentView(R.layout.activity_audioplayer);
        // 初始化音频数据
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle && bundle.size() != 0){
            musicList = bundle.getParcelableArrayList(MUSICLIST);
            mPosition = bundle.getInt(POSITION);
            mIsAutoPlay = bundle.getBoolean(IS_AUTO_PLAY);
            myAppInstance = MyApp.getInstance();
            // 获取全局媒体播放器
            mPlayer = myAppInstance.getPlayerController();// 获取播放对象
            mDownloadDao = myAppInstance.getMusicCache();
        }
    }

    /**
     * Binds the main screen's views and wires the main seek bar to seek the shared player.
     */
    @Override
    protected void initView(){

        ibClose = (ImageButton) findViewById(R.id.ib_close_player);
        ibAudioList = (ImageButton) findViewById(R.id.ib_audiolist_player);

        tvName = (TextView) findViewById(R.id.tv_name_player);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar_player);
        pbNote = (ProgressBar) findViewById(R.id.pb_note_player);

        ibPlayMode = (ImageButton) findViewById(R.id.ib_playmode_player);
        ibSleep = (ImageButton) findViewById(R.id.ib_sleep_player);
        ibPlay = (ImageButton) findViewById(R.id.ib_play_player);
        ibPre = (ImageButton) findViewById(R.id.ib_pre_player);
        ibNext = (ImageButton) findViewById(R.id.ib_next_player);
        ibLike = (ImageButton) findViewById(R.id.ib_like_player);
        ibDownload = (ImageButton) findViewById(R.id.ib_download_player);
        ibShare = (ImageButton) findViewById(R.id.ib_share_player);

        sbProgresss = (SeekBar) findViewById(R.id.sb_lrc_play_player);
        tvCurrentTime = (TextView) findViewById(R.id.tv_lrc_currenttime_player);
        tvDurationTime = (TextView) findViewById(R.id.tv_lrc_duration_player);

        // SeekBar的监听事件
        sbProgresss.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from updateSeekBar also fire this listener; returning early
                // keeps progress broadcasts from seeking the player back onto its own position.
                if (!fromUser) {
                    // 当不是用户手动进行调整比例的时候，直接返回不再做进一步的拖动事件
                    return;
                }
                // The main labels are passed, so the dragged time is shown under the main bar and
                // the seek length is read from its duration label.
                updatePlayerProgress(tvCurrentTime, tvDurationTime, progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (musicList == null) {
                    return;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void initListener(){
        ibClose.setOnClickListener(this);
        ibAudioList.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        ibPlayMode.setOnClickListener(this);
        ibSleep.setOnClickListener(this);
        ibPlay.setOnClickListener(this);
        ibPre.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        ibLike.setOnClickListener(this);
        ibDownload.setOnClickListener(this);
        ibShare.setOnClickListener(this);
    }

    /**
     * With auto-play, the requested index starts at once; without it, the screen just draws the
     * shared player's current state.
     */
    @Override
    protected void initData(){
        if (mIsAutoPlay){
            play(mPosition);
        }else{
            updateWindow(MyApp.getInstance().getPlayerController().isPlaying());
        }
        initTipsDialog();
    }

    /**
     * 初始化歌词提示 dialog
     */
    private void initTipsDialog() {
        // The lyric tips dialog is shown only once: the flag is cleared right after showing it, so
        // later openings skip it.
        AppSettings settings = myAppInstance.getSettingsPrefs();
        if (settings.isFirstForLrcTips()) {
            View v = new View(this);
            DialogHelper.showLyricsTipsDialog(v, this);
            settings.setFirstForLrcTips(false);
        }
    }

    /**
     * Everything set up here is undone in onPause, so the two methods must stay paired.
     */
    @Override
    protected void onResume(){
        super.onResume();

        // 注册广播接收器
        receiver = new MyReceiver();
        filter = new IntentFilter();


        // These action strings must match the senders' strings exactly; MyReceiver compares
        // against the same literals.
        filter.addAction("com.velvavio.action_play_music_finshplayActivity");//播放完成
        filter.addAction("com.velvavio.action_play_music_startplayActivity");//开始播放
        filter.addAction("com.velvavio.action_play_music_errorplayActivity");//播放出错
        filter.addAction("com.velvavio.action_update_seekbar_progressplayActivity");//更新播放进度条
        filter.addAction("com.velvavio.action_update_buffer_grogressplayActivity");//更新缓冲的进度
        filter.addAction("com.velvavio.action_play_change_tagplayActivity");//改变播放的模式
        filter.addAction("com.velvavio.action_play_music_stopplayActivity");//播放时间到暂停播放
        filter.addAction("com.velvavio.action_pause_music_service");//暂停播放
        filter.addAction("com.velvavio.action_audio_player_playing");//正在播放

        // Phone-state actions: ringing pauses playback, and the other three only pass through
        // mPlayer.handleBroadcast.
        filter.addAction("com.velvavio.phone_state_outgoing");//去电
        filter.addAction("com.velvavio.phone_state_idle");//空闲
        filter.addAction("com.velvavio.phone_state_offhook");//摘机
        filter.addAction("com.velvavio.phone_state_ringing");//响铃

        // A new receiver is created on every resume, and onPause unregisters the one held in this
        // field, so each register must be matched by that unregister.
        this.registerReceiver(this.receiver, filter);

        // The watcher's screen callbacks are empty; it is only started here and stopped in
        // onPause.
        this.stateWatcher = new ActivityStateWatcher(this);
        this.stateWatcher.startWatch(new ActivityStateWatcher.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {

            }

            @Override
            public void onUserPresent() {

            }
        });
        if (mPlayer != null) {
            // Set again on every resume. A pause reported by the service runs this activity's
            // pause(), which resets the cover animation and play button and then also calls
            // mPlayer.pause().
            mPlayer.setListener(new MusicServiceManager.PlaybackListener() {
                //播放事件
                @Override
                public void onPlay() {
                }

                //暂停播放
                @Override
                public void onPause() {
                    PlayActivity.this.pause(mPosition);
                }
            });
        }

        // Re-checked on every resume, so the icon reflects the download state the cache reports at
        // that moment.
        initDownloadIcon();

        // 友盟统计
        MobclickAgent.onPageStart("播放器");
        MobclickAgent.onResume(getApplicationContext());
    }

    /**
     * Relies on onResume having created receiver and stateWatcher; both are replaced on the next
     * resume.
     */
    @Override
    public void onPause() {
        // 反注册广播接收器
        this.unregisterReceiver(this.receiver);
        this.stateWatcher.stopWatch();

        // 友盟统计
        MobclickAgent.onPageEnd("播放器");
        MobclickAgent.onPause(this);

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        // 关闭歌词弹窗
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Playback may have moved on while the screen was stopped and its receiver unregistered, so
     * the list and index are re-read from MyApp before redrawing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        musicList = MyApp.getInstance().getPlayList();
        mPosition = MyApp.getInstance().getPlayIndex();
        updateWindow(MyApp.getInstance().getPlayerController()
                .isPlaying());
    }

    /**
     * 图标旋转动画
     */
    public void initAnimation() {
        // 创建动画的实例
        discAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 动画重复次数
        discAnim.setRepeatCount(RotateAnimation.INFINITE);// 无限循环
        // 实例化线性插值器
        LinearInterpolator lir = new LinearInterpolator();
        // 设置匀速运动
        discAnim.setInterpolator(lir);
        // 设置终点动作是停住
        discAnim.setFillAfter(true);
        // 动画不能设置为0，否则末尾恢复到初始为零
        discAnim.setDuration(10000);
        // 给头像设置动画
        ivAvatar.startAnimation(discAnim);
        // The note progress bar is shown together with the spin, and pause/stop hide it again.
        pbNote.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_close_player:
                // overridePendingTransition must come right after finish() to replace the default
                // exit animation.
                finish();
                overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
                break;
            case R.id.ib_audiolist_player:
                initPlayListView();
                break;
            // Tapping the cover opens the lyrics popup, anchored below the playlist button.
            case R.id.iv_avatar_player:
                showPopupWindow(ibAudioList);
                break;
            case R.id.ib_playmode_player:
                transferPlayMode();
                break;
            case R.id.ib_sleep_player:
                initSleepView();
                break;
            case R.id.ib_pre_player:
                prev();
                break;
            case R.id.ib_play_player:
                transferPlay();
                break;
            case R.id.ib_next_player:
                next();
                break;
            case R.id.ib_like_player:
                // Like and download act on detail, which refreshData sets only for a non-empty
                // list.
                if (!isInvalidMusiclist(musicList)) {
                    updateLikeIcon(detail, ibLike, R.mipmap.player_btn_heart_hov, R.mipmap.player_btn_heart_nor);
                }
                break;
            case R.id.ib_download_player:
                if (musicListIsValid()){
                    initDownload(detail, 1);
                }
                break;
            case R.id.ib_share_player:
                initShareView();
                break;
        }
    }

    /**
     * 返回键关闭播放界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handler does not also finish the
        // activity with the default animation.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断媒体列表是否有效
     *
     * @return boolean
     */
    public static boolean musicListIsValid() {
        if (musicList != null && musicList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * @param pos
     * @return MusicDetail
     * @Description 根据索引获取播放列表bean
     */
    protected MusicDetail getMusicDetailByIndex(int pos) {
        if (musicListIsValid() && pos >= 0 && pos < musicList.size()) {
            return musicList.get(pos);
        }
        return null;
    }

    /**
     * @return boolean
     * @Description 判断mp3Id是否有效
     */
    public boolean isValidMusicId(String mp3Id) {
        if (mp3Id == null || mp3Id.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 初始化分享
     */
    private void initShareView() {
        if (!isInvalidMusiclist(musicList)) {
            ShareDialog.getInstance().showShareDialog(this, musicList.get(mPosition), 1);
        }
    }

    /**
     * 播放列表
     */
    public void initPlayListView() {
        View rootView = mInflater.inflate(R.layout.dialog_playlist, null);
        mPlayListDialog = DialogHelper.showBottomDialog(rootView, this);
        ImageButton ibClean = (ImageButton) rootView.findViewById(R.id.ib_clean_playlist);
        ImageButton ibDownload = (ImageButton) rootView.findViewById(R.id.ib_download_playlist);
        mListLV = (ListView) rootView.findViewById(R.id.lv_list_playlist);
        Button ibClose = (Button) rootView.findViewById(R.id.btn_close_playlist);

        // 关闭
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismissDialog(mPlayListDialog);
            }
        });
        mAdapter = new PlaylistAdapter(musicList);
        mListLV.setAdapter(mAdapter);

        // 清空
        ibClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clear only happens after the user confirms in the tips dialog.
                DialogHelper.showTipsSure(PlayActivity.this, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the shared list in place, so the static list and the app's play
                        // list both end up empty before the screen closes; the saved queue goes too.
                        musicList.clear();
                        // Every saved row is deleted by first querying all of them and then
                        // passing that result to deleteMusicList.
                        MusicDao musicDao = new MusicDao();
                        musicDao.deleteMusicList(musicDao.queryAllMusic());
                        mAdapter.setItems(musicList);
                        // stop() resets the UI and pauses the player before the screen closes, so
                        // no track keeps playing from an emptied list.
                        stop();
                        DialogHelper.dismissDialog(mPlayListDialog);
                        finish();
                        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
                    }
                });
            }
        });

        // 下载
        ibDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list, only a prompt is shown and the download screen is not
                // opened.
                if (isInvalidMusiclist(musicList)) {
                    DialogHelper.showPromptRes(PlayActivity.this, R.string.none_download);
                } else {
                    Bundle bundle = new Bundle();
                    // The cast requires musicList to be an ArrayList at runtime; the list from
                    // getParcelableArrayList in setView is one.
                    bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) musicList);
                    bundle.putBoolean("isAudio", true);
                    jumpTo(bundle, DownloadListAddActivity.class, false);
                }
            }
        });

        // Picking a row makes it current, plays it, and rebinds the rows so the highlight colour
        // moves to that row.
        mListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                play(mPosition);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 定时关闭
     */
    public void initSleepView() {
        View rootView = mInflater.inflate(R.layout.dialog_sleep, null);
        RadioGroup mRG = (RadioGroup) rootView.findViewById(R.id.rg_sleep);
        CheckBox mCB = (CheckBox) rootView.findViewById(R.id.cb_end);
        mCB.setChecked(true);

        // The saved level is checked before the listener is attached, so restoring it does not
        // fire a sleep broadcast.
        initSleepTimeChecked(mRG);
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_time0) {
                    GlobalConstants.ProgressSteps.currentLevel = 0;
                } else if (checkedId == R.id.rb_time15) {
                    GlobalConstants.ProgressSteps.currentLevel = 15;
                } else if (checkedId == R.id.rb_time30) {
                    GlobalConstants.ProgressSteps.currentLevel = 30;
                } else if (checkedId == R.id.rb_time40) {
                    GlobalConstants.ProgressSteps.currentLevel = 40;
                } else if (checkedId == R.id.rb_time50) {
                    GlobalConstants.ProgressSteps.currentLevel = 50;
                } else if (checkedId == R.id.rb_time60) {
                    GlobalConstants.ProgressSteps.currentLevel = 60;
                }

                Intent intent = new Intent("com.velvavio.action_service_sleep");
                sendBroadcast(intent);
            }
        });

        DialogHelper.showPlayTimingDialog(rootView, this);
    }

    /**
     * 初始化定时关闭信息
     * @param mRG
     */
    public void initSleepTimeChecked(RadioGroup mRG) {
        switch (GlobalConstants.ProgressSteps.currentLevel) {
            case 0:
                mRG.check(R.id.rb_time0);
                break;
            case 15:
                mRG.check(R.id.rb_time15);
                break;
            case 30:
                mRG.check(R.id.rb_time30);
                break;
            case 40:
                mRG.check(R.id.rb_time40);
                break;
            case 50:
                mRG.check(R.id.rb_time50);
                break;
            case 60:
                mRG.check(R.id.rb_time60);
                break;
            default:
                break;
        }
    }

    /**
     * 播放
     *
     * @param position int
     */
    public void play(int position) {

        String mp3path = null;
        if (musicList != null && musicList.size() > 0) {
            // 从缓存读取本地播放数据
            mp3path = mDownloadDao.getPathById(1, musicList.get(position)
                    .id + "");
            // 本地文件不存在则播放在线音频
            if ((mp3path == null || TextUtils.isEmpty(mp3path))) {
                // An empty online path is not rejected here; only null stops playback.
                mp3path = musicList.get(position).path;
                if (mp3path == null) {
                    DialogHelper.showPrompt(this, "文件错误");
                    return;
                }
            }
            // 播放
            mPlayer.playOrResume(mp3path, "playActivity");
            // Redraws with the player's state read right after the call; later start and playing
            // broadcasts redraw it again.
            updateWindow(mPlayer.isPlaying());

            // tvLrcTitle is non-null only while the lyrics popup is open, so lyrics are fetched
            // only when they can be shown.
            if (tvLrcTitle != null){
                sendLrcRequest(musicList.get(position).id);
            }

            // Each caller sets mPosition before calling play(mPosition), so the index published to
            // MyApp on the next line is the one just played.
            initDownloadIcon();

            // 设置播放状态
            MyApp.getInstance().setPlayList(musicList, mPosition);

        } else {
            DialogHelper.showPrompt(this, "文件错误");
        }
    }

    /**
     * 初始化下载图标
     */
    private void initDownloadIcon() {
        if (!isInvalidMusiclist(musicList)){
            boolean isExist = isShowDownloadedIcon(musicList.get(mPosition), 1);
            if (isExist){
                ibDownload.setImageResource(R.mipmap.player_btn_download_hov);
            }else{
                ibDownload.setImageResource(R.mipmap.player_btn_download_nor);
            }
        }
    }

    /**
     * 暂停
     *
     * @param position int
     */
    public void pause(int position) {
        if (discAnim != null) {
            discAnim.cancel();
        }
        ibPlay.setImageResource(R.mipmap.btn_music_play);
        pbNote.setVisibility(View.GONE);

        mPlayer.pause();
    }

    /**
     * 停止
     */
    public void stop() {
        if (discAnim != null) {
            discAnim.cancel();
        }
        ibPlay.setImageResource(R.mipmap.btn_music_play);
        ivAvatar.setImageResource(R.mipmap.playlist_default_pic);
        pbNote.setVisibility(View.GONE);

        mPlayer.pause();
        sbProgresss.setProgress(0);
        sbProgresss.setEnabled(false);
        tvCurrentTime.setText("00:00");
        // The lyric bar and label exist only while the popup is open.
        if (sbLrcProgresss != null) {
            sbLrcProgresss.setProgress(0);
        }
        if (tvLrcCurrenttime != null) {
            tvLrcCurrenttime.setText("00:00");
        }
    }

    /**
     * 上一首
     */
    public void prev() {
        if (musicList != null) {
            if (GlobalConstants.ListModes.currentType == 2 || GlobalConstants.ListModes.currentType == 1) {
                --mPosition;
                if (mPosition < 0) {
                    mPosition = musicList.size() - 1;
                }
            }
            if (GlobalConstants.ListModes.currentType == 3) {
                mPosition = new Random().nextInt(musicList.size());
            }

            play(mPosition);
        }
    }

    /**
     * 下一首
     */
    public void next() {
        if (musicList != null) {
            if (GlobalConstants.ListModes.currentType == 2 || GlobalConstants.ListModes.currentType == 1) {
                ++mPosition;
                if (mPosition >= musicList.size()) {
                    mPosition = 0;
                }
            }
            if (GlobalConstants.ListModes.currentType == 3) {
                mPosition = new Random().nextInt(musicList.size());
            }
            play(mPosition);
        }
    }

    /**
     * 播放或暂停切换
     *
     */
    public void transferPlay() {
        if (musicList != null) {
            if (mPlayer.isPlaying()) {
                pause(mPosition);
            } else {
                play(mPosition);
            }
        }
    }

    /**
     * 更新进度条
     *
     * @param currentTime int
     * @param durationTime int 总时长
     */
    public void updateProgress(int currentTime, int durationTime) {
        if (durationTime != 0) {
            int secProgress = (currentTime * 100) / durationTime;

            // 更新进度条
            updateSeekBar(secProgress);

            // 更改时间文本框
            updateTime(currentTime, durationTime);
        }
    }

    /**
     * 更改进度条
     *
     * @param secProgress int
     */
    public void updateSeekBar(int secProgress) {
        if (sbProgresss != null){
            sbProgresss.setProgress(secProgress);
        }
        if (sbLrcProgresss != null){
            sbLrcProgresss.setProgress(secProgress);
        }
    }

    /**
     * Secondary progress shows the buffered percent from the buffer broadcast on both bars.
     */
    private void updateSecondaryProgress(int percent) {
        if (sbProgresss != null){
            sbProgresss.setSecondaryProgress(percent);
        }

        if (sbLrcProgresss != null){
            sbLrcProgresss.setSecondaryProgress(percent);
        }
    }

    /**
     * 更新时间文本框
     *
     * @param currentTime  int
     * @param durationTime int
     */
    public void updateTime(int currentTime, int durationTime) {
        String duration = new SimpleDateFormat("mm:ss")
                .format(new Date(currentTime));
        String durTime = new SimpleDateFormat("mm:ss").format(new Date(
                durationTime));
        // The main and lyric labels are each written only when both labels of that pair exist.
        if (tvCurrentTime != null && tvDurationTime != null) {
            tvCurrentTime.setText(duration);
            tvDurationTime.setText(durTime);
        }
        if (tvLrcCurrenttime != null && tvLrcDurationTime != null) {
            tvLrcCurrenttime.setText(duration);
            tvLrcDurationTime.setText(durTime);
        }
    }

    /**
     * 更新界面
     */
    public void updateWindow(boolean isPlaying) {
        if (musicList != null) {
            // 刷新数据
            refreshData();

            refreshView(isPlaying);
            if (MyApp.getInstance().isLoggedIn()) {
                initLikeIcon(getMusicDetailByIndex(mPosition), ibLike, R.mipmap.player_btn_heart_hov, R.mipmap.player_btn_heart_nor);
            }
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        if (!isInvalidMusiclist(musicList)) {
            detail = musicList.get(mPosition);
        }
    }

    /**
     * 刷新界面
     *
     * @param isPlaying
     */
    public void refreshView(boolean isPlaying) {
        if (!isInvalidMusiclist(musicList)) {
            // 设置歌曲名
            if (tvName != null) {
                tvName.setText(musicList.get(mPosition).name);
            }
            // 设置歌曲头像
            if (ivAvatar != null) {
                ImageLoader2.getInstance().loadImage(musicList.get(mPosition).coverpath, ivAvatar);
            }

            // 设置播放模式按钮背景
            if (GlobalConstants.ListModes.currentType == 2){
                ibPlayMode.setImageResource(R.mipmap.btn_list_loop);
            }else if (GlobalConstants.ListModes.currentType == 3){
                ibPlayMode.setImageResource(R.mipmap.btn_loop_play);
            }else if (GlobalConstants.ListModes.currentType == 1){
                ibPlayMode.setImageResource(R.mipmap.btn_single_cycle);
            }

            // 设置开始按钮背景
            if (ibPlay != null) {
                if (isPlaying) {
                    initAnimation();
                    ibPlay.setImageResource(R.mipmap.btn_music_stop);
                    pbNote.setVisibility(View.VISIBLE);
                } else {
                    ibPlay.setImageResource(R.mipmap.btn_music_play);
                    pbNote.setVisibility(View.GONE);
                }
            }
            updateProgress(mCurrentTime, mDurationTime);
        }
    }

    /**
     * 播放模式
     */
    private void transferPlayMode() {
        if (GlobalConstants.ListModes.currentType == 2) {
            GlobalConstants.ListModes.currentType = 1;
            ibPlayMode.setImageResource(R.mipmap.btn_single_cycle);
            DialogHelper.showPromptRes(this, R.string.single_loop);
        }else if (GlobalConstants.ListModes.currentType == 1) {
            GlobalConstants.ListModes.currentType = 3;
            ibPlayMode.setImageResource(R.mipmap.btn_loop_play);
            DialogHelper.showPromptRes(this, R.string.random_play);
        } else if (GlobalConstants.ListModes.currentType == 3) {
            GlobalConstants.ListModes.currentType = 2;
            ibPlayMode.setImageResource(R.mipmap.btn_list_loop);
            DialogHelper.showPromptRes(this, R.string.list_loop);
        }
    }

    /**
     * 设置喜欢按钮状态
     * @param detail
     * @param likeButton
     */
    public void initLikeIcon(MusicDetail detail, final ImageButton likeButton,
                             final int likeResId, final int unlikeResId) {
        if (likeManager == null) {
            likeManager = LikeManager.getInstance(this);
        }
        // 设置是否喜欢
        if (likeManager.isLiked(1, detail.id)) {
            likeButton.setImageResource(likeResId);
        } else {
            likeButton.setImageResource(unlikeResId);
        }
    }

    /**
     * 底部喜欢按钮点击
     * @param detail
     * @param likeButton
     */
    public void updateLikeIcon(final MusicDetail detail, final ImageButton likeButton, final int likeResId, final int unlikeResId) {
        if (likeManager == null){
            likeManager = LikeManager.getInstance(this);
        }
        likeManager.toggleLike(1, detail,
                new ResultCallback() {

                    @Override
                    public void onCodeMessage(int code, String message) {

                    }

                    @Override
                    public void onCode(int code) {
                        likeManager.setLikeIcon(code, likeButton, likeResId, unlikeResId);
                        // Finds the row of the liked track (the current track for the bottom
                        // button) from its adapter position minus the first visible position.
                        // Only rows in view are children of the list; rows off screen are skipped.
                        int likePos = likeButton == ibLike ? mPosition : playListLikePos;
                        View row = mListLV != null ? mListLV.getChildAt(likePos - mListLV.getFirstVisiblePosition()) : null;
                        if (row != null && code == 1) {
                            // Each row's tag is the PlaylistViewHolder stored in getView, so the
                            // row's heart can be set without rebinding the list.
                            PlaylistAdapter.PlaylistViewHolder holder = (PlaylistAdapter.PlaylistViewHolder) row.getTag();
                            holder.likeButton.setImageResource(R.mipmap.player_btn_heart_hov);
                        }
                        if (row != null && code == 2) {
                            PlaylistAdapter.PlaylistViewHolder holder = (PlaylistAdapter.PlaylistViewHolder) row.getTag();
                            holder.likeButton.setImageResource(R.mipmap.player_btn_heart_nor);
                        }
                    }
                });
    }

    /**
     * 判断数据源是否为空
     * @param list
     * @return
     */
    public boolean isInvalidMusiclist(List<MusicDetail> list){
        if (list == null || list.size() == 0)
            return true;
        else
            return false;
    }

    /**
     * Builds the full-screen lyrics popup with focusable set to false, shows it below v, wires
     * swipe and tap handling, and requests lyrics for the current track. musicList must hold an
     * item at mPosition.
     */
    private void showPopupWindow(View v){

        View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_lrc, null);
        initLrcView(convertView);

        popupWindow = new Solve7PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.dialogWindowAnimScale);

        // Records where a touch went down; on release it classifies the gesture by how far and in
        // which direction it moved.
        popupWindow.setTouchInterceptor(new View.OnTouchListener(){
            private float downRawY;
            private float downRawX;
            private float upRawX;
            private float upRawY;
            
            @Override
            public boolean onTouch(View v, MotionEvent event){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:
                        upRawX = event.getRawX();
                        upRawY = event.getRawY();
                        // 向右滑动上一首，向左滑动下一首
                        float changeX = upRawX - downRawX;
                        float changeY = upRawY - downRawY;
                        // 手指继续滑动的最短距离
                        final int slop = Math.abs(ViewConfiguration.get(PlayActivity.this).getScaledTouchSlop());
                        int[] location = new int[2];
                        // Gestures that end below the top of the lyric seek bar are left alone, so
                        // dragging that bar never triggers a track change.
                        sbLrcProgresss.getLocationOnScreen(location);
                        int top = location[1];
                        LoggerUtils.debug(TAG + "top =" + top + ",endy = " + upRawY);
                        // A right swipe needs more horizontal than vertical movement and more than
                        // the slop. For example, a move from x 100 to x 300 with 40 px vertical
                        // and a slop of 24 counts as a right swipe.
                        if (changeX > 0 && changeX > Math.abs(changeY) && changeX > slop) {

                            if (top >= upRawY) {
                                prev();
                                // The window is redrawn as playing right after the track change.
                                updateWindow(true);
                                return true;
                            }
                        } else if (changeX < 0 && -changeX > Math.abs(changeY) && changeX < -slop) {
                            if (top >= upRawY){
                                next();
                                updateWindow(true);
                                return true;
                            }
                        } else if (changeX < slop || changeX > -slop) {
                            // A vertical move beyond the slop is not consumed, so the popup's
                            // content receives it as usual.
                            if (changeY > slop || changeY < -slop) {
                                return false;
                            } else {

                                // Screen bounds of the no-lyrics description, used to tell a tap
                                // on its right half from a tap elsewhere.
                                int lrc_left, lrc_top, lrc_right, lrc_bottom;
                                int[] DescView_location = new int[2];
                                tvDesc.getLocationOnScreen(DescView_location);
                                lrc_left = DescView_location[0];
                                lrc_top = DescView_location[1];
                                lrc_bottom = lrc_top + tvDesc.getHeight();
                                lrc_right = lrc_left + tvDesc.getWidth();

                                boolean isLrcClicked = false;
                                // With no lyrics, a tap that started in the right half of the
                                // description is left to its clickable span instead of closing the
                                // popup.
                                if (downRawY < lrc_bottom && downRawY > lrc_top
                                        && downRawX > (tvDesc.getWidth() / 2 + lrc_left) && downRawX < lrc_right
                                        && (!hasLrc)) {
                                    isLrcClicked = true;
                                }
                                LoggerUtils.debug(TAG + "lef,top,right,bottom = " + lrc_left + "--" + lrc_top + "--" + lrc_right + "---" + lrc_bottom + "click position = " + downRawX + "--" + downRawY);
                                // Any other tap above the seek bar closes the popup and consumes
                                // the event.
                                if (top >= upRawY && ((!isLrcClicked) || hasLrc)) {
                                    popupWindow.dismiss();
                                    return true;
                                }
                            }
                        }
                }
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.lrc_bg));
        popupWindow.showAsDropDown(v);

        // Dropping the lyric views here is what makes the rest of the activity treat the popup as
        // closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvLrcDurationTime = null;
                tvLrcCurrenttime = null;
                tvLrcTitle = null;
                tvLrcWords = null;
                sbLrcProgresss = null;
            }
        });
        // Requested after initLrcView, so the response finds the popup's views in place.
        sendLrcRequest(musicList.get(mPosition).id);
    }

    /**
     * 初始化歌词页面
     * @param view
     */
    private void initLrcView(View view) {

        FrameLayout fl = (FrameLayout) view.findViewById(R.id.fl_content);
        fl.setFocusable(true);
        fl.setClickable(true);
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvLrcTitle = (TextView) view.findViewById(R.id.tv_lrc_song_name);
        tvLrcWords = (TextView) view.findViewById(R.id.tv_lrc_song_lrc);
        tvLrcCurrenttime = (TextView) view.findViewById(R.id.tv_lrc_currenttime_player);
        tvLrcDurationTime = (TextView) view.findViewById(R.id.tv_lrc_duration_player);
        sbLrcProgresss = (SeekBar) view.findViewById(R.id.sb_lrc_play_player);
        tvNoLrcView = (LinearLayout) view.findViewById(R.id.ll_no_lrc);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        // Plain text at first; parseLrcData replaces it with the underlined, clickable version.
        tvDesc.setText(R.string.lrc_no_word);
        tvNoLrcView.setVisibility(View.GONE);

        sbLrcProgresss.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    // 当不是用户手动进行调整比例的时候，直接返回不再做进一步的拖动事件
                    return;
                }
                // Passes the popup's labels, so the seek length is read from the popup's own
                // duration text.
                updatePlayerProgress(tvLrcCurrenttime, tvLrcDurationTime, progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (musicList == null) {
                    return;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * @param currentTv
     * @param durationTv
     * @param progress
     * @Description 处理进度条拖动的文字状态
     */
    private void updatePlayerProgress(TextView currentTv, TextView durationTv, int progress) {
        try {
            long duration = TimeUtils.parseMinuteSecondDuration(durationTv.getText().toString());
            long currentTime = duration * progress / 100;
            String position = new SimpleDateFormat("mm:ss")
                    .format(new Date(currentTime));
            currentTv.setText(position);
            mPlayer.seekTo((int) currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param musicId
     * @Description 获取歌词
     */
    private void sendLrcRequest(int musicId) {
        WordsApi.getMusicWords(musicId, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                parseLrcData(response);
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    /**
     * @param response
     * @Description 解析歌词
     */
    private void parseLrcData(ResponseUtils.ApiResponse response) {
        if (response != null && response.content != null) {
            LrcBean lrcBean = ResponseUtils.fromJson(response.content, LrcBean.class);
            if (!ResponseUtils.isResultFailed(lrcBean) && lrcBean.content != null) {

                if (lrcBean.content.isWords == 1) {

                    // hasLrc is read by the popup's touch interceptor to decide whether a tap on
                    // the description closes the popup.
                    hasLrc = true;
                    // 隐藏播放界面的没有歌词界面
                    if (tvNoLrcView.getVisibility() == View.VISIBLE) {
                        tvNoLrcView.setVisibility(View.GONE);
                    }
                    // 有歌词
                    String song = getString(R.string.lrc_song);
                    String compose = song + lrcBean.content.compose;
                    String lrcword = getString(R.string.lrc_word);
                    String words = lrcword + lrcBean.content.words;

                    // The text reads: words label and words, a blank line, compose label and
                    // compose, a blank line, then the lyric body.
                    words = words.concat("\r\n\r\n" + compose + "\r\n\r\n" + lrcBean.content.lrc);
                    if (tvLrcTitle != null) {
                        // detail.name is read directly, so detail must already be set by
                        // refreshData.
                        tvLrcTitle.setText(detail.name);
                    }
                    if (tvLrcWords != null) {
                        tvLrcWords.setText(words);
                    }
                } else {

                    hasLrc = false;
                    // The click listener and spans are set only when the area flips from hidden to
                    // visible, so repeated no-lyrics responses do not rebuild them.
                    if (tvNoLrcView.getVisibility() == View.GONE) {
                        tvNoLrcView.setVisibility(View.VISIBLE);
                        tvNoLrcView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }
                        });

                        SpannableString spannableString = new SpannableString(getString(R.string.lrc_no_word));
                        // The underline and the clickable span cover the same range, from a fixed
                        // offset to the end, so the string resource must be longer than that
                        // offset.
                        spannableString.setSpan(new UnderlineSpan(), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        spannableString.setSpan(clickable, 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        tvDesc.setText(spannableString);
                        // Without LinkMovementMethod, the TextView would not pass taps to the
                        // ClickableSpan.
                        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    if (tvLrcTitle != null) {
                        tvLrcTitle.setText("");
                    }
                    if (tvLrcWords != null) {
                        tvLrcWords.setText("");
                    }
                }
            }
        }
    }

    /**
     * Sends a lyric feedback request named after the current track; a successful reply shows a
     * confirmation dialog.
     */
    private ClickableLinkSpan clickable = new ClickableLinkSpan(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 发送反馈按钮
            WordsApi.sendWordsFeedback(detail.name, new DataCallback() {

                @Override
                public void onFailure(int code, String error) {
                }

                @Override
                public void deliver(ResponseUtils.ApiResponse response) {
                    parseLrcFeedbackData(response);
                }
            });
        }
    });

    /**
     * 歌词点击
     */
    class ClickableLinkSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public ClickableLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 不改变文字的绘制样式
        }
    }

    /**
     * @param response
     * @Description 解析歌词反馈数据
     */
    private void parseLrcFeedbackData(ResponseUtils.ApiResponse response) {
        if (response != null && response.content != null) {
            AddOrDelBean addOrDelBean = ResponseUtils.fromJson(response.content, AddOrDelBean.class);
            if (ResponseUtils.isSuccessCode(addOrDelBean.ret)) {

                DialogHelper.showTipsDialog(PlayActivity.this, R.string.lrc_dialog_desc, null);
            }
        }
    }
    


    /**
     * @Description 播放列表Adapter
     */
    class PlaylistAdapter extends BaseAdapter {

        List<MusicDetail> items;

        public PlaylistAdapter(List<MusicDetail> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the view's tag, which updateLikeIcon
            // also reads.
            final PlaylistViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.dialog_playlist_item, parent, false);
                holder = new PlaylistViewHolder();
                holder.likeButton = (ImageButton) view.findViewById(R.id.ib_like_playlist_item);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name_playlist_item);
                holder.deleteButton = (ImageButton) view.findViewById(R.id.ib_delete_playlist_item);

                view.setTag(holder);
            } else {
                holder = (PlaylistViewHolder) view.getTag();
            }


            // 名字
            if (!TextUtils.isEmpty(items.get(position).name)) {
                holder.nameView.setText(items.get(position).name);
            } else if (!TextUtils.isEmpty(items.get(position).nameEn)) {
                holder.nameView.setText(items.get(position).nameEn);
            }

            // 标记当前播放
            if (mPosition == position) {
                holder.nameView.setTextColor(getResources().getColor(R.color.color_1e2a53));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.classname));
            }

            // 设置喜欢
            MusicDetail bean = getMusicDetailByIndex(position);
            if (bean != null) {
                initLikeIcon(bean, holder.likeButton, R.mipmap.bflist_btn_heart_hov, R.mipmap.bflist_btn_heart_nor);
            }

            // 喜欢
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position is stored before toggling, so the like callback can find
                    // this row again.
                    playListLikePos = position;
                    updateLikeIcon(items.get(position), holder.likeButton,
                            R.mipmap.bflist_btn_heart_hov, R.mipmap.bflist_btn_heart_nor);
                }
            });

            // 删除
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicDetail bean = getMusicDetailByIndex(position);

                    // remove(Object) drops the first element equal to bean; when nothing is
                    // removed, nothing else happens.
                    if (items.remove(bean)) {

                        if (position < mPosition) {
                            // 删除的是当前播放之前的条目，当前位置前移
                            mPosition = mPosition - 1;
                            // MyApp goes on from its own index when the track ends.
                            MyApp.getInstance().setPlayList(musicList, mPosition);
                        } else if (position == mPosition) {
                            // Deleting the last row while it plays, for example index 2 of three
                            // items, leaves size 2 equal to mPosition, so the index steps back to
                            // 1.
                            if (mPosition == items.size()) {
                                mPosition = mPosition - 1;
                            }
                            play(mPosition);
                        }
                        notifyDataSetChanged();

                        // 更新播放列表
                        musicList = items;
                        if (musicList == null || musicList.size() == 0) {
                            stop();
                            DialogHelper.dismissDialog(mPlayListDialog);
                            finish();
                        }


                    }
                }
            });

            return view;
        }

        /**
         * Swaps the backing list and redraws every row.
         */
        public void setItems(List<MusicDetail> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public class PlaylistViewHolder {
            TextView nameView;
            ImageButton likeButton;
            ImageButton deleteButton;
        }
    }

    /**
     * @Description 广播接受者
     */
    public class MyReceiver extends BroadcastReceiver {
        //主要处理播放事件
        @Override
        public void onReceive(Context context, Intent intent) {
            mPlayer.handleBroadcast(context, intent);
            String action = intent.getAction();
            //更新播放进度
            if ("com.velvavio.action_update_seekbar_progressplayActivity".equals(action)) {
                // Both values are stored before drawing, so refreshView can redraw the bar later
                // from the same numbers.
                mCurrentTime = intent.getIntExtra("current", -1);
                mDurationTime = intent.getIntExtra("duration", -1);
                updateProgress(mCurrentTime, mDurationTime);
            } else if ("com.velvavio.action_update_buffer_grogressplayActivity"
                    .equals(action)) {//更新缓存
                int progress = intent.getIntExtra("percent", 0);
                updateSecondaryProgress(progress);
            } else if ("com.velvavio.action_play_change_tagplayActivity".equals(action)) {//改变播放
                // A change of playback tag pauses this screen and the player.
                pause(mPosition);
            } else if ("com.velvavio.action_play_music_finshplayActivity".equals(action)) {//音乐播放完成
                // MyApp's receiver has already started the next track (single loop keeps the
                // index); only random mode picks its own.
                if (GlobalConstants.ListModes.currentType == 3) {
                    next();
                } else {
                    mPosition = MyApp.getInstance().getPlayIndex();
                    MyApp.getInstance().setPlayList(musicList, mPosition);
                    updateWindow(true);
                }
            } else if ("com.velvavio.phone_state_ringing".equals(action)) {
                // An incoming ring pauses playback; the other phone states need nothing from this
                // screen.
                pause(mPosition);
            } else if ("com.velvavio.phone_state_outgoing".equals(action)
                    || "com.velvavio.phone_state_offhook".equals(action)
                    || "com.velvavio.phone_state_idle".equals(action)) {

            } else if ("com.velvavio.action_play_music_stopplayActivity".equals(action)) {
                // The stop action pauses playback and shows the sleep notice, whose button does
                // nothing beyond closing it.
                pause(mPosition);

                DialogHelper.showTipsDialog(PlayActivity.this, R.string.sleep_stop,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
            } else if ("com.velvavio.action_pause_music_service".equals(action)
                    || "com.velvavio.action_play_music_startplayActivity".equals(action)
                    || "com.velvavio.action_play_music_errorplayActivity".equals(action)) {
                // Pause, start and error all redraw the window from the player's live state.
                updateWindow(mPlayer.isPlaying());
            } else if ("com.velvavio.action_audio_player_playing".equals(action)) {
                updateWindow(mPlayer.isPlaying());
            }
        }
    }

}
