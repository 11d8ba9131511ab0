/*
 * Contract for loading an activity list, with results fed back through onResponse or onError.
 */
package com.velvavio.babylisten.presenter.activity;

import com.velvavio.babylisten.presenter.Presenter;

/**
 * 功   能：活动列表Presenter接口
 */
public interface ActivityListPresenter extends Presenter {

    void loadActivities(String category, int type, int id);

    void onResponse(String response);

    void onError();

}
