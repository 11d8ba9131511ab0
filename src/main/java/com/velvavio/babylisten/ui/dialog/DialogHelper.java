/*
 * Builds and shows the app's custom dialogs. Each dialog builder creates an AlertDialog, shows it
 * at once, and only then adjusts its window: animation, background drawable, size, optional offset
 * and content view. Most sizes are fractions of the screen width and height from KeyboardUtils,
 * with branches keyed on exact pixel sizes; others come from dimension resources. Two static
 * fields hold the current loading and video-loading dialogs so the show and dismiss helpers can
 * replace or close them. The other dialog methods return their dialog to the caller, close it from
 * their own button listeners, or schedule it to close itself. The app-rating dialog can also start
 * an energy request whose result reaches a ProgressCallback.
 */
package com.velvavio.babylisten.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.BannerBean;
import com.velvavio.babylisten.bean.GetTuBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.callback.ProgressCallback;
import com.velvavio.babylisten.customview.RoundImageView;
import com.velvavio.babylisten.ui.settting.FeedbackActivity;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.KeyboardUtils;
import com.velvavio.babylisten.utils.MarketUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.DeviceUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Every field and method is static, so the class works as a set of helpers with no per-instance
 * state.
 */
public class DialogHelper {

    public static final String TAG = "CommonDialog";

    /**
     * Shared by showLoading, showLoadingWithText and dismissLoading, so only one loading dialog
     * made here is tracked at a time. The field keeps the dialog, and through it the Context
     * passed in, until dismissLoading clears it.
     */
    public static android.app.AlertDialog loadingDialog;
    // 视频loading对话框
    public static AlertDialog videoLoadingDialog;

    /**
     * Digit images indexed by the digit value itself, so numberIconIds[7] is the image for 7.
     * showSignTudouDialog reads it to draw day counts.
     */
    private static int[] numberIconIds = {
            R.mipmap.icon_number0,
            R.mipmap.icon_number1,
            R.mipmap.icon_number2,
            R.mipmap.icon_number3,
            R.mipmap.icon_number4,
            R.mipmap.icon_number5,
            R.mipmap.icon_number6,
            R.mipmap.icon_number7,
            R.mipmap.icon_number8,
            R.mipmap.icon_number9};

    /**
     * 显示加载自定义提示对话框
     */
    public static void showLoading(Context context, String message) {
        dismissLoading();
        loadingDialog = new AlertDialog.Builder(context).create();
        // The dialog is created on the line above, so isShowing() is always false here and show()
        // always runs. Each call replaces the shared loadingDialog reference, after dismissing a
        // dialog from an earlier call that is still showing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The window is styled only after show(), once the dialog has set up its window. The
        // transparent background leaves only the dialog_loading layout visible.
        Window window = loadingDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_loading, null);
        TextView tvText = (TextView) view.findViewById(R.id.tv_text);
        // A null or empty message keeps whatever text the layout defines for tv_text.
        if (!TextUtils.isEmpty(message)) {
            tvText.setText(message);
        }
        // Setting the content directly on the window replaces the AlertDialog's own content, so no
        // title or buttons appear.
        window.setContentView(view);
    }

    /**
     * Works like showLoading but takes a string resource id. An id of 0 means no resource and
     * keeps the layout's default text. show() is called unconditionally here, which matches
     * showLoading because the dialog is always new.
     */
    public static void showLoadingWithText(Context context, int text) {
        dismissLoading();
        loadingDialog = new AlertDialog.Builder(context).create();
        loadingDialog.show();
        Window window = loadingDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_loading, null);
        TextView tvText = (TextView) view.findViewById(R.id.tv_text);
        if (text != 0) {
            tvText.setText(text);
        }
        window.setContentView(view);
    }

    /**
     * 在中间显示自定义对话框
     */
    public static AlertDialog createCenteredDialog(Context context, View view) {
        // Nothing tracks the returned dialog, so the caller must dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.mipmap.upload_dialog);
        // getDimension returns a float pixel value for the current density. The casts truncate it,
        // so a size of 230.6 px becomes 230.
        window.setLayout((int) context.getResources().getDimension(R.dimen.dimen_230),
                (int) context.getResources().getDimension(R.dimen.dimen_160));
        window.setContentView(view);
        return dialog;
    }

    /**
     * 关闭对话框
     */
    public static void dismissLoading() {
        // The field is cleared only when the dialog was showing. A dialog that is already hidden
        // stays referenced until the next showLoading replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * @param loading true 显示，false 消失
     */
    public static void toggleLoading(Context context, String message, boolean loading) {
        // message is used only on the true path; with loading false it is ignored.
        if (loading) {
            showLoading(context, message);
        } else {
            dismissLoading();
        }
    }


    /**
     * 视频加载提示弹出框
     */
    public static void showVideoLoading(Context context, int msgId) {
        // The shared videoLoadingDialog is overwritten on each call in the same way as
        // loadingDialog. A dialog from an earlier call is dismissed first.
        dismissVideoLoading();
        videoLoadingDialog = new AlertDialog.Builder(context).create();
        videoLoadingDialog.show();
        // Outside taps do not close it. setCancelable is left untouched, so the back key still
        // can.
        videoLoadingDialog.setCanceledOnTouchOutside(false);
        Window window = videoLoadingDialog.getWindow();
        // These casts require an Activity context; any other Context type throws
        // ClassCastException here. The same holds in every method below that casts context.
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        // Width is a quarter of the screen and height nine twentieths, multiplied before dividing
        // so little precision is lost. On a 1080 by 1920 screen this gives 270 by 864.
        window.setLayout(w / 4, h * 9 / 20);
        window.setBackgroundDrawableResource(R.mipmap.video_loading_bg);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_loading_video, null);
        TextView tvText = (TextView) view.findViewById(R.id.tv_text);
        // msgId must be a valid string resource id. Unlike the loading helpers, there is no zero
        // check.
        tvText.setText(msgId);
        window.setContentView(view);
    }

    /**
     * 视频加载提示弹出框,关闭
     */
    public static void dismissVideoLoading() {
        // Unlike dismissLoading, this dismisses and clears the field whether or not the dialog is
        // showing, so afterwards videoLoadingDialog is always null.
        if (videoLoadingDialog != null) {
            videoLoadingDialog.dismiss();
            videoLoadingDialog = null;
        }
    }

    /**
     * 显示操作提示信息对话框
     */
    public static void showPrompt(Context context, String prompt) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Orientation picks the fractions. Landscape 1920 by 1080 gives 720 by 378 (3/8 and 7/20).
        // Portrait 1080 by 1920 gives 720 by 384 (2/3 and 1/5).
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 3 / 8, KeyboardUtils.getScreenHeight((Activity) context) * 7 / 20);
        } else {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 2 / 3, KeyboardUtils.getScreenHeight((Activity) context) / 5);
        }
        window.setBackgroundDrawableResource(R.mipmap.pop_msg_bg);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_prompt, null);
        TextView tvPrompt = (TextView) view.findViewById(R.id.tv_decs_prompt);
        tvPrompt.setText(prompt);
        window.setContentView(view);
        // The prompt has no buttons and its handle is not returned. It closes itself 1.2 seconds
        // later through dismissDelayed.
        dismissDelayed(dialog);
    }

    /**
     * 显示操作提示信息对话框
     */
    public static void showPromptRes(Context context, int prompt) {
        // Same sizing and auto-close as showPrompt, except that prompt is a string resource id
        // passed to setText(int).
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 3 / 8, KeyboardUtils.getScreenHeight((Activity) context) * 7 / 20);
        } else {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 2 / 3, KeyboardUtils.getScreenHeight((Activity) context) / 5);
        }
        window.setBackgroundDrawableResource(R.mipmap.pop_msg_bg);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_prompt, null);
        TextView tvPrompt = (TextView) view.findViewById(R.id.tv_decs_prompt);
        tvPrompt.setText(prompt);
        window.setContentView(view);
        dismissDelayed(dialog);
    }

    /**
     * 显示中间对话框
     */
    public static AlertDialog showPopupDialog(View view, Context context) {
        // The caller supplies the content view and closes the returned dialog. Note the parameter
        // order: view first, then context.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_bg);
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        // Width is always eight ninths of the screen; height depends on exact pixel sizes. Width
        // 480 takes 3/10. Width 1080 with any height but 1920 takes 13/50, so 1080 by 2160 gives
        // 960 by 561. All other sizes take 1/4.
        if (w == 480) {
            window.setLayout(w * 8 / 9, h * 3 / 10);
        } else if (w == 1080 && h != 1920) {
            window.setLayout(w * 8 / 9, h * 13 / 50);
        } else {
            window.setLayout(w * 8 / 9, h / 4);
        }
        window.setContentView(view);
        return dialog;
    }

    /**
     * 在底部显示对话框
     */
    public static AlertDialog showBottomDialog(View view, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.transparent);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        // Height depends on exact screen size, SDK level and model string. Width 480 uses 43/50.
        // Width 1080 with height not 1920 uses 77/100 or 69/100 on SDK 24, depending on the model,
        // and 3/4 otherwise. Everything else uses 23/32, so 720 by 1280 gives 920.
        if (w == 480) {
            window.setLayout(LayoutParams.MATCH_PARENT, h * 43 / 50);
        } else if (w == 1080 && h != 1920) {
            if (Build.VERSION.SDK_INT == 24) {
                if (DeviceUtils.getModel().equals("EVA-DL00")) {
                    window.setLayout(LayoutParams.MATCH_PARENT, h * 77 / 100);
                } else {
                    window.setLayout(LayoutParams.MATCH_PARENT, h * 69 / 100);
                }
            } else {
                window.setLayout(LayoutParams.MATCH_PARENT, h * 3 / 4);
            }
        } else {
            window.setLayout(LayoutParams.MATCH_PARENT, h * 23 / 32);
        }
        // A y offset of the whole screen height pushes the window down toward the bottom edge,
        // while x of 0 leaves it horizontally unshifted.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = KeyboardUtils.getScreenHeight((Activity) context);
        window.setAttributes(attributes);
        window.setContentView(view);
        return dialog;
    }

    /**
     * 底部显示，点击空白处不消失(可以点击返回键消失)
     */
    public static AlertDialog showFixedDialog(View view, Context context, boolean isLoggedIn) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.transparent);
        // The logged-in layout is shorter: height comes from dimen_290 instead of dimen_433, cast
        // to whole pixels. Width fills the screen either way.
        if (isLoggedIn) {
            window.setLayout(LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dimen_290));
        } else {
            window.setLayout(LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dimen_433));
        }
        // 默认是View垂直居中，需要设置y轴偏移（向下）
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = KeyboardUtils.getScreenHeight((Activity) context);// 下移y轴偏移量
        window.setAttributes(attributes);
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示删除确认对话框
     */
    public static AlertDialog showDeleteConfirmDialog(View view, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // Outside taps do not close it, so closing is left to the caller through the returned
        // dialog, or to the back key.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.mystory_delete_dialog);
        window.setLayout((int) context.getResources().getDimension(R.dimen.dimen_297),
                (int) context.getResources().getDimension(R.dimen.dimen_198));
        window.setContentView(view);
        return dialog;
    }

    /**
     * 故事分类用户引导对话框
     */
    public static AlertDialog showClassifyTipsDialog(View view, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pic_classify_tips);
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        // Width 480 gives 18/25 by 35/100. Width 1080 with height not 1920 gives 3/4 by 31/100.
        // Anything else gives 18/25 by 29/100.
        if (w == 480) {
            window.setLayout(w * 18 / 25, h * 35 / 100);
        } else if (w == 1080 && h != 1920) {
            window.setLayout(w * 3 / 4, h * 31 / 100);
        } else {
            window.setLayout(w * 18 / 25, h * 29 / 100);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // type holds the value getStatusBarHeight returns. It matters only on a 1080 by 1920
        // screen, where exactly 54 selects dimen_96 for the vertical shift.
        int type = KeyboardUtils.getStatusBarHeight(context);
        // x is classify_tips_x in every branch; only y differs. y is negated, so the window moves
        // up from its default position. It uses dimen_96 or classify_tips_y on 1080 by 1920, its
        // own dimension on 1080 by 1821 with SDK 24, and classify_tips_y otherwise.
        if (w == 1080 && h == 1920) {
            if (type == 54) {
                attributes.x = (int) context.getResources().getDimension(R.dimen.classify_tips_x);
                attributes.y = -(int) context.getResources().getDimension(R.dimen.dimen_96);
            } else {
                attributes.x = (int) context.getResources().getDimension(R.dimen.classify_tips_x);
                attributes.y = -(int) context.getResources().getDimension(R.dimen.classify_tips_y);
            }
        } else if (w == 1080 && h == 1821 && Build.VERSION.SDK_INT == 24) { //mate9
            attributes.x = (int) context.getResources().getDimension(R.dimen.classify_tips_x);
            attributes.y = -(int) context.getResources().getDimension(R.dimen.classify_tips_y_mate9);
        } else {
            attributes.x = (int) context.getResources().getDimension(R.dimen.classify_tips_x);
            attributes.y = -(int) context.getResources().getDimension(R.dimen.classify_tips_y);
        }
        window.setAttributes(attributes);
        window.setContentView(view);
        return dialog;
    }

    /**
     * 邀请好友用户引导对话框
     */
    public static AlertDialog showInviteFriendsTipsDialog(View view, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pic_invite_friends_tips);
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        // A 1080 by 1920 screen falls to the last branch: 76/100 by 54/100 truncates to 820 by
        // 1036.
        if (w == 480) {
            window.setLayout(w * 80 / 100, h * 67 / 100);
        } else if (w == 1080 && h != 1920) {
            window.setLayout(w * 76 / 100, h * 55 / 100);
        } else {
            window.setLayout(w * 76 / 100, h * 54 / 100);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        int type = KeyboardUtils.getStatusBarHeight(context);
        // These offsets are positive, so the window shifts down and right, unlike the classify
        // tips. When type is 54 on 1080 by 1920, it uses dimen_4 and dimen_73; otherwise x is
        // mine_tips_x and y is picked per screen.
        if (w == 1080 && h == 1920) {
            if (type == 54) {
                attributes.x = (int) context.getResources().getDimension(R.dimen.dimen_4);
                attributes.y = (int) context.getResources().getDimension(R.dimen.dimen_73);
            } else {//other
                attributes.x = (int) context.getResources().getDimension(R.dimen.mine_tips_x);
                attributes.y = (int) context.getResources().getDimension(R.dimen.mine_tips_y);
            }
        } else if (w == 1080 && h == 1821 && Build.VERSION.SDK_INT == 24) { //mate9
            attributes.x = (int) context.getResources().getDimension(R.dimen.mine_tips_x);
            attributes.y = (int) context.getResources().getDimension(R.dimen.mine_tips_y_mate9);
        } else {
            attributes.x = (int) context.getResources().getDimension(R.dimen.mine_tips_x);
            attributes.y = (int) context.getResources().getDimension(R.dimen.mine_tips_y);
        }
        window.setAttributes(attributes);
        window.setContentView(view);
        return dialog;
    }

    /**
     * 歌词用户引导对话框，点击后消失
     */
    public static AlertDialog showLyricsTipsDialog(View view, final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // Tapping anywhere on the supplied view dismisses the dialog. This replaces any click
        // listener the view already had.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pic_lyrics_tips);
        // w and h are read only to pick the y offset; the size itself is fixed by dimen_293 by
        // dimen_461.
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        window.setLayout((int) context.getResources().getDimension(R.dimen.dimen_293), (int) context.getResources().getDimension(R.dimen.dimen_461));
        WindowManager.LayoutParams attributes = window.getAttributes();
        int type = KeyboardUtils.getStatusBarHeight(context);
        // x is dimen_9 on every path. y is dimen_3 only for 1080 by 1920 with type 54, dimen_17
        // for 1080 by 1794, and dimen_13 in every other case.
        if (w == 1080 && h == 1920) {
            if (type == 54) {
                attributes.x = (int) context.getResources().getDimension(R.dimen.dimen_9);
                attributes.y = (int) context.getResources().getDimension(R.dimen.dimen_3);
            } else {//other
                attributes.x = (int) context.getResources().getDimension(R.dimen.dimen_9);
                attributes.y = (int) context.getResources().getDimension(R.dimen.dimen_13);
            }
        } else if (w == 1080 && h == 1821 && Build.VERSION.SDK_INT == 24) { //mate9
            attributes.x = (int) context.getResources().getDimension(R.dimen.dimen_9);
            attributes.y = (int) context.getResources().getDimension(R.dimen.dimen_13);
        } else if (w == 1080 && h == 1794) {
            attributes.x = (int) context.getResources().getDimension(R.dimen.dimen_9);
            attributes.y = (int) context.getResources().getDimension(R.dimen.dimen_17);
        } else {
            attributes.x = (int) context.getResources().getDimension(R.dimen.dimen_9);
            attributes.y = (int) context.getResources().getDimension(R.dimen.dimen_13);
        }
        window.setAttributes(attributes);
        window.setContentView(view);
        return dialog;
    }

    /**
     * 在下方显示定时时间选择对话框
     */
    public static AlertDialog showPlayTimingDialog(View timingView, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.play_timing_bg);
        // Full width and 23/64 of the screen height, so 460 on a 1280-high screen, then shifted
        // down by half the screen height from its default position.
        window.setLayout(LayoutParams.MATCH_PARENT, KeyboardUtils.getScreenHeight((Activity) context) * 23 / 64);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = KeyboardUtils.getScreenHeight((Activity) context) / 2;
        window.setAttributes(attributes);
        window.setContentView(timingView);
        return dialog;
    }

    /**
     * 显示列表对话框
     */
    public static AlertDialog showListDialog(View view, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_flxz_bg);
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        // Checked in a different order from showPopupDialog, but the width conditions cannot
        // overlap, so order does not change the result. Width 1080 with height not 1920 gives
        // 32/100, width 480 gives 9/25, and anything else 3/10. Width is 86/100 throughout.
        if (w == 1080 && h != 1920) {
            window.setLayout(w * 86 / 100, h * 32 / 100);
        } else if (w == 480) {
            window.setLayout(w * 86 / 100, h * 9 / 25);
        } else {
            window.setLayout(w * 86 / 100, h * 3 / 10);
        }
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示下载文件删除确认对话框
     */
    public static AlertDialog showDownloadDeleteDialog(View view, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.download_delete_dialog_bg);
        // Three quarters of the width by 7/32 of the height, so 810 by 420 on 1080 by 1920.
        window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 3 / 4, KeyboardUtils.getScreenHeight((Activity) context) * 7 / 32);
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示操作确认提示信息对话框
     */
    public static void showConfirmTips(Context context, int tips, final View.OnClickListener listener,
                                       final View.OnClickListener cancelListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // Neither outside taps nor the back key close it, so the two buttons are the only way out.
        // The method returns nothing, so the caller cannot close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_tips, null);
        TextView tvTips = (TextView) view.findViewById(R.id.tv_tips);
        // A tips value of 0 keeps the layout's default text.
        if (tips != 0) {
            tvTips.setText(tips);
        }
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Each button runs the caller's listener first, when it is not null, then dismisses. A
        // listener therefore sees the dialog still open.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.download_delete_dialog_bg);
        // Uses the same background and size as showDownloadDeleteDialog.
        window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 3 / 4, KeyboardUtils.getScreenHeight((Activity) context) * 7 / 32);
        window.setContentView(view);
    }

    /**
     * 显示新建播放列表对话框
     */
    public static AlertDialog showNewPlayListDialog(View view, Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_new_play_list_bg);
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        // Width is always 3/4. Height is 39/100 on a 480-wide screen and 13/40 elsewhere.
        if (w == 480) {
            window.setLayout(w * 3 / 4, h * 39 / 100);
        } else {
            window.setLayout(w * 3 / 4, h * 13 / 40);
        }
        dialog.setCanceledOnTouchOutside(false);
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets a text field in the supplied
        // view take focus and use the soft keyboard. SOFT_INPUT_STATE_VISIBLE then asks for the
        // keyboard to be shown.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示无法接收验证码提示对话框
     */
    public static AlertDialog showUnreceiveVericodeDialog(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_unreceive_vericode, null);
        TextView tvIknow = (TextView) view.findViewById(R.id.tv_iknow);
        // The single button only closes the dialog. Cancel settings keep their defaults, so back
        // and outside taps also close it.
        tvIknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_sbdyzm_bg);
        // Width is 3/4 in all cases. Height is 31/100 for width 1080 with height not 1920, 9/25
        // for width 480, and 3/10 otherwise.
        if (KeyboardUtils.getScreenWidth((Activity) context) == 1080 && KeyboardUtils.getScreenHeight((Activity) context) != 1920) {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 3 / 4, KeyboardUtils.getScreenHeight((Activity) context) * 31 / 100);
        } else if (KeyboardUtils.getScreenWidth((Activity) context) == 480) {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 3 / 4, KeyboardUtils.getScreenHeight((Activity) context) * 9 / 25);
        } else {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 3 / 4, KeyboardUtils.getScreenHeight((Activity) context) * 3 / 10);
        }
        window.setContentView(view);
        return dialog;
    }


    /**
     * 显示无网络连接提示对话框
     */
    public static AlertDialog showNoNetworkDialog(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_network, null);
        ImageButton ibClose = (ImageButton) view.findViewById(R.id.ib_close);
        ImageButton ibIknow = (ImageButton) view.findViewById(R.id.ib_iknow);
        // Both the close and acknowledge buttons just dismiss; neither reports back to the caller.
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ibIknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_sign_in_no_network_bg);
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        // Width is 23/36 throughout, 690 on a 1080-wide screen. Height is 23/50, 13/25 or 7/16 by
        // the same exact-size checks, so 1080 by 1920 gives 840.
        if (w == 1080 && h != 1920) {
            window.setLayout(w * 23 / 36, h * 23 / 50);
        } else if (w == 480) {
            window.setLayout(w * 23 / 36, h * 13 / 25);
        } else {
            window.setLayout(w * 23 / 36, h * 7 / 16);
        }
        window.setContentView(view);
        return dialog;
    }

    /**
     * 应用商店给APP评分对话框
     */
    public static AlertDialog showAppMarkDialog(final Context context, final ProgressCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_mark, null);
        TextView tvMemeda = (TextView) view.findViewById(R.id.tv_memeda);
        TextView tvComplain = (TextView) view.findViewById(R.id.tv_complain);
        tvMemeda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开腾讯应用宝下载页面
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW on the URL from ApiUrls lets the system pick an app that can open
                // it. startActivity throws ActivityNotFoundException if none can.
                intent.setData(Uri.parse(ApiUrls.appStoreUrl));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        tvComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback screen opens and the energy request starts in the same tap.
                // callback is used only if that request's response later passes checkAddResult.
                context.startActivity(new Intent(context, FeedbackActivity.class));
                fetchEnergyAsComment(context, callback);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.download_delete_dialog_bg);
        // A 480-wide screen gets 84/100 by 34/100; others get 3/4 by 9/32.
        if (KeyboardUtils.getScreenWidth((Activity) context) == 480) {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 84 / 100, KeyboardUtils.getScreenHeight((Activity) context) * 34 / 100);
        } else {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 3 / 4, KeyboardUtils.getScreenHeight((Activity) context) * 9 / 32);
        }
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示提示与确认对话框
     */
    public static AlertDialog showTipsSure(Context context, int message, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips_sure, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        if (message != 0) {
            tvMessage.setText(message);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before listener runs. listener is called without a null
                // check, so callers must pass a non-null one. Cancel only dismisses.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.download_delete_dialog_bg);
        if (KeyboardUtils.getScreenWidth((Activity) context) == 480) {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 84 / 100, KeyboardUtils.getScreenHeight((Activity) context) * 34 / 100);
        } else {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 3 / 4, KeyboardUtils.getScreenHeight((Activity) context) * 9 / 32);
        }
        window.setContentView(view);
        return dialog;

    }

    /**
     * 打开应用商店，优先使用腾讯应用宝
     */
    public static void openAppMarket(final Context context) {
        boolean installTencentMarket = false;
        // Each market package found is logged before any choice is made.
        ArrayList<String> marketPkgs = MarketUtils.getAppMarketPackages(context);
        for (String pkg : marketPkgs) {
            LoggerUtils.debug("marketPkgs", pkg.toString());
        }

        // name is the package whose detail page the market is asked to show.
        String name = NetworkUtils.getPackageName(context);
        // With an empty list nothing opens. The first loop opens the one hard-coded package if it
        // is present. Otherwise the iterator loop opens the first package in the list and stops,
        // so at most one market page is opened.
        if (marketPkgs != null && marketPkgs.size() > 0) {
            for (String pkg : marketPkgs) {
                if (pkg.equals("com.tencent.android.qqdownloader")) {
                    MarketUtils.openMarketDetail(context, name, pkg);
                    installTencentMarket = true;
                    break;
                }
            }
            Iterator<String> it = marketPkgs.iterator();
            while (it.hasNext()) {
                String pkg = it.next();
                if (installTencentMarket == false) {
                    MarketUtils.openMarketDetail(context, name, pkg);
                    break;
                }
            }
        }
    }

    /**
     * 获取能量值
     */
    public static void fetchEnergyAsComment(final Context context, final ProgressCallback callback) {
        Map<String, String> headers = MyApp.getInstance().getExtraHeaders();
        // The map from getExtraHeaders is cleared before the token, version and platform entries
        // are put, so any earlier entries in it are removed. The key "flatform" is sent exactly as
        // spelled.
        headers.clear();
        headers.put("token", MyApp.getInstance().getUserInfo().getToken());
        headers.put("version", NetworkUtils.getVersionName(context));
        headers.put("flatform", "android");
        // onFailure is empty, so a failed request never reaches callback. A delivered response
        // goes to handleEnergyResponse.
        ImageLoader2.getInstance().postStringRequest("getEnergyAsComment", ApiUrls.evaluateUrl, headers, new DataCallback() {
            @Override
            public void onFailure(int requestCode, String message) {

            }

            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                handleEnergyResponse(context, response, callback);
            }
        });
    }

    /**
     * Null content is dropped without notice. Otherwise the JSON is parsed into GetTuBean, and
     * callback receives integral and points only when checkAddResult accepts the bean.
     */
    private static void handleEnergyResponse(Context context, ResponseUtils.ApiResponse response, ProgressCallback callback) {
        String content = response.content;
        if (content != null) {
            GetTuBean tBean = ResponseUtils.fromJson(content, GetTuBean.class);
            if (ResponseUtils.checkAddResult(context, tBean, false)) {
                callback.onProgress(tBean.content.integral, tBean.content.points);
            }
        }
    }

    /**
     * 显示签到提示对话框
     */
    public static AlertDialog showSignDialog(Context context, int days) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign, null);
        ImageView ivMark = (ImageView) view.findViewById(R.id.iv_mark);
        TextView tvSignDays = (TextView) view.findViewById(R.id.tv_sign_days);
        // Every multiple of seven, including 0, selects the plus350 image; any other count selects
        // plus50. So 14 gives plus350 and 15 gives plus50.
        if (days % 7 == 0) {
            ivMark.setImageResource(R.mipmap.icon_number_plus350);
        } else {
            ivMark.setImageResource(R.mipmap.icon_number_plus50);
        }
        // The count is placed between two string resources by plain concatenation, with no
        // separators added.
        tvSignDays.setText(context.getString(R.string.mine_sign_day1) + days + context.getString(R.string.mine_sign_day2));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_sign_in_bg);
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);

        // Width is 23/36 in all cases. Height is 43/100 for width 480, 19/50 for width 1080 with
        // height not 1920, and 23/64 otherwise.
        if (w == 480) {
            window.setLayout(w * 23 / 36, h * 43 / 100);
        } else if (w == 1080 && h != 1920) {
            window.setLayout(w * 23 / 36, h * 19 / 50);
        } else {
            window.setLayout(w * 23 / 36, h * 23 / 64);
        }
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示签到提示对话框
     */
    public static AlertDialog showSignTudouDialog(Context context, int days) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign_tudou, null);

        ImageView ivDecade = (ImageView) view.findViewById(R.id.iv_decade);
        ImageView ivUnit = (ImageView) view.findViewById(R.id.iv_unit);
        // Counts below 10 hide the tens image and show numberIconIds[days], so 7 shows the 7
        // image. Exactly 10 shows 1 and 0 through the two images.
        if (days < 10) {
            ivDecade.setVisibility(View.GONE);
            ivUnit.setImageResource(numberIconIds[days]);
        } else if (days == 10) {
            ivDecade.setImageResource(numberIconIds[1]);
            ivUnit.setImageResource(numberIconIds[0]);
        }
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_sign_in_bg);
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);

        // Uses the same size branches and background as showSignDialog.
        if (w == 480) {
            window.setLayout(w * 23 / 36, h * 43 / 100);
        } else if (w == 1080 && h != 1920) {
            window.setLayout(w * 23 / 36, h * 19 / 50);
        } else {
            window.setLayout(w * 23 / 36, h * 23 / 64);
        }
        window.setContentView(view);
        // It closes itself after 1.2 seconds, but the dialog is also returned so the caller can
        // close it sooner.
        dismissDelayed(dialog);
        return dialog;
    }

    /**
     * 显示修改头像对话框
     */
    public static AlertDialog showModifyAvatarDialog(final Context context, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_modify_avatar, null);
        TextView tvCapture = (TextView) view.findViewById(R.id.tv_capture);
        TextView tvTakePicture = (TextView) view.findViewById(R.id.tv_take_picture);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Both choice buttons share the caller's listener, which can tell them apart by the
        // clicked view's id. They do not dismiss the dialog, so the caller does that through the
        // returned dialog.
        tvCapture.setOnClickListener(listener);
        tvTakePicture.setOnClickListener(listener);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_replace_head_bg);
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        // Full width, with height 13/50 on a 480-wide screen and 7/32 elsewhere. The dialog is
        // then shifted down by half the screen height.
        if (w == 480) {
            window.setLayout(LayoutParams.MATCH_PARENT, h * 13 / 50);
        } else {
            window.setLayout(LayoutParams.MATCH_PARENT, h * 7 / 32);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = KeyboardUtils.getScreenHeight((Activity) context) / 2;
        window.setAttributes(attributes);
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示生日设置对话框
     */
    public static AlertDialog showBirthdaySettingDialog(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_birthday_setting_bg);
        // Full width and 5/16 of the height, so 600 on a 1920-high screen, shifted down by half
        // the screen height.
        window.setLayout(LayoutParams.MATCH_PARENT, KeyboardUtils.getScreenHeight((Activity) context) * 5 / 16);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = KeyboardUtils.getScreenHeight((Activity) context) / 2;
        window.setAttributes(attributes);
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示已扫描对话框
     */
    public static AlertDialog showAlreadyScanDialog(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.already_scan_bg);
        // Width is always 7/8. Height is 37/64 for width 1080 with height not 1920, 65/100 for
        // width 480, and 35/64 otherwise, so 1080 by 1920 gives 945 by 1050.
        if (KeyboardUtils.getScreenWidth((Activity) context) == 1080 && KeyboardUtils.getScreenHeight((Activity) context) != 1920) {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 7 / 8, KeyboardUtils.getScreenHeight((Activity) context) * 37 / 64);
        } else if (KeyboardUtils.getScreenWidth((Activity) context) == 480) {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 7 / 8, KeyboardUtils.getScreenHeight((Activity) context) * 65 / 100);
        } else {
            window.setLayout(KeyboardUtils.getScreenWidth((Activity) context) * 7 / 8, KeyboardUtils.getScreenHeight((Activity) context) * 35 / 64);
        }
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示录音文件删除提示框
     */
    public static AlertDialog showRecordingDeleteDialog(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_recording_file_delete);
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        // Full width. Height is 8/25 on a 480-wide screen and 17/64 elsewhere, and the window is
        // then shifted down by half the screen height.
        if (w == 480) {
            window.setLayout(LayoutParams.MATCH_PARENT, h * 8 / 25);
        } else {
            window.setLayout(LayoutParams.MATCH_PARENT, h * 17 / 64);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = KeyboardUtils.getScreenHeight((Activity) context) / 2;
        window.setAttributes(attributes);
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示仅WiFi下播放视频提示对话框
     */
    public static AlertDialog showOnlyWifiVideoDialog(final Context context) {
        final AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        // Width is 3/4 either way. Height is 7/25 on a 480-wide screen and 33/100 otherwise, so
        // 1080 by 1920 gives 810 by 633.
        if (w == 480) {
            window.setLayout(w * 3 / 4, h * 7 / 25);
        } else {
            window.setLayout(w * 3 / 4, h * 33 / 100);
        }
        window.setBackgroundDrawableResource(R.mipmap.pop_sbdyzm_bg);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_onlywifi_video, null);
        TextView tvIknow = (TextView) view.findViewById(R.id.tv_iknow);
        // The button is the dialog's only control and only closes it; nothing is reported to the
        // caller.
        tvIknow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示提示对话框
     */
    public static AlertDialog showTipsDialog(final Context context, int stringId, final View.OnClickListener listener) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        // Uses the same size branches as showOnlyWifiVideoDialog.
        if (w == 480) {
            window.setLayout(w * 3 / 4, h * 7 / 25);
        } else {
            window.setLayout(w * 3 / 4, h * 33 / 100);
        }
        window.setBackgroundDrawableResource(R.mipmap.pop_sbdyzm_bg);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_tips, null);
        TextView tvIknow = (TextView) view.findViewById(R.id.tv_iknow);
        TextView tvTips = (TextView) view.findViewById(R.id.tv_tips);
        // stringId is resolved through getString, so it must name an existing string resource.
        tvTips.setText(context.getString(stringId));
        tvIknow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before listener runs, and a null listener is allowed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        window.setContentView(view);
        return dialog;
    }

    /**
     * 显示Banner对话框
     */
    public static AlertDialog showBannerDialog(Context context, BannerBean.Content content, final View.OnClickListener mListener,
                                               final View.OnClickListener mListener1) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // Not cancelable, so back and outside taps are ignored and only the two buttons close it.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        int w = KeyboardUtils.getScreenWidth((Activity) context);
        int h = KeyboardUtils.getScreenHeight((Activity) context);
        if (w == 480) {
            window.setLayout(w * 31 / 40, h * 13 / 20);
        } else {
            // Screens other than 480 wide take their size from dimen_278 by dimen_422 instead of
            // screen fractions.
            window.setLayout((int) context.getResources().getDimension(R.dimen.dimen_278), (int) context.getResources().getDimension(R.dimen.dimen_422));
        }
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_banner, null);
        RoundImageView ivImage = (RoundImageView) view.findViewById(R.id.iv_image);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        Button btnEnterDetail = (Button) view.findViewById(R.id.btn_enter_detail);
        // A null content leaves the image, title and description as the layout defines them.
        if (content != null) {
            ImageLoader2.getInstance().loadImage(content.pic, ivImage);
            tvTitle.setText(content.title);
            tvDesc.setText(content.description);
        }
        btnEnterDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss first, then call their listener when it is not null:
                // mListener for the detail button, mListener1 for close.
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        ImageButton ibClose = (ImageButton) view.findViewById(R.id.ib_close);
        ibClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener1 != null) {
                    mListener1.onClick(v);
                }
            }
        });
        window.setContentView(view);
        return dialog;
    }

    /**
     * Accepts null and skips dialogs that are not showing, so calling it more than once on the
     * same dialog is harmless.
     */
    public static void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 1.2秒后自动关闭对话框
     */
    public static void dismissDelayed(final AlertDialog dialog) {
        if (dialog != null) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread. Without a Looper the constructor throws.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user or caller may have closed the dialog within the 1200 ms. The
                    // isShowing check makes the late dismiss do nothing in that case.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, 1200);
        }
    }

}
