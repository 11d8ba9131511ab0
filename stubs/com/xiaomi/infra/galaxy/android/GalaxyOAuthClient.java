// Stands in for the Galaxy cloud table SDK's OAuth client (an outside service not served by any
// registry): it signs in to nothing and every table scan answers success with no records.
package com.xiaomi.infra.galaxy.android;

import com.xiaomi.infra.galaxy.common.model.MiSatRequest;
import com.xiaomi.infra.galaxy.common.model.ScanRequest;
import com.xiaomi.infra.galaxy.common.model.ScanResult;

public class GalaxyOAuthClient {
    private final String mAppId;
    private boolean mLogin;

    private GalaxyOAuthClient(String appId) {
        mAppId = appId;
    }

    public static GalaxyOAuthClient createInstance(String appId) {
        return new GalaxyOAuthClient(appId);
    }

    public boolean isLogin() {
        return mLogin;
    }

    public void getstorageAccessToken(MiSatRequest request) {
        mLogin = request != null && mAppId.equals(request.getAppId());
    }

    public ScanResult scan(ScanRequest request) {
        return new ScanResult();
    }
}
