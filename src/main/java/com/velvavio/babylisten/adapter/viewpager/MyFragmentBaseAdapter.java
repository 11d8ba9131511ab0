/*
 * Backs a ViewPager with the fragment list the caller passes in. getItem indexes that list
 * directly by page position, and getCount reports 0 when the list is null.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager中Fragment列表的通用Adapter
 */
public class MyFragmentBaseAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragments;

    public MyFragmentBaseAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public T getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
