/*
 * Binds a phone number to the account, reusing the phone and code form from
 * FindPwdBoundPhoneBaseActivity. The code button requests a verification code of type 3. The
 * verify button checks the phone and code, shows a loading dialog and calls bindPhone. On success
 * the phone becomes the current account. Then, when the user info reports an app login, the screen
 * moves on to ResetPwdActivity with the phone and code; otherwise it closes.
 */
package com.velvavio.babylisten.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.user.GetUserInfoBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.GlobalConstants;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.ResponseUtils;

/**
 * @description: 绑定手机
 */

public class BindPhoneActivity extends FindPwdBoundPhoneBaseActivity {

    @BindView(R.id.iv_tips)
    ImageView mIVTips;
    @BindView(R.id.tv_tip)
    TextView mTvTips;
    /**
     * Captured when verify is clicked and read again in parseBindPhoneData after the asynchronous
     * reply, so edits to the field during the request do not change what is stored.
     */
    private String phone;

    @Override
    protected void initListener() {
        super.initListener();
        mTvVerify.setOnClickListener(this);
        mTvGetVericode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 3 asks for a binding code; the password recovery screen sends 2 for the
                // same form.
                getVericodeFromServer(3);
            }
        });
    }

    @Override
    public void initHeaderView() {
        super.initHeaderView();
        mHv.setText(R.string.bound_phone_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the shared layout shows the bind wording and tips and hides the
        // email recovery link.
        mTvVerify.setText(R.string.bound_phone_commit);
        mIVTips.setVisibility(View.VISIBLE);
        mTvTips.setVisibility(View.VISIBLE);
        mTvUseEmailFindPwd.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_verify_find_pwd:
                resetGetVerifyCode();
                phone = userManager.getText(mEtPhone);
                // Both the phone check and the code check must pass; if either fails, no request
                // is sent.
                if (isPhoneValid(mEtPhone) && userManager.checkVericode(userManager.getText(mEtVericode))) {
                    DialogHelper.showLoadingWithText(this,R.string.vip_center_verifing);
                    userManager.bindPhone(userManager.getText(mEtVericode),phone,new DataCallback() {
                        @Override
                        public void deliver(ResponseUtils.ApiResponse response) {
                            // The loading dialog is dismissed on both the success path and the
                            // failure path.
                            DialogHelper.dismissLoading();
                            parseBindPhoneData(response.content);
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            DialogHelper.dismissLoading();
                        }
                    });
                }
                break;
        }
    }

    private void parseBindPhoneData(String content) {
        GetUserInfoBean bean = ResponseUtils.fromJson(content,GetUserInfoBean.class);
        if(ResponseUtils.checkAddResult(this,bean,true)){
            // Only a result that passes checkAddResult updates the current account.
            GlobalConstants.SharedState.currentAccount = phone;
            if(MyApp.getInstance().getUserInfo().getIsAppLogin()){
                Bundle bundle = new Bundle();
                bundle.putString("phone",phone);
                bundle.putString("code",userManager.getText(mEtVericode));
                // The next screen receives the bound phone and the code that was entered, under
                // the keys "phone" and "code".
                jumpTo(bundle,ResetPwdActivity.class,true);
            }else{
                finish();
            }
        }else if(bean != null){
            DialogHelper.showPrompt(this,bean.msg);
        }
    }
}
