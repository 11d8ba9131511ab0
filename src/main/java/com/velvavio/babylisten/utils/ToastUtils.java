/*
 * Every method passes its text to CustomToast.showToast; the context is used only to resolve the
 * string resource in showToast(int).
 */
package com.velvavio.babylisten.utils;

import android.content.Context;

import com.velvavio.babylisten.customview.CustomToast;

/**
 * Short prompts, all shown through the app's CustomToast layout.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        CustomToast.showToast(message);
    }

    public static void showToast(Context context, int resId) {
        CustomToast.showToast(context.getString(resId));
    }

    public static void showToastText(Context context, String message) {
        CustomToast.showToast(message);
    }
}
