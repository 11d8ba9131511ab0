// Stand-in for the Umeng share SDK (not served by any registry): no platform is reached, shares end
// as cancelled and sign-ins give no user data.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * These setters drop their argument; Umeng's ShareAction keeps it as the share content.
     */
    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        return this;
    }

    /** No platform app is reached, so the share is reported as cancelled. */
    public void share() {
        if (callback != null) {
            callback.onCancel(platform);
        }
    }
}
