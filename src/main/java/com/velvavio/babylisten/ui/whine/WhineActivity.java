/*
 * Runs a hold-to-talk voice changer plus a grid of relatives, each tile opening a recording studio
 * screen. Pressing the button runs a permission check on Android M and later, then stops any
 * playback and starts a SoundTouchRecorder recording with an animation. Releasing it stops the
 * recording, sets a pitch shift for the checked role and plays the result back. The grid has one
 * tile per entry in bgs, each showing how many stored records have that relative's directory, and
 * the counts are rebuilt on every onResume. isPermissionRefuse, lastRecordFile and soundTouchRec
 * are shared by the touch listener, the permission callbacks and playback.
 */
package com.velvavio.babylisten.ui.whine;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.whine.WhineAdapter;
import com.velvavio.babylisten.bean.blz.WhineRelationInfo;
import com.velvavio.babylisten.callback.ActionCallback;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.example.soundtouchdemo.NativeSoundTouch;
import com.example.soundtouchdemo.SilkDecoder;
import com.example.soundtouchdemo.SoundTouchRecorder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhineActivity extends HeaderBaseActivity {
    @BindView(R.id.gv_whine)
    GridView gvRelative;

    @BindView(R.id.rg)
    RadioGroup rgRole;

    @BindView(R.id.ib_whine)
    ImageButton ibWhine;

    @BindView(R.id.tv_whine)
    TextView tvWhine;

    @BindView(R.id.rl_recording)
    RelativeLayout rlRecording;

    @BindView(R.id.iv_recording)
    ImageView ivRecording;

    /**
     * Holds the path returned by the last stopRecord. getFileToPlay hands this to playback unless
     * a decoded file is ready.
     */
    private String lastRecordFile = null;
    private SoundTouchRecorder soundTouchRec;
    private MediaPlayer mPlayer;
    private boolean isPlaying = false;
    private SilkDecoder silkDecoder;
    private boolean finishEncodeDecode = false;
    private boolean needEncodeDecode = false;
    private boolean isRecording = false;
    private String[] relas;
    /**
     * Tile backgrounds in grid order; their count decides how many tiles initInfoList builds.
     */
    private int[] bgs = {R.mipmap.voice_intercom_huohuotu_bg, R.mipmap.voice_intercom_custom_bg, R.mipmap.voice_intercom_father_bg,
            R.mipmap.voice_intercom_mother_bg, R.mipmap.voice_intercom_grandpa_bg, R.mipmap.voice_intercom_grandma_bg};

    private WhineAdapter mGvAdapter;
    private List<WhineRelationInfo> infoList;
    private AnimationDrawable animRecording;
    private boolean isPermissionRefuse = false;


    @Override
    public View initContentView() {
        return this.mInflater.inflate(R.layout.activity_whine, null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ibWhine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               AnalyticsTracker.getInstance().trackVoiceStart(WhineActivity.this);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Below M no runtime check runs, so isPermissionRefuse stays false and
                        // each press records directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermission(v);
                        } else {
                            startRecord(v);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // While permission stands refused this flag stays set until it is granted,
                        // so releases in between skip stopping and playback.
                        if (!isPermissionRefuse) {
                            tvWhine.setText(R.string.whine_longclick_whine);
                            // The role is read at release, after recording has stopped, and its
                            // pitch is applied before startPlay.
                            lastRecordFile = soundTouchRec.stopRecord();
                            v.setPressed(false);
                            isShowRecordingAnim(false);
                            if (rgRole.getCheckedRadioButtonId() == R.id.rb_uncle) {
                                NativeSoundTouch.getSoundTouch().setPitchSemiTones(-10.0f);
                            } else if (rgRole.getCheckedRadioButtonId() == R.id.rb_lorie) {
                                NativeSoundTouch.getSoundTouch().setPitchSemiTones(10.0f);
                            } else if (rgRole.getCheckedRadioButtonId() == R.id.rb_funny) {
                                NativeSoundTouch.getSoundTouch().setPitchSemiTones(20.0f);
                            } else {
                                // Any other checked button uses 0.16, including rb_origion, which
                                // initData checks by default.
                                NativeSoundTouch.getSoundTouch().setPitchSemiTones(0.16f);
                            }
                            soundTouchRec.startPlay(getFileToPlay());
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, which keeps the later ACTION_UP and
                // ACTION_CANCEL events coming to this listener.
                return true;
            }
        });
    }


    private void checkPermission(final View v) {
        // onStart clears the refusal flag and starts recording with the pressed view. onStop sets
        // the flag and shows the record_permission_desc prompt instead.
        CheckRequestPermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new ActionCallback() {
                    @Override
                    public void onStart() {
                        isPermissionRefuse = false;
                        startRecord(v);
                    }

                    @Override
                    public void onStop() {
                        isPermissionRefuse = true;
                        DialogHelper.showPromptRes(WhineActivity.this, R.string.record_permission_desc);
                    }
                });
    }

    private void startRecord(View v) {
        sendBroadcast(new Intent("com.velvavio.action_whine_player_playing"));
        // Playback is stopped before startRecord, so a new take never begins while the previous
        // one is still playing.
        soundTouchRec.stopPlay(false);
        try {
            soundTouchRec.startRecord();
            v.setPressed(true);
            tvWhine.setText(R.string.whine_whining);
            isShowRecordingAnim(true);
        } catch (Exception e) {
            LoggerUtils.error(TAG, "user reject record " );
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the record counts each time the screen comes back, for example after returning
        // from RecordStudioActivity.
        updateGridView();
        //友盟统计
        MobclickAgent.onPageStart("变声对讲");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Ends the same page name started in onResume, so each visit is reported as one start and
        // end pair.
        MobclickAgent.onPageEnd("变声对讲");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void initData() {
        this.mHv.setText(R.string.whine_title);
        rgRole.check(R.id.rb_origion);
        soundTouchRec = new SoundTouchRecorder(this);
        // The callbacks hide the animation through rlRecording.post, so the view changes run on
        // the UI thread whichever thread reports the stop or error.
        soundTouchRec.setStateListener(new SoundTouchRecorder.RecorderStateListener() {
            @Override
            public void onStoped() {
               rlRecording.post(new Runnable() {
                    @Override
                    public void run() {
                        isShowRecordingAnim(false);
                    }
                });
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void OnError(int errCode) {
                rlRecording.post(new Runnable() {
                    @Override
                    public void run() {
                        isShowRecordingAnim(false);
                    }
                });
            }
        });
        //角色列表
        initGridView();
    }

    /**
     * Must run before the first updateGridView, since it creates infoList and mGvAdapter. relas is
     * loaded here and is indexed both by tile position and by initInfoList.
     */
    private void initGridView() {
        infoList = new ArrayList<>();
        relas = getResources().getStringArray(R.array.whine_relative);
        initInfoList();
        mGvAdapter = new WhineAdapter(this, infoList);
        gvRelative.setAdapter(mGvAdapter);
        gvRelative.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked tile's position picks the relative's name, which enterRecordStudio
                // passes on under the key "name".
                enterRecordStudio(relas[position]);
            }
        });
    }

    private void updateGridView() {
        // Refills infoList in place rather than assigning a new list, then notifies the adapter.
        initInfoList();
        mGvAdapter.notifyDataSetChanged();
    }

    private void initInfoList() {
        infoList.clear();
        // relas[i] must exist for every index of bgs, so the string array needs at least as many
        // entries as bgs. Each tile costs one database query through getNumFile.
        for (int i = 0; i < bgs.length; i++) {
            WhineRelationInfo info = new WhineRelationInfo();
            info.resId = bgs[i];
            info.fileNum = getNumFile(relas[i]);
            infoList.add(info);
        }
    }

    public void isShowRecordingAnim(boolean isShow) {
        if (isShow) {
            rlRecording.setVisibility(View.VISIBLE);
            ivRecording.setBackgroundResource(R.drawable.anim_recording);
            // animRecording is read again from the view after every setBackgroundResource, so it
            // always refers to the drawable currently shown.
            animRecording = (AnimationDrawable) ivRecording.getBackground();
            if (!animRecording.isRunning()) {
                animRecording.start();
            }
        } else {
            // The null check covers a hide that comes before any show, such as a stop or error
            // reported by the recorder first.
            if (animRecording != null && animRecording.isRunning()) {
                animRecording.stop();
            }
            rlRecording.setVisibility(View.GONE);
        }
    }

    public void enterRecordStudio(String relative) {
        Bundle bundle = new Bundle();
        bundle.putString("name", relative);
        jumpTo(bundle, RecordStudioActivity.class, false);
    }

    protected String getFileToPlay() {
        // Uses the decoded file only when decoding was both requested and finished; otherwise it
        // plays the path from the last stopRecord.
        if (needEncodeDecode && finishEncodeDecode)
            return silkDecoder.getDecodedFile();
        else
            return lastRecordFile;
    }

    /**
     * 只接受amr文件
     */
    class AmrFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // The suffix match is case-sensitive, so "a.AMR" is rejected, and the directory
            // argument is ignored.
            return (name.endsWith(".amr"));
        }
    }


    private String mRecAudioDir;

    public String getDirName(String fileName) {
        // Builds <external Music>/RECORD/<fileName> when external storage is mounted, else <app
        // files>/RECORD/<fileName>, with no trailing separator. The result is also kept in
        // mRecAudioDir.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            mRecAudioDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC).getAbsolutePath()
                    + File.separator + "RECORD" + File.separator + fileName;
        } else {
            mRecAudioDir = this.getFilesDir().getAbsolutePath()
                    + File.separator + "RECORD" + File.separator + fileName;
        }
        return mRecAudioDir;
    }

    private String dataPath;

    public String getFileName() {
        // Uses the same root choice as getDirName but returns only the RECORD folder with a
        // trailing slash, for example ".../RECORD/", and keeps it in dataPath.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dataPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                    + "/RECORD/";
        } else {
            dataPath = this.getFilesDir().getAbsolutePath() + "/RECORD/";
        }
        return dataPath;
    }

    public int getNumFile(String relativeName) {      //获取录音数量
        // Counts records whose stored filedir equals this exact string. If the mount state changes
        // between saving and counting, the directory differs and a different set of records is
        // counted.
        String dir = getDirName(relativeName);
        int fileNum;
        RecordDao recordDao = new RecordDao();
        Map<String, Object> map = new HashMap<>();
        map.put("filedir", dir);
        List<RecordBean> listResult = recordDao.queryByFields(map);
        // A null query result counts as no records.
        if (listResult != null) {
            fileNum = listResult.size();
        } else {
            fileNum = 0;
        }
        return fileNum;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundTouchRec != null) {
            soundTouchRec = null;
        }
    }

}
