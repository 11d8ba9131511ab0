/*
 * Turns the external storage state from Environment into simple booleans.
 */
package com.velvavio.babylisten.utils;

import android.os.Environment;

public class StorageState {

    // [0]: external storage present, [1]: external storage writable
    public static boolean[] getStorageStates(){
        boolean isSdCardExit = false;
        boolean isSdCardWritable = false;
        String status = Environment.getExternalStorageState();
        // Mounted counts as present and writable, and read-only mounted counts as present only.
        // Any other state leaves both false.
        if(Environment.MEDIA_MOUNTED.equals(status)){
            isSdCardExit = true;
            isSdCardWritable = true;
        }else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)){
            isSdCardExit = true;
        }
        return new boolean[]{isSdCardExit,isSdCardWritable};
    }

    public static boolean isMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
