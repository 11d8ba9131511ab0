/*
 * Groups the app's shared constants into nested holder classes: broadcast action strings, network
 * and phone state actions, page keys, level and mode codes, preference names, notification keys,
 * command codes and resource arrays. Most fields are fixed constants, but
 * SharedState.currentAccount, ProgressSteps.currentLevel and ListModes.currentType are mutable
 * public statics. They act as process-wide state that any code can overwrite, with no locking
 * around reads or writes; currentLevel starts at levelZero and currentType at typeTwo. Fields
 * declared directly on the interface, such as sessionTimeoutMillis (20 * 60 * 1000 = 1,200,000 ms)
 * and defaultSleepTime, are implicitly public static final. Several ResourceConfig arrays are
 * parallel and must be edited together at the same index.
 */
package com.velvavio.babylisten.constants;

import android.os.Environment;

import com.velvavio.babylisten.R;

import java.io.File;

/**
 * 静态常量类
 */
public interface GlobalConstants {
    /** 广播Action */
    class BroadcastActions {
        /** 播放音乐 */
        public static final String actionPlayMusic = "com.velvavio.action_music_play";
        /** 播放音乐来源类型 */
        public static final String actionPlayMusicFrom = "com.velvavio.action_music_play_from";
        /** 暂停音乐 */
        public static final String actionPauseMusic = "com.velvavio.action_pause_music";
        /** Seekbar滑动 */
        public static final String actionSeekMusic = "com.velvavio.action_seek_music";
        /** 下载音乐 */
        public static final String actionDownloadMusic = "com.velvavio.action_download_music";
        /** 停止音乐 */
        public static final String actionStopMusic = "com.velvavio.action_stop_music";
        /** 恢复音乐，从暂停状态变为播放 */
        public static final String actionResumeMusic = "com.velvavio.action_resume_music";
        /** 播放的音乐发生改变，更新UI */
        public static final String actionPlayChangeTag = "com.velvavio.action_play_change_tag";
        /** 更新SeekBar的进度 */
        public static final String actionUpdateSeekbarProgress = "com.velvavio.action_update_seekbar_progress";
        /** 更新SeekBar的缓存进度 */
        public static final String actionUpdateBufferProgress = "com.velvavio.action_update_buffer_grogress";
        /** 开始缓冲数据 */
        public static final String actionMediaInfoBufferingStart = "com.velvavio.action_media_info_buffering_start";
        /** 结束缓冲数据 */
        public static final String actionMediaInfoBufferingEnd = "com.velvavio.action_media_info_buffering_end";
        /** 播放音乐，准备就绪 */
        public static final String actionPlayMusicStart = "com.velvavio.action_play_music_start";
        /** 播放音乐停止 */
        public static final String actionPlayMusicStop = "com.velvavio.action_play_music_stop";
        /** 播放音乐结束 */
        public static final String actionPlayMusicFinish = "com.velvavio.action_play_music_finsh";
        /** 播放音乐错误 */
        public static final String actionPlayMusicError = "com.velvavio.action_play_music_error";
        /** 暂停音乐服务 */
        public static final String actionPauseMusicService = "com.velvavio.action_pause_music_service";

        /** 电台正在播放 */
        public static final String actionFmPlaying = "com.velvavio.action_fm_playing";
        /** 音频正在播放 */
        public static final String actionAudioPlayerPlaying = "com.velvavio.action_audio_player_playing";
        /** 视频正在播放 */
        public static final String actionVideoPlayerPlaying = "com.velvavio.action_video_player_playing";
        /** 录音正在播放 */
        public static final String actionRecordPlayerPlaying = "com.velvavio.action_record_player_playing";
        /** 蓝牙音箱正在播放 */
        public static final String actionBluetoothPlayerPlaying = "com.velvavio.action_bluetooth_player_playing";
        /** 宝宝哼唱正在播放 */
        public static final String actionWhinePlayerPlaying = "com.velvavio.action_whine_player_playing";
        /** 服务定时睡眠 */
        public static final String actionServiceSleep = "com.velvavio.action_service_sleep";
        /** 更新底部View */
        public static final String actionUpdateFooterView = "com.velvavio.action_update_footer_view";
    }

    /** 网络连接状态广播 */
    class NetworkActions {
        /** WIFI连接 */
        public static final String networkConnectWifi = "com.velvavio.network_connect_wifi";
        /** 网络断开 */
        public static final String networkConnectDisconnect = "com.velvavio.network_connect_disconnect";
        /** 移动网络连接 */
        public static final String networkConnectMobile = "com.velvavio.network_connect_g";
    }

    /** 电话状态广播 */
    class PhoneStateActions {
        /** 空闲 */
        public static final String phoneStateIdle = "com.velvavio.phone_state_idle";
        /** 摘机 */
        public static final String phoneStateOffhook = "com.velvavio.phone_state_offhook";
        /** 响铃 */
        public static final String phoneStateRinging = "com.velvavio.phone_state_ringing";
        /** 去电 */
        public static final String phoneStateOutgoing = "com.velvavio.phone_state_outgoing";
    }

    /** 静态常量State */
    class SharedState {
        /** 当前账号 */
        public static String currentAccount;
    }

    /** 页面ID */
    class PlayPageKeys {
        /** 播放界面名称 */
        public static final String playActivityName = "playActivity";
        /**
         * These are plain string keys grouped with playActivityName. Nothing here enforces that
         * the values differ, so two keys given the same value could no longer be told apart by
         * whatever compares them.
         */
        public static final String storyMusicKey = "story_music";
        public static final String storyBgmKey = "story_bgm";
    }

    /** 进度档位 */
    class ProgressSteps {
        /**
         * Six fixed levels in ascending order: 0, 15, 30, 40, 50, 60. The gaps are not uniform: 15
         * for the first step and 10 for each later one. A level therefore cannot be derived from a
         * position by multiplying by one step size; position 3 holds 40, not 3 * 15 = 45.
         */
        public static final int levelZero = 0;
        public static final int levelFifteen = 15;
        public static final int levelThirty = 30;
        /**
         * levelForty is where the 10-unit steps continue: 30 to 40, 40 to 50 and 50 to 60.
         */
        public static final int levelForty = 40;
        public static final int levelFifty = 50;
        /**
         * levelSixty is the highest level. currentLevel starts at 0, and nothing in this class
         * keeps it within 0..60 or restricts it to these six values.
         */
        public static final int levelSixty = 60;
        /** 当前档位 */
        public static int currentLevel = 0;
    }

    /** 列表控制 */
    class ListModes {
        /** 循环播放 */
        public static final int typeOne = 1;
        /** 列表播放 */
        public static final int typeTwo = 2;
        /** 单曲播放 */
        public static final int typeThree = 3;
        /** 播放模式 */
        public static int currentType = 2;
    }

    /** 播放模式 */
    class ModeCodes {
        /** 默认 */
        public static final int modeZero = 0;
        /** 所有内容都加入播放列表，在列表内部循环播放 */
        public static final int modeOne = 1;
        /** 当前播放列表只包含当前播放内容，播放结束退出 */
        public static final int modeTwo = 2;
        /** 当前播放列表只包含当前播放内容，在列表内部循环播放 */
        public static final int modeThree = 3;
    }

    /** 保存到SharedPreferences */
    class UserPrefs {
        /** 用户信息 */
        public static final String userInfoName = "com.velvavio.userinfo";
        /** 共享首选项 */
        public static final String prefsName = "settings";
    }

    /** 默认过期时间 */
    int sessionTimeoutMillis = 20 * 60 * 1000;

    /** 默认睡眠时间 */
    String defaultSleepTime = "20:00";

    /** Notification广播动作 */
    class IconActions {
        /**
         * Three action strings under one prefix. Their declaration order (play mode, download,
         * like) differs from the NotificationKeys code order (1 play mode, 2 like, 3 download), so
         * they cannot be matched to those codes by position.
         */
        public static final String setPlayModeIcon = "com.velvavio.set_playmode_icon";
        /**
         * Like its neighbours, this is a full action string rather than a short key. A broadcast
         * sent with it is matched only by an intent filter that uses the identical string, so
         * sender and receiver must change together.
         */
        public static final String setDownloadIcon = "com.velvavio.set_download_icon";
        public static final String setLikeIcon = "com.velvavio.set_like_icon";
    }

    /** Notification Intent控制key */
    class NotificationKeys {
        /** 通知操作Key */
        public static final String notificationActionKey = "notification_action";
        /** 播放模式图标 */
        public static final int notificationTypeOne = 1;
        /** 喜欢图标 */
        public static final int notificationTypeTwo = 2;
        /** 下载图标 */
        public static final int notificationTypeThree = 3;
    }

    /** 播放状态标识 */
    class PlayStateCodes {
        /** 初始状态 */
        public static final int codeNone = 0;
        /** 播放FM */
        public static final int codeOne = 1;
        /** 播放非FM */
        public static final int codeTwo = 2;
        /** 暂停非FM */
        public static final int codeThree = 3;
    }

    /** 命令标识 */
    class CommandCodes {
        /** 发现 */
        public static final int codeBase41 = 41;
        /** 微信 */
        public static final int code11 = 11;
        /** 二维码 */
        public static final int code12 = 12;
        /** 倒计时 */
        public static final int code21 = 21;
        /** 暂停伴睡 */
        public static final int code22 = 22;
        /** 开始伴睡 */
        public static final int code23 = 23;
        /** 空调 */
        public static final int code31 = 31;
        /** 恒温 */
        public static final int code32 = 32;
    }

    /** 内容，设备Mac地址，已扫描和成功图标 */
    class ResourceConfig {
        /**
         * An opaque literal kept exactly as written; anything stored or compared under it is only
         * found again while the string stays unchanged. recordDirectory is computed once at class
         * initialization by joining the external storage root with babylisten and Record through
         * File.separator. alreadyScanIcons and successIcons hold 7 entries each in the same model
         * order, and lightNormalIcons and lightHoverIcons hold 8 in the same colour order.
         * contentIcons and contentTitles hold 17 each, so index i in one names the same item in
         * its partner. categoryNames has 19 entries in another order and shares no indices. The
         * array references are final, but their elements can still be reassigned.
         */
        public static final String preferenceKey = "hhtjgs";
        /** 录音路径 */
        public static final String recordDirectory = Environment.getExternalStorageDirectory() + File.separator + "babylisten" + File.separator + "Record";
        /** 已扫描图标集合 */
        public static final int[] alreadyScanIcons = {
                R.mipmap.icon_already_scan_model_f3, R.mipmap.icon_already_scan_model_f6, R.mipmap.icon_already_scan_model_f7,
                R.mipmap.icon_already_scan_model_g6, R.mipmap.icon_already_scan_model_g7, R.mipmap.icon_already_scan_model_p3,
                R.mipmap.icon_already_scan_model_v8
        };
        /** 成功图标集合 */
        public static final int[] successIcons = {
                R.mipmap.icon_successful_model_f3, R.mipmap.icon_successful_model_f6, R.mipmap.icon_successful_model_f7,
                R.mipmap.icon_successful_model_g6, R.mipmap.icon_successful_model_g7, R.mipmap.icon_successful_model_p3,
                R.mipmap.icon_successful_model_v8
        };
        /** 需要判断的Mac */
        public static final String[] deviceMacAddresses = {
                "C9:18:00", "C9:18:20", "C9:18:01", "C9:18:21", "C9:18:02", "C9:18:22",
                "C9:18:03", "C9:18:04", "C9:18:05",
                "C9:18:06", "C9:18:07", "C9:18:08",
                "CC:CC", "CC:CD"
        };
        /** 灯光标准图片集合 */
        public static final int[] lightNormalIcons = {
                R.drawable.icon_light_white_nor, R.drawable.icon_light_red_nor, R.drawable.icon_light_orange_nor, R.drawable.icon_light_yellow_nor,
                R.drawable.icon_light_green_nor, R.drawable.icon_light_blue_nor, R.drawable.icon_light_bluish_violet_nor, R.drawable.icon_light_purple_nor
        };
        /** 灯光选中图片集合 */
        public static final int[] lightHoverIcons = {
                R.drawable.icon_light_white_hov, R.drawable.icon_light_red_hov, R.drawable.icon_light_orange_hov, R.drawable.icon_light_yellow_hov,
                R.drawable.icon_light_green_hov, R.drawable.icon_light_blue_hov, R.drawable.icon_light_bluish_violet_hov, R.drawable.icon_light_purple_hov
        };
        /** 内容图标 */
        public static final int[] contentIcons = {
                R.drawable.icon_content_story, R.drawable.icon_content_song, R.drawable.icon_content_character_habit, R.drawable.icon_content_popular_science,
                R.drawable.icon_content_english, R.drawable.icon_content_thinking, R.drawable.icon_content_sinology, R.drawable.icon_content_character_cultivation,
                R.drawable.icon_content_custom, R.drawable.icon_content_encyclopedic_knowledge, R.drawable.icon_content_habit_cultivation, R.drawable.icon_content_more,
                R.drawable.icon_content_piano, R.drawable.icon_content_poetry, R.drawable.icon_content_sleep,
                R.drawable.icon_content_song, R.drawable.icon_content_english
        };
        /** 内容标题 */
        public static final String[] contentTitles = {
                "故事", "儿歌", "习惯性格", "科普知识", "英语", "爱思考", "国学", "性格培养", "自定义", "百科知识", "习惯培养", "更多",
                "器乐名曲", "诗词", "伴眠", "宝狄音乐", "宝狄英语"
        };
        /** 分类集合 */
        public static final String[] categoryNames = {
                "儿歌", "故事", "科普知识", "习惯性格", "录音文件", "收藏", "英语", "爱思考", "国学", "器乐名曲", "诗词", "习惯培养", "性格培养", "百科知识", "更多", "伴眠", "自定义",
                "宝狄音乐", "宝狄英语"
        };
    }

}
