/*
 * Stores and reads a few values in one private SharedPreferences file named "umeng_socialize". The
 * uid, ek and mac accessors accept a null Context and then return null or false. The methods
 * ending in 2 call straight through to the preferences for any key. Every write uses commit, so it
 * is persisted synchronously before the method returns.
 */
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SocializePreferences {

    /**
     * Mode 0 is Context.MODE_PRIVATE. A null context yields null, which the uid, ek and mac
     * getters and setters test for.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context == null ? null : context.getSharedPreferences("umeng_socialize", 0);
    }

    public static String getUid(Context context) {
        String uid = null;
        SharedPreferences prefs = getPrefs(context);
        if(prefs != null) {
            uid = prefs.getString("uid", null);
        }

        return uid;
    }

    public static String getEncryptKey(Context context) {
        String encName = null;
        SharedPreferences prefs = getPrefs(context);
        if(prefs != null) {
            encName = prefs.getString("ek", null);
        }

        return encName;
    }

    public static String getMac(Context context) {
        String mac = null;
        SharedPreferences prefs = getPrefs(context);
        if(prefs != null) {
            mac = prefs.getString("mac", null);
        }

        return mac;
    }

    public static boolean setUid(Context context, String uid) {
        boolean result = false;
        SharedPreferences prefs = getPrefs(context);
        if(prefs != null) {
            // Null or empty input is stored as "", so after a set the getter returns "" rather
            // than null.
            uid = TextUtils.isEmpty(uid)?"":uid;
            // commit writes synchronously, and its success flag becomes the return value; false
            // can also mean there was no Context.
            result = prefs.edit().putString("uid", uid).commit();
        }

        return result;
    }

    public static boolean setEncryptKey(Context context, String encName) {
        boolean result = false;
        SharedPreferences prefs = getPrefs(context);
        if(prefs != null) {
            encName = TextUtils.isEmpty(encName)?"":encName;
            result = prefs.edit().putString("ek", encName).commit();
        }

        return result;
    }

    public static boolean setMac(Context context, String mac) {
        boolean result = false;
        SharedPreferences prefs = getPrefs(context);
        if(prefs != null) {
            mac = TextUtils.isEmpty(mac)?"":mac;
            result = prefs.edit().putString("mac", mac).commit();
        }

        return result;
    }

    /**
     * Unlike getUid, a missing key yields "" here rather than null.
     */
    public static String getString2(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void putString2(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * defaultValue is returned when the key is absent.
     */
    public static int getInt2(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void putInt2(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void remove2(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }
}
