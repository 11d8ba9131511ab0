/*
 * Fetches ad data by posting parameters built from the app's extra-header map and the banner times
 * stored in AppSettings. Results go straight to the caller's DataCallback, not to a held view. For
 * that reason detachView has nothing to clear, and cancelRequest cancels by the ad URL, which this
 * class also uses as the request tag.
 */
package com.velvavio.babylisten.model.ad;

import android.text.TextUtils;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.utils.AppSettings;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.Map;

public class AdModelImpl implements AdModel {

    @Override
    public void cancelRequest() {
        // Matches the tag passed in requestAd, where ApiUrls.adUrl serves as both tag and URL.
        ImageLoader2.getInstance().cancelAll(ApiUrls.adUrl);
    }

    @Override
    public void detachView() {

    }

    @Override
    public void loadAd(final DataCallback callback) {
        requestAd(callback);
    }

    public void requestAd(final DataCallback callback) {
        // The map returned by MyApp is cleared before it is filled, so entries from earlier use do
        // not go out with this request.
        AppSettings settings = MyApp.getInstance().getSettingsPrefs();
        Map<String, String> httpExtraHeaders = MyApp.getInstance().getExtraHeaders();
        httpExtraHeaders.clear();
        if (httpExtraHeaders == null) {
            httpExtraHeaders = MyApp.getInstance().getExtraHeaders();
        } else {
            httpExtraHeaders.clear();
        }
        httpExtraHeaders.put("type", "1");
        httpExtraHeaders.put("platform", "1");
        // An empty or null stored time is sent as "", so the closetime and readtime keys are
        // present on every request.
        if (TextUtils.isEmpty(settings.getBannerCloseTime())) {
            httpExtraHeaders.put("closetime", "");
        } else {
            httpExtraHeaders.put("closetime", settings.getBannerCloseTime());
        }
        if (TextUtils.isEmpty(settings.getBannerReadTime())) {
            httpExtraHeaders.put("readtime", "");
        } else {
            httpExtraHeaders.put("readtime", settings.getBannerReadTime());
        }
        // The first argument is the cancel tag and the second the target URL; both are the ad URL.
        ImageLoader2.getInstance().postStringRequest(ApiUrls.adUrl, ApiUrls.adUrl, httpExtraHeaders, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                // A null caller callback means the response is received but not delivered
                // anywhere.
                if(callback!=null){
                    callback.deliver(response);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if(callback!=null){
                    callback.onFailure(errorNo,strMsg);
                }
            }
        });
    }
}
