// Stands in for the Galaxy cloud table SDK's list of sign-in providers.
package com.xiaomi.infra.galaxy.common.model;

public enum OAuthProvider {
    XiaoMi
}
