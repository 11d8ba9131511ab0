/*
 * Registers an account from a username, an email and a password typed twice. Leaving the username
 * or email field sends an existence check, and its answer sets two static flags. Pressing register
 * runs isVerifySuccess, which reads all four fields, checks them in a fixed order and shows the
 * first failing prompt. Only when every check passes and neither flag is set is the registration
 * posted. A successful response is saved into MyApp, user info and favorites are requested, and
 * MyApp.finishAllActivities is called. userManager and map are created in onResume, so the click
 * and focus handlers that use them rely on the activity having been resumed.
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
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.user.IsUserNameRegisterBean;
import com.velvavio.babylisten.bean.user.RegisterBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.EmptyUtils;
import com.velvavio.babylisten.utils.RegexUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 邮箱注册
 */

public class EmailRegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener{

    @BindView(R.id.header_view_email_register)
    HeaderView mHv;
    @BindView(R.id.et_username_email_register)
    EditText mEtUsername;
    @BindView(R.id.et_email_email_register)
    EditText mEtEmail;
    @BindView(R.id.et_pwd_email_register)
    EditText mEtPwd;
    @BindView(R.id.et_pwd_ensure_email_register)
    EditText mEtEnsurePwd;
    @BindView(R.id.tv_register_email_register)
    TextView mTvRegister;
    @BindView(R.id.tv_use_phone_email_register)
    TextView mTvPhoneRegister;
    @BindView(R.id.ll_login_email_register)
    LinearLayout mLlLogin;
    private String username;
    private String email;
    private String pwd;
    private String ensurePwd;
    private UserManager userManager;
    private Map<String,String> map;
    /**
     * Static, so the last check result is shared by every instance and outlives this screen; it
     * changes only when a check response for that field is parsed.
     */
    private static boolean is_username_exist = false;
    private static boolean is_email_exist = false;
    /**
     * Armed by the first focus event that does not trigger a check, so a focus gain followed by a
     * focus loss sends one username check.
     */
    private boolean isUsernameFocus = false;
    private boolean isEmailInitFocus = false;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_register_email);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
        mTvRegister.setOnClickListener(this);
        mTvPhoneRegister.setOnClickListener(this);
        mLlLogin.setOnClickListener(this);
        mEtUsername.setOnFocusChangeListener(this);
        mEtEmail.setOnFocusChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.getInstance().addActivity(this);
        initHeaderView();
        userManager = UserManager.getInstance(this);
        // Recreated on every resume and shared by all existence checks; postReqestIsExist clears
        // it before filling it.
        map = new HashMap<>();
    }

    private void getEditTextContent() {
        username = userManager.getText(mEtUsername);
        email = userManager.getText(mEtEmail);
        pwd = userManager.getText(mEtPwd);
        ensurePwd = userManager.getText(mEtEnsurePwd);
    }

    /**
     * Returns true only when every check passes; each failure shows one prompt, and most failures
     * also clear the field that failed so the user retypes it.
     */
    public boolean isVerifySuccess() {
        boolean result = false;
        getEditTextContent();
        if (EmptyUtils.checkEmptyFields(mEtUsername, mEtEmail, mEtPwd, mEtEnsurePwd)) {
            DialogHelper.showPromptRes(this, R.string.content_cant_empty);
        } else if(!RegexUtils.isAlphanumericOrChinese(username)){
            DialogHelper.showPromptRes(this,R.string.username_illegal);
            mEtUsername.setText("");
        } else {
            // Weighted length: each character in U+4E00 to U+9FA5 counts 2, any other counts 1;
            // e.g. "宝宝abc" gives 2+2+1+1+1 = 7, so nine such characters (18) pass and ten (20)
            // fail.
            int  add_num = 0;
            for(int i = 0 ; i < username.length() ; i++){
                String strUnit = username.substring(i, i + 1);
                if(strUnit.matches("[\u4E00-\u9FA5]")){ //匹配一个中文字符
                    add_num += 2;
                }else{
                    add_num ++;
                }
            }
            if(add_num < 2){
                DialogHelper.showPromptRes(this,R.string.username_atleast_2);
            }else if(add_num > 18){
                DialogHelper.showPromptRes(this,R.string.username_atmost_18);
            }  else if(!RegexUtils.isEmail(email)){
                mEtEmail.setText("");
                DialogHelper.showPromptRes(this,R.string.email_format_error);
            } else if (!userManager.checkPwd(mEtPwd)) {
                mEtPwd.setText("");
            } else if(mEtPwd.getText().toString().length() < 6 || mEtPwd.getText().toString().length() > 18){
                mEtPwd.setText("");
                DialogHelper.showPromptRes(this,R.string.pwd_format_error);
            }  else if (!userManager.checkTwicePwd(mEtPwd, mEtEnsurePwd)) {
                mEtPwd.setText("");mEtEnsurePwd.setText("");
                DialogHelper.showPromptRes(this,R.string.twice_pwd_disagree);
            } else if(!is_username_exist && !is_email_exist){
                result = true;
            }else if(is_username_exist) {
                DialogHelper.showPromptRes(this,R.string.username_exist);
            }else if(is_email_exist){
                DialogHelper.showPromptRes(this,R.string.email_exist);
            }
        }
        return result;
    }

    private void initHeaderView() {
        mHv.setText(R.string.register_email_title);
        // This activity is also a View.OnClickListener; the cast passes it to the header as an
        // Activity.
        mHv.setLeftListener((Activity) this);
    }

    private void postRegisterRequest(){
        // Uses the values read by getEditTextContent during the isVerifySuccess call that preceded
        // this one; onFailure does nothing, so a failed request shows no prompt.
        userManager.registerByUsername(username, pwd, email, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                parseData(response.content);
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    private void parseData(String content){
        RegisterBean bean = ResponseUtils.fromJson(content,RegisterBean.class);
        if (ResponseUtils.checkAddResult(EmailRegisterActivity.this,bean,true)) {
            MyApp.getInstance().saveRegister(bean.content);
            MyApp.getInstance().loadUserInfo();

            // Funnel step 3 is recorded only after a successful registration, while step 1 is
            // recorded on every tap of the register button.
            AnalyticsTracker.getInstance().trackRegisterFunnel(this, 3);

            if (userManager != null) {
                userManager.requestFavorites();
            }
            MyApp.getInstance().finishAllActivities();
        } else {
            // Shows the server message from the parsed bean when checkAddResult rejects it.
            DialogHelper.showPrompt(EmailRegisterActivity.this, bean.msg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_register_email_register:
                AnalyticsTracker.getInstance().trackRegisterFunnel(this, 1);
                // The request is sent only when every local check passes and neither existence
                // flag is set.
                if (isVerifySuccess()) {
                    postRegisterRequest();
                }
                break;
            case R.id.tv_use_phone_email_register:
                jumpTo(PhoneReqisterActivity.class,false);
                break;
            case R.id.ll_login_email_register:
                jumpTo(LoginActivity.class,false);
                break;
        }
    }

    /**
     * type 1 checks the username, and any other value checks the email; the first argument is sent
     * under the key username or email to match. The request name passed to postStringRequest also
     * follows type.
     */
    public void postReqestIsExist(String username,String url,final int type){
        map.clear();
        String name;
        if(type == 1){
            map.put("username",username);
            name = "username_is_exist";
        }else{
            map.put("email",username);
            name = "email_is_exist";
        }
        // A fixed channel value is added to every existence check.
        map.put("channel","hhtjgs");
        ImageLoader2.getInstance().postStringRequest(name, url, map, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                parseIsExistData(response.content,type);
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });

    }

    private void parseIsExistData(String content,int type) {
        IsUserNameRegisterBean bean = ResponseUtils.fromJson(content,IsUserNameRegisterBean.class);
        if(ResponseUtils.checkAddResult(this,bean,true)){
            if(bean.content != null){
                if(bean.content.isExist != null){
                    // A success code in isExist means the value is already taken, so the flag is
                    // set and a prompt shown; any other code clears the flag. Missing content or
                    // isExist leaves the flag unchanged.
                    if(ResponseUtils.isSuccessCode(bean.content.isExist)){
                        if(type == 1){
                            is_username_exist = true;
                            DialogHelper.showPromptRes(EmailRegisterActivity.this,R.string.username_exist);
                        }else{
                            is_email_exist = true;
                            DialogHelper.showPromptRes(EmailRegisterActivity.this,R.string.email_exist);
                        }

                    }else{
                        if(type == 1){
                            is_username_exist = false;
                        }else{
                            is_email_exist = false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()){
            case R.id.et_username_email_register:
                // A check is sent only when focus is lost after the flag was armed; e.g. gaining
                // focus arms it, and leaving the field then sends the check with the current text.
                if(!hasFocus && isUsernameFocus){
                    String name = userManager.getText(mEtUsername);
                    postReqestIsExist(name , ApiUrls.usernameExistUrl,1);
                }else{
                    isUsernameFocus = true;
                }
                break;
            case R.id.et_email_email_register:
                // Same pattern as the username field, but the check uses emailExistUrl and type 2.
                if(!hasFocus && isEmailInitFocus){
                    String email = userManager.getText(mEtEmail);
                    postReqestIsExist(email , ApiUrls.emailExistUrl,2);
                }else{
                    isEmailInitFocus = true;
                }
                break;
        }

    }
}
