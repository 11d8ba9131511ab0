/*
 * Login screen that checks that the username and password are filled in, then hands them to
 * UserManager.login. The same click handler opens password recovery or phone registration, or
 * starts WeChat login through UserManager. The header's left button and the back key both leave
 * through dismissActivity, which sets result code 101 and plays a slide-out animation. Each resume
 * registers the activity with MyApp and refreshes the header and UserManager.
 */
package com.velvavio.babylisten.ui.user;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.EmptyUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.header_view_login)
    HeaderView  mHv;    //标题
    @BindView(R.id.et_username_login)
    EditText    mEtUsername; //账号
    @BindView(R.id.et_pwd_login)
    EditText    mEtPwd; //账号密码
    @BindView(R.id.tv_forget_pwd_login)
    TextView    mTvForgetPwd; //忘记密码
    @BindView(R.id.ib_login_login)
    ImageButton mIbLogin;   //登录
    @BindView(R.id.ib_register_login)
    ImageButton mIbRegister; //免费注册
    @BindView(R.id.ib_weixin_login)
    ImageButton mIbWeixin;   //微信登录
    private UserManager      mUserManager;
    /**
     * Value 101, handed to setResult every time the screen is left through dismissActivity.
     */
    private static final int RESULT_CODE = 101;//返回码

    /**
     * Filled by isPreparedForLogin and read right after it returns true.
     */
    private String username, pwd;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
        mTvForgetPwd.setOnClickListener(this);
        mIbLogin.setOnClickListener(this);
        mIbRegister.setOnClickListener(this);
        mIbWeixin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only when the activity is created.
        MyApp.getInstance().addActivity(this);

        initHeaderView();

        mUserManager = UserManager.getInstance(this);
    }

    private void initHeaderView() {
        mHv.setText(R.string.login_title);
        // Gives the header button the same exit path as the back key, with the same result code
        // and animation.
        mHv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissActivity();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // dismissActivity runs first, and super.onKeyDown still receives the back key afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismissActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismissActivity() {
        // Set before finish so that the result goes back with the closing activity.
        setResult(RESULT_CODE);
        finish();
        // Called right after finish so that it replaces the default exit animation.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private boolean isPreparedForLogin() {
        // Both values are stored before validation, so the fields hold them even when validation
        // fails.
        username = mUserManager.getText(mEtUsername);
        pwd = mUserManager.getText(mEtPwd);

        boolean result = false;

        // The username is checked first, so a form with both fields empty shows only the username
        // prompt.
        if (EmptyUtils.checkEmptyFields(mEtUsername)) {
            DialogHelper.showPromptRes(this,R.string.username_empty);
        } else if (EmptyUtils.checkEmptyFields(mEtPwd)) {
            DialogHelper.showPromptRes(this,R.string.login_input_pwd);
        } else
            result = true;

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd_login:  //忘记密码
                jumpTo(FindPwdActivity.class,false);

                break;

            case R.id.ib_login_login:   //登录
                //点击登陆按钮
                AnalyticsTracker.getInstance().trackLoginFunnel(this, 1);
                if (isPreparedForLogin())
                    mUserManager.login(username, pwd);

                break;

            case R.id.ib_register_login:    //免费注册

                jumpTo(PhoneReqisterActivity.class, false);  //跳到手机号注册
                break;

            case R.id.ib_weixin_login:  //微信登录

                mUserManager.weixinLogin();
                break;
        }
    }
}
