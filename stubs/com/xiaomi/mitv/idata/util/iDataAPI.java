// Stands in for the usage-data reporting service's static API: reports are dropped.
package com.xiaomi.mitv.idata.util;

import android.content.Context;

public class iDataAPI {
    public static void reportSend(Context context, String packageName, String appKey, String event, String value) {
    }
}
