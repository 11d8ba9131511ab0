package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.ab;

import com.velvavio.babylisten.ui.search.SearchDetailFragment;

import java.util.List;

/**
 * Pager adapter over the search result fragments.
 */
public class SearchDetailAdapter extends MyFragmentBaseAdapter<SearchDetailFragment> {

    public SearchDetailAdapter(ab fm, List<SearchDetailFragment> fragments) {
        super(fm, fragments);
    }

}
