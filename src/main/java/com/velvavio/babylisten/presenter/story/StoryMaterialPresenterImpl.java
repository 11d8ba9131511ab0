/*
 * Links a StoryMaterialView to a TellStoryRealModelImpl, which is built with this presenter.
 * loadMaterials passes the type to the model. onResponse parses the JSON into a StoryMaterialBean
 * and then calls either the view's onSuccess with the list alone, or onFail. destroy clears the
 * view and then detaches the model and cancels its request.
 */
package com.velvavio.babylisten.presenter.story;

import android.text.TextUtils;

import com.velvavio.babylisten.bean.story.StoryMaterialBean;
import com.velvavio.babylisten.model.story.TellStoryRealModel;
import com.velvavio.babylisten.model.story.TellStoryRealModelImpl;
import com.velvavio.babylisten.mvpview.story.StoryMaterialView;
import com.velvavio.babylisten.utils.ResponseUtils;

public class StoryMaterialPresenterImpl implements StoryMaterialPresenter {

    private StoryMaterialView view;

    private TellStoryRealModel model;

    public StoryMaterialPresenterImpl(StoryMaterialView view) {
        this.view = view;

        model = new TellStoryRealModelImpl(this);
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
    public void loadMaterials(int type) {
        model.loadMaterials(type);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResponse(String response) {
        // onFail results from any of these: empty text, JSON that does not parse, a failure ret
        // code, or a missing content or list. Unlike the other list presenters, success passes on
        // no total or page.
        if (TextUtils.isEmpty(response)) {
            view.onFail();
        } else {
            StoryMaterialBean storyMaterialBean = ResponseUtils.fromJson(response, StoryMaterialBean.class);
            if (storyMaterialBean == null) {
                view.onFail();
            } else if (ResponseUtils.isFailureCode(storyMaterialBean.ret)) {
                view.onFail();
            } else if (storyMaterialBean.content != null && storyMaterialBean.content.list != null) {
                view.onSuccess(storyMaterialBean.content.list);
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
