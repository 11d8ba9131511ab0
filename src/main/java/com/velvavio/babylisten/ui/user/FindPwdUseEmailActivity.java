/*
 * Recovers a password by email in two chained server calls. On confirm, the entered address is
 * checked locally against RegexUtils.isEmail. A valid address is sent to isEmailExist. If the
 * server reports it exists, findPwdByEmail is called with the address stored in email. On success,
 * a tips dialog appears, and tapping it finishes the activity. An unknown address gets a prompt
 * instead.
 */
package com.velvavio.babylisten.ui.user;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.user.IsUserNameRegisterBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.RegexUtils;
import com.velvavio.babylisten.utils.ResponseUtils;

public class FindPwdUseEmailActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.header_view_find_pwd)
    HeaderView mHv;
    @BindView(R.id.et_email_find_pwd)
    EditText   mEtEmail;      //邮箱
    @BindView(R.id.tv_verify_find_pwd)
    TextView   mTvComfirm; //确定
    private UserManager mUserManager;
    /**
     * Overwritten on every confirm click and read later by the existence callback, so the recovery
     * request uses the address from the most recent click.
     */
    private String      email;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_find_pwd_email);
    }

    @Override
    protected void initView() {
        // The views are bound here, not in setView, so mTvComfirm stays null until initView has
        // run, and initListener depends on that.
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
        mTvComfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume. onClick needs it for getText and both requests.
        mUserManager = UserManager.getInstance(this);

        mHv.setLeftListener((Activity) this);
        mHv.setText(R.string.find_pwd_title);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verify_find_pwd:  //确定
                email = mUserManager.getText(mEtEmail);
                //判断邮箱格式
                if (!RegexUtils.isEmail(email)) {
                    DialogHelper.showPromptRes(this,R.string.email_format_error);
                } else {
                    //请求接口判断邮箱是否存在
                    mUserManager.isEmailExist(email, new DataCallback() {
                        @Override
                        public void deliver(ResponseUtils.ApiResponse data) {
                            parseEmailIsExistData(data.content);
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
                }
                break;
        }
    }
    private void parseEmailIsExistData(String content) {
        IsUserNameRegisterBean emailBeanIsExistBean = ResponseUtils.fromJson(content, IsUserNameRegisterBean.class);
        // Continues only when checkAddResult returns true for the parsed bean.
        if (ResponseUtils.checkAddResult(this, emailBeanIsExistBean,true)) {
            // A result without content ends silently, with no prompt.
            if (emailBeanIsExistBean.content == null)
                return;
            // The flag is compared as a string. Only "1" counts as existing, and any other value,
            // such as "0", shows the not-exist prompt.
            if (emailBeanIsExistBean.content.isExist.equals("1")) {      //邮箱已经存在
                mUserManager.findPwdByEmail(email, new DataCallback() {
                    @Override
                    public void deliver(ResponseUtils.ApiResponse data) {
                        parseData(data.content);
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });

            } else {    //邮箱不存在
                DialogHelper.showPromptRes(this,R.string.email_not_exist );
            }
        }
    }
    private void parseData(String content) {
        AddOrDelBean beanTemp = ResponseUtils.fromJson(content, AddOrDelBean.class);
        // The dialog's click listener finishes the activity, so recovery ends only after the user
        // acknowledges the tip.
        if(ResponseUtils.checkAddResult(this,beanTemp,true)){
            DialogHelper.showTipsDialog(this, R.string.email_modify_pwd, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

}
