/*
 * Base activity that runs the subclass setup steps in a fixed order, offers animated navigation
 * helpers, and drives an optional mini-player footer from the play list and player controller held
 * by MyApp. onCreate sets TAG and mInflater before calling setView, initView, initListener and
 * initData, so subclasses may use both in all four. The footer's buttons and onResume call
 * updateFooterView, which redraws from the current MyApp state. Runtime permissions go through
 * CheckRequestPermission, which keeps one pending callback and answers it in
 * onRequestPermissionsResult.
 */
package com.velvavio.babylisten;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.ActionCallback;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.service.MusicServiceManager;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类: 依次调用 setView(), initView(), initListener(), initData()
 */
public abstract class BaseActivity extends FragmentActivity {
    private static final int REQUEST_PERMISSION_CODE = 100;

    public String TAG;
    public LayoutInflater mInflater;

    private ActionCallback mPermissionCallback;
    private FooterView mFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass name plus an arrow, e.g. "PlayActivity--->".
        TAG = getClass().getSimpleName() + "--->";
        mInflater = getLayoutInflater();
        setView();
        initView();
        initListener();
        initData();
    }

    protected abstract void setView();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return, since the track or play state may have changed on another page.
        updateFooterView();
    }

    /**
     * 页面跳转
     *
     * @param finishSelf 是否关闭当前页面
     */
    public void jumpTo(Class<?> cls, boolean finishSelf) {
        jumpTo(null, cls, finishSelf);
    }

    public void jumpTo(Bundle bundle, Class<?> cls, boolean finishSelf) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        if (finishSelf) {
            finish();
        }
    }

    /**
     * 跳转音乐播放页
     */
    public void jumpToPlayActivity(List<MusicDetail> musicList, boolean isAutoPlay, int position) {
        // A null or empty list opens nothing; the list must be an ArrayList or the cast throws
        // ClassCastException.
        if (musicList != null && musicList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) musicList);
            // A receiver has to read these exact keys, including the "iaAutoPlay" spelling.
            bundle.putBoolean("iaAutoPlay", isAutoPlay);
            bundle.putInt("position", position);
            jumpTo(bundle, PlayActivity.class, false);
        }
    }

    /**
     * 底部迷你播放器: 显示当前播放列表中的歌曲, 播放/暂停, 下一曲, 点击进入播放页
     */
    public void setFooterView(FooterView footerView) {
        mFooterView = footerView;
        // Passing null detaches the footer, after which updateFooterView does nothing.
        if (footerView == null) {
            return;
        }
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp app = MyApp.getInstance();
                // Opens the player on the current list and index without auto-playing; nothing
                // opens if the list is empty.
                jumpToPlayActivity(app.getPlayList(), false, app.getPlayIndex());
            }
        });
        footerView.setPlayOrPauseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicServiceManager player = MyApp.getInstance().getPlayerController();
                // Pauses when playing, otherwise starts or resumes the current track; the redraw
                // then updates the play button.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    playMusic(currentMusic());
                }
                updateFooterView();
            }
        });
        footerView.setNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result from nextMusic plays nothing but the footer is still redrawn.
                playMusic(MyApp.getInstance().nextMusic(false));
                updateFooterView();
            }
        });
        updateFooterView();
    }

    private MusicDetail currentMusic() {
        List<MusicDetail> list = MyApp.getInstance().getPlayList();
        int index = MyApp.getInstance().getPlayIndex();
        // Null for no list or an index out of range, e.g. index 3 in a 3-item list.
        if (list != null && index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    private void playMusic(MusicDetail music) {
        if (music == null) {
            return;
        }
        // A cached copy found by the track id takes priority; the track's own path is used when
        // the cache gives null or empty.
        String path = MyApp.getInstance().getMusicCache().getPathById(1, "" + music.id);
        if (TextUtils.isEmpty(path)) {
            path = music.path;
        }
        MyApp.getInstance().getPlayerController().playOrResume(path, "playActivity");
    }

    private void updateFooterView() {
        if (mFooterView == null) {
            return;
        }
        MusicDetail music = currentMusic();
        // Title and cover change only when a track exists, so with none the previous ones stay.
        if (music != null) {
            mFooterView.setText(music.name);
            ImageLoader2.getInstance().loadImage(music.coverpath, (ImageView) mFooterView.findViewById(R.id.iv_avatar));
        }
        View play = mFooterView.findViewById(R.id.ib_play);
        if (play != null) {
            // Selected means the player is currently playing.
            play.setSelected(MyApp.getInstance().getPlayerController().isPlaying());
        }
    }

    /**
     * 检查并申请权限: 全部授予时回调onStart, 否则onStop
     */
    public void CheckRequestPermission(String[] permissions, ActionCallback callback) {
        // Only permissions not yet granted are requested; if all are granted, onStart runs at once
        // and no dialog is shown.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onStart();
            }
            return;
        }
        // Only one request is tracked: a second call before the result replaces the earlier
        // callback.
        mPermissionCallback = callback;
        ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no pending callback, are ignored.
        if (requestCode != REQUEST_PERMISSION_CODE || mPermissionCallback == null) {
            return;
        }
        ActionCallback callback = mPermissionCallback;
        // Cleared before calling back so the callback can start a new request.
        mPermissionCallback = null;
        // Empty results, as when the request is interrupted, count as denied, and any single
        // denial calls onStop.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onStart();
        } else {
            callback.onStop();
        }
    }
}
