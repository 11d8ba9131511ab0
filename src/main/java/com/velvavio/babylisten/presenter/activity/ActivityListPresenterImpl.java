/*
 * Links an ActivityCenterView to an ActivityCenterModelImpl, which is built with this presenter.
 * loadActivities passes its arguments straight to the model. onResponse turns the raw JSON into an
 * ActivityListBean and gives the view one outcome: onSuccess with the list and total, or onFail.
 * destroy detaches the model, drops the view and cancels any pending request.
 */
package com.velvavio.babylisten.presenter.activity;

import android.text.TextUtils;

import com.velvavio.babylisten.bean.activity.ActivityListBean;
import com.velvavio.babylisten.model.activitycenter.ActivityCenterModel;
import com.velvavio.babylisten.model.activitycenter.ActivityCenterModelImpl;
import com.velvavio.babylisten.mvpview.activity.ActivityCenterView;
import com.velvavio.babylisten.utils.ResponseUtils;

public class ActivityListPresenterImpl implements ActivityListPresenter {

    private ActivityCenterView view;

    private ActivityCenterModel model;

    public ActivityListPresenterImpl(ActivityCenterView view) {
        this.view = view;

        model = new ActivityCenterModelImpl(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        model.detachView();
        view = null;
        model.cancelRequest();
    }

    @Override
    public void loadActivities(String category,int type, int id) {
        model.loadActivities(category,type, id);
    }

    @Override
    public void onResponse(String response) {
        // onFail results from any of these: empty or null text, JSON that does not parse, a
        // failure ret code, or a missing content or list. Only a parsed body with content.list
        // present reaches onSuccess.
        if (TextUtils.isEmpty(response)) {
            view.onFail();
        } else {
            ActivityListBean activityListBean = ResponseUtils.fromJson(response, ActivityListBean.class);
            if (activityListBean == null) {
                view.onFail();
            } else if (ResponseUtils.isFailureCode(activityListBean.ret)) {
                view.onFail();
            } else if (activityListBean.content != null && activityListBean.content.list != null ) {
                view.onSuccess(activityListBean.content.list, activityListBean.content.total);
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
