/*
 * Builds a parameter map for each of several content requests and passes it, with the endpoint
 * from ApiUrls, to ImageLoader2.postStringRequest. Every method takes the single map returned by
 * MyApp.getExtraHeaders and clears it first, so parameters from an earlier request never carry
 * over into the next one. The first two methods wrap the caller's DataCallback in an anonymous
 * callback that forwards success and failure only when the caller's callback is not null. The last
 * three hand the caller's callback straight through.
 */
package com.velvavio.babylisten.fragment;

import android.text.TextUtils;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.utils.AppSettings;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.Map;

public class CloudApi {
    //获取每日推荐的数据
    public void getDailyRecommend(final DataCallback callback){
        Map<String, String> map = MyApp.getInstance().getExtraHeaders();
        map.clear();
        // uid is added only for a logged-in user; otherwise the request is sent with an empty map.
        if (MyApp.getInstance().isLoggedIn()){
            map.put("uid",MyApp.getInstance().getUserInfo().getUID());
        }
        // The same URL is passed as both the first and second argument; callers of
        // ImageLoader2.postStringRequest here always pass them identical.
        ImageLoader2.getInstance().postStringRequest(ApiUrls.dailyRecommendUrl,ApiUrls.dailyRecommendUrl,map,new DataCallback() {

            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                // The null check lets a caller pass null when it does not need the result.
                if (callback != null) {
                    callback.deliver(response);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (callback != null) {
                    callback.onFailure(statusCode, message);
                }
            }

        });
    }
    //获取广告数据
    public void getAd(final DataCallback callback){
        AppSettings appSettings = MyApp.getInstance().getSettingsPrefs();
        Map<String, String> map = MyApp.getInstance().getExtraHeaders();
        map.clear();
        if(map ==null){
            map = MyApp.getInstance().getExtraHeaders();;
        }else{
            map.clear();
        }
        map.put("type","1");
        map.put("platform","1");//andriod 平台为1；
        // Both banner times come from stored settings. An unset value is sent as an empty string,
        // so the closetime and readtime keys are present on every request.
        if (TextUtils.isEmpty(appSettings.getBannerCloseTime())){
            map.put("closetime","");
        }else{
            map.put("closetime", appSettings.getBannerCloseTime());
        }
        if (TextUtils.isEmpty(appSettings.getBannerReadTime())){
            map.put("readtime","");
        }else{
            map.put("readtime", appSettings.getBannerReadTime());
        }
        ImageLoader2.getInstance().postStringRequest(ApiUrls.adUrl,ApiUrls.adUrl,map,new DataCallback() {

            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                if (callback != null) {
                    callback.deliver(response);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (callback != null) {
                    callback.onFailure(statusCode, message);
                }
            }

        });
    }

    /**
     * 获取推荐列表。
     */
    public void getRecommendList(DataCallback callback){
        Map<String,String> map = MyApp.getInstance().getExtraHeaders();
        map.clear();
        // No parameters are added, so this request goes out with the cleared map alone.
        ImageLoader2.getInstance().postStringRequest(ApiUrls.recommendListUrl, ApiUrls.recommendListUrl,map,callback);
    }

    /**
     * 获取分类列表。
     */
    public void getClassList(DataCallback callback){
        Map<String,String> map = MyApp.getInstance().getExtraHeaders();
        map.clear();
        // The sizes are sent as strings: 7 for classes and 6 for each of the age, scene and early
        // groups.
        map.put("clzsize","7");//分类size
        map.put("agesize","6");
        map.put("scenesize","6");
        map.put("earlysize","6");
        ImageLoader2.getInstance().postStringRequest(ApiUrls.classListUrl, ApiUrls.classListUrl, map, callback);
    }

    /**
     * 获取用户信息。
     */
    public void getUserInfo(String token,DataCallback callback){
        Map<String,String> map = MyApp.getInstance().getExtraHeaders();
        map.clear();
        // The token, as given, is the only parameter of this request.
        map.put("token",token);
        ImageLoader2.getInstance().postStringRequest(ApiUrls.getUsUrl, ApiUrls.getUsUrl, map, callback);
    }
}
