/*
 * Posts a paged story-list request to ApiUrls.storyListUrl and passes the raw response content to
 * the StoryAccompanyPresenter. The request carries only page and pageSize, with no token. Requests
 * are tagged with TAG so cancelRequest can stop them. After detachView clears the presenter, the
 * callbacks skip it, so late results are dropped.
 */
package com.velvavio.babylisten.model.story;

import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.presenter.story.StoryAccompanyPresenter;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

public class TellStoryModelImpl implements TellStoryModel {

    /**
     * Shared by all instances as the request tag, so cancelAll(TAG) cancels pending story-list
     * requests from any of them.
     */
    private static final String TAG = "TellStoryModelImpl";
    private StoryAccompanyPresenter view;
    private final ImageLoader2 httpClient;

    @Override
    public void cancelRequest() {
        httpClient.cancelAll(TAG);
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public TellStoryModelImpl(StoryAccompanyPresenter view){
        this.view = view;
        this.httpClient = ImageLoader2.getInstance();
    }

    @Override
    public void loadStories(int page, int pageSize) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page+"");
        // Values go out as strings; page 1 with pageSize 10 is sent as "1" and "10".
        map.put("pageSize", pageSize+"");
        httpClient.postStringRequest(TAG, ApiUrls.storyListUrl, map, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                // The view is null once detachView has run, and the response can arrive after
                // that.
                if( view!=null ){
                    view.onResponse(response.content);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if( view!=null ){
                    // Error number and message are dropped; the presenter only learns that the
                    // load failed.
                    view.onError();
                }
            }
        });
    }
}
