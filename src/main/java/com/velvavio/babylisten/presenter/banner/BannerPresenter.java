/*
 * Contract for a banner carousel presenter: loading banners, opening a tapped banner's link, and
 * reacting to page selection, scrolling and refresh.
 */
package com.velvavio.babylisten.presenter.banner;

import android.content.Context;

import com.velvavio.babylisten.bean.BannerBean;
import com.velvavio.babylisten.presenter.Presenter;

public interface BannerPresenter extends Presenter{

    void loadBanners();

    void openBanner(Context context, BannerBean bannerBean);

    void onPageSelected(int position);

    void onPageScrolled(int position);

    void onRefresh();
}
