/*
 * Looks up the header, tab group, pager and footer of MyDownloadctivity by id in source and stores
 * them in its fields. unbind sets those fields back to null and drops the target, so the
 * activity's views are no longer reachable through the binding.
 */
package com.velvavio.babylisten.ui.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.customview.NoScrollViewPager;

public class MyDownloadctivity_ViewBinding<T extends MyDownloadctivity> implements Unbinder {
    protected T target;

    @UiThread
    public MyDownloadctivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or the view has another type, so
        // all four views are required.
        target.mHvHeader = Utils.findRequiredViewAsType(source, R.id.header_view_mydownload, "field 'mHvHeader'", HeaderView.class);
        target.mRgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab_mydownload, "field 'mRgTab'", RadioGroup.class);
        target.mVp = Utils.findRequiredViewAsType(source, R.id.vp_mydownload, "field 'mVp'", NoScrollViewPager.class);
        target.mFvFooter = Utils.findRequiredViewAsType(source, R.id.footer_view_mydownload, "field 'mFvFooter'", FooterView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHvHeader = null;
        target.mRgTab = null;
        target.mVp = null;
        target.mFvFooter = null;

        // Clearing target is what makes a later unbind call throw.
        this.target = null;
    }
}
