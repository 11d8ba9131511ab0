/*
 * Links a StoryAccompanyView to a TellStoryModelImpl, which is built with this presenter.
 * loadAccompany passes its key and type to the model's loadStories. onResponse turns the returned
 * JSON into a StoryAccompanyBean and gives the view either onSuccess, with list, total and page,
 * or onFail. destroy clears the view and then detaches the model and cancels its request.
 */
package com.velvavio.babylisten.presenter.story;

import android.text.TextUtils;

import com.velvavio.babylisten.bean.story.StoryAccompanyBean;
import com.velvavio.babylisten.model.story.TellStoryModel;
import com.velvavio.babylisten.model.story.TellStoryModelImpl;
import com.velvavio.babylisten.mvpview.story.StoryAccompanyView;
import com.velvavio.babylisten.utils.ResponseUtils;

/**
 * 功   能：伴读Presenter实现类
 */
public class StoryAccompanyPresenterImpl implements StoryAccompanyPresenter {

    private StoryAccompanyView view;

    private TellStoryModel model;

    public StoryAccompanyPresenterImpl(StoryAccompanyView view) {
        this.view = view;

        model = new TellStoryModelImpl(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        view = null;
        model.detachView();
        model.cancelRequest();
    }

    @Override
    public void loadAccompany(int key, int type) {
        model.loadStories(key, type);
    }

    @Override
    public void onResponse(String response) {
        // onFail results from any of these: empty text, JSON that does not parse, a failure ret
        // code, or a missing content or list. So the view gets exactly one callback per response.
        if (TextUtils.isEmpty(response)) {
            view.onFail();
        } else {
            StoryAccompanyBean storyAccompanyBean = ResponseUtils.fromJson(response, StoryAccompanyBean.class);
            if (storyAccompanyBean == null) {
                view.onFail();
            } else if (ResponseUtils.isFailureCode(storyAccompanyBean.ret)) {
                view.onFail();
            } else if (storyAccompanyBean.content != null && storyAccompanyBean.content.list != null ) {
                // The page value from the response is passed on as it is, next to the total.
                view.onSuccess(storyAccompanyBean.content.list, storyAccompanyBean.content.total,storyAccompanyBean.content.page);
            } else {
                view.onFail();
            }
        }
    }

    @Override
    public void onError() {
        view.onFail();
    }

}
