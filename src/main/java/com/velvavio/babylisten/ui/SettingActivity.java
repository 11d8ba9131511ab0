/*
 * Drives the settings screen. It binds the rows and switches and sends every row tap through one
 * click handler. It keeps two Wi-Fi-only switches in step with stored preferences, clears the
 * caches and reports the space freed, and starts an update check whose result decides what the
 * update row does. spSetting is filled in initData and must be set before any switch method runs.
 * apkUrl is filled only by the updater's callback and read when the update row is tapped, and
 * onResume and onPause report page start and end to the analytics agent under one label.
 */
package com.velvavio.babylisten.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.customview.SwitchView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.settting.AboutActivity;
import com.velvavio.babylisten.ui.settting.FeedbackActivity;
import com.velvavio.babylisten.utils.AppSettings;
import com.velvavio.babylisten.utils.AppUpdater;
import com.velvavio.babylisten.utils.CacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preference store read and written by both switch methods; it is null until initData assigns
     * it.
     */
    private AppSettings spSetting;
    /**
     * Download address reported by the update checker; it stays null until onApkUrl is called, and
     * while null the update row only shows the newest-version prompt.
     */
    private String apkUrl;
    private AppUpdater versionUtils;
    //============================================================================================
    // UI
    //============================================================================================
    @BindView(R.id.header_view_setting)
    HeaderView hv;
    @BindView(R.id.ll_suggest)
    LinearLayout llSuggest;
    @BindView(R.id.ll_clean)
    LinearLayout llClean;
    @BindView(R.id.ll_wifi_download_video)
    LinearLayout llDownloadVideoWifi;
    /**
     * Shows the download-only-on-Wi-Fi state; the surrounding row llDownloadVideoWifi, not the
     * switch itself, receives the tap.
     */
    @BindView(R.id.switch_download_video)
    SwitchView switchDownload;
    @BindView(R.id.ll_wifi_play_video)
    LinearLayout llPlayVideoWifi;
    @BindView(R.id.switch_play_video)
    SwitchView switchPlay;
    @BindView(R.id.ll_version_update)
    LinearLayout llUpdate;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;

    @Override
    protected void setView() {
        // The layout must be set before bind, since binding looks up every annotated view inside
        // it.
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        // All six rows share this activity as listener and are told apart by view ID in onClick;
        // the fields must already be bound or these calls throw NullPointerException.
        llSuggest.setOnClickListener(this);
        llClean.setOnClickListener(this);
        llDownloadVideoWifi.setOnClickListener(this);
        llPlayVideoWifi.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
        llAbout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //初始化顶部
        initHeaderView();
        // Fetched before the two init calls below because both read it; swapping the order would
        // throw NullPointerException.
        spSetting = MyApp.getInstance().getSettingsPrefs();
        //初始化省流量开关
        initWifiOnlyDownload();
        initWifiOnlyPlayVideo();
        //检查更新
        versionUtils = new AppUpdater(SettingActivity.this);
        // The callback only records the URL; the download waits for a tap on the update row.
        versionUtils.setUpdateListener(new AppUpdater.UpdateListener() {
            @Override
            public void onApkUrl(String url) {
                apkUrl = url;
            }
        });
        // 检查更新
        versionUtils.checkUpdate();
    }

    private void initHeaderView() {
        // Hands the activity to the header for its left-hand control, then sets the title text.
        hv.setLeftListener((Activity) this);
        hv.setText(R.string.setting_title);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped row's ID; an ID not listed matches no case and nothing happens.
        switch (view.getId()) {
            case R.id.ll_suggest:
                // 建议反馈
                jumpTo(FeedbackActivity.class, false);
                break;
            case R.id.ll_clean:
                // 清除缓存
                // Measures the app cache plus external "video-cache" folder, clears both, measures
                // again and shows the difference. Example: 12,000,000 bytes before and 500,000
                // after gives 11,500,000 freed.
                long afterSize = 0;
                // getExternalCacheDir can return null when external storage is unavailable; the
                // NullPointerException then lands in the catch below before anything is cleared,
                // and no prompt appears.
                try {
                    afterSize = CacheUtils.getFolderSize(
                            new File(getCacheDir().getAbsolutePath()));
                    afterSize += CacheUtils.getFolderSize(
                            new File(getExternalCacheDir().getAbsolutePath() + "/video-cache"));

                    // Keeps the total from before clearing so afterSize can be reused for the
                    // second measurement.
                    long totalSize = afterSize;
                    CacheUtils.clearCache(this);
                    CacheUtils.clearVideoCache(this);

                    afterSize = 0;
                    afterSize = CacheUtils.getFolderSize(
                            new File(getCacheDir().getAbsolutePath()));
                    afterSize += CacheUtils.getFolderSize(
                            new File(getExternalCacheDir().getAbsolutePath() + "/video-cache"));
                    // Turns afterSize into the freed amount, the size before clearing minus the
                    // size after.
                    afterSize = totalSize - afterSize;
                    String tempSize = CacheUtils.formatSize((int) afterSize);
                    // The formatted size is appended directly after the clean_cache text in the
                    // prompt.
                    DialogHelper.showPrompt(SettingActivity.this, getString(R.string.clean_cache) + tempSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_wifi_download_video:
                // 仅Wifi下下载视频
                switchWifiOnlyDownload();
                break;
            case R.id.ll_wifi_play_video:
                // 仅Wifi下播放视频
                switchWifiOnlyPlayVideo();
                break;
            case R.id.ll_version_update:
                // 检查APP版本
                if (apkUrl == null) {
                    DialogHelper.showPromptRes(SettingActivity.this, R.string.version_newest);
                } else {
                    // Downloads through the same updater that ran the check, using the URL it
                    // reported.
                    versionUtils.downloadApk(apkUrl);
                }
                break;
            case R.id.ll_about:
                // 关于
                jumpTo(AboutActivity.class, false);
                break;
        }
    }

    //============================================================================================
    // 开关逻辑
    //============================================================================================

    public void switchWifiOnlyDownload() {
        // Flips the stored value and sets the switch to the new value, so view and preference stay
        // equal; for example, stored true turns the switch off and stores false.
        if (spSetting.isOnlyWifi()) {
            switchDownload.setStatus(false);
            spSetting.setOnlyWifi(false);
        } else {
            switchDownload.setStatus(true);
            spSetting.setOnlyWifi(true);
        }
    }

    public void initWifiOnlyDownload() {
        // Only reads the preference to set the switch, so the screen opens showing the stored
        // state without changing it.
        if (spSetting.isOnlyWifi()) {
            switchDownload.setStatus(true);
        } else {
            switchDownload.setStatus(false);
        }
    }

    public void switchWifiOnlyPlayVideo() {
        // Same toggle as the download switch, applied to the separate only-Wi-Fi-play preference.
        if (spSetting.isOnlyWifiPlay()) {
            switchPlay.setStatus(false);
            spSetting.setOnlyWifiPlay(false);
        } else {
            switchPlay.setStatus(true);
            spSetting.setOnlyWifiPlay(true);
        }
    }

    public void initWifiOnlyPlayVideo() {
        if (spSetting.isOnlyWifiPlay()) {
            switchPlay.setStatus(true);
        } else {
            switchPlay.setStatus(false);
        }
    }

    //============================================================================================
    // 友盟统计
    //============================================================================================
    @Override
    protected void onResume() {
        // Page start is reported after super here and page end before super in onPause, so the two
        // calls bracket the visible period under the same label.
        super.onResume();
        MobclickAgent.onPageStart("设置");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("设置");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
