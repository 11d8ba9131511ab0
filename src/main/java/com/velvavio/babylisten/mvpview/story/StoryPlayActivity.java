/*
 * Plays one story, passed in the "musicDetail" extra, through the app-wide MusicServiceManager and
 * mirrors its progress on a seek bar and time labels. initView reads the extra, and initData picks
 * the file to play from it. onStart registers a receiver for the player's story_music broadcasts
 * and starts playback, and onStop unregisters it. Broadcasts update progress, buffering and the
 * play icon, while the user's seeking and the play control call back into the manager. mDuration
 * links the two directions: each progress broadcast stores the real duration that later seeks
 * scale against.
 */
package com.velvavio.babylisten.mvpview.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.service.MusicServiceManager;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.ToastUtils;
import com.velvavio.babylisten.utils.TimeUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StoryPlayActivity extends BaseActivity implements View.OnClickListener {

    // 故事名称
    @BindView(R.id.tv_name) TextView tvName;
    // 故事歌词
    @BindView(R.id.tv_lrc) TextView tvLrc;
    // 故事封面
    @BindView(R.id.iv_cover_pic) ImageView ivCover;
    // 返回按钮
    @BindView(R.id.ib_back) ImageButton ibBack;
    @BindView(R.id.seekbar_progress) SeekBar sbProgress;
    // 播放控制
    @BindView(R.id.rl_recording_control) RelativeLayout rlControl;
    @BindView(R.id.iv_recording_control) ImageView ivRecord;
    // 播放时间
    @BindView(R.id.tv_currenttime) TextView tvCurrentTime;
    @BindView(R.id.tv_durationtime) TextView tvDurationTime;

    /**
     * A new receiver is created in each onStart and unregistered in onStop, so the views follow
     * the player only between those two calls.
     */
    private PlaybackReceiver mReceiver;
    private MusicServiceManager musicServiceManager;
    private MusicDetail musicDetail;
    /**
     * File chosen in initData. It stays null when nothing playable is found, and then play and
     * onPlayClick show file_error.
     */
    private String path;
    /**
     * Duration in milliseconds from the last progress broadcast. It is 0 until the first one
     * arrives.
     */
    private int mDuration;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_story_play);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // A missing "musicDetail" extra leaves the field null, and initData then throws
        // NullPointerException.
        musicDetail = getIntent().getExtras().getParcelable("musicDetail");
    }

    /**
     * 点击事件的绑定
     */
    @Override
    protected void initListener() {
        ibBack.setOnClickListener(this);
        rlControl.setOnClickListener(this);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. Progress set by updateProgress arrives with
                // fromUser false, so broadcasts never trigger a seek.
                if (fromUser) {
                    onProgressChangedFromUser(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {

            }
        });
    }

    private void onProgressChangedFromUser(int progress) {
        try {
            // The duration comes from the last progress broadcast, falling back to the displayed
            // text, so seeking depends on a progress broadcast having arrived first.
            long duration = TimeUtils.parseMinuteSecondDuration(tvDurationTime.getText().toString());
            if (mDuration > 0) {
                duration = mDuration;
            }
            // Progress is a percentage of the duration. For example, 25 on a 180000 ms story gives
            // 45000 ms, which is shown as 00:45 and passed to seekTo.
            long currentPosition = progress * duration / 100;
            tvCurrentTime.setText(new SimpleDateFormat("mm:ss").format(new Date(currentPosition)));
            musicServiceManager.seekTo((int) currentPosition);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // If the manager is null, path is never set, so the play call in onStart only shows
        // file_error.
        musicServiceManager = MyApp.getInstance().getPlayerController();
        if (musicDetail == null) {
            throw new NullPointerException();
        }
        tvName.setText(musicDetail.name);
        if (!TextUtils.isEmpty(musicDetail.lrc)) {
            tvLrc.setText(musicDetail.lrc);
        }
        if (!TextUtils.isEmpty(musicDetail.coverpath)) {
            ImageLoader2.getInstance().loadImage(musicDetail.coverpath, ivCover);
        }
        // 对比本地数据库，如果有本地路径，显示，否则显示networkPath
        if (musicServiceManager != null) {
            // The order of preference is the localPath already in the detail, then the path of the
            // database record with the same name, then the network path. With no localPath and a
            // network path set, a matching record whose path is empty leaves path null, while no
            // matching record selects the network path. With neither localPath nor path, nothing
            // is chosen.
            if (!TextUtils.isEmpty(musicDetail.localPath)) {
                path = musicDetail.localPath;
            } else {
                if (!TextUtils.isEmpty(musicDetail.path)) {
                    RecordDao recordDao = new RecordDao();
                    if (!TextUtils.isEmpty(musicDetail.name)) {
                        RecordBean recordBean = recordDao.findByFilename(musicDetail.name);
                        if (recordBean != null) {
                            String localPath = recordBean.path;
                            if (!TextUtils.isEmpty(localPath)) {
                                path = localPath;
                            }
                        } else {
                            path = musicDetail.path;
                        }
                    } else {
                        path = musicDetail.path;
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mReceiver = new PlaybackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The six actions registered here each end in story_music, the same tag this activity
        // passes to playOrResume.
        intentFilter.addAction("com.velvavio.action_update_seekbar_progressstory_music");
        intentFilter.addAction("com.velvavio.action_play_change_tagstory_music");
        intentFilter.addAction("com.velvavio.action_play_music_finshstory_music");
        intentFilter
                .addAction("com.velvavio.action_update_buffer_grogressstory_music");
        intentFilter
                .addAction("com.velvavio.action_media_info_buffering_startstory_music");
        intentFilter
                .addAction("com.velvavio.action_media_info_buffering_endstory_music");
        registerReceiver(mReceiver, intentFilter);
        // playOrResume is called on path again each time the activity is started.
        play(path);
    }

    private void updateSecondaryProgress(int percent) {
        if (sbProgress != null) {
            sbProgress.setSecondaryProgress(percent);
        }
    }

    /**
     * 更新播放器进度及时间
     *
     * @param current  当前时间
     * @param duration 总时间
     */
    private void updateProgress(int current, int duration) {
        // A zero duration returns before the division. For example, current 90000 and duration
        // 180000 give progress 50 and the labels 01:30 and 03:00.
        if (duration == 0) {
            return;
        }
        int progress = (current * 100) / duration;
        if (sbProgress != null) {
            sbProgress.setProgress(progress);
            // 60 * 1000 * 20 is 1,200,000 ms. The cap changes only the text, while the seek bar
            // still uses the full ratio.
            if (current > (60 * 1000 * 20)) {
                // 超过20分钟显示20:00
                tvCurrentTime.setText("20:00");
            } else {
                String playTime = new SimpleDateFormat("mm:ss")
                        .format(new Date(current));
                if (tvCurrentTime != null) {
                    tvCurrentTime.setText(playTime);
                }
            }

            // Seeking uses the real duration, so a capped "20:00" does not limit the seek scale.
            mDuration = duration;
            if (duration > (60 * 1000 * 20)) {
                // 超过20分钟显示20:00
                tvDurationTime.setText("20:00");
            } else {
                String totalTime = new SimpleDateFormat("mm:ss")
                        .format(new Date(duration));
                if (tvDurationTime != null) {
                    tvDurationTime.setText(totalTime);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                pauseStoryMusic();
                exitActivityWithAnimation();
                break;
            case R.id.rl_recording_control:
                onPlayClick(path);
                break;
            default:
                break;
        }
    }

    /**
     * 点击播放或暂停
     *
     * @param filepath 播放的路径
     */
    private void onPlayClick(String filepath) {
        LoggerUtils.debug(TAG + "path = " + filepath);
        if (TextUtils.isEmpty(filepath)) {
            ToastUtils.showToast(this, R.string.file_error);
            return;
        }
        // The control toggles on the manager's current state: pause when playing, otherwise
        // playOrResume on the field path with the story_music tag. Only the emptiness of filepath
        // is checked.
        if (musicServiceManager.isPlaying()) {
            musicServiceManager.pause();
            refreshPlayerUI(false);
        } else {
            musicServiceManager.playOrResume(path, "story_music");
            refreshPlayerUI(true);
        }
    }

    /**
     * 播放音频文件
     *
     * @param filepath 播放的路径
     */
    private void play(String filepath) {
        LoggerUtils.debug(TAG + "path = " + filepath);
        if (TextUtils.isEmpty(filepath)) {
            ToastUtils.showToast(this, R.string.file_error);
        } else {
            musicServiceManager.playOrResume(filepath, "story_music");
            // The icon follows whatever isPlaying reports right after playOrResume returns.
            if (musicServiceManager.isPlaying()) {
                refreshPlayerUI(true);
            } else {
                refreshPlayerUI(false);
            }
        }
    }

    /**
     * Playing shows the pause icon on background pic0, and paused shows the play icon on pic1.
     */
    private void refreshPlayerUI(boolean isPlaying) {
        if (isPlaying) {
            ivRecord.setImageResource(R.mipmap.story_play_pause);
            rlControl.setBackgroundResource(R.drawable.tellstory_real_record_pic0);
        } else {
            ivRecord.setImageResource(R.mipmap.story_play_play);
            rlControl.setBackgroundResource(R.drawable.tellstory_real_record_pic1);
        }
    }

    /**
     * 自定义BroadcastReceiver类
     */
    class PlaybackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast goes to the manager first, before this activity updates its own
            // views.
            musicServiceManager.handleBroadcast(context, intent);
            String action = intent.getAction();
            if ("com.velvavio.action_update_seekbar_progressstory_music".equals(action)) {
                // Missing extras default to -1, and updateProgress skips only a duration of
                // exactly 0.
                int current = intent.getIntExtra("current", -1);
                int duration = intent.getIntExtra("duration", -1);
                updateProgress(current, duration);
            } else if ("com.velvavio.action_play_change_tagstory_music".equals(action)) {
                // 收到切换音频播放或播放模式切换等 广播
                musicServiceManager.pause();
                refreshPlayerUI(false);
            } else if ("com.velvavio.action_play_music_finshstory_music".equals(action)) {
                // 音频文件播放结束
                if (sbProgress != null) {
                    // At the end of a story the bar resets to 0 and the current-time label returns
                    // to its initial string, while the duration label keeps its last value.
                    sbProgress.setProgress(0);
                }
                if (tvCurrentTime != null) {
                    tvCurrentTime.setText(R.string.current_time);
                }
                refreshPlayerUI(false);
            } else if ("com.velvavio.action_update_buffer_grogressstory_music".equals(action)) {
                // 音频播放缓冲进度条
                int percent = intent.getIntExtra("percent", 0);
                // percent defaults to 0 and is drawn as the bar's secondary progress.
                updateSecondaryProgress(percent);
            } else if ("com.velvavio.action_media_info_buffering_startstory_music".equals(action)) {
                // 开始缓冲
                DialogHelper.showLoadingWithText(StoryPlayActivity.this, R.string.caching);
            } else if ("com.velvavio.action_media_info_buffering_endstory_music".equals(action)) {
                // 缓冲结束
                DialogHelper.dismissLoading();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Progress broadcasts sent while the activity is stopped are not received. The next
        // onStart registers a fresh receiver.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pauses playback and finishes with the slide animation, then still passes the key to
        // the default handler.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            pauseStoryMusic();
            exitActivityWithAnimation();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitActivityWithAnimation() {
        finish();
        // Called right after finish(), so it sets the closing transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * 暂停播放故事音频
     */
    private void pauseStoryMusic() {
        // Pauses only when the manager exists and is playing, so leaving a paused or unplayable
        // story makes no call.
        if (musicServiceManager != null && musicServiceManager.isPlaying()) {
            musicServiceManager.pause();
        }
    }
}
