/*
 * Gathers the app's account actions: sign-in, phone or username registration, verification codes,
 * phone binding, password reset, password or WeChat login, profile edits, and copying the user's
 * liked items into local databases. One shared instance comes from getInstance, which also sets
 * the static Activity used for prompts and the static params map that each ImageLoader2 request
 * except registerByPhone clears, fills and posts. Input checks show a prompt and return false on
 * bad input. A successful login saves the returned data, reloads user info, closes all activities
 * and then requests favorites, whose handler stores any items not yet held locally.
 */
package com.velvavio.babylisten.ui.user;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.like.LikeBean;
import com.velvavio.babylisten.bean.user.LoginBean;
import com.velvavio.babylisten.bean.user.VericodeBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.callback.ResultCallback;
import com.velvavio.babylisten.db.DBLikeAudioBean;
import com.velvavio.babylisten.db.DBLikeSpecialBean;
import com.velvavio.babylisten.db.DBLikeVideoBean;
import com.velvavio.babylisten.db.LikeAudioDao;
import com.velvavio.babylisten.db.LikeSpecialDao;
import com.velvavio.babylisten.db.LikeVideoDao;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.Md5Utils;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.RegexUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.ShareUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManager {

  /**
   * Static, so it holds whichever Activity was passed to the most recent getInstance call; every
   * prompt and tracking call uses it.
   */
  private static Activity activity;
  private static UserManager instance;
  /**
   * Shared request map, refetched from MyApp on each getInstance call; methods clear it before
   * filling so keys from an earlier request are not posted again.
   */
  private static Map<String, String> params;
  private String tag = getClass().getSimpleName();

  private UserManager() {
  }

  /**
   * The instance is created once and reused, but activity and params are reassigned on every call,
   * so callers must call this before any method that shows a prompt or posts with params.
   */
  public static UserManager getInstance(Activity a) {
    if (instance == null) {
      instance = new UserManager();
    }
    activity = a;
    params = MyApp.getInstance().getExtraHeaders();
    return instance;
  }

  /**
   * 签到
   * @param callback 回调
   */
  public void signIn(DataCallback callback) {
    // Clearing first matters because params may still hold keys such as password or mobile from
    // the previous request.
    params.clear();
    params.put("token", MyApp.getInstance().getUserInfo().getToken());
    ImageLoader2.getInstance().postStringRequest("sign_in", ApiUrls.signUrl, params,
            callback);
  }

  /**
   * Seconds left before the code button is enabled again; reset to 120 by startCountdown and
   * decremented once per handler tick.
   */
  public int countdown = 120;
  private TextView vericodeButton;
  public Handler countdownHandler;
  public static final int MSG_WHAT_COUNTDOWN = 1;
  public static final int DEFAULT_DELAY_MS = 1000;
  /**
   * Creates the tick handler only on the first call; later calls just reset countdown and swap the
   * button, which the handler reads through the field, so ticks update the newest button. new
   * Handler() with no Looper binds to the calling thread's Looper, so this must run on a thread
   * that has one, such as the UI thread.
   */
  public void startCountdown(TextView vericodeButton) {
    countdown = 120;
    this.vericodeButton = vericodeButton;
    if (countdownHandler == null) {
      countdownHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
          if (msg.what == MSG_WHAT_COUNTDOWN) {
            // The check runs before decrementing, so from countdown 1 the tick shows 0s and
            // reschedules, and only the next tick restores the label and clickability, ending the
            // loop because no further message is sent.
            if (countdown <= 0) {
              UserManager.this.vericodeButton.setText(R.string.register_phone_vericode_button_text);
              UserManager.this.vericodeButton.setClickable(true);
            } else {
              UserManager.this.vericodeButton.setClickable(false);
              countdown--;
              UserManager.this.vericodeButton.setText("已发送(" + countdown + "s)");
              // Each tick posts the next one 1000 ms later, so from 120 the button counts down
              // through 119s to 0s over about two minutes.
              countdownHandler.sendEmptyMessageDelayed(MSG_WHAT_COUNTDOWN, DEFAULT_DELAY_MS);
            }
          }
        }
      };
    }
  }

  /**
   * Builds its own HashMap instead of the shared params, so it does not depend on getInstance
   * having set params; capacity 8 fits the six keys without resizing.
   */
  public void registerByPhone(String phone, String vericode, String pwd, DataCallback callback) {
    Map<String, String> map = new HashMap<>(8);
    map.put("mobile", phone);
    map.put("code", vericode);
    // The password is sent only after passing through Md5Utils.md5, never as typed; login,
    // registerByUsername and modifyPwd do the same so the server gets matching values.
    map.put("password", Md5Utils.md5(pwd));
    map.put("model", Build.MODEL);
    map.put("os", "Android" + Build.VERSION.RELEASE);
    map.put("channel", "hhtjgs");
    ImageLoader2.getInstance().postStringRequest("phone_register_url",
        ApiUrls.mobileRegisterUrl, map, callback);
  }

  public void registerByUsername(String username, String pwd, String email, DataCallback callback) {
    params.clear();
    params.put("username", username);
    params.put("password", Md5Utils.md5(pwd));
    params.put("model", Build.MODEL);
    params.put("os", "Android" + Build.VERSION.RELEASE);
    params.put("channel", "hhtjgs");
    // An empty phone value is always posted with username registration.
    params.put("phone", "");
    params.put("email", email);
    ImageLoader2.getInstance().postStringRequest("register_url",
        ApiUrls.registerUrl, params, callback);
  }

  /**
   * Returns true only for a non-empty string that RegexUtils.isPhoneNumber accepts; otherwise
   * shows the empty or format prompt on the current activity and returns false.
   */
  public boolean checkPhone(String phone) {
    if (TextUtils.isEmpty(phone)) {
      DialogHelper.showPromptRes(activity, R.string.phone_empty);
    } else if (!RegexUtils.isPhoneNumber(phone)) {
      DialogHelper.showPromptRes(activity, R.string.phone_format_error);
    } else {
      return true;
    }
    return false;
  }

  public String getText(EditText et) {
    // Trimmed, so input of only spaces counts as empty in the checks below.
    return et.getText().toString().trim();
  }

  public void requestVericode(int type, String phone) {
    // Records step 2 of the register funnel before the request is sent, whatever its outcome.
    AnalyticsTracker.getInstance().trackRegisterFunnel(activity, 2);
    params.clear();
    params.put("mobile", phone);
    params.put("model", Build.MODEL);
    params.put("os", "Android" + Build.VERSION.RELEASE);
    params.put("type", type + "");
    params.put("channel", "hhtjgs");
    ImageLoader2.getInstance().postStringRequest("get_vericode",
        ApiUrls.getCodeUrl, params,
        new DataCallback() {
          @Override public void deliver(ResponseUtils.ApiResponse response) {
            handleVericode(response.content);
          }

          // Network failures are ignored, so no prompt appears and the listener is not called.
          @Override public void onFailure(int i, String s) {

          }
        });
  }

  private void handleVericode(String content) {
    VericodeBean data = ResponseUtils.fromJson(content, VericodeBean.class);
    // On success the listener fires only when content is non-null; a failed result shows the
    // server's msg in a prompt instead.
    if (ResponseUtils.checkAddResult(activity, data, true)) {
      if (data.content != null) {
        vericodeListener.onCodeReceived();
      }
    } else {
      DialogHelper.showPrompt(activity, data.msg);
    }
  }

  /**
   * Must be set before requestVericode returns a successful result, because handleVericode calls
   * it directly.
   */
  private VericodeListener vericodeListener;

  public void setVericodeListener(VericodeListener vericodeListener) {
    this.vericodeListener = vericodeListener;
  }

  public interface VericodeListener {
    void onCodeReceived();
  }

  public void bindPhone(String code, String phone, DataCallback callback) {
    params.clear();
    params.put("mobile", phone);
    params.put("code", code);
    params.put("token", MyApp.getInstance().getUserInfo().getToken());
    ImageLoader2.getInstance().postStringRequest("bind_phone",
        ApiUrls.bindVerifyCodeUrl, params, callback);
  }

  public void findPwdByEmail(String email, DataCallback callback) {
    params.clear();
    params.put("channel", "hhtjgs");
    params.put("email", email);
    ImageLoader2.getInstance().postStringRequest("find_pwd_by_email",
        ApiUrls.sendMailUrl, params, callback);
  }

  public void verifyPhoneCode(String phone, String code, DataCallback callback) {
    params.clear();
    params.put("channel", "hhtjgs");
    params.put("mobile", phone);
    params.put("code", code);
    ImageLoader2.getInstance().postStringRequest("find_pwd_by_phone",
        ApiUrls.verifyCodeUrl, params,
        callback);
  }

  /**
   * Same checks as checkPhone, applied to the trimmed text of the field.
   */
  public boolean checkPhoneInput(EditText et) {
    String phone = getText(et);
    if (TextUtils.isEmpty(phone)) {
      DialogHelper.showPromptRes(activity, R.string.phone_empty);
    } else if (!RegexUtils.isPhoneNumber(phone)) {
      DialogHelper.showPromptRes(activity, R.string.phone_format_error);
    } else {
      return true;
    }
    return false;
  }

  /** Only the server, which sent the code to the phone, can tell whether it is right. */
  public boolean checkVericode(String code) {
    if (TextUtils.isEmpty(code)) {
      DialogHelper.showPromptRes(activity, R.string.content_cant_empty);
    } else {
      return true;
    }
    return false;
  }

  /**
   * Accepts only alphanumeric passwords of 6 to 16 characters inclusive: "abc12" (5) and a
   * 17-character string are rejected with the format prompt, "abc123" passes.
   */
  public boolean checkPwd(EditText et) {
    String pwd = getText(et);
    if (TextUtils.isEmpty(pwd)) {
      DialogHelper.showPromptRes(activity, R.string.content_cant_empty);
    } else if (!RegexUtils.isAlphanumeric(pwd)
        || pwd.length() < 6
        || pwd.length() > 16) {
      DialogHelper.showPromptRes(activity, R.string.pwd_format_error);
    } else {
      return true;
    }
    return false;
  }

  /**
   * Both fields are trimmed before comparing, so "abc123 " and "abc123" count as equal.
   */
  public boolean checkTwicePwd(EditText et1, EditText et2) {
    String pwd1 = getText(et1);
    String pwd2 = getText(et2);
    if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
      DialogHelper.showPromptRes(activity, R.string.content_cant_empty);
    } else if (!pwd1.equals(pwd2)) {
      DialogHelper.showPromptRes(activity, R.string.twice_pwd_disagree);
    } else {
      return true;
    }
    return false;
  }

  /**
   * Posts the new password hashed together with the phone and the code the server sent, so the
   * code is checked server-side as part of the reset.
   */
  public void modifyPwd(String phone, String code, EditText et, DataCallback callback) {
    String pwd = getText(et);
    params.clear();
    params.put("channel", "hhtjgs");
    params.put("mobile", phone);
    params.put("code", code);
    params.put("password", Md5Utils.md5(pwd));
    ImageLoader2.getInstance().postStringRequest("modify_pwd",
        ApiUrls.resetPwdUrl, params, callback);
  }

  public void isEmailExist(String email, DataCallback callback) {
    params.clear();
    params.put("email", email);
    params.put("channel", "hhtjgs");
    ImageLoader2.getInstance().postStringRequest("email_is_exist",
        ApiUrls.emailExistUrl, params,
        callback);
  }

  /**
   * 微信登录
   */
  public void weixinLogin() {
    // Stops before authorization when there is no network, showing the check_internet prompt.
    if (!NetworkUtils2.isNetworkAvailable(activity)) {
      DialogHelper.showPromptRes(activity, R.string.check_internet);
      return;
    }
    ShareUtils.getInstance(activity).authorize(SHARE_MEDIA.WEIXIN, true, new DataCallback() {
      @Override public void deliver(ResponseUtils.ApiResponse response) {
        // The true flag is passed on to saveLogin so the login is stored as a WeChat login.
        handleLogin(response.content, true);
      }

      @Override public void onFailure(int i, String s) {

      }
    });
  }

  /**
   * 处理登录返回的结果
   */
  private void handleLogin(String content, boolean isWeixin) {
    LoginBean data = ResponseUtils.fromJson(content, LoginBean.class);
    if (ResponseUtils.checkAddResult(activity, data, true)) {
      LoggerUtils.debug("UserManager", data.toString());
      // User prefs are cleared before the new login is saved, so no values from an earlier account
      // remain.
      MyApp.getInstance().getUserPrefs().clear();
      MyApp.getInstance().saveLogin(data.content, isWeixin);
      // 重新加载用户数据到全局
      MyApp.getInstance().loadUserInfo();
      // Step 3 of the login funnel is recorded only on success; login records step 2 before
      // sending.
      AnalyticsTracker.getInstance().trackLoginFunnel(activity, 3);

      // 登录成功以后清除全部堆栈
      MyApp.getInstance().finishAllActivities();

      // Runs after loadUserInfo because requestFavorites reads the UID from the reloaded user
      // info.
      requestFavorites();
    } else {
      // handle error cause
      DialogHelper.showPrompt(activity, data.msg);
    }
  }

  public void login(String username, String pwd) {
    // The loading dialog is dismissed in both callbacks, after handleLogin on success and directly
    // on failure.
    DialogHelper.showLoadingWithText(activity, R.string.logining);
    params.clear();
    params.put("username", username);
    params.put("password", Md5Utils.md5(pwd));
    params.put("model", Build.MODEL);
    params.put("os", "Android" + Build.VERSION.RELEASE);
    params.put("channel", "hhtjgs");
    AnalyticsTracker.getInstance().trackLoginFunnel(activity, 2);

    ImageLoader2.getInstance().postStringRequest("login_url", ApiUrls.loginUrl, params,
        new DataCallback() {
          @Override public void deliver(ResponseUtils.ApiResponse response) {
            handleLogin(response.content, false);
            DialogHelper.dismissLoading();
          }

          @Override public void onFailure(int i, String s) {
            DialogHelper.dismissLoading();
          }
        });
  }

  /**
   * key is added after token and channel, so a key of "token" or "channel" replaces that value in
   * the posted map.
   */
  public void modifyUserInfo(String key, String value, DataCallback callback) {
    params.clear();
    params.put("token", MyApp.getInstance().getUserInfo().getToken());
    params.put("channel", "hhtjgs");
    params.put(key, value);
    ImageLoader2.getInstance().postStringRequest("modify_userinfo", ApiUrls.modifyUserInfoUrl, params, callback);
  }

  private LikeAudioDao likeAudioDao;
  private LikeVideoDao likeVideoDao;
  private LikeSpecialDao likeSpecialDao;
  private LikeManager likeDbHelper;

  /**
   * 获取用户所有的“喜欢”记录，包括在线听和在线看
   */
  public void requestFavorites() {
    // The LikeManager is fetched once with the activity current at that time, while the three DAOs
    // are refetched from MyApp on every call.
    if (likeDbHelper == null) {
      likeDbHelper = LikeManager.getInstance(activity);
    }
    likeAudioDao = MyApp.getInstance().getListenRecordDb();
    likeVideoDao = MyApp.getInstance().getPlayHistoryDb();
    likeSpecialDao = MyApp.getInstance().getFavoriteDb();
    params.clear();
    // Requires a loaded user info with a UID; after login this is guaranteed by the order in
    // handleLogin.
    params.put("uid", MyApp.getInstance().getUserInfo().getUID());
    ImageLoader2.getInstance().postStringRequest("UserManager", ApiUrls.requestFavoritesUrl, params,
            new DataCallback() {
              @Override public void deliver(ResponseUtils.ApiResponse response) {
                handleFavorites(response);
              }

              @Override public void onFailure(int i, String s) {

              }
            });
  }

  private void handleFavorites(ResponseUtils.ApiResponse response) {
    LikeBean data = ResponseUtils.fromJson(response.content, LikeBean.class);
    // Nothing is stored when the result is marked failed or content is null; pending is cleared
    // only when data arrives.
    if (!ResponseUtils.isResultFailed(data)) {
      if (data.content != null) {
        likeDbHelper.pending = false;
        List<LikeBean.Audio> audioLikes = data.content.musicList;// 在线听
        List<LikeBean.Video> videoLikes = data.content.videoList;// 在线看
        List<LikeBean.Special> specialLikes = data.content.specialList;// 专辑
        // Each list is merged independently, and a null list is skipped inside its save method.
        saveAudioLikes(audioLikes);
        saveVideoLikes(videoLikes);
        saveSpecialLikes(specialLikes);
      }
    }
  }

  private void saveSpecialLikes(List<LikeBean.Special> specialLikes) {
    if (specialLikes != null) {
      for (int i = 0; i < specialLikes.size(); i++) {
        // Only specials whose id is not already in the LikeManager's special list are added, so
        // running the sync twice does not store duplicates.
        if (!isSpecialLiked(specialLikes.get(i).specialId)) {
          LikeBean.Special s = specialLikes.get(i);
          DBLikeSpecialBean bean = new DBLikeSpecialBean();
          // guid and specialId both take the remote specialId, and browse stores the music count.
          bean.guid = s.specialId;
          bean.browse = s.musicCount;
          bean.name = s.name;
          bean.coverPath = s.picurl;
          bean.specialId = s.specialId;
          bean.uid = MyApp.getInstance().getUserInfo().getUID();
          likeSpecialDao.addLikeSpecial(bean, new ResultCallback() {
            @Override public void onCode(int i) {

            }

            @Override public void onCodeMessage(int i, String s) {

            }
          });
        }
      }
    }
  }

  private void saveVideoLikes(List<LikeBean.Video> videoLikes) {
    if (videoLikes != null) {
      for (int i = 0; i < videoLikes.size(); i++) {
        if (!isVideoLiked(videoLikes.get(i).id)) {
          LikeBean.Video v = videoLikes.get(i);
          DBLikeVideoBean bean = new DBLikeVideoBean();
          // albumid must hold a decimal integer, since Integer.parseInt throws
          // NumberFormatException otherwise and the remaining saves do not run.
          bean.specialId = Integer.parseInt(v.albumid);
          bean.specialName = v.albumname;
          bean.browse = v.browse;
          bean.guid = v.id;
          bean.name = v.name;
          bean.coverPath = v.picurl;
          bean.path = v.videopath;
          bean.size = v.size;
          bean.timeLength = v.timelong;
          bean.uid = MyApp.getInstance().getUserInfo().getUID();
          // The result callbacks are empty, so a failed insert is neither reported nor retried.
          likeVideoDao.addLikeVideo(bean, new ResultCallback() {
            @Override public void onCode(int i) {

            }

            @Override public void onCodeMessage(int i, String s) {

            }
          });
        }
      }
    }
  }

  private void saveAudioLikes(List<LikeBean.Audio> audioLikes) {
    if (audioLikes != null) {
      for (int i = 0; i < audioLikes.size(); i++) {
        // The stored list is read again for every remote item, so the work grows with remote count
        // times stored count.
        if (!isAudioLiked(audioLikes.get(i).id)) {
          LikeBean.Audio a = audioLikes.get(i);
          DBLikeAudioBean bean = new DBLikeAudioBean();
          bean.browse = a.browse;
          bean.coverPath = a.coverpath;
          bean.guid = a.id;
          bean.name = a.name;
          bean.nameEn = a.nameEn;
          bean.path = a.path;
          bean.size = a.size;
          bean.specialId = a.special_id;
          bean.specialName = a.specialname;
          bean.timeLength = a.timelength;
          // Every stored row is tagged with the current UID, tying the local likes to the account
          // that fetched them.
          bean.uid = MyApp.getInstance().getUserInfo().getUID();
          likeAudioDao.addLikeAudio(bean, new ResultCallback() {
            @Override public void onCode(int i) {

            }

            @Override public void onCodeMessage(int i, String s) {

            }
          });
        }
      }
    }
  }

  /**
   * Linear search by guid over LikeManager's audio list; a null list counts as not liked.
   */
  private boolean isAudioLiked(int guid) {
    List<DBLikeAudioBean> beanList = likeDbHelper.listAudioLikes();
    if (beanList != null) {
      for (int i = 0; i < beanList.size(); i++) {
        if (guid == beanList.get(i).guid) return true;
      }
    }
    return false;
  }

  /**
   * Same lookup as isAudioLiked but over the video list, matching the remote video id against
   * stored guid.
   */
  private boolean isVideoLiked(int guid) {
    List<DBLikeVideoBean> beanList = likeDbHelper.listVideoLikes();
    if (beanList != null) {
      for (int i = 0; i < beanList.size(); i++) {
        if (guid == beanList.get(i).guid) return true;
      }
    }
    return false;
  }

  /**
   * Matches against stored guid, which saveSpecialLikes fills with the remote specialId.
   */
  private boolean isSpecialLiked(int guid) {
    List<DBLikeSpecialBean> beanList = likeDbHelper.listSpecialLikes();
    if (beanList != null) {
      for (int i = 0; i < beanList.size(); i++) {
        if (guid == beanList.get(i).guid) return true;
      }
    }
    return false;
  }
}
