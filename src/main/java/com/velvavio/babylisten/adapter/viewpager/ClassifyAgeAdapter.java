/*
 * Passes a list of ClassifyDetailTabFragment to MyFragmentBaseAdapter for a ViewPager and only
 * fixes the fragment type.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.ui.classify.ClassifyDetailTabFragment;

import java.util.List;

public class ClassifyAgeAdapter extends MyFragmentBaseAdapter<ClassifyDetailTabFragment> {

    public ClassifyAgeAdapter(FragmentManager fm, List<ClassifyDetailTabFragment> fragments) {
        super(fm, fragments);
    }
}
