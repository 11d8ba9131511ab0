/*
 * Hands a list of ClassifyBaseFragment pages to MyFragmentBaseAdapter for a ViewPager and only
 * fixes the fragment type.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;

import java.util.List;

/**
 * Function : 本地Fragment的ViewPager的Adapter
 */
public class MyDownloadAdapter extends MyFragmentBaseAdapter<ClassifyBaseFragment> {

    public MyDownloadAdapter(FragmentManager fm, List<ClassifyBaseFragment> fragments) {
        super(fm, fragments);
    }

}
