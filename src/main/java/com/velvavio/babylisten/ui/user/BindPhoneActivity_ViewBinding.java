/*
 * Binds the two tip views of BindPhoneActivity on top of the bindings made by
 * FindPwdBoundPhoneBaseActivity_ViewBinding, calling the parent constructor first and clearing the
 * two fields in unbind.
 */
package com.velvavio.babylisten.ui.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> extends FindPwdBoundPhoneBaseActivity_ViewBinding<T> {
    @UiThread
    public BindPhoneActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.mIVTips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'mIVTips'", ImageView.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTips'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local before super.unbind so the two fields can still be cleared
        // after the parent has run.
        T target = this.target;

        super.unbind();

        target.mIVTips = null;
        target.mTvTips = null;
    }
}
