/*
 * Checks connectivity through ConnectivityManager, checks whether the app has any task, and reads
 * the package name and version name.
 */
package com.velvavio.babylisten.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvavio.babylisten.app.MyApp;

/**
 * Quiet network and package checks; unlike NetworkUtils2 they never show a prompt, so they also
 * work with the application context.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 当前应用是否存在任务栈
     */
    public static boolean hasTaskStack() {
        ActivityManager am = (ActivityManager) MyApp.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Uses the application context from MyApp, so it works without any activity; an empty task
        // list means false.
        return !am.getAppTasks().isEmpty();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null in a package, so null is returned as "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
