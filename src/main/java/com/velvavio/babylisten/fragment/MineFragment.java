/*
 * Shows the user's profile page: a header that switches between a logged-out prompt and a
 * logged-in block (avatar, name with a gender suffix, age and two counters), a row of buttons, and
 * a fixed seven-row list that opens other screens. initData builds the list and fetches the
 * UserManager that the sign-in button later uses. The header is refreshed the first time the page
 * becomes visible, and on each later onResume after that. Sign-in and the counter fetch are
 * asynchronous, and their JSON results update the labels, the stored user prefs and the in-memory
 * UserInfo together. The story button uses a BluetoothController shared through MyApp, waits for
 * the A2DP profile proxy and opens a scan or connect screen; onStop drops that listener and
 * onDestroy disconnects and closes the proxy.
 */
package com.velvavio.babylisten.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MineListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MineFragmentListItem;
import com.velvavio.babylisten.bean.user.GetUSBean;
import com.velvavio.babylisten.bean.user.UserInfo;
import com.velvavio.babylisten.bean.user.UserSignBean;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.customview.CircleImageView;
import com.velvavio.babylisten.mvpview.activity.ActivityCenterActivity;
import com.velvavio.babylisten.mvpview.story.MyStoryActivity;
import com.velvavio.babylisten.ui.AccessActivity;
import com.velvavio.babylisten.ui.SettingActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialog;
import com.velvavio.babylisten.ui.bluetooth.BLZConnActivity;
import com.velvavio.babylisten.ui.bluetooth.BLZScanActivity;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;
import com.velvavio.babylisten.ui.download.MyDownloadctivity;
import com.velvavio.babylisten.ui.history.HistoryActivity;
import com.velvavio.babylisten.ui.like.LikeActivity;
import com.velvavio.babylisten.ui.settting.FeedbackActivity;
import com.velvavio.babylisten.ui.special.MySpecialActivity;
import com.velvavio.babylisten.ui.user.LoginActivity;
import com.velvavio.babylisten.ui.user.ShoppingActivity;
import com.velvavio.babylisten.ui.user.UserManager;
import com.velvavio.babylisten.ui.user.VIPCenterActivity;
import com.velvavio.babylisten.utils.EmptyUtils;
import com.velvavio.babylisten.utils.AvatarLoader;
import com.velvavio.babylisten.utils.KeyboardUtils;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
* 我的
* */
public class MineFragment extends BaseFragment implements View.OnClickListener
{
    @BindView(R.id.ib_setting_mine)
    ImageButton mIbSetting;//设置
    @BindView(R.id.ll_unlogin)
    LinearLayout mLLUnLogin;//未登录
    @BindView(R.id.iv_avatar_mine)
    CircleImageView mIvAvatar;//头像
    @BindView(R.id.tv_unlogin_mine)
    TextView mTvUnLogin;
    @BindView(R.id.rl_login_mine)
    RelativeLayout mRlLogin;//已登录
    @BindView(R.id.tv_name_mine)
    TextView mTvName;//用户名
    @BindView(R.id.tv_age_mine)
    TextView mTvAge;//用户宝宝年龄
    @BindView(R.id.tv_energy_mine)
    TextView mTvEnergy;//金币数
    @BindView(R.id.tv_bean_mine)
    TextView mTvBean;//土豆数
    @BindView(R.id.ib_getconn_mine)
    ImageButton mIbConn;//连接玩具
    @BindView(R.id.ib_sign_in_mine)
    ImageButton mIbSign;//签到
    @BindView(R.id.ib_gift_exchange_mine)
    ImageButton mIbGiftExchange;//积分兑换礼品
    @BindView(R.id.ib_app_mark_mine)
    ImageButton mIbAppMark;//意见反馈
    @BindView(R.id.ib_invite_friend_mine)
    ImageButton mIbInviteFriend;//邀请好友
    @BindView(R.id.ib_enter_story_mime)
    ImageButton mIbEntryStory;
    @BindView(R.id.lv_list_mine)
    ListView mLvList;

    /**
     * Assigned in initData and used only by postSignInRequest.
     */
    private UserManager mUserManager;
    /**
     * Becomes true the first time setUserVisibleHint reports the page visible, and stays true. It
     * gates the refresh in onResume and the page-end analytics call, so neither runs before the
     * page was ever shown.
     */
    private boolean mIsInitial = false;//onResume()是否初始化
    /**
     * True until the first visible call, so updateUserView runs from setUserVisibleHint only once;
     * later refreshes come from onResume.
     */
    private boolean mIsOnce = true;    //是否是第一次加载
    private MineListAdapter mMineFragmentAdapter;
    /**
     * Stays null until the story button is pressed and initBluetooth fills it, which is why onStop
     * and onDestroy check it first.
     */
    private BluetoothController originalBluetooth;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void initView() {
        // Fills every @BindView field from the root view through MineFragment_ViewBinding. The
        // listener and data setup both dereference those fields, so this must run before them.
        ButterKnife.bind(this, mRootView);
    }

    @Override
    public void initListener() {
        // Each view registered here is dispatched by id in onClick; list rows get their own item
        // listener in initListView.
        mLLUnLogin.setOnClickListener(this);
        mIbSetting.setOnClickListener(this);
        mIbConn.setOnClickListener(this);
        mIbSign.setOnClickListener(this);
        mIbGiftExchange.setOnClickListener(this);
        mIbAppMark.setOnClickListener(this);
        mIbInviteFriend.setOnClickListener(this);
        mIbEntryStory.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initListView();
        int width = KeyboardUtils.getScreenWidth(mActivity);
        int height = KeyboardUtils.getScreenHeight(mActivity);
        // Only when the screen reports exactly 1080 by 1821 pixels on API 24 does the gift button
        // get a left margin of dimen_30; every other device keeps the layout's margin.
        if (width == 1080 && height == 1821 && Build.VERSION.SDK_INT == 24) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIbGiftExchange.getLayoutParams();
            // getDimension returns pixels as a float, which is truncated to an int here.
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dimen_30);
            mIbGiftExchange.setLayoutParams(layoutParams);
        }
        mUserManager = UserManager.getInstance(mActivity);
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        // The adapter is created with this list while it is still empty. The notifyDataSetChanged
        // call after the loop is what makes the ListView redraw with the added rows.
        List<MineFragmentListItem> listItems = new ArrayList<MineFragmentListItem>();
        mMineFragmentAdapter = new MineListAdapter(mActivity, listItems);
        mLvList.setAdapter(mMineFragmentAdapter);
        // The string array must have at least seven entries, one per icon below, or strings[i]
        // throws ArrayIndexOutOfBoundsException.
        String[] strings = mActivity.getResources().getStringArray(R.array.mine_list_item);
        int[] imgs = new int[] {
                R.mipmap.icon_miguyuedu,
                R.mipmap.icon_active,
                R.mipmap.icon_mine_story,
                R.mipmap.mine_icon_recent_play,
                R.mipmap.mine_icon_my_heart,
                R.mipmap.mine_icon_my_playlist,
                R.mipmap.mine_icon_my_download
        };
        // Icon i is paired with label i, so this order is the position order that the click switch
        // below relies on.
        for (int i = 0; i < imgs.length; i++) {
            MineFragmentListItem item = new MineFragmentListItem();
            item.resId = imgs[i];
            item.name = strings[i];
            listItems.add(item);
        }
        mMineFragmentAdapter.notifyDataSetChanged();
        mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions follow the icon order. 0 opens the reading page with
                // ApiUrls.hhtOpenUrl under the key "url", 1 and 2 open the activity and story
                // screens, 3 to 5 require a login and otherwise show a prompt, and 6 opens
                // downloads. Any other position does nothing.
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putString("url", ApiUrls.hhtOpenUrl);
                        jumpTo(bundle, MiguReadActivity.class);
                        break;
                    case 1:
                        jumpTo(ActivityCenterActivity.class);
                        break;
                    case 2:
                        jumpTo(MyStoryActivity.class);
                        break;
                    case 3://最近播放
                        if (MyApp.getInstance().isLoggedIn()) {
                            jumpTo(HistoryActivity.class);
                        } else {
                            DialogHelper.showPromptRes(mActivity, R.string.login_first);
                        }
                        break;
                    case 4://我喜欢的
                        if (MyApp.getInstance().isLoggedIn()) {
                            jumpTo(LikeActivity.class);
                        } else {
                            DialogHelper.showPromptRes(mActivity, R.string.login_first);
                        }
                        break;
                    case 5://我的专辑
                        if (MyApp.getInstance().isLoggedIn()) {
                            jumpTo(MySpecialActivity.class);
                        } else {
                            DialogHelper.showPromptRes(mActivity, R.string.login_first);
                        }
                        break;
                    case 6://我的下载
                        jumpTo(MyDownloadctivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the eight views registered in initListener.
        switch (v.getId()) {
            case R.id.ib_setting_mine://设置
                jumpTo(SettingActivity.class);
                break;
            case R.id.ib_getconn_mine://连接玩具
                jumpTo(AccessActivity.class);
                break;
            case R.id.ll_unlogin://登录、vip
                // The same header area opens login when logged out and the VIP centre when logged
                // in.
                if (!MyApp.getInstance().isLoggedIn()) {
                    //未登录
                    jumpTo(LoginActivity.class);
                } else {
                    //已登录
                    jumpTo(VIPCenterActivity.class);
                }
                break;
            case R.id.ib_sign_in_mine://签到
                if (MyApp.getInstance().isLoggedIn()) {
                    // Login is checked here; the network check happens inside postSignInRequest.
                    postSignInRequest();
                } else {
                    DialogHelper.showPromptRes(mActivity, R.string.login_first);
                }

                break;
            case R.id.ib_gift_exchange_mine://积分换礼
                if (MyApp.getInstance().isLoggedIn()) {
                    jumpTo(ShoppingActivity.class);
                } else {
                    DialogHelper.showPromptRes(mActivity, R.string.login_first);
                }

                break;
            case R.id.ib_app_mark_mine://意见反馈
                jumpTo(FeedbackActivity.class);
                break;
            case R.id.ib_invite_friend_mine://邀请好友
                initShareApp();
                break;
            case R.id.ib_enter_story_mime://跳转亲子互动
                // initBluetooth must run before enterStory, because enterStory dereferences
                // originalBluetooth without a null check. This case has no break, so control
                // reaches default, which only breaks.
                initBluetooth();
                enterStory();
            default:
                break;
        }
    }

    /**
     * 邀请好友，分享应用
     */
    private void initShareApp() {
        ShareDialog.getInstance().showShareMenu(mActivity);
    }

    /**
     * 签到
     */
    private void postSignInRequest() {
        // The request is sent only when a network is available; otherwise a no-network dialog is
        // shown and nothing is posted.
        if (NetworkUtils2.isNetworkAvailable(mActivity)) {
            mUserManager.signIn(new DataCallback() {
                @Override
                public void deliver(ResponseUtils.ApiResponse apiResponse) {
                    // Only the response's content string is parsed. A failed request reaches the
                    // empty onFailure, so nothing is shown and the counters stay unchanged.
                    parseSignInData(apiResponse.content);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                }
            });

        } else {
            DialogHelper.showNoNetworkDialog(mActivity);
        }
    }

    /**
     * 解析签到的数据
     */
    private void parseSignInData(String json) {
        // A result is accepted when checkAddResult passes and content is non-null. In that case a
        // streak dialog shows continueDate, a potato reward dialog follows once it is dismissed,
        // the gold label is replaced by totalIntegral and tudou is added to the stored point
        // count.
        UserSignBean bean = ResponseUtils.fromJson(json, UserSignBean.class);
        if (ResponseUtils.checkAddResult(mActivity, bean, true)) {
            if (bean.content != null) {
                int continueDate = bean.content.continueDate;
                // Declared final so the dismiss listener below can read it.
                final int tudou = bean.content.tudou;
                AlertDialog dialog = DialogHelper.showSignDialog(mActivity, continueDate);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The reward dialog opens only after the streak dialog is dismissed, so
                        // the two never overlap; a reward of zero or less shows no second dialog.
                        if (tudou > 0) {
                            DialogHelper.showSignTudouDialog(mActivity, tudou);
                        }
                    }
                });
                // toSet true overwrites gold with the server's totalIntegral, while toSet false on
                // the next line adds tudou to the current points; for example, a stored "20" and a
                // reward of 5 give 25.
                updateEnergyValue(bean.content.totalIntegral, true);
                updateBeanValue(tudou, false);
            }
        } else {
            // ret "11" shows the already-signed prompt and an expiry code shows the
            // session-expired prompt; other codes add no prompt here.
            if (bean.ret.equals("11")) {
                DialogHelper.showPromptRes(mActivity, R.string.mine_sign_already);
            } else if (ResponseUtils.isExpiredCode(bean.ret)) {
                DialogHelper.showPromptRes(mActivity, R.string.user_expiry);
            }
        }
    }

    /**
     * 更新金币值，toSet为true的时候，重新设置更新otherTotal，false的时候进行叠加
     */
    private void updateEnergyValue(int otherTotal, boolean toSet) {
        // The label is null before binding and after unbind, and in that case neither the label
        // nor the stored value is touched.
        if (null != mTvEnergy) {
            // With toSet the value is written as given. Otherwise it is added to the integral
            // currently held in UserInfo, where a null or empty string counts as zero.
            if (toSet) {
                mTvEnergy.setText(getString(R.string.mine_energy) + otherTotal);
                // Both the prefs and the in-memory UserInfo are written, so later reads from
                // either agree.
                MyApp.getInstance().getUserPrefs().setIntegral(otherTotal + "");
                MyApp.getInstance().getUserInfo().setIntegral(otherTotal + "");
            } else {
                String integral = MyApp.getInstance().getUserInfo().getIntegral();
                int total = !TextUtils.isEmpty(integral) ? Integer.parseInt(integral) : 0;
                total = total + otherTotal;
                mTvBean.setText(getString(R.string.mine_energy) + total);
                MyApp.getInstance().getUserPrefs().setIntegral(total + "");
                MyApp.getInstance().getUserInfo().setIntegral(total + "");
            }
        }
    }

    /**
     * 更新土豆值，toSet为true的时候，重新设置更新otherTotal，false的时候进行叠加
     */
    private void updateBeanValue(int otherTotal, boolean toSet) {
        // Uses the same scheme as updateEnergyValue, but for the potato count, which is stored as
        // points.
        if (null != mTvBean) {
            if (toSet) {
                mTvBean.setText(getString(R.string.mine_bean) + otherTotal);
                MyApp.getInstance().getUserPrefs().setPoints(otherTotal + "");
                MyApp.getInstance().getUserInfo().setPoint(otherTotal + "");
            } else {
                String point = MyApp.getInstance().getUserInfo().getPoint();
                // A null or empty stored point string counts as zero; for example, a stored "12"
                // plus 3 writes 15 to the label, the prefs and UserInfo.
                int total = !TextUtils.isEmpty(point) ? Integer.parseInt(point) : 0;
                total = total + otherTotal;
                mTvBean.setText(getString(R.string.mine_bean) + total);
                MyApp.getInstance().getUserPrefs().setPoints(total + "");
                MyApp.getInstance().getUserInfo().setPoint(total + "");
            }
        }
    }

    /**
     * Rebuilds the header from MyApp's login flag and UserInfo. When logged in, it also requests
     * fresh counters from the server, which update the labels later.
     */
    public void updateUserView() {
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        if (!MyApp.getInstance().isLoggedIn()) {
            //未登录
            updateUserVisible(false);
        } else {
            //已登录
            updateUserVisible(true);
            //设置头像
            String avatarUrl = MyApp.getInstance().getUserInfo().getAvatar();
            String localUrl = MyApp.getInstance().getUserInfo().getLocalAvatar();
            // A local avatar path, when present, takes priority over the remote URL.
            if (!TextUtils.isEmpty(localUrl)) {
                LoggerUtils.debug(TAG + "localAvatar = " + localUrl);
                AvatarLoader.loadLocalImage(mActivity, localUrl, mIvAvatar);
            } else {
                ImageLoader2.getInstance().loadImage(avatarUrl, mIvAvatar);
            }
            //设置昵称和性别
            String name = userInfo.getNickName();
            String boyStr = getString(R.string.mine_boy);
            String girlStr = getString(R.string.mine_girl);
            String preName = getString(R.string.mine_username_prefix);
            String sufName = getString(R.string.mine_username_suffix);
            // An empty nickname is replaced by the prefix string. Sex "1" appends the boy string,
            // "2" the girl string, and any other value the suffix string; for example, nickname A
            // with sex "2" shows A followed by the girl string.
            String defaultName = EmptyUtils.isStringEmpty(name) ? preName : name;
            String gender = userInfo.getSex().equals("1") ? boyStr : sufName;
            gender = userInfo.getSex().equals("2") ? girlStr : gender;
            mTvName.setText(defaultName + gender);
            //设置年龄
            String age = userInfo.getAge();
            // A null age leaves whatever text the label already had.
            if (null != age) {
                mTvAge.setText(age);
            }
            //设置金币、土豆
            getUS(userInfo);
        }
    }

    /**
     * Logged out uses GONE for the logged-in block so it takes no space, shows the prompt and
     * resets the avatar to the default image. Logged in hides the prompt with INVISIBLE, so it
     * still keeps its space.
     */
    public void updateUserVisible(boolean isLogin) {
        if (isLogin) {
            //已经登录
            mRlLogin.setVisibility(View.VISIBLE);
            mTvUnLogin.setVisibility(View.INVISIBLE);
        } else {
            //没有登录
            mRlLogin.setVisibility(View.GONE);
            mTvUnLogin.setVisibility(View.VISIBLE);
            mIvAvatar.setImageResource(R.mipmap.pic_default_avatar);
        }
    }

    /**
     * Drives the first header refresh, the pairing of analytics page start and end calls, and a
     * one-time invite tip dialog.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mIsOnce) {
                updateUserView();
                mIsOnce = false;
            }
            // Set on every visible call; once true it lets onResume refresh the header and lets
            // the hidden branch end the analytics page.
            mIsInitial = true;
            MobclickAgent.onPageStart(TAG);
            // The flag is cleared before the dialog is shown, so the tip does not appear again
            // while the stored flag stays false.
            if (MyApp.getInstance().getSettingsPrefs().isShowInviteTips()) {
                MyApp.getInstance().getSettingsPrefs().setShowInviteTips(false);
                View v = new View(mActivity);
                // dialog is final so the click listener on the view handed to the helper can
                // dismiss it.
                final AlertDialog dialog = DialogHelper.showInviteFriendsTipsDialog(v, mActivity);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            // onPageEnd is called only if a page start has happened before, so start and end stay
            // paired.
            if (mIsInitial) {
                MobclickAgent.onPageEnd(TAG);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // No refresh happens until the page has been visible once; the very first refresh comes
        // from setUserVisibleHint.
        if (mIsInitial) {
            updateUserView();
        }
    }


    /**
     * 获取金币土豆
     */
    private void getUS(UserInfo userInfo) {
        // Sends the stored token. A failed call is ignored, and the labels keep their last values.
        mActivity.mMainModel.getUserInfo(userInfo.getToken(), new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse apiResponse) {
                parseGetUSData(apiResponse.content);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    /**
     * 解析金币土豆数据
     */
    private void parseGetUSData(String json) {
        GetUSBean bean = ResponseUtils.fromJson(json, GetUSBean.class);
        // integral and points are parsed with Integer.parseInt, which throws NumberFormatException
        // for a null or non-numeric string. Points then replace the potato count and integral
        // replaces the gold count.
        if (ResponseUtils.checkAddResult(mActivity, bean, false)) {
            String integral = bean.content.integral;//金币
            String point = bean.content.points;//土豆
            updateBeanValue(Integer.parseInt(point), true);
            updateEnergyValue(Integer.parseInt(integral), true);
        }
    }

    /**
     * 蓝牙相关配置
     */
    private void initBluetooth() {
        // Reuses the controller MyApp holds as its audio player. Only when none is stored is the
        // singleton fetched and stored back, so later calls get the same instance.
        originalBluetooth = MyApp.getInstance().getAudioPlayer();
        if (originalBluetooth == null) {
            originalBluetooth = BluetoothController.getInstance();
            MyApp.getInstance().setAudioPlayer(originalBluetooth);
        }
        // A missing adapter only shows a prompt; onClick still calls enterStory afterwards.
        if (!originalBluetooth.isAdapterAvailable()) {
            DialogHelper.showPromptRes(mActivity, R.string.bluetooth_device_error);
		}
    }

    @Override
    public void onStop() {
        // Dropping the A2DP listener means a later proxy connection no longer calls back into this
        // stopped fragment.
        if (originalBluetooth != null) {
            originalBluetooth.clearA2dpStateListener();
        }
        super.onStop();
    }

    //进入智能故事
    public void enterStory() {
        // With Bluetooth off, the user goes to the scan screen. With it on, the profile proxy is
        // requested only if the static proxyRequested flag is still false; on that first request
        // the device check waits for onA2dpConnected, while later presses check at once.
        if (originalBluetooth.isAdapterEnabled()) {
            if (!BluetoothController.proxyRequested) {
                originalBluetooth.setA2dpStateListener(new BluetoothController.A2dpStateListener() {
                    @Override
                    public void onA2dpConnected() {
                        LoggerUtils.debug(TAG, "serviceConnect()");
                        isExistConnectedDevice();
                    }

                    @Override
                    public void onA2dpDisconnected() {
                        LoggerUtils.debug(TAG, "serviceDisconnect()");
                    }
                });
                // Passes the application context, so the proxy request is not tied to the
                // activity.
                originalBluetooth.requestA2dpProxy(MyApp.getAppContext());
            } else {
                isExistConnectedDevice();
            }
        } else {
            LoggerUtils.debug(TAG + "enter BLZScanActivity.class");
            Intent intent = new Intent(mActivity, BLZScanActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the connect screen only when A2DP reports a connection, a proxy exists, a device is
     * found and the brand type is not 0. Brand 0 shows the device-error prompt, a missing proxy or
     * device does nothing, and no connection opens the scan screen.
     */
    public void isExistConnectedDevice() {
        LoggerUtils.debug(TAG + "isExistConnectedDevice()");
        if (originalBluetooth.isA2dpConnected()) {
            BluetoothA2dp bluetoothA2dp = originalBluetooth.getA2dpProxy();
            if (bluetoothA2dp != null) {
                // 连接状态
                BluetoothDevice device = originalBluetooth.getConnectedA2dpDevice(bluetoothA2dp);
                // Stored even when null, replacing any earlier target; onDestroy later disconnects
                // whatever is stored here.
                originalBluetooth.setTargetDevice(device);
                if (device != null) {
                    if (originalBluetooth.getBrandType() == 0) {
                        DialogHelper.showPromptRes(mActivity, R.string.bluetooth_device_error);
                    } else {
                        // The manager is prepared before the connect screen starts.
                        originalBluetooth.initManagerIfNeeded();
                        LoggerUtils.debug(TAG + "enter blzconnActivity.class");
                        Intent intent = new Intent(mActivity, BLZConnActivity.class);
                        startActivity(intent);
                    }
                }
            }
        } else {
            LoggerUtils.debug(TAG + "enter BLZScanActivity.class");
            Intent intent = new Intent(mActivity, BLZScanActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {
        // This runs only if the story button was used. When a proxy was requested, it tries to
        // disconnect the stored target through the controller's reflective call. Any exception,
        // including the one from calling getClass on a null proxy, closes the proxy, and the proxy
        // is closed again afterwards in either case.
        if (originalBluetooth != null) {
            if (BluetoothController.proxyRequested) {
                BluetoothA2dp bluetoothA2dp = originalBluetooth.getA2dpProxy();
                BluetoothDevice device = originalBluetooth.getTargetDevice();
                try {
                    originalBluetooth.disconnectA2dpReflect(bluetoothA2dp.getClass(), bluetoothA2dp, device);
                } catch (Exception e) {
                    originalBluetooth.closeA2dpProxy();
                    e.printStackTrace();
                }
            }
            originalBluetooth.closeA2dpProxy();
        }
        super.onDestroy();
    }
}
