package com.xiaomi.mitv.soundbar.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The soundbar library's persistent settings: string values by key, kept in a private
 * preferences file. Device addresses are used as keys too ("1" bonded, "0" not).
 */
public class SoundBarORM {
    private static final String PREFS = "soundbar_settings";

    public static final String addressName = "soundbar_address";
    public static final String Mibar_identify_name = "soundbar_identify_name";
    public static final String Mibar_identify_second_name = "soundbar_identify_second_name";
    /** The Bluetooth name a soundbar answers with until another is stored. */
    public static final String Mibar_identify_name_default_value = "SoundBar";
    public static final String dfuFilePath = "dfu_file_path";
    public static final String dfuCurrentVersion = "dfu_current_version";
    public static final String dfuCurrentVersionCode = "dfu_current_version_code";
    public static final String dfuPreVersion = "dfu_pre_version";
    public static final String dfuBeginUpdate = "dfu_begin_update";
    public static final String dfuEndUpdate = "dfu_end_update";
    public static final String dfu_update_request_received = "dfu_update_request_received";
    public static final String connectedSoundBar = "connected_soundbar";
    public static final String disConnectedSoundBar = "disconnected_soundbar";
    public static final String errorMessage = "error_message";

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so any passed context reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean addSetting(Context context, String key, String value) {
        // commit() writes before returning and reports success. A null value removes the key.
        return prefs(context).edit().putString(key, value).commit();
    }

    /** The stored value, or null; the identify name falls back to its default. */
    public static String getSettingValue(Context context, String key) {
        String value = prefs(context).getString(key, null);
        // Only the identify name has a fallback, and an empty stored string is returned as it is.
        if (value == null && Mibar_identify_name.equals(key)) value = Mibar_identify_name_default_value;
        return value;
    }

    /** "1" or "true" is true, any other stored value false, nothing stored the default. */
    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        String value = getSettingValue(context, key);
        // An empty stored string also gives the default.
        if (isEmpty(value)) return defaultValue;
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        try {
            // A missing key throws NullPointerException and text that is not a number throws
            // NumberFormatException; both give the default. Spaces around the number are ignored.
            return Integer.parseInt(getSettingValue(context, key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
