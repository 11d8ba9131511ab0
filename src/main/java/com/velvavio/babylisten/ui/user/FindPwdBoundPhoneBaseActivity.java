/*
 * Binds the phone-recovery layout and drives the verification-code step of password recovery by
 * phone. onResume fetches the shared UserManager, and both getVericodeFromServer and isPhoneValid
 * depend on it, so they work only after the first resume. getVericodeFromServer reads the trimmed
 * phone number, registers a listener and asks UserManager for a code. When the code arrives, the
 * countdown starts on the get-code text. resetGetVerifyCode clears the countdown handler's queue
 * and restores that text.
 */
package com.velvavio.babylisten.ui.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;

public class FindPwdBoundPhoneBaseActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.header_view_find_pwd)
    HeaderView   mHv;
    @BindView(R.id.et_phone_find_pwd)
    EditText     mEtPhone;       //输入手机号
    @BindView(R.id.et_vericode_find_pwd)
    EditText     mEtVericode;     //输入验证码
    @BindView(R.id.tv_getvericode_find_pwd)
    TextView     mTvGetVericode;   //获取验证码
    @BindView(R.id.tv_unreceive_vericode_find_pwd)
    TextView     mTvUnreceiveVericode;  //收不到验证码
    @BindView(R.id.tv_verify_find_pwd)
    TextView     mTvVerify;      //确定
    @BindView(R.id.tv_use_email_find_find_pwd)
    TextView     mTvUseEmailFindPwd;   //使用邮箱找回
    /**
     * Null until the first onResume. resetGetVerifyCode guards against that, but
     * getVericodeFromServer and isPhoneValid do not.
     */
    public UserManager userManager;
    /**
     * Holds the trimmed number from the latest getVericodeFromServer call, even when that call
     * sent no request because the number was empty.
     */
    public String phone;//手机号


    @Override
    protected void setView() {
        setContentView(R.layout.activity_find_pwd);
        // Binding must follow setContentView so that every @BindView id can be found in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        // Only this link gets a listener here, so onClick handles just its id.
        mTvUnreceiveVericode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        initHeaderView();

        userManager = UserManager.getInstance(this);
    }

    public void initHeaderView() {
        // Passes this instance as an Activity rather than as the View.OnClickListener it also
        // implements.
        mHv.setLeftListener((Activity) this);
    }

    /**
     * 从服务器获取验证码
     */
    public void getVericodeFromServer(int type){
         phone = mEtPhone.getText().toString().trim();
        // A blank entry such as "   " trims to empty, shows a prompt and sends no request. No
        // format check happens at this point.
        if(TextUtils.isEmpty(phone)){
            DialogHelper.showPromptRes(this, R.string.phone_empty);
        }else {
            // Each call replaces the listener, so only the latest registration is notified.
            userManager.setVericodeListener(new UserManager.VericodeListener() {
                @Override
                public void onCodeReceived() {
                    userManager.startCountdown(mTvGetVericode);
                    // Sent right after startCountdown, which must already have set up
                    // countdownHandler, or this line throws.
                    userManager.countdownHandler.sendEmptyMessage(1);
                }
            });
            userManager.requestVericode(type, phone);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_unreceive_vericode_find_pwd:   //收不到验证码
                DialogHelper.showUnreceiveVericodeDialog(this);

                break;
        }
    }

    /**
     * 判断手机号合法性
     */
    public boolean isPhoneValid(EditText et) {
        // Reads the text through UserManager instead of the phone field, so it works on any
        // EditText passed in.
        String phone = userManager.getText(et);
        return userManager.checkPhone(phone);
    }
    //重置获取验证码
    public void resetGetVerifyCode(){
        // Does nothing before onResume or before a countdown has created its handler.
        if (userManager == null || userManager.countdownHandler == null)
            return;
        // A null token removes every pending message and callback, so no late countdown tick can
        // overwrite the restored text.
        userManager.countdownHandler.removeCallbacksAndMessages(null);//去除handler对象在队列中的消息
        mTvGetVericode.setText(R.string.register_phone_vericode_button_text);
        mTvGetVericode.setClickable(true);
    }
}
