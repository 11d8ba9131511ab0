/*
 * Reads the list and start index from the launching intent in setView, checks them in initData and
 * plays through play(). play() also refreshes the title, like icon and loading bar and records
 * play history. The VideoView's prepared, completion and error callbacks drive the rest: hide the
 * loading bar, silence other audio with an in-app broadcast, start, then move to the next index or
 * close. mPosition is shared by the like and share buttons and by the completion listener. mSeekTo
 * carries the playback point across a pause, so that onResume or the next prepare can return to
 * it.
 */
package com.velvavio.babylisten;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.ResultCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialog;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.PlayHistoryManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频播放: plays the list from the given position, one video after the other. A downloaded
 * file plays from disk; anything else streams through the app's proxy cache.
 */
public class VideoPlayActivity extends BaseActivity {
    /**
     * Extra keys of the launching Bundle; DownloadBaseActivity writes the same strings.
     */
    public static final String MUSICLIST = "musicList";
    public static final String POSITION = "position";

    private VideoView mVideoView;
    private ProgressBar mPbLoading;
    private TextView mTvTitle;
    private ImageButton mIbBack;
    private ImageButton mIbLike;
    private ImageButton mIbShare;
    private LikeManager likeManager;
    private ArrayList<MusicDetail> musicList;
    private int mPosition;
    /**
     * Milliseconds to return to after a pause; 0 means nothing to restore.
     */
    private int mSeekTo;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_video_play);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            musicList = extras.getParcelableArrayList(MUSICLIST);
            // A missing position reads as 0; a missing list stays null, and initData then closes
            // the screen.
            mPosition = extras.getInt(POSITION);
        }
    }

    @Override
    protected void initView() {
        mVideoView = (VideoView) findViewById(R.id.vv_video_play);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading_video_play);
        mTvTitle = (TextView) findViewById(R.id.tv_title_video_play);
        mIbBack = (ImageButton) findViewById(R.id.ib_back_video_play);
        mIbLike = (ImageButton) findViewById(R.id.ib_like_video_play);
        mIbShare = (ImageButton) findViewById(R.id.ib_share_video_play);
        likeManager = LikeManager.getInstance(this);
        // The MediaController supplies the stock play, pause and seek bar over the video.
        mVideoView.setMediaController(new MediaController(this));
    }

    @Override
    protected void initListener() {
        mIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIbLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 视频喜欢 (type 2); the icon follows the result code: 1 liked, 2 not liked
                likeManager.toggleLike(2, musicList.get(mPosition), new ResultCallback() {
                    @Override
                    public void onCode(int code) {
                        likeManager.setLikeIcon(code, mIbLike, R.mipmap.player_btn_heart_hov, R.mipmap.player_btn_heart_nor);
                    }

                    @Override
                    public void onCodeMessage(int code, String message) {
                    }
                });
            }
        });
        mIbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the video at the current index with type 2, the same video type used for
                // likes and history.
                ShareDialog.getInstance().showVideoShareDialog(VideoPlayActivity.this, musicList.get(mPosition), 2);
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPbLoading.setVisibility(View.GONE);
                // The audio player and the speaker stop while a video plays.
                Intent intent = new Intent("com.velvavio.action_video_player_playing");
                // Setting the package keeps the broadcast inside this app.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                // A point stored by onPause is applied once and cleared, so the next video does
                // not start part-way through.
                if (mSeekTo > 0) {
                    mVideoView.seekTo(mSeekTo);
                    mSeekTo = 0;
                }
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Goes on with the next video; after the last one the screen closes.
                if (mPosition + 1 < musicList.size()) {
                    play(mPosition + 1);
                } else {
                    finish();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and the completion listener is not called.
                mPbLoading.setVisibility(View.GONE);
                DialogHelper.showPromptRes(VideoPlayActivity.this, R.string.check_internet);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Bounds are checked here, e.g. a list of 3 accepts positions 0 to 2 only.
        if (musicList == null || mPosition < 0 || mPosition >= musicList.size()) {
            finish();
            return;
        }
        play(mPosition);
    }

    private void play(int position) {
        // mPosition is set first, so like, share and completion all act on the video now loading.
        mPosition = position;
        MusicDetail detail = musicList.get(position);
        mTvTitle.setText(detail.name);
        // The icon is set from the stored like state for each new video, since the toggle callback
        // only updates it after a click.
        mIbLike.setImageResource(likeManager.isLiked(2, detail.id) ? R.mipmap.player_btn_heart_hov : R.mipmap.player_btn_heart_nor);
        mPbLoading.setVisibility(View.VISIBLE);
        // setVideoPath starts preparing; the prepared listener then hides the loading bar and
        // calls start.
        mVideoView.setVideoPath(getPlayPath(detail));
        // 视频播放历史 (type 2), sent only when logged in
        new PlayHistoryManager(this).addPlayHistory(musicList, 2, position);
    }

    /**
     * The downloaded copy if there is one on disk, else the proxy cache's address of the stream.
     */
    private String getPlayPath(MusicDetail detail) {
        // A set localPath wins; otherwise the download cache is asked by type 2 and id.
        String local = detail.localPath;
        if (TextUtils.isEmpty(local)) {
            local = MyApp.getInstance().getMusicCache().getPathById(2, "" + detail.id);
        }
        // Either path is used only if the file still exists, so a deleted download falls back to
        // the stream.
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            return local;
        }
        // Anything starting with "http", https included, goes through the proxy cache; any other
        // path, or null, is passed on unchanged.
        if (detail.path != null && detail.path.startsWith("http")) {
            return MyApp.getProxyCacheServer(this).getProxyUrl(detail.path);
        }
        return detail.path;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video stores its point, so a video the user had paused stays paused after
        // resume.
        if (mVideoView.isPlaying()) {
            mSeekTo = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the stored point and starts again, then clears it so the prepared listener does
        // not seek a second time.
        if (mSeekTo > 0) {
            mVideoView.seekTo(mSeekTo);
            mVideoView.start();
            mSeekTo = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Playback stops before the superclass teardown, so the player is released along with the
        // screen.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
