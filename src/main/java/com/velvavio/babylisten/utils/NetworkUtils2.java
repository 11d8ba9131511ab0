/*
 * Checks connectivity through the system ConnectivityManager. isNetworkAvailable also tells the
 * user to check the connection when no network is connected. isWifiConnected only reports whether
 * the active network is Wi-Fi.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.ui.dialog.DialogHelper;

public class NetworkUtils2 {

    public static final String TAG = "NetWorkUtils";
    private static ConnectivityManager connectivityManager;


    /**
     * 判断网络是否可用
     *
     * @return true表示联网，false标识未联网
     */
    public static boolean isNetworkAvailable(Context c) {
        connectivityManager = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetworkAvailable = false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // A network that is connected but not available yields false without the prompt; the
            // prompt appears only in the not-connected branch.
            isNetworkAvailable = networkInfo.isAvailable();
        } else {
            DialogHelper.showPromptRes(c,R.string.check_internet);
        }
        return isNetworkAvailable;
    }


    /**
     * 判断wifi是否连接状态
     *
     * @param c
     * @return
     */
    public static boolean isWifiConnected(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = cm.getActiveNetworkInfo();
        // Mobile data or any other connected type returns false.
        return mWifi != null && mWifi.isConnected()
                && (mWifi.getType() == ConnectivityManager.TYPE_WIFI);
    }
}
