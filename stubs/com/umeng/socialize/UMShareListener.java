// Stand-in for the Umeng share SDK (not served by any registry): no platform is reached, shares end
// as cancelled and sign-ins give no user data.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
