/*
 * Binder that ButterKnife.bind uses for FindPwdUseEmailActivity. It finds the header, email field
 * and confirm text by id under source and assigns them. unbind nulls them once and throws on any
 * later call.
 */
package com.velvavio.babylisten.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.HeaderView;

public class FindPwdUseEmailActivity_ViewBinding<T extends FindPwdUseEmailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FindPwdUseEmailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mHv = Utils.findRequiredViewAsType(source, R.id.header_view_find_pwd, "field 'mHv'", HeaderView.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email_find_pwd, "field 'mEtEmail'", EditText.class);
    // The id is looked up under this activity's own view hierarchy, so sharing the name with the
    // phone layout causes no conflict.
    target.mTvComfirm = Utils.findRequiredViewAsType(source, R.id.tv_verify_find_pwd, "field 'mTvComfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHv = null;
    target.mEtEmail = null;
    target.mTvComfirm = null;

    this.target = null;
  }
}
