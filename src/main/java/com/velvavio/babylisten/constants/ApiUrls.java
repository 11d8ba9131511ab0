/*
 * Builds each server endpoint address as a string constant by prefixing a path under /baby/api/t1,
 * or /baby/resources for static pages, with HOST. HOST comes from the system property
 * babylisten.server when it is set, else from the built-in default, and it is read once when the
 * class initializes, so changing the property after the first access to any field here leaves
 * these strings unchanged. Because HOST is not a compile-time constant, the derived fields are not
 * inlined into callers and are all computed at that same initialization. Most endpoint constants
 * end in '?', so callers append their query as key=value pairs joined by '&'. tabListUrl already
 * carries pageSize=9&page=0 and ends in '&', baseUrl stops at /t1 with no separator, and
 * hhtOpenUrl and appStoreUrl are fixed addresses that ignore HOST.
 */
package com.velvavio.babylisten.constants;

/**
 * URLs
 */

public class ApiUrls {

    /**
     * 服务器地址; 系统属性 babylisten.server 可替换它(例如指向本机的替身服务器)
     */
    public static final String HOST = System.getProperty("babylisten.server", "https://cloud.media-host.example");

    /** 轮播图 */
    public static final String bannerListUrl = HOST + "/baby/api/t1/getBannerList?";

    /** 广场 - 最受欢迎 */
    public static final String popularAudioUrl = HOST + "/baby/api/t1/popularAudio?";

    /** 广场 - 专题推荐 */
    public static final String recommendSpecialUrl = HOST + "/baby/api/t1/recommendSpecial?";

    /** 专题信息 */
    public static final String specialInfoUrl = HOST + "/baby/api/t1/getSpecialInfo?";

    /** 我的 - 我的歌单 */
    public static final String mySongListUrl = HOST + "/baby/api/t1/user/mySongList?";

    /** 我的 - 喜欢的音乐，歌单内的音乐，全部音乐（已下载和未下载） */
    public static final String mySongListMusicUrl = HOST + "/baby/api/t1/user/mySongListMusic?";

    /** 加入歌单 */
    public static final String addSongUrl = HOST + "/baby/api/t1/user/addSong?";

    /** 删除歌单 */
    public static final String delSongListUrl = HOST + "/baby/api/t1/user/delSongList?";

    /** 重命名歌单 */
    public static final String renameSongListUrl = HOST + "/baby/api/t1/user/renameSongList?";

    /** 从歌单中删除歌曲 */
    public static final String delSongUrl = HOST + "/baby/api/t1/user/delSong?";

    /** 添加歌单 */
    public static final String addSongListUrl = HOST + "/baby/api/t1/user/addSongList?";

    /** 取消喜欢 */
    public static final String cancelSongListUrl = HOST + "/baby/api/t1/user/cancelSongList?";

    /** 添加和下载 */
    public static final String batchOperationUrl = HOST + "/baby/api/t1/user/batchOperation?";

    /** 分类标签 */
    public static final String classListUrl = HOST + "/baby/api/t1/getClassList?";

    /** 分类标签中，歌曲列表 */
    public static final String enterClassByTypeUrl = HOST + "/baby/api/t1/enterClassByType?";

    /** 属性列表 */
    public static final String propertyInfoUrl = HOST + "/baby/api/t1/propertyinfo?";

    /** 故事歌曲列表 */
    public static final String storyMusicListUrl = HOST + "/baby/api/t1/storyMusicList?";

    /** 登陆 */
    public static final String loginUrl = HOST + "/baby/api/t1/user/login?";

    /** 第三方登陆 */
    public static final String appLoginUrl = HOST + "/baby/api/t1/user/app_login?";

    /** 注册 */
    public static final String registerUrl = HOST + "/baby/api/t1/user/register?";

    /** 手机注册 */
    public static final String mobileRegisterUrl = HOST + "/baby/api/t1/user/m_register?";

    /** 验证用户名是否存在 */
    public static final String usernameExistUrl = HOST + "/baby/api/t1/user/isUsernameExist?";

    /** 验证邮箱是否存在 */
    public static final String emailExistUrl = HOST + "/baby/api/t1/user/isEmailExist?";

    /** 获取手机验证码 */
    public static final String getCodeUrl = HOST + "/baby/api/t1/user/getCode?";

    /** 验证手机验证码 */
    public static final String verifyCodeUrl = HOST + "/baby/api/t1/user/verifyCode?";

    /** 重置密码 */
    public static final String resetPwdUrl = HOST + "/baby/api/t1/user/reset_pwd?";

    /** 服务器 URL */
    public static final String baseUrl = HOST + "/baby/api/t1";

    /** 发送重置邮件，验证码 */
    public static final String sendMailUrl = HOST + "/baby/api/t1/user/sendMail?";

    /** 修改用户头像 */
    public static final String modifyAvatarUrl = HOST + "/baby/api/t1/user/modifyAvatar?";

    /** 修改用户信息 */
    public static final String modifyUserInfoUrl = HOST + "/baby/api/t1/user/modifyUserInfo?";

    /** 获取用户信息 */
    public static final String getUserInfoUrl = HOST + "/baby/api/t1/user/getUserInfo?";

    /** 注销登陆 */
    public static final String logoutUrl = HOST + "/baby/api/t1/user/logout?";

    /** 签到 */
    public static final String signUrl = HOST + "/baby/api/t1/user/sign?";

    /** 绑定手机验证码 */
    public static final String bindVerifyCodeUrl = HOST + "/baby/api/t1/user/bindVerifyCode?";

    /** 获取商城地址 */
    public static final String mallUrl = HOST + "/baby/api/t1/user/getMallURL?";

    /** 检查更新 */
    public static final String checkVersionUrl = HOST + "/baby/api/t1/checkNewVersion?";

    /** 广告 */
    public static final String adUrl = HOST + "/baby/api/t1/getAD?";

    /** 音乐歌词 */
    public static final String musicWordsUrl = HOST + "/baby/api/t1/getMusicWords?";

    /** 歌词反馈 */
    public static final String wordsFeedbackUrl = HOST + "/baby/api/t1/wordsFeedback?";

    /** 活动列表 */
    public static final String activityListUrl = HOST + "/baby/api/t1/activity/list?";

    /** 活动详情 */
    public static final String activityDetailUrl = HOST + "/baby/api/t1/activity/detail?";

    /** 故事列表 */
    public static final String storyListUrl = HOST + "/baby/api/t1/story/storyList?";

    /** 素材列表 */
    public static final String materialListUrl = HOST + "/baby/api/t1/story/materialList?";

    /** 发布故事 */
    public static final String storyReleaseUrl = HOST + "/baby/api/t1/story/release?";

    /** 我的故事列表 */
    public static final String myStoryListUrl = HOST + "/baby/api/t1/story/mylist?";

    /** 删除故事 */
    public static final String storyDeleteUrl = HOST + "/baby/api/t1/story/delete?";

    /** 官网 */
    public static final String hhtOpenUrl = "http://home.vendor-site.example/";
    /**
     * This is the full address of a static page under /baby/resources rather than an API call, so
     * it has no '?'. Appending a query straight onto it would give home.htmlk=v instead of a
     * parameter. Unlike hhtOpenUrl above, it moves with HOST when babylisten.server is set.
     */
    public static final String aboutHomeUrl = HOST + "/baby/resources/about/home.html";
    /**
     * Also a complete page address with no query suffix.
     */
    public static final String scoreRuleUrl = HOST + "/baby/resources/ScoreRule/index.html";

    /** 分享APP */
    public static final String shareAppUrl = HOST + "/baby/api/t1/user/shareapp?";

    /** 去APP应用市场评论 */
    public static final String appStoreUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.velvavio.babylisten";

    /** 去APP应用市场评论 */
    public static final String evaluateUrl = HOST + "/baby/api/t1/user/evaluate?";

    /** 查询用户积分 */
    public static final String getUsUrl = HOST + "/baby/api/t1/user/getUS?";

    /** 分享 */
    public static final String shareAudioUrl = HOST + "/baby/api/t1/share/audio?";
    /**
     * Same shape as shareAudioUrl: HOST, then /baby/api/t1/share/, then the media type and '?'.
     * Appending a query such as a=1&b=2 gives HOST + /baby/api/t1/share/video?a=1&b=2. The four
     * share addresses differ only in that final path segment.
     */
    public static final String shareVideoUrl = HOST + "/baby/api/t1/share/video?";
    /**
     * The path segment here is album. As with the other share URLs, nothing in this class encodes
     * parameters, so any value appended after the '?' has to be URL-encoded by the caller.
     */
    public static final String shareAlbumUrl = HOST + "/baby/api/t1/share/album?";
    /**
     * Story shares use the same /share/ prefix, while storyListUrl, storyDeleteUrl and the other
     * story endpoints live under /story/. That makes this the only story address under /share/.
     */
    public static final String shareStoryUrl = HOST + "/baby/api/t1/share/story?";

    /** 获取账号收藏列表 */
    public static final String requestFavoritesUrl = HOST + "/baby/api/t1/user/requestFavorites?";

    /** 提交收藏状态 */
    public static final String receiveFavoritesUrl = HOST + "/baby/api/t1/user/receiveFavorites?";

    /** 添加播放历史 */
    public static final String addPlayHistoryUrl = HOST + "/baby/api/t1/user/addPlayHistory?";

    /** 删除播放历史 */
    public static final String delPlayHistoryUrl = HOST + "/baby/api/t1/user/delPlayHistory?";

    /** 删除全部播放历史 */
    public static final String delAllPlayHistoryUrl = HOST + "/baby/api/t1/user/delAllPlayHistory?";

    /** 播放历史列表 */
    public static final String playHistoryListUrl = HOST + "/baby/api/t1/user/playHistoryList?";

    /** 每日推荐列表 */
    public static final String dailyRecommendUrl = HOST + "/baby/api/t1/dailyRecommend?";

    /** 标签列表 */
    public static final String tabListUrl = HOST + "/baby/api/t1/tabList?pageSize=9&page=0&";

    /** 搜索 */
    public static final String searchUrl = HOST + "/baby/api/t1/search?";

    /** 搜索 更多 */
    public static final String searchMoreUrl = HOST + "/baby/api/t1/searchMore?";

    /** 搜索反馈 */
    public static final String searchFeedbackUrl = HOST + "/baby/api/t1/searchFeedback?";

    /** 热词反馈 */
    public static final String hotFeedbackUrl = HOST + "/baby/api/t1/hotFeedback?";

    /** 搜索 反馈 监控 */
    public static final String feedbackUrl = HOST + "/baby/api/t1/feedback?";

    /** 为你推荐 */
    public static final String recommendListUrl = HOST + "/baby/api/t1/getRecommendList?";
}
