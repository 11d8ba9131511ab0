/*
 * Keeps the application context of whatever context create receives, so the holder never keeps a
 * shorter-lived activity alive.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;

/**
 * Holds the application context, never an activity's.
 */
public class ContextHelper {
    private final Context context;

    private ContextHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ContextHelper create(Context context) {
        return new ContextHelper(context);
    }
}
