/*
 * Builds and shows the app's share dialogs: three dialogs that share a MusicDetail and a menu that
 * shares the app store link. One lazily created instance holds the context, dialog and window from
 * the most recent show call. Each show method calls init, shows the dialog, inflates its layout
 * and wires the RadioGroup of platforms, then sizes the window and sets its content. In the
 * MusicDetail dialogs a platform pick goes through bindShareListener to share, which chooses the
 * kind of share by position and dismisses the dialog.
 */
package com.velvavio.babylisten.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.KeyboardUtils;
import com.velvavio.babylisten.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 单例
 */
public class ShareDialog {
    /**
     * Single shared instance; every show call replaces the fields below, so they describe only the
     * latest dialog.
     */
    private static ShareDialog instance;
    private LayoutInflater inflater;
    private AlertDialog dialog;
    private Window window;
    /**
     * Must be an Activity: it is cast to Activity for ShareUtils and the screen-size helpers, and
     * any other Context throws ClassCastException.
     */
    private Context context;

    public static ShareDialog getInstance() {
        if (instance == null) {
            instance = new ShareDialog();
        }
        return instance;
    }

    private ShareDialog() {
    }

    private void init(Context context) {
        // A dialog from an earlier call is not dismissed here; later share actions dismiss only
        // the new one.
        this.context = context;
        inflater = LayoutInflater.from(context);
        dialog = new AlertDialog.Builder(context).create();
        window = dialog.getWindow();
    }

    /**
     * @param context  上下文
     * @param music    分享的内容
     * @param position 分享的类型
     * @return AlertDialog
     */
    public AlertDialog showShareDialog(Context context, MusicDetail music, int position) {
        init(context);
        // The dialog is shown first, and the sizing, attribute and content calls below act on its
        // already-shown window.
        dialog.show();
        View rootView = inflater.inflate(R.layout.dialog_share, null);
        bindShareListener(rootView, music, position);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_bg);
        // 设置显示位置
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (KeyboardUtils.getScreenHeight((Activity) context)) / 3);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = (KeyboardUtils.getScreenHeight((Activity) context)) / 2;
        window.setAttributes(layoutParams);
        window.setContentView(rootView);
        return dialog;
    }

    /**
     * 故事分享对话框
     */
    public AlertDialog showStoryShareDialog(Context context, MusicDetail music, int position) {
        init(context);
        dialog.show();
        // 创建分享对话框
        View rootView = inflater.inflate(R.layout.dialog_share_story, null);
        ((TextView) rootView.findViewById(R.id.tv_name)).setText(context.getResources().getString(R.string.mystory_share_prefix) + music.name);
        bindShareListener(rootView, music, position);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.share_dialog);
        // 设置显示位置
        int width = (int) context.getResources().getDimension(R.dimen.dimen_309);
        int height = (int) context.getResources().getDimension(R.dimen.dimen_155);
        window.setLayout(width, height);
        window.setContentView(rootView);
        return dialog;
    }

    /**
     * 应用分享菜单
     * @param context 上下文
     */
    public AlertDialog showShareMenu(Context context) {
        init(context);
        dialog.show();
        View rootView = inflater.inflate(R.layout.dialog_share, null);
        ((RadioGroup) rootView.findViewById(R.id.rg_share)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // One ShareUtils per menu, fetched on the first pick and reused afterwards.
            private ShareUtils shareUtils;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (shareUtils == null) {
                    shareUtils = ShareUtils.getInstance((Activity) context);
                }
                // Each listed platform shares the app store link and then dismisses; an unlisted
                // ID does neither.
                switch (checkedId) {
                    case R.id.rb_qq:
                        shareUtils.shareApp(ApiUrls.appStoreUrl, SHARE_MEDIA.QQ);
                        DialogHelper.dismissDialog(dialog);
                        break;
                    case R.id.rb_weixin:
                        shareUtils.shareApp(ApiUrls.appStoreUrl, SHARE_MEDIA.WEIXIN);
                        DialogHelper.dismissDialog(dialog);
                        break;
                    case R.id.rb_circle_friend:
                        shareUtils.shareApp(ApiUrls.appStoreUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
                        DialogHelper.dismissDialog(dialog);
                        break;
                    case R.id.rb_qq_qzone:
                        shareUtils.shareApp(ApiUrls.appStoreUrl, SHARE_MEDIA.QZONE);
                        DialogHelper.dismissDialog(dialog);
                        break;
                }
            }
        });
        // Same animation, background and placement as showShareDialog.
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.pop_bg);
        // 设置显示位置
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (KeyboardUtils.getScreenHeight((Activity) context)) / 3);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = (KeyboardUtils.getScreenHeight((Activity) context)) / 2;
        window.setAttributes(layoutParams);
        window.setContentView(rootView);
        return dialog;
    }

    public AlertDialog showVideoShareDialog(Context context, MusicDetail music, int position) {
        init(context);
        dialog.show();
        View view = inflater.inflate(R.layout.dialog_share_video, null);
        bindShareListener(view, music, position);
        // This local shadows the window field but comes from the same dialog that init just
        // created.
        Window window = dialog.getWindow();
        // Two fifths of the screen wide and full height, with x at half the screen width; for
        // example, a 1080-pixel-wide screen gives a 432-pixel-wide panel at x = 540.
        window.setLayout((KeyboardUtils.getScreenWidth((Activity) context)) * 2 / 5, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(R.mipmap.vedioshare_bg);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int width = KeyboardUtils.getScreenWidth((Activity) context);
        layoutParams.x = width / 2;
        layoutParams.y = 0;
        window.setAttributes(layoutParams);
        window.setContentView(view);
        return dialog;
    }

    private void bindShareListener(View rootView, final MusicDetail music, final int position) {
        ((RadioGroup) rootView.findViewById(R.id.rg_share)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_qq:
                        share(SHARE_MEDIA.QQ, music, position);
                        break;
                    case R.id.rb_weixin:
                        share(SHARE_MEDIA.WEIXIN, music, position);
                        break;
                    case R.id.rb_circle_friend:
                        share(SHARE_MEDIA.WEIXIN_CIRCLE, music, position);
                        break;
                    case R.id.rb_qq_qzone:
                        share(SHARE_MEDIA.QZONE, music, position);
                        break;
                }
            }
        });

    }

    private void share(SHARE_MEDIA platform, MusicDetail music, int position) {
        // Uses the context stored by the latest init, which is the one the current dialog was
        // built with.
        ShareUtils shareUtils = ShareUtils.getInstance((Activity) context);
        // Position values 1 to 4 each pick one ShareUtils method and base URL; any other value
        // shares nothing but still dismisses below.
        if (position == 1) {
            shareUtils.shareMusic(ApiUrls.shareAudioUrl, music, platform);
        } else if (position == 2) {
            shareUtils.shareMusicAsLink(ApiUrls.shareVideoUrl, music, platform);
        } else if (position == 3) {
            shareUtils.shareMusicObject(ApiUrls.shareAlbumUrl, music, platform);
        } else if (position == 4){
            shareUtils.shareStory(ApiUrls.shareStoryUrl, music, platform);
        }
        // Dismisses the dialog from the latest init, which is the one whose button was pressed as
        // long as no other show call ran in between.
        DialogHelper.dismissDialog(dialog);
    }
}
