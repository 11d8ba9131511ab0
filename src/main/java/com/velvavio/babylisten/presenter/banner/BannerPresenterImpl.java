/*
 * Drives a banner carousel backed by an AdModelImpl. loadBanners asks the model for ad data
 * through a DataCallback and passes delivered responses to handleBannerResponse. That method
 * parses the content into a BannerBean and checks its ret code. openBanner reads the banner's link
 * type and URL and passes them to JPushReceiver.openLink. destroy drops the view and cancels the
 * model's request.
 */
package com.velvavio.babylisten.presenter.banner;

import android.content.Context;

import com.velvavio.babylisten.bean.BannerBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.model.ad.AdModel;
import com.velvavio.babylisten.model.ad.AdModelImpl;
import com.velvavio.babylisten.mvpview.state.StateView;
import com.velvavio.babylisten.receiver.JPushReceiver;
import com.velvavio.babylisten.utils.ResponseUtils;

/**
 * 功   能：Banner控制类
 */
public class BannerPresenterImpl implements BannerPresenter {

    private StateView view;
    /**
     * Final and created in the constructor, so every method, destroy included, can use it without
     * a null check.
     */
    private final AdModel model;

    public BannerPresenterImpl(StateView bannerView) {
        view = bannerView;
        model = new AdModelImpl();
    }

    @Override
    public void loadBanners() {

        model.loadAd(new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                handleBannerResponse(response);
            }

            @Override
            public void onFailure(int status, String error) {
            }
        });
    }

    /**
     * 处理Banner轮播图返回结果
     *
     * @param response ApiResponse
     */
    private void handleBannerResponse(ResponseUtils.ApiResponse response) {
        // Parsing happens only when a response with content arrives. The bean must then parse,
        // carry a success ret code and have non-null content.
        if (response != null && response.content != null) {
            BannerBean bannerBean = ResponseUtils.fromJson(response.content, BannerBean.class);
            if (bannerBean != null && ResponseUtils.isSuccessCode(bannerBean.ret)) {
                if (bannerBean.content != null) {
                    if (bannerBean.content.isPop == 1) {
                    }
                }
            }
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void openBanner(Context context, BannerBean bannerBean) {
        // Both bannerBean and its content must be non-null; if either is null, a
        // NullPointerException is thrown here.
        BannerBean.Content content = bannerBean.content;
        int linkType = content.linktype;
        String linkUrl = content.link;
        // A new receiver instance is created only to call openLink with the context, link type and
        // URL.
        JPushReceiver jPushReceiver = new JPushReceiver();
        jPushReceiver.openLink(context , linkType, linkUrl);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void destroy() {
        view = null;
        model.cancelRequest();
    }
}
