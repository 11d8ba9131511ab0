/*
 * Shows a form for a new password and its confirmation, checks both through UserManager, and sends
 * them, with the phone and code taken from the launching intent, to UserManager.modifyPwd. A
 * loading dialog covers the request, and the callback closes it. If ResponseUtils.checkAddResult
 * accepts the reply, a success tip appears whose button closes the screen. Otherwise the reply's
 * message is shown, or a retry prompt if the request itself failed.
 */
package com.velvavio.babylisten.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.ResponseUtils;

/**
 * 重置密码: sets a new password for the phone passed in the "phone" extra, sending the code that
 * verified it ("code" extra: FindPwdActivity) or that bound it to a WeChat user (BindPhoneActivity).
 */
public class ResetPwdActivity extends HeaderBaseActivity implements View.OnClickListener {

    private EditText mEtPwd;
    private EditText mEtEnsurePwd;
    private TextView mTvCommit;
    private UserManager userManager;
    private String phone;
    private String code;

    @Override
    public View initContentView() {
        View view = mInflater.inflate(R.layout.activity_reset_pwd, null);
        mEtPwd = (EditText) view.findViewById(R.id.et_pwd_reset_pwd);
        mEtEnsurePwd = (EditText) view.findViewById(R.id.et_pwd_ensure_reset_pwd);
        mTvCommit = (TextView) view.findViewById(R.id.tv_commit_reset_pwd);
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Needs initContentView to have run first, since that is where mTvCommit is looked up.
        mTvCommit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.find_pwd_title);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on each resume; onClick reads it, and a screen only takes clicks once it
        // has been resumed.
        userManager = UserManager.getInstance(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent unless both checks pass, and && keeps checkTwicePwd from running when
        // the first check fails.
        if (userManager.checkPwd(mEtPwd) && userManager.checkTwicePwd(mEtPwd, mEtEnsurePwd)) {
            DialogHelper.showLoadingWithText(this, R.string.data_committing);
            userManager.modifyPwd(phone, code, mEtPwd, new DataCallback() {
                @Override
                public void deliver(ResponseUtils.ApiResponse response) {
                    DialogHelper.dismissLoading();
                    parseData(response.content);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    DialogHelper.dismissLoading();
                    DialogHelper.showPromptRes(ResetPwdActivity.this, R.string.commit_fail_retry);
                }
            });
        }
    }

    private void parseData(String content) {
        AddOrDelBean bean = ResponseUtils.fromJson(content, AddOrDelBean.class);
        if (ResponseUtils.checkAddResult(this, bean, true)) {
            DialogHelper.showTipsDialog(this, R.string.commit_success, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen closes only after the user taps the tip's button, not as soon as
                    // the reply arrives.
                    finish();
                }
            });
        } else if (bean != null) {
            DialogHelper.showPrompt(this, bean.msg);
        }
    }
}
