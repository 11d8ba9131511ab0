/*
 * Passes record requests from a StoryRecordView to a MyStoryModelImpl, which is built with this
 * presenter, and passes the model's results back to the view. Loading, deleting and cancelling go
 * straight to the model, and deleteLocalStory returns the model's boolean as it is. Each of the
 * three result callbacks checks the view for null first, so results that arrive after destroy are
 * dropped instead of throwing. destroy cancels the request and detaches the model before it clears
 * the view.
 */
package com.velvavio.babylisten.presenter.story;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.model.story.MyStoryModel;
import com.velvavio.babylisten.model.story.MyStoryModelImpl;
import com.velvavio.babylisten.mvpview.story.StoryRecordView;

import java.util.List;

public class StoryRecordPresenterImpl implements StoryRecordPresenter {

    private StoryRecordView view;

    private MyStoryModel model;

    public StoryRecordPresenterImpl(StoryRecordView view) {
        this.view = view;

        model = new MyStoryModelImpl(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        model.cancelRequest();
        model.detachView();

        view = null;
    }

    @Override
    public void loadRecords(int type,int page, int size) {
        model.loadMyStories(type,page,size);
    }

    @Override
    public void loadUnuploadedStories() {
        model.loadUnuploadedStories();
    }

    @Override
    public void cancelRequest() {
        model.cancelRequest();
    }

    @Override
    public void removeRecord(int id) {
        // The id goes to the model's deleteStory; this method returns nothing, so the view learns
        // the outcome only through the model's later callbacks, if any.
        model.deleteStory(id);
    }

    @Override
    public boolean deleteLocalStory(MusicDetail musicDetail) {
        return model.deleteLocalStory(musicDetail);
    }

    @Override
    public void onRecordList(List<RecordBean> recordBeanList) {
        if (view != null) {
            view.recordListCallback(recordBeanList);
        }
    }

    @Override
    public void onRecordSuccess(String json,int total) {
        if (view != null) {
            view.onSuccess(json,total);
        }
    }

    @Override
    public void onRecordFail(String json,int total) {
        if (view != null) {
            view.onFail(json,total);
        }
    }

}
