/*
 * Lets a presenter report back either one loaded page of activities together with the overall item
 * count, or a failure.
 */
package com.velvavio.babylisten.mvpview.activity;

import com.velvavio.babylisten.bean.activity.ActivityListBean;
import com.velvavio.babylisten.mvpview.BaseMvpView;

import java.util.List;

public interface ActivityCenterView extends BaseMvpView {

    void onSuccess(List<ActivityListBean.ActivityBean> activities,int total);
    void onFail();
}
