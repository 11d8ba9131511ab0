/*
 * Builds request parameters for two server calls and posts them through ImageLoader2, passing the
 * reply on to the caller's DataCallback. Both methods fill the one static params map taken from
 * MyApp.getExtraHeaders(), so each call replaces what the previous call put there. A null callback
 * is allowed; the wrapper callbacks then drop the result.
 */
package com.velvavio.babylisten.db;

import android.text.TextUtils;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.utils.AppSettings;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.Map;

public class CloudApi {

    /**
     * Shared by both fetch methods, so its contents last only until the next fetch call refills
     * it.
     */
    private static Map<String, String> params;

    public static void fetchDailyRecommend(final DataCallback callback) {
        params = MyApp.getInstance().getExtraHeaders();
        // The map is cleared every time, so a logged-out request carries no parameters and a
        // logged-in one carries only uid.
        params.clear();

        if (MyApp.getInstance().isLoggedIn()) {
            params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        }

        ImageLoader2.getInstance().postStringRequest(ApiUrls.dailyRecommendUrl,
                ApiUrls.dailyRecommendUrl, params, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                if (callback != null) {
                    callback.deliver(response);
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(responseCode, errorMessage);
                }
            }
        });
    }

    public static void fetchAd(final DataCallback callback) {
        AppSettings appSettings = MyApp.getInstance().getSettingsPrefs();
        // On the first call the map is used as returned, without clearing; after that the existing
        // map is emptied and refilled.
        if (params == null) {
            params = MyApp.getInstance().getExtraHeaders();
        } else {
            params.clear();
        }
        params.put("type", "1");
        params.put("platform", "1");
        // TextUtils.isEmpty is true for both null and zero length, so the closetime key is always
        // present, empty when nothing is saved.
        if (TextUtils.isEmpty(appSettings.getBannerCloseTime())) {
            params.put("closetime", "");
        } else {
            params.put("closetime", appSettings.getBannerCloseTime());
        }
        if (TextUtils.isEmpty(appSettings.getBannerReadTime())) {
            params.put("readtime", "");
        } else {
            params.put("readtime", appSettings.getBannerReadTime());
        }

        ImageLoader2.getInstance().postStringRequest(ApiUrls.adUrl,
                ApiUrls.adUrl, params, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                if (callback != null) {
                    callback.deliver(response);
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(responseCode, errorMessage);
                }
            }
        });

    }
}
