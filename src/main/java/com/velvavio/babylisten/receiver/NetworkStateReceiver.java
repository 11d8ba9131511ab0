/*
 * Tracks connectivity as one of three codes in a static field and reports only changes. Each
 * broadcast derives a new code from the active, Wi-Fi and mobile network info. When that code
 * differs from the stored one, it is saved, passed to MyApp.notifyNetworkChange and shown as a
 * toast.
 */
package com.velvavio.babylisten.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.utils.ToastUtils;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";
    // 1: WIFI, 2: 断开, 3: 数据网络
    static int networkState = 2;

    /**
     * CONNECTING counts as connected, so a network still coming up already yields state 1 or 3.
     */
    private boolean isConnected(NetworkInfo.State state) {
        return null != state
                && (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starting from the stored code means an available active network with neither Wi-Fi nor
        // mobile connected keeps the previous state.
        int newNetworkState = networkState;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (null != wifiNetworkInfo && wifiNetworkInfo.isAvailable() && isConnected(wifiNetworkInfo.getState())) {
                newNetworkState = 1;
            } else if (null != mobileNetworkInfo && mobileNetworkInfo.isAvailable() && isConnected(mobileNetworkInfo.getState())) {
                newNetworkState = 3;
            }
        } else {
            newNetworkState = 2;
            if (null != mobileNetworkInfo && isConnected(mobileNetworkInfo.getState())) {
                newNetworkState = 3;
            }
        }

        // For example, starting at 2, a Wi-Fi broadcast yields 1 and one toast; a repeat Wi-Fi
        // broadcast yields 1 again and does nothing.
        if (newNetworkState != networkState) {
            networkState = newNetworkState;
            MyApp.getInstance().notifyNetworkChange(networkState);
            switch (networkState) {
                case 1:
                    ToastUtils.show(context, "已连接到WIFI网络");
                    break;
                case 2:
                    ToastUtils.show(context, "网络连接断开");
                    break;
                case 3:
                    ToastUtils.show(context, "已连接到数据网络");
                    break;
            }
        }
    }
}
