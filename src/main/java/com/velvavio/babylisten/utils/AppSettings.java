/*
 * Stores app-wide flags in a private SharedPreferences file whose name the caller chooses. Each
 * setter writes one key through the single editor made in the constructor and commits at once.
 * Each getter reads the same key back with a fixed default, so a key never written reads as that
 * default. The first-run and tip flags default to true, the Wi-Fi flags to false, the age id to 0
 * and the banner times to an empty string. clear wipes every key in the file, which returns all
 * getters to their defaults.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description:APP信息的保存类
 */
public class AppSettings {
    /**
     * The key strings are what gets persisted. Renaming one leaves values stored under the old
     * name unreadable, so its getter falls back to the default.
     */
    private static final String KEY_ONLY_WIFI = "IsOnlyWifi";//是否只在wifi下下载
    private static final String KEY_ONLY_WIFI_PLAY = "IsOnlyWifiPlay";//是否只在wifi下播放
    private static final String KEY_AGE_ID = "ageId";//用户当前年龄
    private static final String KEY_IS_FIRST = "isFirst";//是否第一次进入

    private static final String KEY_IS_FIRST_VIDEO_TIPS = "isFirstForVideoTips";//是否第一次播放视频，给出提示
    private static final String KEY_IS_FIRST_STORY_MACHINE_TIPS = "isFirstForStoryMachineTips";//是否点击“讲故事”，给出提示
    private static final String KEY_IS_FIRST_LRC_TIPS = "isFirstForLrcTips";//是否第一次显示音乐歌词
    private static final String KEY_BANNER_CLOSE_TIME = "bannerCloseTime";//记录广告关闭的时间
    private static final String KEY_BANNER_READ_TIME = "bannerReadTime";//记录广告阅读的时间
    private static final String KEY_SHOW_CLASSIFY_TIPS = "showClassifyTips";//是否显示分类页提示
    private static final String KEY_SHOW_INVITE_TIPS = "showInviteTips";//是否显示邀请好友提示

    /**
     * 文件写入编辑接口
     */
    public SharedPreferences.Editor editor;
    /**
     * 数据存贮与读取文件接口
     */
    private SharedPreferences preferences;

    /**
     * The editor is created once and reused by every setter. Edits made directly through the
     * public editor field stay pending until something calls commit.
     */
    public AppSettings(Context context, String prefFileName) {
        preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Removes every key in the file, including any this class does not define, then commits so
     * later reads see the defaults.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    /**
     * 是否只在wifi下下载
     * @param isOnlyWifi
     */
    public void setOnlyWifi(boolean isOnlyWifi) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.putBoolean(KEY_ONLY_WIFI, isOnlyWifi);
        editor.commit();
    }
    /**
     * 是否只在wifi下下载
     * @return
     */
    public boolean isOnlyWifi() {
        return preferences.getBoolean(KEY_ONLY_WIFI, false);
    }
    public void setOnlyWifiPlay(boolean isOnlyWifiPlay) {
        editor.putBoolean(KEY_ONLY_WIFI_PLAY, isOnlyWifiPlay);
        editor.commit();
    }
    /**
     * 是否只在wifi下播放
     * @return
     */
    public boolean isOnlyWifiPlay() {
        return preferences.getBoolean(KEY_ONLY_WIFI_PLAY, false);
    }

    /**
     * 用户当前年龄
     */
    public void setAgeId(int ageId) {
        editor.putInt(KEY_AGE_ID, ageId);
        editor.commit();
    }
    /**
     * 用户当前年龄
     * @return
     */
    public int getAgeId() {
        return preferences.getInt(KEY_AGE_ID, 0);
    }

    public void setFirst(boolean isFirst) {
        editor.putBoolean(KEY_IS_FIRST, isFirst);
        editor.commit();
    }
    public boolean isFirst() {
        // Defaults to true, so a fresh install or a cleared file reports a first run until
        // setFirst(false) is stored.
        return preferences.getBoolean(KEY_IS_FIRST, true);
    }

    public void setFirstForVideoTips(boolean isFirstForVideoTips) {
        editor.putBoolean(KEY_IS_FIRST_VIDEO_TIPS, isFirstForVideoTips);
        editor.commit();
    }
    public boolean isFirstForVideoTips() {
        return preferences.getBoolean(KEY_IS_FIRST_VIDEO_TIPS, true);
    }

    public void setFirstForStoryMachineTips(boolean isFirstForStoryMachineTips) {
        editor.putBoolean(KEY_IS_FIRST_STORY_MACHINE_TIPS, isFirstForStoryMachineTips);
        editor.commit();
    }
    public boolean isFirstForStoryMachineTips() {
        return preferences.getBoolean(KEY_IS_FIRST_STORY_MACHINE_TIPS, true);
    }
    public void setFirstForLrcTips(boolean isFirstForLrcTips) {
        editor.putBoolean(KEY_IS_FIRST_LRC_TIPS, isFirstForLrcTips);
        editor.commit();
    }
    public boolean isFirstForLrcTips() {
        return preferences.getBoolean(KEY_IS_FIRST_LRC_TIPS, true);
    }
    public void setBannerCloseTime(String bannerCloseTime) {
        editor.putString(KEY_BANNER_CLOSE_TIME, bannerCloseTime);
        editor.commit();
    }
    public String getBannerCloseTime() {
        return preferences.getString(KEY_BANNER_CLOSE_TIME, "");
    }
    public void setBannerReadTime(String bannerReadTime) {
        editor.putString(KEY_BANNER_READ_TIME, bannerReadTime);
        editor.commit();
    }
    public String getBannerReadTime() {
        return preferences.getString(KEY_BANNER_READ_TIME, "");
    }
    public void setShowClassifyTips(boolean isShow) {
        editor.putBoolean(KEY_SHOW_CLASSIFY_TIPS, isShow);
        editor.commit();
    }
    public boolean isShowClassifyTips() {
        return preferences.getBoolean(KEY_SHOW_CLASSIFY_TIPS, true);
    }
    public void setShowInviteTips(boolean isShow) {
        editor.putBoolean(KEY_SHOW_INVITE_TIPS, isShow);
        editor.commit();
    }
    public boolean isShowInviteTips() {
        return preferences.getBoolean(KEY_SHOW_INVITE_TIPS, true);
    }
}
