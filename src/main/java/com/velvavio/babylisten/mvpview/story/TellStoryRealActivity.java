/*
 * Lets the user record themselves telling a story as an MP3, with optional background music and
 * sound effects, for up to 20 minutes, and then save the recording. A static three-state machine
 * (idle, recording, paused) decides what the round control button does. refreshUI redraws the
 * buttons, tips and progress to match the current state. While recording, a main-thread Handler
 * ticks once a second to advance the elapsed time and progress bar, and pauses the recording when
 * the 20-minute cap is reached. Saving stops the recorder, stores a RecordBean through RecordDao
 * and moves on to TellStorySaveActivity. Two dialogs share the materialLv, materialList and
 * adapter fields: one plays local sound effects, the other picks background music loaded by the
 * presenter.
 */
package com.velvavio.babylisten.mvpview.story;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.story.MaterialAdapter;
import com.velvavio.babylisten.adapter.story.StoryMaterialAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.story.StoryMaterialBean;
import com.velvavio.babylisten.callback.ActionCallback;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.presenter.story.StoryMaterialPresenter;
import com.velvavio.babylisten.presenter.story.StoryMaterialPresenterImpl;
import com.velvavio.babylisten.service.MusicServiceManager;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.TimeUtils;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;
import com.example.lamemp3.Mp3Recorder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TellStoryRealActivity extends BaseActivity implements View.OnClickListener, StoryMaterialView {

    /**
     * Keys for the launching Intent's extras, read in initView; a missing story id falls back to
     * 0, which addRecordToDb treats as no story.
     */
    public static final String KEY_STORY_ID = "story_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_LRC = "lrc";
    public static final String KEY_COVER_PATH = "cover_path";
    public static final String KEY_ACCOMPANY_PATH = "accompany_path";
    /**
     * The message code is posted every MESSAGE_RECORD_PERIOD ms while recording, and each tick
     * adds that period to recordTime.
     */
    private static final int MESSAGE_RECORD = 100;
    private static final int MESSAGE_RECORD_PERIOD = 1000;
    /**
     * Transitions: startRecord moves idle to recording, pauseRecord and resumeRecord switch
     * between recording and paused, and stopRecord returns any state to idle.
     */
    private static final class RecordState {
        public static final int STATE_IDLE = 0;
        public static final int STATE_RECORDING = 1;
        public static final int STATE_PAUSED = 2;

        /**
         * The state is static, so it outlives this activity instance and is shared by every
         * instance. stopRecord resets it to idle, and initData resets it when a new instance
         * opens, so a new instance never opens in the recording or paused state.
         */
        public static int state = STATE_IDLE;
    }

    /**
     * Raw sound-effect clips paired by index with the R.array.material_name strings in
     * getLocalMaterialResource, so that array needs at least this many entries.
     */
    public int[] audioResource  = {
            R.raw.applause,
            R.raw.cricket,
            R.raw.funny,
            R.raw.hehe,
            R.raw.howl,
            R.raw.insect,
            R.raw.thunder,
            R.raw.water_drop
    };
    @BindView(R.id.iv_cover_pic)
    ImageView ivCover;
    @BindView(R.id.seekbar_progress)
    ProgressBar pbProgress;
    @BindView(R.id.iv_recording_control1)
    ImageView ivRecord;
    @BindView(R.id.tv_currenttime)
    TextView tvCurrentTime;
    @BindView(R.id.tv_durationtime)
    TextView tvDurationTime;
    @BindView(R.id.rl_recording_control)
    RelativeLayout rlControl;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_lrc)
    TextView tvLrc;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.ib_choose_bgm)
    ImageButton ibChoooseBgm;
    @BindView(R.id.ib_material)
    ImageButton ibMaterial;
    @BindView(R.id.ib_save)
    ImageButton ibSave;
    @BindView(R.id.tv_record_tips)
    TextView tvRecordTips;

    /**
     * Created in initData with this activity as its view, so loadMaterials results come back
     * through onSuccess or onFail; destroyed in onDestroy.
     */
    private StoryMaterialPresenter iTellStoryRealPresent;
    private StoryMaterialAdapter materialPanelAdapter;//网络资源素材适配器
    private MaterialAdapter localMaterialPanelAdapter;//本地资源素材适配器
    /**
     * Non-null only while the background music dialog is open; onSuccess drops results that arrive
     * after dismissal set it to null.
     */
    private List<StoryMaterialBean.Material> materialList;//网络素材集合
    private List<MaterialAdapter.Material> localMaterialList;//本地素材集合
    private String name;//故事名字
    private String coverPath;//故事封面
    private String lrc;//故事简介
    private String accompanyPath;//故事背景音乐
    private int storyId;//故事ID
    private AnimationDrawable animationDrawable;
    /**
     * Timestamp set by startRecord; it names the recorder's file and is saved as both the record's
     * file name and its creation time.
     */
    private String fileName;
    private Mp3Recorder recorderUtil;
    private Bundle bundle;
    /**
     * Points at the list of whichever dialog was opened last; both dismiss listeners reset it to
     * null.
     */
    private ListView materialLv;
    /**
     * Set after the user previews a track in the music dialog, so the next playBackgroundMusic
     * restarts that track from position 0 and clears the flag.
     */
    private boolean listeningTest = false;
    /**
     * Last background-music row the user tapped, or -1 if none; reapplied as the selected row when
     * the dialog opens again.
     */
    private int clickPosition = -1;
    private MusicServiceManager musicPlayer;
    private RecordDao recordDao;
    /**
     * Elapsed recording time in ms, counted by Handler ticks rather than read from the recorder;
     * refreshUI sets it back to 0 in the idle state.
     */
    private int recordTime = 0;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_tell_story_real);
    }

    @Override
    protected void initView() {
        // Views must be bound before initListener and initData touch them.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The extras stay null if the Intent carried none; every field below then keeps its
            // default and no tracking event is sent.
            bundle = intent.getExtras();
        }

        if (bundle != null) {
            name = bundle.getString(KEY_NAME);
            lrc = bundle.getString(KEY_LRC);
            coverPath = bundle.getString(KEY_COVER_PATH);
            accompanyPath = bundle.getString(KEY_ACCOMPANY_PATH);
            storyId = bundle.getInt(KEY_STORY_ID, 0);
            AnalyticsTracker.getInstance().trackTellStory(name);
        }
    }

    @Override
    protected void initListener() {
        ibBack.setOnClickListener(this);
        ibChoooseBgm.setOnClickListener(this);
        ibMaterial.setOnClickListener(this);
        rlControl.setOnClickListener(this);
        ibSave.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        recordDao = new RecordDao();
        // Clears any state left in the static holder by an earlier instance.
        RecordState.state = RecordState.STATE_IDLE;
        if (bundle != null) {
            if (name == null) {
                tvName.setText("");
            } else {
                tvName.setText(name);
            }
            if (lrc == null) {
                tvLrc.setText("");
            } else {
                tvLrc.setText(lrc);
            }
            if (!TextUtils.isEmpty(coverPath)) {
                ImageLoader2.getInstance().loadImage(coverPath, ivCover);
            }
        }
        // Shows the fixed 20-minute limit, which matches the 1000 * 60 * 20 ms cap checked by the
        // Handler.
        tvDurationTime.setText("20:00");
        iTellStoryRealPresent = new StoryMaterialPresenterImpl(this);

        // Recordings go under a directory per user id; the same directory is rebuilt in onStart if
        // the recorder is missing.
        recorderUtil = Mp3Recorder.createRecorder("Babylisten/mp3/" + MyApp.getInstance().getUserInfo().getUID() + "/");

        if (musicPlayer == null) {
            musicPlayer = MyApp.getInstance().getPlayerController();
        }
        // Pauses whatever the shared player is already playing before recording starts.
        pauseBackgroundMusic();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Creates a recorder only when none exists, so an existing one is kept along with its file
        // path.
        if (recorderUtil == null) {
            recorderUtil = Mp3Recorder.createRecorder("Babylisten/mp3/" + MyApp.getInstance().getUserInfo().getUID() + "/");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                exitActivityWithTips();
                break;
            case R.id.rl_recording_control:
                startOrStopRecording();
                break;
            case R.id.ib_material:
                // 如果是录制状态，点击，可以选择素材
                if (RecordState.state == RecordState.STATE_RECORDING) {
                    initMaterialDialog();
                    // 如果是暂停状态，点击则丢弃当前录音并重新录制
                } else if (RecordState.state == RecordState.STATE_PAUSED) {
                    // stopRecord sets the state to idle and discard drops the current take, so the
                    // following startOrStopRecording begins a fresh take, including the permission
                    // check.
                    stopRecord();
                    recorderUtil.discard();
                    startOrStopRecording();
                }
                break;
            case R.id.ib_save:
                // The recorder is stopped before its file path is stored, so the saved record
                // points at a finished file.
                stopRecord();
                addRecordToDb(storyId, name, coverPath, recorderUtil.getFilePath(), fileName, fileName);
                Bundle bundle = new Bundle();
                bundle.putString("title", name);
                bundle.putString("record_name", fileName);
                jumpTo(bundle, TellStorySaveActivity.class, true);
                break;
            case R.id.ib_choose_bgm:
                // Slides the music button down; the music dialog opens only when that animation
                // ends.
                startAnimation(ibChoooseBgm);
                break;
        }
    }

    /**
     * Asks for confirmation only while a take exists (recording or paused); in the idle state it
     * leaves at once.
     */
    private void exitActivityWithTips(){
        if (RecordState.state == RecordState.STATE_RECORDING) {
            showConfirmTipsDialog(R.string.tell_story_reforce_exit_on_recording);
        } else if (RecordState.state == RecordState.STATE_PAUSED) {
            showConfirmTipsDialog(R.string.tell_story_reforce_exit_on_nosave);
        } else {
            exitActivityWithAnimation();
        }
    }

    private void exitActivityWithAnimation(){
        pauseBackgroundMusic();
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * On confirm, the take is stopped and its file deleted before leaving, so an unsaved recording
     * leaves no file behind.
     */
    private void showConfirmTipsDialog(int resId) {
        DialogHelper.showConfirmTips(this, resId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopRecord();
                // The path can be null if the recorder never started a file.
                if (recorderUtil.getFilePath() != null) {
                    File file = new File(recorderUtil.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                exitActivityWithAnimation();
            }
        }, null);
    }

    /**
     * startRecord runs from the callback's onStart; onStop shows the explanation of why recording
     * needs these permissions.
     */
    private void checkPermission() {
        CheckRequestPermission(new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new ActionCallback() {
            @Override
            public void onStart() {
                startRecord();
            }

            @Override
            public void onStop() {
                DialogHelper.showPromptRes(TellStoryRealActivity.this, R.string.record_permission_desc);
            }
        });
    }

    private void startOrStopRecording() {
        if (RecordState.state == RecordState.STATE_IDLE) {
            // Runtime permission requests exist only from API 23 onward; older versions grant them
            // at install time.
            if (Build.VERSION.SDK_INT >= 23) {
                checkPermission();
            } else {
                startRecord();
            }
        } else if (RecordState.state == RecordState.STATE_RECORDING) {
            pauseRecord();
        } else if (RecordState.state == RecordState.STATE_PAUSED) {
            resumeRecord();
        }
    }

    /**
     * Each branch sets every view the state affects. The idle branch also resets recordTime, so
     * any stop sets the counter back to zero.
     */
    private void refreshUI() {
        if (RecordState.state == RecordState.STATE_IDLE) {
            ibMaterial.setVisibility(View.GONE);
            ibSave.setVisibility(View.GONE);
            tvRecordTips.setText(R.string.tell_story_start_record);
            pbProgress.setProgress(0);
            tvCurrentTime.setText(R.string.current_time);
            recordTime = 0;
            rlControl.setBackgroundResource(R.drawable.tellstory_real_record_pic1);  //开始
            ibChoooseBgm.setVisibility(View.VISIBLE);
        } else if (RecordState.STATE_RECORDING == RecordState.state) {
            ibMaterial.setVisibility(View.VISIBLE);
            ibMaterial.setImageResource(R.drawable.tellstory_real_material);
            tvRecordTips.setText(R.string.tell_story_pause_record);
            rlControl.setBackgroundResource(R.drawable.tellstory_real_record_pic0); //暂停
            ibSave.setVisibility(View.GONE);
            ibChoooseBgm.setVisibility(View.GONE);
            // The boolean overload toggles the recording frame animation; the View overload slides
            // the music button.
            startAnimation(true);
        } else if (RecordState.STATE_PAUSED == RecordState.state) {
            ibMaterial.setImageResource(R.drawable.tellstory_real_rerecord);
            rlControl.setBackgroundResource(R.drawable.tellstory_real_record_pic1);
            tvRecordTips.setText(R.string.tell_story_goon_record);
            ibSave.setVisibility(View.VISIBLE);
            startAnimation(false);
            ibChoooseBgm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty name, cover and lrc fields are left unset on the bean. A storyId of 0 stores no story
     * id. lrc comes from the activity field, not from a parameter.
     */
    public void addRecordToDb(int storyId, String name, String coverPath, String recordPath, String recordName, String tellTime) {
        RecordBean bean = new RecordBean();
        bean.createTime = tellTime;
        if (!TextUtils.isEmpty(name)) {
            bean.name = name;
        }
        if (!TextUtils.isEmpty(coverPath)) {
            bean.picPath = coverPath;
        }
        if (!TextUtils.isEmpty(lrc)) {
            bean.lrc = lrc;
        }
        if (storyId != 0) {
            bean.storyId = storyId + "";
        }
        bean.path = recordPath;
        bean.fileName = recordName;
        bean.isUpload = "1";
        bean.token = MyApp.getInstance().getUserInfo().getToken();
        recordDao.addRecord(bean);
    }

    /**
     * 录制时播放背景音乐
     */
    public void playBackgroundMusic() {
        if (musicPlayer == null) {
            musicPlayer = MyApp.getInstance().getPlayerController();
        }
        // With no accompaniment path nothing plays. After a preview, playback restarts from the
        // start instead of resuming where the preview stopped.
        if (!TextUtils.isEmpty(accompanyPath)) {
            if (listeningTest) {
                musicPlayer.playFrom(accompanyPath, 0, "story_bgm");
                listeningTest = false;
            } else {
                musicPlayer.playOrResume(accompanyPath, "story_bgm");
            }
        }
    }

    /**
     * 暂停背景音乐
     */
    public void pauseBackgroundMusic() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /**
     * Example tick: recordTime 59000 becomes 60000, and 60000 * 100 / 1200000 gives 5 percent.
     * Because the time grows in steps of 1000 from 0, it lands exactly on 1200000; the tick after
     * that takes the else branch, which pauses and ends the chain.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_RECORD) {
                if (recordTime != -1 && recordTime != 1000 * 60 * 20) {
                    recordTime = recordTime + MESSAGE_RECORD_PERIOD;
                    int percent = recordTime * 100 / (1000 * 60 * 20);
                    pbProgress.setProgress(percent);
                    tvCurrentTime.setText(TimeUtils.formatDuration(recordTime));
                    // Each tick reposts itself, and pauseRecord and onDestroy break the chain by
                    // removing all messages.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_RECORD, MESSAGE_RECORD_PERIOD);
                } else { // 20分钟录制时间足够
                    pauseRecord();
                    pbProgress.setProgress(100);
                    tvCurrentTime.setText("20:00");
                }
            }
        }
    };

    /**
     * 开始录制
     */
    private void startRecord() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // The name is the current local time written as 14 digits in the order year, month, day,
        // hour, minute, second.
        fileName = sdf.format(curDate);
        // 设置录制按钮点击后的状态
        RecordState.state = RecordState.STATE_RECORDING;
        refreshUI();
        // The first tick and the recorder start both come one second after the tap. The delayed
        // task checks the state again so that a pause made within that second also pauses the
        // recorder right after it starts.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RECORD, MESSAGE_RECORD_PERIOD);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recorderUtil.start(fileName);
                if (RecordState.state == RecordState.STATE_PAUSED) {
                    recorderUtil.pause();
                }
            }
        }, 1000);

        // Background music starts at once, one second before the recorder does.
        playBackgroundMusic();
    }

    /**
     * 暂停录制
     */
    private void pauseRecord() {
        recorderUtil.pause();
        RecordState.state = RecordState.STATE_PAUSED;
        refreshUI();
        // Removes every pending message on this Handler, which stops the tick chain.
        mHandler.removeCallbacksAndMessages(null);
        pauseBackgroundMusic();
    }

    /**
     * 恢复录制
     */
    private void resumeRecord() {
        // At the 20-minute cap resuming does nothing; the user can only save or record again.
        if (recordTime != 1000 * 60 * 20) {
            recorderUtil.resume();
            RecordState.state = RecordState.STATE_RECORDING;
            refreshUI();
            // Sends a tick at once rather than after a delay, so one second is added as soon as
            // recording resumes.
            mHandler.sendEmptyMessage(MESSAGE_RECORD);
            playBackgroundMusic();
        }
    }

    /**
     * 完成录制
     */
    private void stopRecord() {
        recorderUtil.stop();
        RecordState.state = RecordState.STATE_IDLE;
        refreshUI();
        pbProgress.setProgress(0);
        tvCurrentTime.setText(R.string.current_time);
        pauseBackgroundMusic();
    }

    /**
     * 开/关录音动画
     * @param isAnimtion
     */
    private void startAnimation(boolean isAnimtion) {
        // Reassigns the frame animation from the drawable each time. Stopping leaves the current
        // frame showing and does not reset the background.
        if (isAnimtion) {
            ivRecord.setBackgroundResource(R.drawable.anim_recording_new);
            animationDrawable = (AnimationDrawable) ivRecord.getBackground();
            if (animationDrawable != null) {
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        } else {
            if (animationDrawable != null) {
                if (animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
            }
        }
    }

    // 显示可以选择的素材
    @Override
    public void onSuccess(List<StoryMaterialBean.Material> materialList) {
        if (this.materialList == null) {
            return;
        }
        this.materialList.addAll(materialList);
        if (materialPanelAdapter == null) {
            materialPanelAdapter = new StoryMaterialAdapter(TellStoryRealActivity.this,
                    this.materialList);
            materialLv.setAdapter(materialPanelAdapter);
        } else {
            materialPanelAdapter.notifyDataSetChanged();
        }
    }

    // 加载失败时不做处理
    @Override
    public void onFail() {

    }

    // 素材弹窗
    private void initMaterialDialog() {
        View materialView = mInflater.inflate(R.layout.dialog_material, null);
        final AlertDialog dialog = DialogHelper.showFixedDialog(materialView,this,true);
        Button btnConfirm = (Button) materialView.findViewById(R.id.btn_comfirm);
        materialLv = (ListView) materialView.findViewById(R.id.lv_list);

        localMaterialList = new ArrayList<>();
        getLocalMaterialResource();

        localMaterialPanelAdapter = new MaterialAdapter(TellStoryRealActivity.this, localMaterialList);
        materialLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                localMaterialPanelAdapter.setSelectedPosition(position);
                // Each tap plays the clip right away and records an analytics event with its
                // label.
                playLocalMaterial(localMaterialList.get(position).id);
                AnalyticsTracker.getInstance().trackStoryMaterial(localMaterialList.get(position).text);
            }
        });
        materialLv.setAdapter(localMaterialPanelAdapter);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Clears all three shared fields, including materialList, which the music dialog also
        // uses.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                materialLv = null;
                localMaterialPanelAdapter = null;
                materialList = null;
            }
        });
    }

    // 背景音乐弹窗
    private void initBackgroundMusicDialog() {
        View backgroundView = mInflater.inflate(R.layout.dialog_bgm, null);
        final AlertDialog dialog = DialogHelper.showFixedDialog(backgroundView, this, false);
        Button btnConfirm = (Button) backgroundView.findViewById(R.id.btn_comfirm);
        SeekBar progress = (SeekBar) backgroundView.findViewById(R.id.seekbar_progress);
        iTellStoryRealPresent.loadMaterials(1);// 获取素材，1 表示背景音乐
        initRingingModule(progress);

        materialLv = (ListView) backgroundView.findViewById(R.id.lv_list);
        materialList = new ArrayList<>();
        materialPanelAdapter = new StoryMaterialAdapter(TellStoryRealActivity.this,
                materialList);
        if (clickPosition != -1) {
            materialPanelAdapter.setSelectedPosition(clickPosition);
        }

        materialLv.setAdapter(materialPanelAdapter);
        materialLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // First tap: listeningTest is false, so playOrResume runs and the flag becomes
                // true. Later taps take the playFrom(0) path, clear the flag, and then set it to
                // true again.
                clickPosition = position;
                materialPanelAdapter.setSelectedPosition(clickPosition);
                if (materialList != null && materialList.size() > 0) {
                    StoryMaterialBean.Material item = materialList.get(position);
                    AnalyticsTracker.getInstance().trackStoryBgMusic(item.name);
                    // The chosen track becomes the accompaniment used when recording starts or
                    // resumes.
                    accompanyPath = item.path;

                    playBackgroundMusic();
                    listeningTest = true;
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Slides the music button back into place and pauses any preview still playing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                materialLv = null;
                materialPanelAdapter = null;
                materialList = null;
                clearAnimation(ibChoooseBgm);
                pauseBackgroundMusic();
            }
        });
    }

    // 初始化调音器
    private void initRingingModule(SeekBar progress) {
        // Maps the music stream volume onto a 0–100 scale. For example, with a maximum of 15 and a
        // current volume of 6, the bar shows 40.
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int currentVolumeProgress = (int) (currentVolume * 100f / maxVolume);
        LoggerUtils.debug(TAG + "currentVolume = " + currentVolume + ",maxVolume = " + maxVolume + ",currentVolumeProgress = " + currentVolumeProgress);
        progress.setProgress(currentVolumeProgress);
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Converts back with integer division: progress 40 gives 15 * 40 / 100 = 6, and
                // progress 50 gives 7. Flags of 0 show no system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * progress / 100, 0);
                LoggerUtils.debug(TAG + "currentVolume = " + (maxVolume * progress / 100) + ",progress = " + progress);
            }
        });
    }

    /**
     * 选择背景音乐按钮向下移出的动画，结束后显示背景音乐弹窗
     * @param view
     */
    private void startAnimation(final View view) {
        // Moves the view down by five times its own height over 500 ms. setFillAfter keeps it
        // there until clearAnimation moves it back.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 5.0f);
        translateAnimation.setDuration(500);// 设置动画时间
        translateAnimation.setFillAfter(true);// 设置为true，动画执行之后的状态会停留在动画执行之后的状态

        Interpolator interpolator = new LinearInterpolator();// 表示动画匀速执行
        translateAnimation.setInterpolator(interpolator);
        view.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initBackgroundMusicDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 选择背景音乐按钮移回原位的动画
     * @param view
     */
    private void clearAnimation(final View view) {
        // Mirrors the slide-out, from five heights below back to the view's own position.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 5.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);// 设置动画时间
        translateAnimation.setFillAfter(true);// 设置为true，动画执行之后的状态会停留在动画执行之后的状态

        Interpolator interpolator = new LinearInterpolator();// 表示动画匀速执行
        translateAnimation.setInterpolator(interpolator);
        view.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the finished animation so the view is again drawn at its layout
                // position.
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks and releases the recorder after the presenter is destroyed.
        iTellStoryRealPresent.destroy();
        mHandler.removeCallbacksAndMessages(null);
        recorderUtil.release();
    }

    /**
     * Creates a new MediaPlayer from the raw resource on each call, so taps made in quick
     * succession can sound at the same time.
     */
    public void playLocalMaterial(int resId) {
        MediaPlayer mp = MediaPlayer.create(this, resId);
        mp.start();
    }

    public void getLocalMaterialResource(){
        String[] materialName = getResources().getStringArray(R.array.material_name);
        // The loop runs over audioResource and takes the label at the same index from the string
        // array.
        for (int i =0 ;i<audioResource.length;i++){
            MaterialAdapter.Material material = new MaterialAdapter.Material();
            material.text = materialName[i];
            material.id = audioResource[i];
            localMaterialList.add(material);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so exiting goes through the same confirmation as the back button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitActivityWithTips();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports session resume and pause to the analytics agent, paired across onResume and
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
