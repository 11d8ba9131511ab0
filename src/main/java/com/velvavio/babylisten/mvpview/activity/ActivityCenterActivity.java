/*
 * Lists activities page by page in a pull-to-refresh list, using a presenter that fetches each
 * page and reports back through onSuccess or onFail. The adapter shares list as its backing data:
 * results are appended to it, a refresh clears it and resets page to 0, and load-more advances
 * page only while the last reported total shows that items remain. The first load shows a loading
 * dialog. Refresh and load-more end the list's refresh state instead, both when a load finishes
 * and when there is no network. The presenter is destroyed in onDestroy.
 */
package com.velvavio.babylisten.mvpview.activity;

import android.os.Handler;
import android.view.View;

import butterknife.BindView;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.activity.ActivityAdapter;
import com.velvavio.babylisten.bean.activity.ActivityListBean;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.presenter.activity.ActivityListPresenter;
import com.velvavio.babylisten.presenter.activity.ActivityListPresenterImpl;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityCenterActivity extends HeaderBaseActivity implements RefreshListView.OnRefreshListener, ActivityCenterView {

    @BindView(R.id.refreshListview)
    RefreshListView refreshListView;

    private ActivityAdapter activityCenterAdapter;
    private ActivityListPresenter iActivityCenterPresent;
    private List<ActivityListBean.ActivityBean> list;
    private int page = 0;
    private int pageSize = 10;
    private int total = 0;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_center,null);
    }


    @Override
    protected void initData() {
        mHv.setText(R.string.activity_title);
        iActivityCenterPresent = new ActivityListPresenterImpl(this);
        list = new ArrayList<>();
        activityCenterAdapter = new ActivityAdapter(this,list);
        refreshListView.setAdapter(activityCenterAdapter);
        refreshListView.setOnRefreshListener(this);

        getData(page,true);
    }

    private void getData(int page,boolean showDialog){
        // Without a network connection the request is skipped. Only calls with showDialog false
        // end the list's refresh state here.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.check_internet);
            if (!showDialog){
                refreshListView.onRefreshComplete(true);
            }
            return;
        }
        if (showDialog){
            DialogHelper.showLoading(this,null);
        }

        // The page index and the page size of 10 go to the presenter, and the results come back
        // through onSuccess or onFail.
        iActivityCenterPresent.loadActivities(ApiUrls.activityListUrl,page,pageSize);
    }

    @Override
    public void onSuccess(List<ActivityListBean.ActivityBean> activities,int total) {
        DialogHelper.dismissLoading();
        refreshListView.onRefreshComplete(true);
        // total is kept for the bound check in onLoadMore.
        this.total = total;

        if (null != this.list) {
            // Items are appended, not replaced, because a refresh clears the list in onRefresh
            // before it requests page 0.
            list.addAll(activities);
        }
        if (null == activityCenterAdapter) {
            activityCenterAdapter = new ActivityAdapter(this, list);
        } else {
            activityCenterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail() {

        DialogHelper.dismissLoading();
        refreshListView.onRefreshComplete(true);
    }

    @Override
    public void onRefresh() {
        // The reset and reload run 200 ms later, on a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                list.clear();
                activityCenterAdapter.notifyDataSetChanged();
                page = 0;

                getData(page,false);
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        // Example with total 25 and pageSize 10: page 0 moves to 1 because 10 < 25, and page 1
        // moves to 2 because 20 < 25. At page 2, 30 is not below 25, so the refresh state just
        // ends.
        if (((page + 1) * pageSize) < total) {
            page++;
            getData(page,false);
        } else {
            refreshListView.onRefreshComplete(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iActivityCenterPresent.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
