/*
 * Pager adapter that builds one Today_viewpager_fragment per album and hands it the album as a
 * Parcelable argument under "albumbean". update replaces the list contents in place and notifies
 * the pager.
 */
package com.velvavio.babylisten.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvavio.babylisten.bean.TodayRecommendBean;
import com.velvavio.babylisten.fragment.today.Today_viewpager_fragment;

import java.util.List;

public class Today_ViewPager_adapter extends FragmentStatePagerAdapter {
    private List<TodayRecommendBean.AlbumBean> mAlbumList;
    public Today_ViewPager_adapter(FragmentManager fm, List<TodayRecommendBean.AlbumBean> list) {
        super(fm);
        mAlbumList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call. FragmentStatePagerAdapter decides when to call
        // this and saves and restores page state itself.
        Today_viewpager_fragment pagerFragment = new Today_viewpager_fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("albumbean",mAlbumList.get(position));
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    @Override
    public int getCount() {
        return mAlbumList.size();
    }

    public void update(List<TodayRecommendBean.AlbumBean> data) {
        mAlbumList.clear();
        mAlbumList.addAll(data);
        notifyDataSetChanged();
    }
}
