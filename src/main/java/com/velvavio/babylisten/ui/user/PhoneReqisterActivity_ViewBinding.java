/*
 * Binder that ButterKnife.bind uses for PhoneReqisterActivity. It looks up ten views under source
 * by id, typing each one as a HeaderView, EditText, TextView or LinearLayout, and assigns them to
 * the target's fields. unbind nulls the same ten fields and clears the target, so it works once
 * and then throws.
 */
package com.velvavio.babylisten.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.HeaderView;

public class PhoneReqisterActivity_ViewBinding<T extends PhoneReqisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PhoneReqisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing from the layout or the view's
    // type does not match. The quoted field name appears in that message.
    target.mHv = Utils.findRequiredViewAsType(source, R.id.header_view_phone_register, "field 'mHv'", HeaderView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone_phone_register, "field 'mEtPhone'", EditText.class);
    target.mEtVericode = Utils.findRequiredViewAsType(source, R.id.et_vericode_phone_register, "field 'mEtVericode'", EditText.class);
    target.mTvGetVericode = Utils.findRequiredViewAsType(source, R.id.tv_getvericode_phone_register, "field 'mTvGetVericode'", TextView.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_phone_register, "field 'mEtPwd'", EditText.class);
    target.mEtEnsurePwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_ensure_phone_register, "field 'mEtEnsurePwd'", EditText.class);
    target.mTvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register_phone_register, "field 'mTvRegister'", TextView.class);
    target.mTvUnreceive = Utils.findRequiredViewAsType(source, R.id.tv_unreceive_vericode_phone_register, "field 'mTvUnreceive'", TextView.class);
    // The only view here typed as a LinearLayout. Changing it to another container type in the
    // layout would make this lookup throw.
    target.mLLLogin = Utils.findRequiredViewAsType(source, R.id.ll_login_phone_register, "field 'mLLLogin'", LinearLayout.class);
    target.mTvEmailRegister = Utils.findRequiredViewAsType(source, R.id.tv_use_email_phone_register, "field 'mTvEmailRegister'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null after the first unbind, so this guard rejects a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHv = null;
    target.mEtPhone = null;
    target.mEtVericode = null;
    target.mTvGetVericode = null;
    target.mEtPwd = null;
    target.mEtEnsurePwd = null;
    target.mTvRegister = null;
    target.mTvUnreceive = null;
    target.mLLLogin = null;
    target.mTvEmailRegister = null;

    // Clearing the target releases the activity reference and arms the guard against a second
    // unbind.
    this.target = null;
  }
}
