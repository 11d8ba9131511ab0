/*
 * Hands its LikeFragment list to MyFragmentBaseAdapter for a ViewPager and only fixes the fragment
 * type.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.ui.like.LikeFragment;

import java.util.List;

/**
 * Function : 收藏Fragment的ViewPager的Adapter
 */
public class LikeAdapter extends MyFragmentBaseAdapter<LikeFragment> {

    public LikeAdapter(FragmentManager fm, List<LikeFragment> fragments) {
        super(fm, fragments);
    }

}
