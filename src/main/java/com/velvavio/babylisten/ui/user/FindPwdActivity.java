/*
 * Recovers a password by phone. The code button requests a verification code of type 2. The verify
 * button checks the phone and code input, then sends both to verifyPhoneCode. A successful reply
 * opens ResetPwdActivity with the phone and code. Any other reply shows the message the server
 * returned. A separate link switches to email recovery.
 */
package com.velvavio.babylisten.ui.user;

import android.os.Bundle;
import android.view.View;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.ResponseUtils;

/**
 * @description: 找回密码
 */
public class FindPwdActivity extends FindPwdBoundPhoneBaseActivity {

    @Override
    protected void initListener() {
        super.initListener();
        mTvUseEmailFindPwd.setOnClickListener(this);
        mTvVerify.setOnClickListener(this);
        mTvGetVericode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVericodeFromServer(2);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_verify_find_pwd:
                // resetGetVerifyCode runs before the input is checked, so it runs even when
                // validation fails.
                resetGetVerifyCode();
                String ohone = userManager.getText(mEtPhone);
                String verirycode = userManager.getText(mEtVericode);
                // This screen checks the phone with userManager.checkPhoneInput, while the binding
                // screen uses isPhoneValid.
                if (userManager.checkPhoneInput(mEtPhone) && userManager.checkVericode(verirycode)) {
                    userManager.verifyPhoneCode(ohone, verirycode, new DataCallback() {
                        @Override
                        public void deliver(ResponseUtils.ApiResponse response) {
                            // Nothing happens here on a network failure, because onFailure is
                            // empty.
                            parseData(response.content);
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {

                        }
                    });
                }
                break;
            case R.id.tv_use_email_find_find_pwd:
                jumpTo(FindPwdUseEmailActivity.class, false);
                break;
        }
    }

    private void parseData(String content) {
        AddOrDelBean bean = ResponseUtils.fromJson(content, AddOrDelBean.class);
        if (ResponseUtils.checkAddResult(this, bean, true)) {
            Bundle bundle = new Bundle();
            // Passes the same "phone" and "code" keys that the binding screen uses, so
            // ResetPwdActivity can read either flow.
            bundle.putString("phone", phone);
            bundle.putString("code", userManager.getText(mEtVericode));
            jumpTo(bundle, ResetPwdActivity.class, true);
        } else {
            DialogHelper.showPrompt(this, bean.msg);
        }

    }


    @Override
    public void initHeaderView() {
        super.initHeaderView();
        // The title is the only header change; the shared layout is otherwise left as the base
        // class sets it.
        mHv.setText(R.string.find_pwd_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
