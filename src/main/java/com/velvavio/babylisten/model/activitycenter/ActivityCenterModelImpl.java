/*
 * Posts a paged activity request through the shared ImageLoader2 client and reports the result to
 * the attached ActivityListPresenter. A request runs after construction, and detachView clears the
 * presenter. Each callback checks for null, so a response that arrives after detaching is dropped
 * instead of reaching a gone view.
 */
package com.velvavio.babylisten.model.activitycenter;

import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.presenter.activity.ActivityListPresenter;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

public class ActivityCenterModelImpl implements ActivityCenterModel {

    /**
     * Tag attached to every request from this class, so cancelAll(TAG) cancels all pending
     * requests made by any instance of this model.
     */
    private static final String TAG = "ActivityCenterModelImpl";
    private ActivityListPresenter view;
    private final ImageLoader2 httpClient;

    public ActivityCenterModelImpl(ActivityListPresenter view){
        this.view = view;
        this.httpClient = ImageLoader2.getInstance();
    }


    @Override
    public void cancelRequest() {
        httpClient.cancelAll(TAG);
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void loadActivities(String apiUrl, int page,int pageSize) {
        Map<String,String> map = new HashMap<>();
        // Parameters are sent as strings, so page 2 and pageSize 20 become "2" and "20"; platform
        // is always "1".
        map.put("platform","1");
        map.put("page",page+"");
        map.put("pageSize",pageSize+"");
        httpClient.postStringRequest(TAG, apiUrl, map, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                // The view can be null once detachView has run, because the response arrives
                // asynchronously.
                if( view!=null ){
                    view.onResponse(response.content);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if( view!=null ){
                    // Error details are discarded; the presenter only learns that the request
                    // failed.
                    view.onError();
                }
            }
        });
    }
}
