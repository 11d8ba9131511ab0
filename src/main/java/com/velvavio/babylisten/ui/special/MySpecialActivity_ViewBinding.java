/*
 * Looks up five views of MySpecialActivity in a source view, namely the header, create icon, list,
 * empty-state text and footer, and stores them in the target's fields. unbind sets all five and
 * the stored target to null, so the binding no longer holds the target or its views.
 */
package com.velvavio.babylisten.ui.special;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;

public class MySpecialActivity_ViewBinding<T extends MySpecialActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MySpecialActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup throws with the quoted field name if its id is missing or the view
        // has another type.
        target.mHvHeader = Utils.findRequiredViewAsType(source, R.id.header_view_myspecial, "field 'mHvHeader'", HeaderView.class);
        target.mIvCreate = Utils.findRequiredViewAsType(source, R.id.iv_create_myspecial, "field 'mIvCreate'", ImageView.class);
        target.mLvList = Utils.findRequiredViewAsType(source, R.id.lv_list_myspecial, "field 'mLvList'", ListView.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_myspecial, "field 'mTvEmpty'", TextView.class);
        target.mFvFooter = Utils.findRequiredViewAsType(source, R.id.footer_view_myspecial, "field 'mFvFooter'", FooterView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws because the first call clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHvHeader = null;
        target.mIvCreate = null;
        target.mLvList = null;
        target.mTvEmpty = null;
        target.mFvFooter = null;

        // Cleared last so the null check above catches any repeated call.
        this.target = null;
    }
}
