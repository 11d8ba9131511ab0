// Stands in for the Galaxy cloud table SDK's storage-token request: a plain holder of its fields.
package com.xiaomi.infra.galaxy.common.model;

public class MiSatRequest {
    private String appId;
    private String oauthAppId;
    private String oauthProvider;
    private String accessToken;
    private String macKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOauthAppId(String oauthAppId) {
        this.oauthAppId = oauthAppId;
    }

    public void setOauthProvider(String oauthProvider) {
        this.oauthProvider = oauthProvider;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setMacKey(String macKey) {
        this.macKey = macKey;
    }
}
