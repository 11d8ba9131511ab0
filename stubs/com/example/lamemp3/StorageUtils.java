/*
 * Stands in for StorageUtils of the LAME MP3 recorder demo library (com.example.lamemp3), which no
 * registry serves: the external storage root the recorder writes under.
 */
package com.example.lamemp3;

import android.os.Environment;

public class StorageUtils {

    /** The external storage root, ending in "/". */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
