/*
 * Gives list screens three shared actions: queueing an audio or video download, telling whether a
 * track is already downloaded, and opening the video player on a list. A download request passes
 * checks in a fixed order: already queued, then no network, then a video on a non-Wi-Fi connection
 * while the Wi-Fi-only setting is on. On Android 6 and up it then requests the storage-write
 * permission. Only after that does addDownload build the DownloadBean and hand it to the app's
 * download manager. The queued check and the downloaded-icon check both read the app's music
 * cache, keyed by the track id as a string.
 */
package com.velvavio.babylisten;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.ActionCallback;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下载功能的Activity基类
 */
public abstract class DownloadBaseActivity extends BaseActivity {

    /**
     * 下载单个音频(type 1)或视频(type 2)
     */
    public void initDownload(final MusicDetail detail, final int type) {
        if (detail == null) {
            return;
        }
        // The duplicate check runs first, so a track already listed shows the same "added" prompt
        // as a fresh add, without touching the network or permissions.
        if (isInDownloadList(detail)) {
            DialogHelper.showPromptRes(this, R.string.has_add_downloadlist);
        } else if (!NetworkUtils2.isNetworkAvailable(this)) {
            DialogHelper.showPromptRes(this, R.string.check_internet);
        } else if (type == 2 && MyApp.getInstance().getSettingsPrefs().isOnlyWifi() && !NetworkUtils2.isWifiConnected(this)) {
            DialogHelper.showPromptRes(this, R.string.setting_download_video_only_wifi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the write permission is a run-time request; addDownload runs from the
            // callback's onStart, and onStop does nothing.
            CheckRequestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ActionCallback() {
                @Override
                public void onStart() {
                    addDownload(detail, type);
                }

                @Override
                public void onStop() {
                }
            });
        } else {
            addDownload(detail, type);
        }
    }

    private void addDownload(MusicDetail detail, int type) {
        // The guid is the numeric id as text, e.g. id 42 gives "42"; isInDownloadList and
        // isShowDownloadedIcon look entries up in this same form.
        DownloadBean bean = new DownloadBean("" + detail.id, detail.path, detail.name,
                detail.coverpath, detail.classname, type, detail.timelength);
        MyApp.getInstance().getDownloadManager().addDownload(bean);
        AnalyticsTracker.getInstance().trackDownload(this, detail, type);
        DialogHelper.showPromptRes(this, R.string.has_add_downloadlist);
    }

    private boolean isInDownloadList(MusicDetail detail) {
        // Scans every cached entry one by one; a null result from the cache counts as not queued.
        List<DownloadBean> beans = MyApp.getInstance().getMusicCache().queryAll();
        if (beans != null) {
            for (DownloadBean bean : beans) {
                if (("" + detail.id).equals(bean.guid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否已下载完成
     */
    public boolean isShowDownloadedIcon(MusicDetail detail, int type) {
        // Downloaded means the cache holds a path for this type and id; a null detail is reported
        // as not downloaded.
        return detail != null && MyApp.getInstance().getMusicCache().getPathById(type, "" + detail.id) != null;
    }

    /**
     * 跳转视频播放页; 仅wifi播放时, 非wifi且isWifi为false则提示
     */
    public void jumpToVideoPlayActivity(List<MusicDetail> list, int position, boolean isWifi, String source) {
        // Passing isWifi as true skips the Wi-Fi-only play block even on mobile data; this check
        // comes before the empty-list check.
        if (MyApp.getInstance().getSettingsPrefs().isOnlyWifiPlay() && !NetworkUtils2.isWifiConnected(this) && !isWifi) {
            DialogHelper.showOnlyWifiVideoDialog(this);
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The keys "musicList" and "position" match VideoPlayActivity.MUSICLIST and POSITION,
        // which the player reads back; the cast needs the list to be an ArrayList.
        bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) list);
        bundle.putInt("position", position);
        AnalyticsTracker.getInstance().trackVideoPlay(this, list.get(position), source);
        jumpTo(bundle, VideoPlayActivity.class, false);
    }
}
