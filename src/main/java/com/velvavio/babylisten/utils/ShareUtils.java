/*
 * Shares songs, stories and the app to social platforms through the Umeng ShareAction API, and
 * signs in with a third-party account. One lazily created instance is shared, but getInstance
 * replaces the static activity on every call. That activity backs every ShareAction and every
 * getString, so callers must go through getInstance before any other method. Most share methods
 * end with reportShared. Sign-in runs authorize, then ShareAuthListener.onComplete, then
 * parseUserInfo, then either wechatLogin or loginWithWechat, which read the fields parseUserInfo
 * filled and the callback authorize stored.
 */
package com.velvavio.babylisten.utils;

import android.app.Activity;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.ui.user.UserManager;
import com.velvavio.babylisten.utils.image.ImageLoader2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class description:分享工具类
 */
public class ShareUtils {


    private static ShareUtils instance;
    /**
     * Static, so it holds the last activity passed to getInstance until the next call.
     */
    private static Activity activity;
    public String className = getClass().getSimpleName();
    private UMShareAPI umShareApi;
    //微信参数
    private String profileImageUrl;
    /**
     * These four fields are set only by parseUserInfo and persist across sign-ins, so a key absent
     * from a later result leaves the earlier value in place.
     */
    private String screenName;
    private String gender;
    private String openId;
    /**
     * Stored by authorize and handed to the login request or to modifyUserInfo when authorization
     * completes.
     */
    private DataCallback callback;

    /**
     * 三方分享监听器
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Share outcomes are only logged; no caller is told whether a share succeeded, failed
            // or was cancelled.
            LoggerUtils.debug("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LoggerUtils.debug("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LoggerUtils.debug(platform.toString(), "share cancel");
        }
    };

    private ShareUtils() {

    }

    public static ShareUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareUtils();
        }
        ShareUtils.activity = activity;
        return instance;
    }

    /**
     * 分享歌曲
     *
     * @param path   分享内容
     * @param mDatas 对象数据
     */
    public void shareMusic(String path, MusicDetail mDatas, SHARE_MEDIA share_media) {
        // The audio source is mDatas.path, while the link recipients open is the share URL built
        // from path and the item id.
        UMusic umImage = new UMusic(mDatas.path);
        umImage.setTitle(mDatas.name);
        umImage.setThumb(mDatas.coverpath);

        String targetUrl = buildShareUrl(path, mDatas);

        // Clears the SDK log flag before each share.
        Log.LOG = false;
        new ShareAction(activity)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .withTitle(mDatas.name)
                .withText(getString(R.string.share_text_pre) + mDatas.name + getString(R.string.share_text_next))
                .withMedia(umImage)
                .withTargetUrl(targetUrl)
                .share();
        // Tracked as kind 1 here; shareMusicAsLink uses 2, and shareStory, shareMusicObject and
        // shareApp track nothing.
        AnalyticsTracker.getInstance().trackPlayShare(activity, mDatas, 1);//统计用户分享
        reportShared();
    }


    /**
     * 分享故事
     *
     * @param path   分享内容
     * @param mDatas 对象数据
     */
    public void shareStory(String path, MusicDetail mDatas, SHARE_MEDIA share_media) {
        UMusic umImage = new UMusic(mDatas.path);
        umImage.setTitle(mDatas.name);
        umImage.setThumb(mDatas.coverpath);

        String targetUrl = buildShareUrl(path, mDatas);

        Log.LOG = false;
        // Unlike the other share methods, no tracking call and no reportShared follow this share.
        new ShareAction(activity)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .withTitle(mDatas.name)
                .withText(getString(R.string.share_story_text_pre) + mDatas.name + getString(R.string.share_story_text_next))
                .withMedia(umImage)
                .withTargetUrl(targetUrl)
                .share();
    }

    /**
     * 以分享地址分享歌曲
     *
     * @param path   分享内容
     * @param mDatas 对象数据
     */
    public void shareMusicAsLink(String path, MusicDetail mDatas, SHARE_MEDIA share_media) {
        String targetUrl = buildShareUrl(path, mDatas);

        // Shares a web page at the built URL instead of the audio file, so the recipient gets a
        // link with the item's name and cover.
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(mDatas.name);
        web.setThumb(mDatas.coverpath);

        Log.LOG = false;
        new ShareAction(activity)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .withTitle(mDatas.name)
                .withText(getString(R.string.share_text_pre) + mDatas.name + getString(R.string.share_text_next))
                .withMedia(web)
                .share();
        AnalyticsTracker.getInstance().trackPlayShare(activity, mDatas, 2);//统计用户分享
        reportShared();
    }

    /**
     * 分享歌曲
     *
     * @param path   分享内容
     * @param mDatas 对象数据
     */
    public void shareMusicObject(String path, MusicDetail mDatas, SHARE_MEDIA share_media) {
        // mDatas.path is wrapped as an image here, not as audio.
        UMImage mVideo = new UMImage(activity, mDatas.path);
        mVideo.setTitle(mDatas.name);
        mVideo.setThumb(mDatas.coverpath);


        String targetUrl = buildShareUrl(path, mDatas);

        Log.LOG = false;
        new ShareAction(activity)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .withTitle(mDatas.name)
                .withText(getString(R.string.share_text_pre) + mDatas.name + getString(R.string.share_text_next))
                .withMedia(mVideo)
                .withTargetUrl(targetUrl)
                .share();
        reportShared();
    }


    /**
     * 应用分享
     *
     * @param url
     */
    public void shareApp(String url, SHARE_MEDIA share_media) {
        // Sends only title, text and target URL, with no media attached.
        Log.LOG = false;
        new ShareAction(activity)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .withTitle(getString(R.string.app_name))
                .withText(getString(R.string.share_text_pre) + getString(R.string.app_name) + getString(R.string.share_text_next))
                .withTargetUrl(url)
                .share();
        reportShared();
    }


    public void reportShared() {
        String url = ApiUrls.shareAppUrl;
        // A map of its own, so the app's shared header map stays as it was.
        Map<String, String> params = new HashMap<>();
        // The token is the only parameter sent.
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        DataCallback callback = new DataCallback() {
            // A successful reply is ignored; only a failure is logged.
            @Override
            public void deliver(ResponseUtils.ApiResponse bean) {
            }

            @Override
            public void onFailure(int code, String exceptionMsg) {
                LoggerUtils.debug("Shared_app_bean", "获取兔豆失败");
            }
        };
        ImageLoader2.getInstance().postStringRequest("Shared_app_bean", url, params, callback);
    }


    /**
     * Resolves through the static activity, so it depends on getInstance having been called.
     */
    public String getString(int resId) {
        return activity.getString(resId);
    }


    /**
     * 构建分享的地址
     */
    public static String buildShareUrl(String url, MusicDetail mDatas) {
        // Example: an item with id 42 yields params {id=42}, handed together with url to
        // ImageLoader2.buildUrl.
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + mDatas.id);
        return ImageLoader2.getInstance().buildUrl(url, params);
    }

    private void loginWithWechat() {
        // Updates the user with the platform name "wechat" and the screen name from parseUserInfo;
        // the other parsed fields are not sent.
        UserManager.getInstance(activity).modifyUserInfo("wechat", screenName, callback);
    }


    /**********************************
     * 三方授权登录
     ******************************************************************/


    public void authorize(SHARE_MEDIA share_media, boolean isWebLogin, DataCallback callback) {
        // Fetches the user's profile from the platform. The listener's isWebLogin decides between
        // the app's own login and a profile update.
        umShareApi = UMShareAPI.get(activity);
        ShareAuthListener authListener = new ShareAuthListener(isWebLogin);
        umShareApi.getPlatformInfo(activity, share_media, authListener);
        // Stored after the request starts. The listener reads this field only when authorization
        // completes.
        this.callback = callback;
    }

    /**
     * 解析Wechat用户信息
     *
     * @param data
     */
    public void parseUserInfo(Map<String, String> data) {
        // Only the four known keys are kept, and every key, kept or not, is logged.
        Set<String> keys = data.keySet();
        for (String key : keys) {
            if (key.equals("profile_image_url")) {
                profileImageUrl = data.get(key);
            } else if (key.equals("gender")) {
                gender = data.get(key);
            } else if (key.equals("screen_name")) {
                screenName = data.get(key);
            } else if (key.equals("openid")) {
                openId = data.get(key);
            }

            LoggerUtils.debug("weixin", key + "\n");


        }
    }

    public void wechatLogin() {
        String baseUrl = ApiUrls.appLoginUrl;


        Map<String, String> params = new HashMap<String, String>();
        // The platform's openid serves as the username. Fields never filled by parseUserInfo go
        // into the map as null.
        params.put("username", openId);
        params.put("os", "Android" + android.os.Build.VERSION.RELEASE);
        params.put("model", android.os.Build.MODEL);//手机型号
        params.put("channel", "hhtjgs");//来源渠道
        params.put("sex", gender);
        params.put("from", "weixin");
        params.put("avatar", profileImageUrl);
        // Email is always sent empty for this login.
        params.put("email", "");
        params.put("nickname", screenName);
        ImageLoader2.getInstance().postStringRequest("weixin_login", baseUrl, params, callback);
    }


    /**
     * One listener is made per authorize call, fixing which login path its completion takes.
     */
    public class ShareAuthListener implements UMAuthListener {
        /**
         * 是否保存登陆用户信息
         */
        private boolean isWebLogin;

        public ShareAuthListener(boolean isWebLogin) {
            this.isWebLogin = isWebLogin;
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LoggerUtils.debug(className, getString(R.string.vip_center_auth_success));
            parseUserInfo(data);
            // True posts the app's own login with the parsed profile; false updates the current
            // user's info instead.
            if (isWebLogin) {
                //自己的登陆
                wechatLogin();
            } else {
                loginWithWechat();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Errors and cancellation are only logged; the stored callback is not invoked on these
            // paths.
            LoggerUtils.debug(className, getString(R.string.vip_center_auth_error));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoggerUtils.debug(className, getString(R.string.vip_center_auth_cancel));
        }
    }


}
