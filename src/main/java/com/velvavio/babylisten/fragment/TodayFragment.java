/*
 * Shows the daily album pager. initData attaches an adapter to an empty album list, then checks
 * the network and either shows a fail view or requests the daily list. A successful, non-empty
 * response updates the adapter and starts a sliding arrow hint, which is hidden once the user
 * reaches page 1. Failed requests, unusable responses and being offline all go through
 * showLoadFailView, and tapping the fail view repeats the check and request. Analytics page start
 * and end events follow the visibility hint.
 */
package com.velvavio.babylisten.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.Today_ViewPager_adapter;
import com.velvavio.babylisten.bean.TodayRecommendBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.LoadingFailView;
import com.velvavio.babylisten.customview.TodayViewPager;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.search.SearchActivity;
import com.velvavio.babylisten.utils.FontUtils;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日推荐页面
 */
public class TodayFragment extends BaseFragment {
    private TextView tvTitle;
    private ImageView ivSearch;
    /**
     * Its adapter is created over the initial empty mAlbumList in initViewPager and later
     * refreshed through mAdapter.update.
     */
    private TodayViewPager mViewPager;
    private Today_ViewPager_adapter mAdapter;

    private TodayRecommendBean mTodayRecommendBean;
    private List<TodayRecommendBean.AlbumBean> mAlbumList;
    /**
     * Null until the first non-empty response starts the arrow hint; onPageSelected checks it
     * before removing the arrow.
     */
    private TranslateAnimation translateAnim;
    private LoadingFailView mLoadingFailView;

    private ImageView ivArrow;
    /**
     * Set on the first visible hint, so a hide before any show sends no page end event.
     */
    private boolean isInitial = false;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today, container, false);
    }

    @Override
    public void initView() {
        ivSearch = (ImageView) mRootView.findViewById(R.id.iv_search);
        tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);

        ivArrow = (ImageView) mRootView.findViewById(R.id.iv_arrow);

        mViewPager = (TodayViewPager) mRootView.findViewById(R.id.vp_today);

        mLoadingFailView = (LoadingFailView) mRootView.findViewById(R.id.loading_fail_view);
        // Hidden at start; it is shown when offline, when a request fails, or when a response is
        // unusable or has no albums.
        mLoadingFailView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        setTypeFace();
        mAlbumList = new ArrayList<TodayRecommendBean.AlbumBean>();
        initViewPager();

        // The first request runs from here; later ones come only from taps on the fail view.
        checkInternetAndExecuteRequest();
    }

    /**
     * 检查网络，并执行http请求
     */
    public void checkInternetAndExecuteRequest() {
        if (!NetworkUtils2.isNetworkAvailable(mActivity)) {
            showLoadFailView();
        } else {
            showLoadSuccessView();
            getDataFromServer();
        }
    }

    @Override
    public void initListener() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSearchActivity();
            }
        });
        mLoadingFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInternetAndExecuteRequest();
            }
        });
    }

    /**
     * 进入搜索页面
     */
    private void enterSearchActivity() {
        Bundle bundles = new Bundle();
        bundles.putInt("type",1);
        bundles.putString("source","今日推荐");
        jumpTo(bundles, SearchActivity.class);
    }

    /**
     * 设置字体.
     */
    private void setTypeFace() {
        tvTitle.setTypeface(FontUtils.getRegularTypeface(mActivity));
    }

    /**
     * 初始化CustomViewPager .
     */
    private void initViewPager() {
        mAdapter = new Today_ViewPager_adapter(getChildFragmentManager(),
                mAlbumList);
        mViewPager.setAdapter(mAdapter);
        // Reaching page 1 after the hint has started stops and hides the arrow; startAnimation
        // does not make it visible again.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1 && null != translateAnim) {
                    ivArrow.clearAnimation();
                    ivArrow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 请求数据
     */
    private void getDataFromServer() {
        // The dialog is shown on every request and dismissed on both the success and failure
        // paths.
        DialogHelper.showLoadingWithText(mActivity, 0);

        mActivity.mMainModel.getDailyRecommend(new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                // Runs before parseTodayData, so the fail view it shows for an empty album list stays.
                showLoadSuccessView();
                parseTodayData(response.content);
                // 关闭加载框.
                DialogHelper.dismissLoading();
            }

            @Override
            public void onFailure(int code, String message) {
                LoggerUtils.debug(TAG, message);
                DialogHelper.dismissLoading();
                showLoadFailView();
            }
        });
    }

    /**
     * 解析今日推荐数据Json
     *
     * @param jsonStr
     */
    private void parseTodayData(String jsonStr) {
        mTodayRecommendBean = ResponseUtils.fromJson(jsonStr, TodayRecommendBean.class);
        // A missing bean or content, or a non-success code, shows the fail view so the user can retry.
        if (mTodayRecommendBean == null || mTodayRecommendBean.content == null || !ResponseUtils.isSuccessCode(mTodayRecommendBean.ret)) {
            showLoadFailView();
            return;
        }
        mAlbumList = mTodayRecommendBean.content.list;
        // An empty album list is treated like a failure.
        if (mAlbumList == null || mAlbumList.size() == 0) {
            showLoadFailView();
            return;
        }
        // The adapter gets the new list before the arrow hint starts.
        mAdapter.update(mAlbumList);
        startAnimation(ivArrow);
    }

    /**
     * 添加滑动动画
     */
    public void startAnimation(View iv_arrow) {
        // Offsets are absolute pixels: the arrow slides from 15 px left to 15 px right of its
        // place and back, one second per sweep, repeating without end.
        translateAnim = new TranslateAnimation(-15, 15, 0.1f, 0.1f);
        translateAnim.setRepeatCount(Animation.INFINITE);
        translateAnim.setRepeatMode(Animation.REVERSE);
        translateAnim.setDuration(1000);
        translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        iv_arrow.startAnimation(translateAnim);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showLoadSuccessView() {
        // Changes at most one view per call: it hides a fail view that is showing, or, when the
        // fail view is already gone, makes the pager visible.
        if (mLoadingFailView.getVisibility() != View.GONE) {
            mLoadingFailView.setVisibility(View.GONE);
        } else {
            if (mViewPager.getVisibility() != View.VISIBLE) {
                mViewPager.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 显示加载失败view
     */
    private void showLoadFailView() {
        // Mirrors showLoadSuccessView: it shows a hidden fail view, or, when the fail view is
        // already visible, hides the pager.
        if (mLoadingFailView.getVisibility() != View.VISIBLE) {
            mLoadingFailView.setVisibility(View.VISIBLE);
        } else {
            if (mViewPager.getVisibility() != View.GONE) {
                mViewPager.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // 页面对用户可见
            isInitial = true;
        MobclickAgent.onPageStart(TAG);
        }  else { // view不可见的时候会调用
            if(isInitial){
                MobclickAgent.onPageEnd(TAG);
            }
        }
        // The base class is called after the analytics events, on both paths.
        super.setUserVisibleHint(isVisibleToUser);
    }

}
