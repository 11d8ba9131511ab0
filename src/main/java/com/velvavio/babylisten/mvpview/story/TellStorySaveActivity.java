/*
 * Lets the user replay a just-made recording, seek within it, name and save it, or discard it.
 * Playback runs through the shared MusicServiceManager from MyApp. StoryProgressReceiver,
 * registered in onStart and unregistered in onStop, feeds that player's broadcasts into
 * updateProgress and refreshPlayerUI. Saving validates the name, renames the mp3 on disk, then
 * updates the RecordDao row found by the incoming record_name. Discarding, reached through the
 * header back button or the hardware back key, deletes both that row and the file. The click and
 * seek handlers use recorderUtil, recordDao and musicServiceManager, which initData sets and
 * onStart recreates if they are null.
 */
package com.velvavio.babylisten.mvpview.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.service.MusicServiceManager;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.TimeUtils;
import com.velvavio.babylisten.utils.ToastUtils;
import com.example.lamemp3.Mp3Recorder;
import com.example.lamemp3.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录制保存命名界面
 */
public class TellStorySaveActivity extends HeaderBaseActivity implements StorySaveView{

    @BindView(R.id.ib_record_play)
    ImageButton ibRecordPlay;
    @BindView(R.id.seekbar_progress)
    SeekBar sb_recording;
    @BindView(R.id.tv_currenttime)
    TextView tvCurrentTime;
    @BindView(R.id.tv_durationtime)
    TextView tvDurationTime;
    @BindView(R.id.et_rename)
    EditText etRename;
    @BindView(R.id.button_save)
    Button buttonSave;

    /**
     * Filename of this recording's row in RecordDao, taken from the "record_name" extra; save and
     * discard both look the row up by it.
     */
    private String recordName;
    private Mp3Recorder recorderUtil;
    private MusicServiceManager musicServiceManager;
    private StoryProgressReceiver mReceiver;
    private RecordDao recordDao;
    /**
     * Header text from the "title" extra; the header is left unchanged when it is absent.
     */
    private String title;
    /**
     * Name typed at save time, also used as the new file's base name.
     */
    private String newName;

    /**
     * Handles player broadcasts while the screen is started. Each one is first passed to
     * musicServiceManager.handleBroadcast; then the three actions registered in onStart move the
     * bar, pause on a tag change, or reset to the start when playback finishes.
     */
    class StoryProgressReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            musicServiceManager.handleBroadcast(context,intent);
            String action = intent.getAction();
            if("com.velvavio.action_update_seekbar_progressstory_music".equals(action)){
                // Missing extras arrive as -1; updateProgress skips only a zero duration.
                int current = intent.getIntExtra("current", -1);
                int duration = intent.getIntExtra("duration", -1);
                updateProgress(current,duration);
            }else if("com.velvavio.action_play_change_tagstory_music".equals(action)){
                musicServiceManager.pause();
                refreshPlayerUI(false);
            }else if("com.velvavio.action_play_music_finshstory_music".equals(action)){
                // ibRecordPlay is null once the bindings are cleared, and the reset is then
                // skipped.
                if(null != ibRecordPlay){
                    refreshPlayerUI(false);
                    sb_recording.setProgress(0);
                    tvCurrentTime.setText(R.string.current_time);
                }
            }
        }
    }

    @Override
    public View initContentView() {
        View view = mInflater.inflate(R.layout.activity_tell_story_save, null);
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        ibRecordPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayRecordClick();
            }
        });

        sb_recording.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the setProgress calls in updateProgress also fire
                // this listener, with fromUser false, and must not seek the player.
                if (fromUser) onProgressChangedFromUser(progress);
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onSaveClick();
            }
        });
    }

    /**
     * Three-way toggle keyed by the recording's path: pause if it is playing now, resume if it is
     * the paused track, otherwise start it with the "story_music" tag, the same suffix the
     * receiver's three actions carry.
     */
    private void onPlayRecordClick() {
        String filePath = recorderUtil.getFilePath();
        if (musicServiceManager.isCurrentPath(filePath)){
            musicServiceManager.pause();
            refreshPlayerUI(false);
        }else if (musicServiceManager.isPausedPath(filePath)){
            musicServiceManager.resume();
            refreshPlayerUI(true);
        } else {
            musicServiceManager.play(filePath, "story_music");
            refreshPlayerUI(true);
        }
    }

    /**
     * The checks run in order: empty, duplicate, then longer than 20 characters, and only a name
     * passing all three leads to the rename. For example "" shows the empty toast, and an unused
     * 21-character name shows the limit toast.
     */
    private void onSaveClick() {
        newName = etRename.getText().toString();
        LoggerUtils.debug(TAG + "录音命名：" + newName);
        if(TextUtils.isEmpty(newName)){
            ToastUtils.showToast(this, R.string.content_cant_empty);
        }else{
            if(checkNameDuplicate(newName)){//重复了名字
                ToastUtils.showToast(this, R.string.tell_story_name_duplicate);
            }else if(newName.length() > 20){
                ToastUtils.showToast(this, R.string.tell_story_name_limit_tips);
            }else{
                if(musicServiceManager.isPlaying()){
                    musicServiceManager.pause();
                    refreshPlayerUI(false);
                }
                File oldMp3 = new File(recorderUtil.getFilePath());
                File newMp3 = null;
                if(oldMp3.exists()){
                    // Example: name "bedtime" for UID 7 gives <storage
                    // root>Babylisten/mp3/7/bedtime.mp3.
                    newMp3 = new File(StorageUtils.getRootPath() + "Babylisten/mp3/"
                                              + MyApp.getInstance().getUserInfo().getUID() + "/" + newName + ".mp3");

                    // A failed rename keeps the take under its old name and row.
                    if(!oldMp3.renameTo(newMp3)){
                        newMp3 = null;
                    }
                }

                // The database row is only touched when the recording file was renamed.
                if(null != newMp3){
                    updateDb(newMp3.getAbsolutePath(), newName);
                }
                DialogHelper.dismissLoading();
                // Shown whether or not the rename happened; the first listener opens
                // MyStoryActivity and the second only closes this screen, both with the same slide
                // animation.
                DialogHelper.showConfirmTips(this, R.string.tell_story_look_over_storylist,
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                jumpTo(MyStoryActivity.class, true);
                                finish();
                                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                            }
                        },new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                            }
                        });
            }
        }
    }

    /**
     * Maps a 0–100 bar position to a time, using the duration text shown on screen. Example:
     * progress 50 with "02:00" parsed as 120000 ms gives 60000, shown as "01:00" and passed to
     * seekTo. If the text does not parse, the label and the player stay as they are.
     */
    private void onProgressChangedFromUser(int progress) {
        try{
            long duration =
                    TimeUtils.parseMinuteSecondDuration(tvDurationTime.getText().toString());
            // duration is a long, so progress * duration is computed in long arithmetic before the
            // division by 100.
            duration = progress * duration / 100;
            // Format a millisecond time to mm:ss
            tvCurrentTime.setText(new SimpleDateFormat("mm:ss").format(new Date(duration)));
            musicServiceManager.seekTo((int) duration);
        }catch (ParseException e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the header title and record name from the launch extras, then gets the DAO, the
     * recorder helper and the app-wide player controller.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(null != intent){
            Bundle bundle = intent.getExtras();
            if(null != bundle){
                title = bundle.getString("title");
                recordName = bundle.getString("record_name");
            }
        }
        if(null != title){
            mHv.setText(title);
        }
        recordDao = new RecordDao();
        // getFilePath on this helper gives the recording file that play, save and discard all act
        // on.
        recorderUtil = Mp3Recorder.create("Babylisten/mp3/");
        musicServiceManager = MyApp.getInstance().getPlayerController();
    }

    @Override
    public void initHeaderListener() {
        mHv.setLeftListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPress();
            }
        });
    }

    /**
     * On confirm, deletes the row found by recordName and the file at the recorder path, pauses
     * any playback and closes the screen; null is passed as the second listener.
     */
    private void onBackPress() {
        DialogHelper.showConfirmTips(this, R.string.tell_story_reforce_exit_on_nosave,
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        String path = recorderUtil.getFilePath();
                        // An empty path skips both deletions; the row deletion also needs a row
                        // matching recordName.
                        if(!TextUtils.isEmpty(path)){
                            RecordBean bean = recordDao.findByFilename(recordName);
                            if(null != bean) recordDao.deleteRecord(bean);
                            File file = new File(path);
                            if(file.exists()){
                                LoggerUtils.debug(TAG+ "delete file :" + path );
                                file.delete();
                            }
                        }
                        if(musicServiceManager.isPlaying()){
                            musicServiceManager.pause();
                            refreshPlayerUI(false);
                        }
                        finish();
                        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                    }
                }, null);

    }

    /**
     * Any existing row with that filename counts, including this recording's own row when newName
     * equals recordName.
     */
    private boolean checkNameDuplicate(String newName) {
        RecordBean bean = recordDao.findByFilename(newName);
        return (null != bean);
    }

    /**
     * A new receiver is registered on each start and paired with unregisterReceiver in onStop, so
     * broadcasts reach this screen only between the two calls. The null checks recreate the
     * helpers only if they have not been set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mReceiver = new StoryProgressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvavio.action_update_seekbar_progressstory_music");
        filter.addAction("com.velvavio.action_play_change_tagstory_music");
        filter.addAction("com.velvavio.action_play_music_finshstory_music");
        registerReceiver(mReceiver, filter);
        if(null == recordDao) recordDao  = new RecordDao();
        if(null == recorderUtil) recorderUtil = Mp3Recorder.create("Babylisten/mp3/");

        if(null == musicServiceManager){
            musicServiceManager = MyApp.getInstance().getPlayerController();
        }
    }

    /**
     * Example: current 30000 and duration 120000 give progress 25, with "00:30" and "02:00" shown.
     * Values above 1200000 ms (20 minutes) are shown as "20:00" and not formatted.
     */
    private void updateProgress(int current, int duration){
        if(0 == duration) return;//如果时间长度为 0 ，则不更新页面
        // current * 100 is computed in int arithmetic, and the division truncates toward zero.
        int progress = (current * 100) / duration;
        if(null != sb_recording){
            sb_recording.setProgress(progress);
            if(current > 1200000){
                tvCurrentTime.setText("20:00");
            }else{
                String time_current = new SimpleDateFormat("mm:ss").format(new Date(current));
                if(null != tvCurrentTime) tvCurrentTime.setText(time_current);
            }

            if(duration > 1200000){
                tvDurationTime.setText("20:00");
            }else{
                String time_duration = new SimpleDateFormat("mm:ss").format(new Date(duration));
                if(null != tvDurationTime) tvDurationTime.setText(time_duration);
            }
        }
    }

    /**
     * Shows the play icon when stopped and the stop icon when playing; does nothing once
     * ibRecordPlay is cleared.
     */
    private void refreshPlayerUI(boolean isPlay) {
        if(null == ibRecordPlay) return;
        if(!isPlay){
            ibRecordPlay.setImageResource(R.mipmap.icon_recording_file_play);
        }else{
            ibRecordPlay.setImageResource(R.mipmap.icon_recording_file_stop);
        }
    }

    /**
     * Finds the row by the pre-rename recordName and rewrites its name and path; without such a
     * row nothing is stored. recordName itself is not changed, so later lookups in this screen
     * still use the old name.
     */
    private void updateDb(String newPath, String newName){
        RecordBean bean = recordDao.findByFilename(recordName);
        if(null != bean){
            bean.fileName = newName;
            bean.path = newPath;
            recordDao.updateRecord(bean);
            LoggerUtils.debug(TAG + "-------" + newName+"更新完成");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
    }

    /**
     * The back key opens the same discard dialog as the header button and consumes the event, so
     * the default back handling never runs for it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            onBackPress();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * The MobclickAgent onResume and onPause calls pair up to report this page's session to Umeng
     * analytics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
