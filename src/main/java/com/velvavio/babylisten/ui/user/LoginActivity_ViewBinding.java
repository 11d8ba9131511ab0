/*
 * Binder that ButterKnife.bind uses for LoginActivity. Its constructor looks up the header, two
 * input fields, the forgot-password text and three image buttons by id under source, and assigns
 * each one to the matching field. unbind sets all seven fields to null and releases the target, so
 * any second call throws.
 */
package com.velvavio.babylisten.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.HeaderView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mHv = Utils.findRequiredViewAsType(source, R.id.header_view_login, "field 'mHv'", HeaderView.class);
    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_username_login, "field 'mEtUsername'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_login, "field 'mEtPwd'", EditText.class);
    target.mTvForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_forget_pwd_login, "field 'mTvForgetPwd'", TextView.class);
    // Throws IllegalStateException if the view is absent or is not an ImageButton. The quoted
    // field name is included in the error.
    target.mIbLogin = Utils.findRequiredViewAsType(source, R.id.ib_login_login, "field 'mIbLogin'", ImageButton.class);
    target.mIbRegister = Utils.findRequiredViewAsType(source, R.id.ib_register_login, "field 'mIbRegister'", ImageButton.class);
    target.mIbWeixin = Utils.findRequiredViewAsType(source, R.id.ib_weixin_login, "field 'mIbWeixin'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHv = null;
    target.mEtUsername = null;
    target.mEtPwd = null;
    target.mTvForgetPwd = null;
    target.mIbLogin = null;
    target.mIbRegister = null;
    target.mIbWeixin = null;

    this.target = null;
  }
}
