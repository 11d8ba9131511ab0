/*
 * An Android screen that shows the signed-in user's profile from the server and lets the user
 * change their avatar, nickname, sex, birthday, region and WeChat binding, open phone binding or
 * the shop, or log out. initData fetches the profile, and updateView fills the rows and turns on
 * the sex listener. Each field edit goes through userManager.modifyUserInfo and then
 * parseModifyUserInfoData, which updates the view and the copies held by MyApp. An avatar change
 * runs from camera or gallery through a crop into mFilePath, then through Uploader to mHandler and
 * parseModiyAvatarData. One shared parameter map is cleared and refilled before each direct
 * request.
 */
package com.velvavio.babylisten.ui.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.user.GetUserInfoBean;
import com.velvavio.babylisten.bean.user.ModifyAvatarBean;
import com.velvavio.babylisten.bean.user.ModifyUserInfoBean;
import com.velvavio.babylisten.callback.ActionCallback;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.GlobalConstants;
import com.velvavio.babylisten.customview.CircleImageView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.customview.wheelview.BirthdayView;
import com.velvavio.babylisten.customview.wheelview.RegionView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AvatarLoader;
import com.velvavio.babylisten.utils.EmptyUtils;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.ShareUtils;
import com.velvavio.babylisten.utils.StorageState;
import com.velvavio.babylisten.utils.Uploader;
import com.velvavio.babylisten.utils.image.ImageLoader2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One onClick serves both the profile rows and the buttons inside the dialogs this screen opens,
 * because every dialog registers this activity as its click listener.
 */
public class VIPCenterActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.ll_change_avatar)
    LinearLayout mLLChangeAvatar;
    @BindView(R.id.ll_nickname)
    LinearLayout mLLNickname;
    @BindView(R.id.ll_phone)
    LinearLayout mLLPhone;
    @BindView(R.id.ll_weixin)
    LinearLayout mLLWeixin;
    @BindView(R.id.ll_birth)
    LinearLayout mLLBirth;
    @BindView(R.id.ll_sex)
    LinearLayout mLLSex;
    @BindView(R.id.ll_region)
    LinearLayout mLLRegion;

    @BindView(R.id.tv_weixin)
    TextView mTvWeixin;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_bean_mine)
    TextView mTvBean;
    @BindView(R.id.tv_energy_mine)
    TextView mTvEnergy;
    @BindView(R.id.tv_birth)
    TextView mTvBirth;
    @BindView(R.id.tv_region)
    TextView mTvRegion;

    @BindView(R.id.iv_avatar)
    CircleImageView mIvAvatar;

    @BindView(R.id.ib_want_exchange)
    ImageButton mIbWantExchange;

    @BindView(R.id.ib_logout)
    ImageButton mIbLogout;

    @BindView(R.id.header_view)
    HeaderView mHv;

    @BindView(R.id.rg_sex)
    RadioGroup mRgSex;


    /**
     * The last parsed profile response; it stays null until the getUserInfo request answers.
     */
    private GetUserInfoBean mGetUserInfoBean;
    /**
     * Shared request parameters, created in initData; getUserInfoFromServer, setAvatarImage and
     * postLogoutRequest each clear it and refill it with token and channel before use.
     */
    private Map<String,String> map;

    private AlertDialog mAvatarDialog;
    /**
     * Request codes for startActivityForResult; checkPermission also compares against
     * AVATAR_CAMERA to choose between the camera and the gallery.
     */
    private static final int AVATAR_CAMERA = 1;
    private static final int AVATAR_PICTURE = 2;
    private static final int AVATAR_CROP = 3;
    /**
     * Absolute path of the file the camera was told to write; openImageCapture sets it only when
     * external storage is mounted.
     */
    private String mCameraPath;
    /**
     * Target file for the cropped avatar; setAvatarImage saves to it and uploads it, and
     * parseModiyAvatarData stores it as the local avatar.
     */
    private String mFilePath;

    private AlertDialog mNicknameDialog;
    /**
     * Views of the most recently opened nickname dialog; each opening replaces them, and
     * postModifyNicknameRequest reads etName.
     */
    public EditText  etName;
    public TextView  tvTitle, tvCancel, tvSave;

    /**
     * Assigned in onResume, so edit requests made from user clicks find it set.
     */
    private UserManager userManager;

    /**
     * Holds whichever of the birthday or region dialogs was opened last, since initBirthdayView
     * and initRegionView both assign it.
     */
    private AlertDialog mBirthDialog;
    private static final int REQUEST_CODE_BIND_PHONE = 0x04;
    /**
     * Pickers inside the latest birthday and region dialogs; the dialogs' complete buttons read
     * their selection.
     */
    private RegionView regionView;
    private BirthdayView birthdayView;

   /**
    * The Uploader reports avatar upload progress here. MSG_START shows the uploading spinner,
    * MSG_SUCCESS carries the server JSON and MSG_FAILURE means the upload failed.
    */
   public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Uploader.MSG_SUCCESS:
                   DialogHelper.dismissLoading();
                    String json = (String) msg.obj;
                    parseModiyAvatarData(json);
                    break;
                case Uploader.MSG_START:
                    DialogHelper.showLoadingWithText(VIPCenterActivity.this,R.string.vip_center_avatar_uploading);
                    break;
                case Uploader.MSG_FAILURE:
                    DialogHelper.dismissLoading();
                    DialogHelper.showPromptRes(VIPCenterActivity.this,R.string.vip_center_avatar_fail);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Only a response that checkAddResult accepts changes anything: the remote picUrl and the
     * local mFilePath go into both the stored prefs and the in-memory user info, and the avatar
     * view shows the local file without downloading the new URL.
     */
    private void parseModiyAvatarData(String json) {
        ModifyAvatarBean modifyAvatarBean = ResponseUtils.fromJson(json, ModifyAvatarBean.class);
        if(ResponseUtils.checkAddResult(this,modifyAvatarBean,true)){
            String picUrl = modifyAvatarBean.content.picUrl;
            MyApp.getInstance().getUserPrefs().setAvatar(picUrl);
            MyApp.getInstance().getUserPrefs().setLocalAvatar(mFilePath);
            MyApp.getInstance().getUserInfo().setAvatar(picUrl);
            MyApp.getInstance().getUserInfo().setLocalAvatar(mFilePath);
            AvatarLoader.loadLocalAvatar(this, mFilePath, mIvAvatar);
        }
    }

    /**
     * Stays false until updateView has applied the server's sex value, so the check() calls there
     * do not send a modify request back; once set it is never reset.
     */
    private boolean isClickChecked = false;

    @Override
    protected void setView() {
        // ButterKnife.bind must run after setContentView so the @BindView fields find their views
        // in the inflated layout.
        setContentView(R.layout.activity_vip_center);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        mLLChangeAvatar.setOnClickListener(this);
        mLLNickname.setOnClickListener(this);
        mLLPhone.setOnClickListener(this);
        mLLWeixin.setOnClickListener(this);
        mLLBirth.setOnClickListener(this);
        mLLSex.setOnClickListener(this);
        mLLRegion.setOnClickListener(this);
        mIbWantExchange.setOnClickListener(this);
        mIbLogout.setOnClickListener(this);
        
        // rb_boy sends "1" and rb_girl sends "2", the same codes updateView maps back to these
        // buttons.
        mRgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_boy:
                        if(isClickChecked){
                            modifySexRequest("sex","1");
                        }
                        break;
                    case R.id.rb_girl:
                        if(isClickChecked){
                            modifySexRequest("sex","2");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * On a response, parseModifyUserInfoData stores the value. The failure callback is empty, so
     * the radio group keeps the user's choice whatever the server answered.
     */
    private void modifySexRequest(final String key, final String value) {
        userManager.modifyUserInfo(key, value, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                parseModifyUserInfoData(response.content,key,value);
            }

            @Override
            public void onFailure(int failcode, String errorInfo) {
            }
        });
    }


    @Override
    protected void initData() {
        // The map must exist before getUserInfoFromServer, which fills it on the next line.
        map = new HashMap<>();
        initHeaderView();
        getUserInfoFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an account stored in GlobalConstants.SharedState while another
        // screen was on top shows when the user comes back; updateView may later overwrite it with
        // the server's phone.
        if((GlobalConstants.SharedState.currentAccount != null)
                && !"".equals(GlobalConstants.SharedState.currentAccount)) {
            mTvPhone.setText(GlobalConstants.SharedState.currentAccount);
        }
        userManager = UserManager.getInstance(this);
        // This page-start and resume pair is matched by onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart("会员中心");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("会员中心");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void initHeaderView() {
        mHv.setLeftListener((Activity) this);
        mHv.setText(R.string.vip_center_title);
    }

    private void getUserInfoFromServer() {
        // Without a network it only shows a prompt; no loading dialog appears, and the rows keep
        // their layout defaults.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            DialogHelper.showPromptRes(this,R.string.check_internet);
            return;
        }
        DialogHelper.showLoadingWithText(this, R.string.loading);

        map.clear();
        map.put("token", MyApp.getInstance().getUserInfo().getToken());
        map.put("channel", "hhtjgs");
        // The response is parsed before the loading dialog is dismissed. A failure only dismisses
        // it, with no prompt.
        ImageLoader2.getInstance().postStringRequest("getUserInfo", ApiUrls.getUserInfoUrl, map, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                parseUserInfoData(response.content);
                DialogHelper.dismissLoading();
            }

            @Override
            public void onFailure(int failcode, String errorInfo) {
                DialogHelper.dismissLoading();
            }
        });
    }

    private void parseUserInfoData(String json) {

        mGetUserInfoBean = ResponseUtils.fromJson(json,GetUserInfoBean.class);
        // The false flag is passed to checkAddResult here, where the edit paths pass true. A
        // rejected response with an expiry code wipes the stored and in-memory user, shows the
        // expiry prompt and opens LoginActivity 1500 ms later, so the prompt is visible first.
        // Other rejected codes do nothing further here.
        if(ResponseUtils.checkAddResult(this,mGetUserInfoBean,false)){
            updateView(mGetUserInfoBean.content);
        } else if(ResponseUtils.isExpiredCode(mGetUserInfoBean.ret)){
            MyApp.getInstance().getUserPrefs().clear();
            MyApp.getInstance().resetUserInfo();
            DialogHelper.showPromptRes(this, R.string.user_expiry);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpTo(LoginActivity.class,true);
                }
            },1500);
        }

    }

    private void updateView(GetUserInfoBean.Content content) {
        // An empty avatar URL shows the bundled default picture; otherwise the URL is loaded
        // through ImageLoader2.
        if(TextUtils.isEmpty(content.avatar)){
            mIvAvatar.setImageResource(R.mipmap.pic_default_avatar);
        } else {
            ImageLoader2.getInstance().loadImage(content.avatar, mIvAvatar);
        }

        if(!TextUtils.isEmpty(content.nickname)){
            mTvNickname.setText(content.nickname);
        }

        // Only "1" and "2" select a button; null or any other value leaves the group as the layout
        // set it.
        if(content.sex != null && content.sex.equals("2")){
            mRgSex.check(R.id.rb_girl);
        }else if (content.sex!=null && content.sex.equals("1")){
            mRgSex.check(R.id.rb_boy);
        }

        // Set after the check() calls above, so only later changes, made by the user, reach
        // modifySexRequest.
        isClickChecked = true;

        // Empty fields leave the row as it is, for example the phone that onResume may already
        // have filled.
        if(!TextUtils.isEmpty(content.phone)){
            mTvPhone.setText(content.phone);
        }

        if(!TextUtils.isEmpty(content.wechat)){
            mTvWeixin.setText(content.wechat);
        }

        if (!EmptyUtils.isStringEmpty(content.birthday)) {
            mTvBirth.setText(content.birthday);
        }

        if(!TextUtils.isEmpty(content.city)){
            mTvRegion.setText(content.city);
        }

        updateEnergyPointView(content.integral,content.points);

    }

    /**
     * Each label is the resource text followed by the number, so integral 30 shows the mine_energy
     * text then "30". Both numbers are also stored as strings in the prefs and the in-memory user
     * info. It is called after the profile loads and after every accepted edit.
     */
    public void updateEnergyPointView(int integral, int points) {
        mTvEnergy.setText(getString(R.string.mine_energy) + integral);
        MyApp.getInstance().getUserPrefs().setIntegral("" + integral);
        MyApp.getInstance().getUserInfo().setIntegral("" + integral);

        mTvBean.setText(getString(R.string.mine_bean) + points);
        MyApp.getInstance().getUserPrefs().setPoints("" + points);
        MyApp.getInstance().getUserInfo().setPoint("" + points);
    }

    /**
     * The key chooses what is updated. Nickname and birthday go to the view, prefs and user info,
     * and birthday also takes the server's age. Sex is stored only, since the radio group already
     * shows it. City and wechat change only the view. Any accepted response also refreshes energy
     * and points from its content; an unknown key refreshes only those.
     */
    private void parseModifyUserInfoData(String json,String key,String value) {
        ModifyUserInfoBean modifyUserInfoBean = ResponseUtils.fromJson(json, ModifyUserInfoBean.class);
        if(ResponseUtils.checkAddResult(this,modifyUserInfoBean,true)){
            if("nickname".equals(key)){
                mTvNickname.setText(value);
                MyApp.getInstance().getUserPrefs().setNickname(value);
                MyApp.getInstance().getUserInfo().setNickName(value);
            } else if("birthday".equals(key)) {
                mTvBirth.setText(value);
                MyApp.getInstance().getUserPrefs().setBirthday(value);
                MyApp.getInstance().getUserInfo().setBirthday(value);

                MyApp.getInstance().getUserPrefs().setAge(modifyUserInfoBean.content.age);
                MyApp.getInstance().getUserInfo().setAge(modifyUserInfoBean.content.age);
            } else if("sex".equals(key)){
                MyApp.getInstance().getUserPrefs().setSex(value);
                MyApp.getInstance().getUserInfo().setSex(value);
            } else if("city".equals(key)){
                mTvRegion.setText(value);
            }else if("wechat".equals(key)){
                mTvWeixin.setText(value);
            }

            updateEnergyPointView(modifyUserInfoBean.content.integral,modifyUserInfoBean.content.points);

        }
    }


    @Override
    public void onClick(View view) {
        // Row ids open screens or dialogs. The btn_*, tv_capture, tv_take_picture and
        // tv_*_myspecial ids belong to views inside the dialogs.
        switch (view.getId()){
            case R.id.ll_change_avatar:
                mAvatarDialog = DialogHelper.showModifyAvatarDialog(this, this);
                break;
            case R.id.ll_nickname:
                modifyNicknameDialog();
                break;
            case R.id.ll_phone:
                if(mGetUserInfoBean != null && TextUtils.isEmpty(mGetUserInfoBean.content.phone)) {

                }
                jumpTo(BindPhoneActivity.class, false);
                break;
            case R.id.ll_weixin:
                bindWeixin();
                break;
            case R.id.ll_birth:
                initBirthdayView();
                break;
            case R.id.ll_region:
                initRegionView();
                break;
            case R.id.ib_want_exchange:
                jumpTo(ShoppingActivity.class,false);
                break;
            case R.id.ib_logout:
               postLogoutRequest();
                break;
            case R.id.btn_cancel_birthday:
                DialogHelper.dismissDialog(mBirthDialog);
                break;
            case R.id.btn_complete_birthday:
                DialogHelper.dismissDialog(mBirthDialog);
                // The birthday dialog closes first; the request is sent only if
                // postModifyBirthdayRequest's checks pass.
                postModifyBirthdayRequest();

                break;
            case R.id.tv_capture:
                // From API 23 camera and storage permissions must be requested at runtime, so
                // checkPermission opens the camera or gallery through its callback. Older versions
                // open it directly. The chooser dialog is dismissed either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermission(AVATAR_CAMERA);
                } else {
                    openImageCapture();
                }
                DialogHelper.dismissDialog(mAvatarDialog);
                break;
            case R.id.tv_take_picture:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermission(AVATAR_PICTURE);
                } else {
                    openImagePick();
                }
                DialogHelper.dismissDialog(mAvatarDialog);
                break;

            case R.id.tv_cancle_myspecial:
                DialogHelper.dismissDialog(mNicknameDialog);
                break;

            case R.id.tv_save_myspecial:
                DialogHelper.dismissDialog(mNicknameDialog);
                postModifyNicknameRequest();
                break;

            // The region dialog's buttons dismiss mBirthDialog because initRegionView stores its
            // dialog in that field.
            case R.id.btn_cancel_region:
                DialogHelper.dismissDialog(mBirthDialog);
                break;

            case R.id.btn_complete_region:
                DialogHelper.dismissDialog(mBirthDialog);
                modifyRegionRequest();
                break;

            default:
                break;
        }
    }

    /**
     * The authorize response content is parsed as a ModifyUserInfoBean. On success, the response's
     * "wechat" parameter is shown in the WeChat row and the points are refreshed.
     */
    private void bindWeixin() {
        ShareUtils.getInstance(this).authorize(SHARE_MEDIA.WEIXIN, false, new DataCallback(){
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                parseModifyUserInfoData(response.content,"wechat",response.getParam("wechat"));
            }

            @Override
            public void onFailure(int failcode, String errorInfo) {

            }
        });
    }

    /**
     * 修改所在区域请求
     */
    private void modifyRegionRequest() {
        // The region is read from regionView when sending and again when the response arrives;
        // both reads use whatever picker the field then holds.
        userManager.modifyUserInfo("city",regionView.getRegion(), new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                parseModifyUserInfoData(response.content,"city",regionView.getRegion());
            }
            @Override
            public void onFailure(int failcode, String errorInfo) {
            }
        });
    }

    /**
     * 修改生日请求
     */
    private void postModifyBirthdayRequest() {
        // getBirthdayTextAndNum is called before the two getters are read. The numeric form is
        // parsed as yyyy-MM-dd, so d holds that day at local midnight. A date later than now gives
        // a positive difference and sends nothing, and so does choosing the text already shown in
        // mTvBirth.
        Date d = null;
        try {
            birthdayView.getBirthdayTextAndNum();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            d = sdf.parse(birthdayView.getBirthdayNum());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        /**
         * 判断生日不能大于当前时间，并且不相同
         */
        if (d.getTime() - System.currentTimeMillis() < 0
                && !TextUtils.isEmpty(birthdayView.getBirthdayText())
                && !mTvBirth.getText().toString().equals(birthdayView.getBirthdayText())) {
            modifyBirthdayRequest(birthdayView.getBirthdayText());
        }
    }

    /**
     * 修改生日请求
     */
    private void modifyBirthdayRequest(final String birthday) {
        // The display text, not the numeric form, is sent and later shown. The server's reply also
        // carries the age that parseModifyUserInfoData stores.
        userManager.modifyUserInfo("birthday",birthday, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                parseModifyUserInfoData(response.content,"birthday",birthday);
            }

            @Override
            public void onFailure(int failcode, String errorInfo) {
            }
        });
    }

    /**
     * Each opening inflates a fresh layout, so birthdayView always refers to the picker in the
     * dialog now on screen.
     */
    private void initBirthdayView() {
        View tmpView = mInflater.inflate(R.layout.dialog_birthday, null);
        Button exit = (Button) tmpView.findViewById(R.id.btn_cancel_birthday);
        Button omit = (Button) tmpView.findViewById(R.id.btn_complete_birthday);
        birthdayView = (BirthdayView) tmpView.findViewById(R.id.birthview);
        omit.setOnClickListener(this);
        exit.setOnClickListener(this);
        mBirthDialog = DialogHelper.showBirthdaySettingDialog(this, tmpView);
    }

    /**
     * The region picker is shown through the same birthday dialog helper and stored in
     * mBirthDialog.
     */
    private void initRegionView() {
        View tmpView = mInflater.inflate(R.layout.dialog_region, null);
        Button exit = (Button) tmpView.findViewById(R.id.btn_cancel_region);
        Button omit = (Button) tmpView.findViewById(R.id.btn_complete_region);
        regionView =(RegionView) tmpView.findViewById(R.id.regionview);
        omit.setOnClickListener(this);
        exit.setOnClickListener(this);
        mBirthDialog = DialogHelper.showBirthdaySettingDialog(this, tmpView);
    }


    /**
     * 修改昵称的Dialog
     */
    public void modifyNicknameDialog() {
        // The nickname dialog reuses the playlist-creation layout and
        // DialogHelper.showNewPlayListDialog, with the title and hint replaced; its cancel and
        // save ids are handled in onClick.
        View currentView = mInflater.inflate(R.layout.dialog_myspecial_create, null);
        etName = (EditText) currentView.findViewById(R.id.et_name_myspecial);
        tvTitle = (TextView) currentView.findViewById(R.id.tv_title_myspeical);
        tvCancel = (TextView) currentView.findViewById(R.id.tv_cancle_myspecial);
        tvSave = (TextView) currentView.findViewById(R.id.tv_save_myspecial);
        tvTitle.setText(R.string.vip_center_nickname_setting);
        etName.setHint(R.string.vip_center_nickname_hint);

        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        mNicknameDialog = DialogHelper.showNewPlayListDialog(currentView, this);
    }

    /**
     * 发送修改昵称请求
     */
    private void postModifyNicknameRequest() {
        // The input is trimmed, so an empty or whitespace-only entry sends no request; the dialog
        // has already been closed by onClick.
        final String nickname = etName.getText().toString().trim();
        if(!TextUtils.isEmpty(nickname)){
            userManager.modifyUserInfo("nickname",nickname, new DataCallback() {
                @Override
                public void deliver(ResponseUtils.ApiResponse response) {
                    parseModifyUserInfoData(response.content,"nickname",nickname);
                }

                @Override
                public void onFailure(int failcode, String errorInfo) {
                }
            });
        }
    }

    /**
     * Both paths ask for CAMERA and WRITE_EXTERNAL_STORAGE. The callback's onStart opens the
     * camera when requestCode is AVATAR_CAMERA and the gallery for any other value; onStop does
     * nothing.
     */
    public void checkPermission(final int requestCode) {
        String[] permisstions = {Manifest.permission.CAMERA, Manifest.permission
                .WRITE_EXTERNAL_STORAGE};
        CheckRequestPermission(permisstions, new ActionCallback() {
            @Override
            public void onStart() {
                if (requestCode == AVATAR_CAMERA) {
                    openImageCapture();
                } else {
                    openImagePick();
                }
            }
            @Override
            public void onStop() {
            }
        });
    }

    /**
     * 调起相机
     */
    public void openImageCapture() {
        // When storage is mounted, the photo goes to a new file in the public Pictures folder
        // named by the current milliseconds plus .jpg, and its path is kept for onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (StorageState.isMounted()) {
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    System.currentTimeMillis() + ".jpg");
            mCameraPath = camera.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camera));
        }
        startActivityForResult(intent,AVATAR_CAMERA);
    }

    /**
     * 调起相册
     */
    public void openImagePick() {
        // ACTION_PICK on the external images collection lets the user choose any image type; the
        // result returns as a content URI.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent,AVATAR_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        switch (requestCode) {
            case AVATAR_CAMERA:
                // A cancelled capture or an unknown file path does nothing. Otherwise the camera
                // file becomes mFilePath, so the cropped result later overwrites the photo itself.
                if (resultCode != RESULT_OK || mCameraPath == null) {
                    break;
                }
                mFilePath = mCameraPath;
                cropRawPhoto(Uri.fromFile(new File(mFilePath)), mIvAvatar, (AVATAR_CROP));
                uri = Uri.fromFile(new File(mFilePath));
                // The media scanner broadcast adds the new camera file to the device's media
                // store.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                break;

            case AVATAR_PICTURE:
                if (data != null) {
                    uri = data.getData();
                    if (uri != null) {
                        // The content URI is turned into a file path through the DATA column of
                        // its first row, and the cursor is closed before the path is used.
                        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media
                                .DATA}, null, null, null);
                        if (cursor != null) {
                            String path = null;
                            if (cursor.moveToNext()) {
                                path = cursor.getString(0);
                            }
                            cursor.close();
                            // The crop only starts when the query returned a cursor and a path.
                            if (path != null) {
                                cropRawPhoto(Uri.fromFile(new File(path)), mIvAvatar, AVATAR_CROP);
                                // mFilePath can be set after the crop starts because
                                // startActivityForResult returns at once; the crop result arrives
                                // in a later onActivityResult call.
                                mFilePath = new File(getFilesDir(), System.currentTimeMillis() + ".jpg")
                                        .getAbsolutePath();
                            }
                        }
                    }
                }
                break;

            case AVATAR_CROP:
                // The crop result is handled only when data is present; the bitmap itself is read
                // from its extras in setAvatarImage.
                if (data != null) {
                    setAvatarImage(data);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Uses the "com.android.camera.action.CROP" intent with a 1:1 aspect and an output size equal
     * to the avatar view's current pixels, so a 200 by 200 view asks for a 200 by 200 bitmap.
     * return-data asks for the bitmap in the "data" extra, which setAvatarImage reads.
     */
    public void cropRawPhoto(Uri uri, CircleImageView view, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX",view.getWidth());
        intent.putExtra("outputY",view.getHeight());
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    private void setAvatarImage(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // 获取裁剪返回的数据，并转换为Bitmap图片格式
            Bitmap bitmap = bundle.getParcelable("data");
            // The cropped bitmap is written over mFilePath, which is the camera file or a new
            // app file for gallery picks. The same path is then uploaded and kept as the local avatar.
            AvatarLoader.saveBitmap(bitmap, mFilePath, true);

            // The map is rebuilt with token and channel for the upload. The shared Uploader is
            // given mHandler before upload is called, so its start, success and failure messages
            // reach this screen's handler.
            map.clear();
            map.put("token", MyApp.getInstance().getUserInfo().getToken());
            map.put("channel", "hhtjgs");
            Uploader uploader = Uploader.getInstance();
            uploader.setHandler(mHandler);
            uploader.upload(mFilePath,"pic",ApiUrls.modifyAvatarUrl,map,"image/*");
        }
    }


    /**
     * Failure is ignored, so the screen stays open with the user still signed in.
     */
    private void postLogoutRequest() {

        map.clear();
        map.put("token", MyApp.getInstance().getUserInfo().getToken());
        map.put("channel", "hhtjgs");
        ImageLoader2.getInstance().postStringRequest("logout", ApiUrls.logoutUrl, map, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                parseLogoutData(response.content);
            }

            @Override
            public void onFailure(int failcode, String errorInfo) {
            }
        });
    }

    private void parseLogoutData(String json) {
        AddOrDelBean addOrDelBean = ResponseUtils.fromJson(json, AddOrDelBean.class);

        // The screen finishes whenever the response has a ret code, but the stored and in-memory
        // user are cleared only for a success code; an unparsable response or a missing code keeps
        // the screen open and shows the logout failure prompt.
        if (addOrDelBean != null && addOrDelBean.ret != null) {
            if(ResponseUtils.isSuccessCode(addOrDelBean.ret)){
                MyApp.getInstance().getUserPrefs().clear();
                MyApp.getInstance().resetUserInfo();
            }
            finish();
        } else {
            DialogHelper.showPromptRes(this,R.string.vip_center_logout_fail);
        }
    }

}
