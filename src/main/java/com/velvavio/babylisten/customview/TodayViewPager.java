package com.velvavio.babylisten.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the Today page, one recommended album per page.
 */
public class TodayViewPager extends ViewPager {

    public TodayViewPager(Context context) {
        super(context);
    }

    /**
     * Used when inflated from XML; the attributes go straight to ViewPager.
     */
    public TodayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
