/*
 * Asks for one runtime permission only when it is not already granted. The answer arrives through
 * the activity's permission-result callback with the given request code.
 */
package com.velvavio.babylisten.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限授予工具类
 */
public class PermissionUtils {

    public static void requestPermission(Context c, String permission,int requestCode) {
        int permissionCheck = ContextCompat.checkSelfPermission(c, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The context must be an Activity, or the cast throws.
            ActivityCompat.requestPermissions((Activity) c,
                    new String[]{permission},
                    requestCode);
        }
    }

}
