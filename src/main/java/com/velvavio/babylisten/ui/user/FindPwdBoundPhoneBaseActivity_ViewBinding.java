/*
 * Binder that ButterKnife.bind uses for FindPwdBoundPhoneBaseActivity. The constructor finds seven
 * views by id under source and stores them in the target's fields. unbind clears those fields and
 * then the target, so it can run only once.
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

public class FindPwdBoundPhoneBaseActivity_ViewBinding<T extends FindPwdBoundPhoneBaseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FindPwdBoundPhoneBaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is missing or the view has a different type. The
    // quoted field name appears in that message.
    target.mHv = Utils.findRequiredViewAsType(source, R.id.header_view_find_pwd, "field 'mHv'", HeaderView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone_find_pwd, "field 'mEtPhone'", EditText.class);
    target.mEtVericode = Utils.findRequiredViewAsType(source, R.id.et_vericode_find_pwd, "field 'mEtVericode'", EditText.class);
    target.mTvGetVericode = Utils.findRequiredViewAsType(source, R.id.tv_getvericode_find_pwd, "field 'mTvGetVericode'", TextView.class);
    target.mTvUnreceiveVericode = Utils.findRequiredViewAsType(source, R.id.tv_unreceive_vericode_find_pwd, "field 'mTvUnreceiveVericode'", TextView.class);
    target.mTvVerify = Utils.findRequiredViewAsType(source, R.id.tv_verify_find_pwd, "field 'mTvVerify'", TextView.class);
    target.mTvUseEmailFindPwd = Utils.findRequiredViewAsType(source, R.id.tv_use_email_find_find_pwd, "field 'mTvUseEmailFindPwd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHv = null;
    target.mEtPhone = null;
    target.mEtVericode = null;
    target.mTvGetVericode = null;
    target.mTvUnreceiveVericode = null;
    target.mTvVerify = null;
    target.mTvUseEmailFindPwd = null;

    // Dropping the target means the binder no longer holds a reference to the activity.
    this.target = null;
  }
}
