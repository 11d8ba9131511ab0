package com.xiaomi.mitv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
