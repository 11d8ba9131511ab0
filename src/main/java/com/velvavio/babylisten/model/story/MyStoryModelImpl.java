/*
 * Handles a user's stories in two places: the server, through the shared ImageLoader2 client, and
 * the local database, through RecordDao. Server results reach the StoryRecordPresenter through
 * onRecordSuccess or onRecordFail with a request code, 1 for the list and 2 for deletion, so one
 * presenter can tell the replies apart. Local reads and deletes run synchronously on the calling
 * thread. Every request is keyed by the logged-in user's token, so the user info must be present
 * before any method is called.
 */
package com.velvavio.babylisten.model.story;

import android.text.TextUtils;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.presenter.story.StoryRecordPresenter;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStoryModelImpl implements MyStoryModel {

    private static final String TAG = "MyStoryModelImpl";
    private StoryRecordPresenter view;
    private final ImageLoader2 httpClient;
    /**
     * Not final, because loadUnuploadedStories recreates it when it is null.
     */
    private RecordDao uploadDao;

    public MyStoryModelImpl(StoryRecordPresenter view){
        this.view = view;
        this.httpClient = ImageLoader2.getInstance();
        this.uploadDao = new RecordDao();
    }

    @Override
    public void loadMyStories(int type,int page, int pageSize) {
        // Initial capacity 6 covers the four entries put here.
        Map<String, String> map = new HashMap<String, String>(6);
        map.put("token", MyApp.getInstance().getUserInfo().getToken());
        map.put("page", page+"");
        map.put("pageSize", pageSize+"");
        map.put("type",type+"");
        httpClient.postStringRequest(TAG, ApiUrls.myStoryListUrl, map, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                if (view != null) {
                    // 1 = story list request
                    view.onRecordSuccess(response.content, 1);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (view != null) {
                    // The failure uses the same code 1 as the success path, so the presenter can
                    // match the error to the list request.
                    view.onRecordFail(strMsg, 1);
                }
            }
        });
    }

    @Override
    public void loadUnuploadedStories() {
        // Recreates the DAO if it is missing before it is queried.
        if(uploadDao==null) uploadDao = new RecordDao();
        Map<String, Object> map = new HashMap<>();
        map.put("token", MyApp.getInstance().getUserInfo().getToken());
        // Records must match both the current token and an isupload value of "1".
        map.put("isupload","1");
        List<RecordBean> records = uploadDao.queryByFields(map);
        // A null or empty result never reaches the view, so the presenter gets no call at all when
        // there are no local records.
        if(records!=null && records.size()>0){
            view.onRecordList(records);
        }
    }

    @Override
    public void deleteStory(int storyId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", MyApp.getInstance().getUserInfo().getToken());
        map.put("storyid",storyId+"");
        httpClient.postStringRequest(TAG, ApiUrls.storyDeleteUrl, map, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                if (view != null) {
                    // 2 = delete request
                    view.onRecordSuccess(response.content, 2);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (view != null) {
                    // Code 2 marks this failure as coming from the delete request.
                    view.onRecordFail(strMsg, 2);
                }
            }
        });
    }

    @Override
    public boolean deleteLocalStory(MusicDetail bean) {
        boolean result = false;
        // The file is deleted only when the path is non-empty and exists. The boolean from delete
        // is not checked, and the database cleanup below runs whether or not the file was removed.
        if(!TextUtils.isEmpty(bean.localPath)){
            File file = new File(bean.localPath);
            if(file!=null && file.exists()){
                file.delete();
            }
        }
        // Matches records by filename equal to bean.name for the current user's token.
        Map<String, Object> map = new HashMap<>();
        map.put("filename",bean.name);
        map.put("token",MyApp.getInstance().getUserInfo().getToken());
        List<RecordBean> records = uploadDao.queryByFields(map);
        if(records!=null && records.size()>0){
            for(RecordBean record : records){
                uploadDao.deleteRecord(record);
            }
            // Set once at least one record matched, without checking what deleteRecord returns. If
            // the file was deleted but no record matched, the method still returns false.
            result = true;
        }
        return result;
    }

    @Override
    public void cancelRequest() {
        // Cancels only requests tagged with this class's TAG; local database work is not affected.
        httpClient.cancelAll(TAG);
    }

    @Override
    public void detachView() {
        view = null;
    }
}
