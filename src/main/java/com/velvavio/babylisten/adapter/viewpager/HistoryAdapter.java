/*
 * Hands its HistoryFragment list to MyFragmentBaseAdapter for a ViewPager and only fixes the
 * fragment type.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.ui.history.HistoryFragment;

import java.util.List;

/**
 * Function : 播放历史的ViewPager的Adapter
 */
public class HistoryAdapter extends MyFragmentBaseAdapter<HistoryFragment> {

    public HistoryAdapter(FragmentManager fm, List<HistoryFragment> fragments) {
        super(fm, fragments);
    }
}
