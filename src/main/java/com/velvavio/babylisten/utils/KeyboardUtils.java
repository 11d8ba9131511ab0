/*
 * Reads screen size and density from the default display's metrics, looks up the status bar height
 * in the system resources, and hides the soft keyboard.
 */
package com.velvavio.babylisten.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen metrics and the soft keyboard.
 */
public class KeyboardUtils {

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // A fresh DisplayMetrics is filled on every call, so the values follow the current display
        // state.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** 屏幕宽度(像素) */
    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    /** 屏幕高度(像素), without the system bars */
    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    /** densityDpi, for example 320 on an xhdpi screen */
    public static int getScreenDensity(Activity activity) {
        return getMetrics(activity).densityDpi;
    }

    /** 状态栏高度(像素), 0 when the system names none */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, and that case maps to a height of
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
