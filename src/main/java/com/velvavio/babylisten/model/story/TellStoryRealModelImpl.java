/*
 * Posts the requested material type to ApiUrls.materialListUrl and passes the raw response content
 * to the StoryMaterialPresenter. Requests carry the class TAG, which cancelRequest uses to cancel
 * them. Once detachView sets the presenter to null, both callbacks skip it, so results arriving
 * after detaching are ignored.
 */
package com.velvavio.babylisten.model.story;

import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.presenter.story.StoryMaterialPresenter;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

public class TellStoryRealModelImpl implements TellStoryRealModel  {

    private static final String TAG = "TellStoryRealModelImpl";
    private StoryMaterialPresenter view;
    /**
     * Assigned only in the constructor from ImageLoader2.getInstance().
     */
    private ImageLoader2 httpClient;

    public TellStoryRealModelImpl(StoryMaterialPresenter view){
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
    public void loadMaterials(int type) {
        Map<String, String> map = new HashMap<String, String>();
        // The type is sent as a string, for example 3 becomes "3"; no paging or token is included.
        map.put("type", type+"");
        httpClient.postStringRequest(TAG, ApiUrls.materialListUrl, map, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                // Guards against a response that arrives after detachView has cleared the
                // presenter.
                if( view!=null ){
                    view.onResponse(response.content);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if( view!=null ){
                    // Only the fact of failure reaches the presenter; the error number and message
                    // are not passed on.
                    view.onError();
                }
            }
        });
    }
}
