/*
 * Lists the user's recorded stories, each with a cover, a name and either an upload-and-share
 * label or a share button, chosen by isupload. Tapping the label checks for a login token, records
 * the item and its position, builds a progress dialog, then starts a multipart upload through the
 * Uploader singleton. The Uploader reports back on uploadHandler. The handler moves the progress
 * bar and marker, swaps the dialog for a loading indicator at 100, and on a success response
 * passes the recorded item and position to the listener. Dismissing the dialog clears its view
 * fields, so later progress messages skip the view updates.
 */
package com.velvavio.babylisten.adapter.story;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.mvpview.story.MyStoryActivity;
import com.velvavio.babylisten.mvpview.story.StoryPlayActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialog;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.KeyboardUtils;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.ToastUtils;
import com.velvavio.babylisten.utils.Uploader;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStoryAdapter extends BaseListAdapter<MusicDetail> {

    /**
     * Called only when the server response parses and carries a success code.
     */
    private OnUploadSuccessListener uploadListener;
    /**
     * Set on every upload tap, so a second tap before the first upload finishes replaces what a
     * success message will report.
     */
    private int uploadingPosition;
    private MusicDetail uploadingDetail;
    private AnimationDrawable animDrawable;
    /**
     * The dialog and its three views are nulled together by the dismiss listener; every use checks
     * for null first.
     */
    private AlertDialog uploadDialog;
    private ProgressBar uploadProgress;
    private ProgressBar uploadAnim;
    private TextView progressText;

    /**
     *上传回调handler
     * 监听上传结果
     * 并更新上传进度
     */
    public Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message codes are Uploader constants; the Uploader is given this handler just
            // before each upload starts.
            switch (msg.what) {
                // MSG_START carries the file length as a Long; its cast would fail on any other type.
                case Uploader.MSG_START:
                    LoggerUtils.debug(logTag + "UPLOAD_INITIAL_CODE");
                    long filelength = (long) msg.obj;
                    LoggerUtils.debug(logTag + "filelength = " + filelength);
                    break;
                case Uploader.MSG_PROGRESS:
                    // A progress message whose payload is not an Integer is ignored.
                    if (msg.obj instanceof Integer) {
                        Integer progress = (Integer) msg.obj;
                        LoggerUtils.debug(logTag + "UPLOAD_PROGRESS_CODE : " + progress);
                        updateUploadProgress(progress);
                    }
                    break;
                case Uploader.MSG_SUCCESS:
                    LoggerUtils.debug(logTag + "UPLOAD_SUCCESS_CODE");
                    // Closes the loading indicator that updateUploadProgress opened at 100
                    // percent.
                    DialogHelper.dismissLoading();
                    String uploadSuccess = (String) msg.obj;
                    // An empty response body is treated as a failed upload.
                    if (TextUtils.isEmpty(uploadSuccess)) {
                        ToastUtils.showToast(context, R.string.mystory_upload_fail);
                        // Drops any queued messages, such as delayed progress posts, so nothing
                        // from this upload reaches the views after the result.
                        uploadHandler.removeCallbacksAndMessages(null);
                        break;
                    }
                    AddOrDelBean uploadSuccessResult = ResponseUtils.fromJson(uploadSuccess, AddOrDelBean.class);
                    // A body that does not parse yields null and falls through to the failure
                    // toast, the same as a non-success ret.
                    if (null != uploadSuccessResult && ResponseUtils.isSuccessCode(uploadSuccessResult.ret)) {
                        LoggerUtils.debug(logTag + "onUploadStorySuccessListener = " + uploadListener);
                        LoggerUtils.debug(logTag + "musicDetail = " + uploadingDetail);
                        // Logs the upload under the story name and the current user's UID before
                        // the listener runs.
                        AnalyticsTracker.getInstance().trackStoryUpload(uploadingDetail.name, MyApp.getInstance().getUserInfo().getUID());
                        if (uploadListener != null) {
                            uploadListener.onUploadSuccess(uploadingDetail, uploadingPosition);
                        }
                        ToastUtils.showToast(context, R.string.mystory_upload_success);
                    } else {
                        ToastUtils.showToast(context, R.string.mystory_upload_fail);
                    }
                    uploadHandler.removeCallbacksAndMessages(null);
                    break;
                case Uploader.MSG_FAILURE:
                    // Dismissing here also runs resetDialogViews through the dismiss listener.
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                    DialogHelper.dismissLoading();
                    ToastUtils.showToast(context, R.string.mystory_upload_fail);
                    break;
                // Only shows a toast when the file is not found.
                case Uploader.MSG_NOT_FOUND:
                    ToastUtils.showToast(context, R.string.mystory_file_not_exist);
                    break;
                default:
                    break;
            }
        }
    };

    public MyStoryAdapter(Context context, List<MusicDetail> objects) {
        super(context, objects);
    }

    /**
     * Needs a MyStoryActivity context because of the cast below. Each step checks its views for
     * null, so progress that arrives after the dialog closed changes nothing on screen.
     */
    private void updateUploadProgress(int progress) {
        if (uploadAnim != null) {
            LinearLayout.LayoutParams animParams = (LinearLayout.LayoutParams) uploadAnim
                    .getLayoutParams();
            // Turns progress into pixels by scaling with density/160, then adds dimen_38. At
            // density 320, progress 50 gives a 100 px margin plus that dimension.
            animParams.leftMargin = (int) (progress
                    * (KeyboardUtils.getScreenDensity((MyStoryActivity) context) / 160F));
            animParams.leftMargin = animParams.leftMargin + (int) context.getResources().getDimension(R.dimen.dimen_38);
            uploadAnim.setLayoutParams(animParams);
        }
        // progressText is assigned and cleared together with uploadProgress, so this check covers
        // both.
        if (uploadProgress != null) {
            uploadProgress.setProgress(progress);
            progressText.setText(progress + "%");
        }
        // At 100 the file is sent but the server is still working, so a processing indicator
        // replaces the dialog until MSG_SUCCESS or MSG_FAILURE arrives.
        if (progress == 100 && uploadDialog != null) {
            uploadDialog.dismiss();
            DialogHelper.showLoadingWithText(context, R.string.mystory_processing);
        }
    }

    /**
     * Posts a progress message to this same handler one second later, so it takes the same path as
     * progress sent by the Uploader.
     */
    private void sendProgressDelayed(int progress) {
        Message msg = new Message();
        msg.what = Uploader.MSG_PROGRESS;
        msg.obj = progress;
        uploadHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Runs on dialog dismiss and cuts the handler's access to views that are no longer on screen.
     */
    private void resetDialogViews() {
        uploadDialog = null;
        uploadProgress = null;
        uploadAnim = null;
        progressText = null;
    }

    /**
     * Registers the dismiss listener first, then looks up the views inside the inflated layout;
     * whether the dialog is shown depends on DialogHelper.createCenteredDialog.
     */
    private void showUploadDialog() {
        LoggerUtils.debug(logTag + "initUploadStoryDialog()");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_upload_story, null);
        uploadDialog = DialogHelper.createCenteredDialog(context, view);
        uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetDialogViews();
            }
        });
        uploadProgress = (ProgressBar) view.findViewById(R.id.pb_upload);
        uploadAnim = (ProgressBar) view.findViewById(R.id.iv_upload_anim);
        progressText = (TextView) view.findViewById(R.id.tv_upload_progress);
    }

    @Override
    public View createItemView(final int position, View convertView, ViewGroup parent) {
        final StoryViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_story_i_tell_item, parent, false);
            holder = new StoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StoryViewHolder) convertView.getTag();
        }

        // Final so the listeners below capture this row's item; they are set again on every bind
        // because rows are recycled.
        final MusicDetail musicDetail = dataList.get(position);
        ImageLoader2.getInstance().loadImage(musicDetail.coverpath, holder.coverImage);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtils.debug(logTag + "onItemClick,position = " + position);
                // StoryPlayActivity receives the item as a Parcelable under the key "musicDetail".
                Bundle params = new Bundle();
                params.putParcelable("musicDetail", musicDetail);
                ((MyStoryActivity) context).jumpTo(params, StoryPlayActivity.class, false);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LoggerUtils.debug(logTag + "onLongClickListener,position = " + position);
                ((MyStoryActivity) context).initStoryDeleteDialog(musicDetail);
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });

        // An empty name is cleared on purpose so a recycled row does not show the previous story's
        // name.
        if (!TextUtils.isEmpty(musicDetail.name)) {
            holder.nameText.setText(musicDetail.name);
        } else {
            holder.nameText.setText("");
        }

        // "2" shows the share button and "1" the upload label; any other value leaves both views
        // as the recycled row had them.
        if ("2".equals(musicDetail.isupload)) {
            holder.uploadShareText.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.VISIBLE);
        } else if ("1".equals(musicDetail.isupload)) {
            holder.uploadShareText.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.GONE);
        }
        holder.uploadShareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtils.debug(logTag + "上传并分享点击了");
                // Without a token the upload is not started and only a login prompt is shown.
                if (TextUtils.isEmpty(MyApp.getInstance().getUserInfo().getToken())) {
                    ToastUtils.showToast(context, R.string.login_first);
                    return;
                }
                Uploader uploader = Uploader.getInstance();
                uploader.setHandler(uploadHandler);

                String localPath = musicDetail.localPath;
                LoggerUtils.debug(logTag + "--localPath = " + localPath);
                AnalyticsTracker.getInstance().trackStoryShare(musicDetail.name);
                Map<String, String> paramters = new HashMap<String, String>();
                paramters.put("token", MyApp.getInstance().getUserInfo().getToken());
                paramters.put("name", musicDetail.name);
                // said is sent only when the story has a nonzero id.
                if (musicDetail.id != 0) {
                    paramters.put("said", musicDetail.id + "");
                }
                // Recorded before the upload starts so the success branch of the handler can
                // report which item and position finished.
                uploadingDetail = musicDetail;
                uploadingPosition = position;
                showUploadDialog();
                uploader.uploadWithHttpUtils(new File(localPath), "file", ApiUrls.storyReleaseUrl, paramters, "audio/*");
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtils.debug(logTag + "分享点击了");
                // Passes the story and the value 4 to the shared share dialog.
                ShareDialog.getInstance().showStoryShareDialog(context, musicDetail, 4);
            }
        });
        return convertView;
    }

    /**
     * Receives the uploaded item and its list position as they were at tap time.
     */
    public interface OnUploadSuccessListener {
        void onUploadSuccess(MusicDetail musicDetail, int mUploadingPosition);
    }

    public class StoryViewHolder {
        public ImageView coverImage;
        public TextView nameText;
        public TextView uploadShareText;
        public ImageButton shareButton;

        public StoryViewHolder(View view) {
            coverImage = (ImageView) view.findViewById(R.id.iv_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            uploadShareText = (TextView) view.findViewById(R.id.tv_upload_share);
            shareButton = (ImageButton) view.findViewById(R.id.iv_share);
        }
    }

    /**
     * A single listener; each call replaces the previous one.
     */
    public void setUploadListener(OnUploadSuccessListener uploadListener) {
        this.uploadListener = uploadListener;
    }
}
