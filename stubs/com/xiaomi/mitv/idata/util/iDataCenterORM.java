// Stands in for the usage-data reporting service's client: reports are dropped.
package com.xiaomi.mitv.idata.util;

import android.content.Context;

public class iDataCenterORM {
    private static iDataCenterORM sInstance;

    public static synchronized iDataCenterORM getInstance(Context context) {
        if (sInstance == null) sInstance = new iDataCenterORM();
        return sInstance;
    }

    public void sendDataBack(String key, String value) {
    }
}
