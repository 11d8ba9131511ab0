/*
 * Looks up the eight views of EmailRegisterActivity in the given root view and stores them in the
 * activity's fields, then clears them on unbind. Each lookup goes through
 * Utils.findRequiredViewAsType with a description of the field, which names that field when the
 * view is missing or has the wrong type. unbind nulls target at its end, so it can succeed only
 * once per binding.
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

public class EmailRegisterActivity_ViewBinding<T extends EmailRegisterActivity> implements Unbinder {
    /**
     * Protected so subclasses can read the target in their own unbind.
     */
    protected T target;

    @UiThread
    public EmailRegisterActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mHv = Utils.findRequiredViewAsType(source, R.id.header_view_email_register, "field 'mHv'", HeaderView.class);
        target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_username_email_register, "field 'mEtUsername'", EditText.class);
        target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email_email_register, "field 'mEtEmail'", EditText.class);
        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_email_register, "field 'mEtPwd'", EditText.class);
        target.mEtEnsurePwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_ensure_email_register, "field 'mEtEnsurePwd'", EditText.class);
        target.mTvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register_email_register, "field 'mTvRegister'", TextView.class);
        target.mTvPhoneRegister = Utils.findRequiredViewAsType(source, R.id.tv_use_phone_email_register, "field 'mTvPhoneRegister'", TextView.class);
        target.mLlLogin = Utils.findRequiredViewAsType(source, R.id.ll_login_email_register, "field 'mLlLogin'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and fails here instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHv = null;
        target.mEtUsername = null;
        target.mEtEmail = null;
        target.mEtPwd = null;
        target.mEtEnsurePwd = null;
        target.mTvRegister = null;
        target.mTvPhoneRegister = null;
        target.mLlLogin = null;

        // Dropping the reference stops the binding from holding the activity after unbind.
        this.target = null;
    }
}
