/*
 * Hands its SearchDetailFragment list to MyFragmentBaseAdapter for a ViewPager and only fixes the
 * fragment type.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.ui.search.SearchDetailFragment;

import java.util.List;

public class SearchDetailAdapter extends MyFragmentBaseAdapter<SearchDetailFragment> {

    public SearchDetailAdapter(FragmentManager fm, List<SearchDetailFragment> fragments) {
        super(fm, fragments);
    }

}
