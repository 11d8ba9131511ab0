/*
 * Runs phone-number registration, where the user enters a phone number, verification code,
 * password and confirmation. Views are bound after the layout is set, and every tappable control
 * goes through the one onClick switch. Requesting a code first checks the phone number, then
 * starts a countdown on the code button once the code arrives. Registering stops any countdown,
 * checks the fields in order in prepareForRegister, sends the request, and parseData handles the
 * reply. mUserManager is fetched in onResume, and the click handlers rely on it.
 */
package com.velvavio.babylisten.ui.user;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.user.RegisterBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.EmptyUtils;
import com.velvavio.babylisten.utils.ResponseUtils;

public class PhoneReqisterActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.header_view_phone_register)
    HeaderView mHv;    //标题
    @BindView(R.id.et_phone_phone_register)
    EditText   mEtPhone;    //手机号
    @BindView(R.id.et_vericode_phone_register)
    EditText   mEtVericode;//验证码editText
    @BindView(R.id.tv_getvericode_phone_register)
    TextView   mTvGetVericode;   //获取验证码
    @BindView(R.id.et_pwd_phone_register)
    EditText   mEtPwd;  //密码
    @BindView(R.id.et_pwd_ensure_phone_register)
    EditText   mEtEnsurePwd;    //确认密码
    @BindView(R.id.tv_register_phone_register)
    TextView   mTvRegister; //注册
    @BindView(R.id.tv_unreceive_vericode_phone_register)
    TextView   mTvUnreceive; //没有收到验证码
    @BindView(R.id.ll_login_phone_register)
    LinearLayout mLLLogin;  //登录
    @BindView(R.id.tv_use_email_phone_register)
    TextView   mTvEmailRegister; //使用邮箱注册

    private UserManager mUserManager;

    /**
     * Filled by getEditTextContent just before validation; the confirmation password is only
     * compared, never stored.
     */
    private String phone, vericode, pwd;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_register_phone);
    }

    @Override
    protected void initView() {
        // Must run after setContentView in setView, since binding looks up these ids in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
        mTvGetVericode.setOnClickListener(this);
        mTvUnreceive.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvEmailRegister.setOnClickListener(this);
        mLLLogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with the app so finishAllActivities can close it after a
        // successful registration.
        MyApp.getInstance().addActivity(this);

        initHeaderView();

        // Fetched on every resume; onClick and prepareForRegister both call through it.
        mUserManager = UserManager.getInstance(this);
    }

    private void getEditTextContent() {
        phone = mUserManager.getText(mEtPhone);
        vericode = mUserManager.getText(mEtVericode);
        pwd = mUserManager.getText(mEtPwd);
    }

    private void initHeaderView() {
        mHv.setLeftListener((Activity) this);
        mHv.setText(R.string.register_phone_title);
    }

    private void postRegisterRequest() {
        // Funnel step 1 is recorded when the request is sent, and step 3 in parseData once it
        // succeeds.
        AnalyticsTracker.getInstance().trackRegisterFunnel(this, 1);

        mUserManager.registerByPhone(phone, vericode, pwd, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse data) {
                // Only the response's content string is passed on for JSON decoding.
                parseData(data.content);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 解析注册数据
     * @param content 数据内容
     */
    private void parseData(String content) {
        RegisterBean beanTemp = ResponseUtils.fromJson(content, RegisterBean.class);
        // On success the returned content is saved as the registration, and user info and
        // favorites are loaded before every registered activity is closed.
        if (ResponseUtils.checkAddResult(this, beanTemp,true)) {
            MyApp.getInstance().saveRegister(beanTemp.content);
            MyApp.getInstance().loadUserInfo();

            AnalyticsTracker.getInstance().trackRegisterFunnel(this, 3);
            if (mUserManager != null) {
                mUserManager.requestFavorites();
            }
            MyApp.getInstance().finishAllActivities();
        } else {
            // On failure the server's msg is shown and the user stays on this screen to retry.
            DialogHelper.showPrompt(this,beanTemp.msg);
        }
    }


    //准备注册
    public boolean prepareForRegister() {
        getEditTextContent();   //获取三个editText的内容

        // Stays false unless every check passes; each failing branch clears only the fields it
        // concerns, so a confirmation mismatch empties both passwords but keeps the phone number
        // and code.
        boolean result = false;

        //判断输入是否为空
        if (EmptyUtils.checkEmptyFields(mEtPhone, mEtVericode, mEtPwd, mEtEnsurePwd)) {
            mEtPhone.setText("");
            mEtVericode.setText("");
            mEtPwd.setText("");
            mEtEnsurePwd.setText("");
        } else if (!mUserManager.checkPhoneInput(mEtPhone)) {    //判断手机号合法性
            mEtPhone.setText("");
        } else if (!mUserManager.checkVericode(vericode)) { //判断手机验证码是否为空，由服务器核对
            mEtVericode.setText("");
        } else if (!mUserManager.checkPwd(mEtPwd)) {
            DialogHelper.showPromptRes(this,R.string.pwd_illegal);
            mEtPwd.setText("");
        } else if (mEtPwd.getText().toString().length() < 6 || mEtPwd.getText().toString().length() > 18) {    //判断密码格式
            mEtPwd.setText("");
            DialogHelper.showPromptRes(this,R.string.pwd_format_error);
        } else if (!mUserManager.checkTwicePwd(mEtPwd, mEtEnsurePwd)) {    //判断两次输入的密码是否一致
            mEtPwd.setText("");
            mEtEnsurePwd.setText("");
        } else
            result = true;

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_getvericode_phone_register:  //获取验证码
                // This local variable hides the phone field; the number is read fresh here, so a
                // code request does not depend on an earlier getEditTextContent call.
                String phone = mUserManager.getText(mEtPhone);
                if(mUserManager.checkPhone(phone)){
                    // The listener is set before requestVericode, so the countdown starts only
                    // when the code arrives.
                    mUserManager.setVericodeListener(new UserManager.VericodeListener() {
                        @Override
                        public void onCodeReceived() {
                            mUserManager.startCountdown(mTvGetVericode);
                            // An empty message with what value 1 is sent to the countdown handler
                            // to start it ticking.
                            mUserManager.countdownHandler.sendEmptyMessage(1);
                        }
                    });
                    mUserManager.requestVericode(1, phone);
                }
                break;

            case R.id.tv_unreceive_vericode_phone_register:   //收不到验证码
                DialogHelper.showUnreceiveVericodeDialog(this);
                break;

            case R.id.tv_register_phone_register:  //注册
                AnalyticsTracker.getInstance().trackRegisterFunnel(this, 1);

                if (mUserManager != null && mUserManager.countdownHandler != null) {
                    // A null token removes every pending message and callback, which stops the
                    // countdown; the button's text and clickability are then restored so a new
                    // code can be requested.
                    mUserManager.countdownHandler.removeCallbacksAndMessages(null);//去除handler对象在队列中的消息
                    mTvGetVericode.setText(R.string.register_phone_vericode_button_text);
                    mTvGetVericode.setClickable(true);
                }
                if (prepareForRegister()) {
                    postRegisterRequest();
                }
                break;

            case R.id.tv_use_email_phone_register:     //使用邮箱注册
                // Opens the email registration screen instead of this one.
                jumpTo(EmailRegisterActivity.class,true);
                break;

            case R.id.ll_login_phone_register:    //登录
                // Sends users who already have an account to the login screen.
                jumpTo(LoginActivity.class,true);
                break;
        }
    }
}
