/*
 * List adapter for MusicDetail tracks. Each row's more button opens a popup with download, share,
 * like and add-to-list actions for that row. Each popup stores its dialog and its download and
 * like buttons in fields, so the refresh methods, toggleLike and ItemMenuClickListener all act on
 * the most recently opened popup. The host activity checks downloaded state, starts downloads and
 * opens AddToSpecialActivity. LikeManager is fetched lazily when like state is first needed.
 */
package com.velvavio.babylisten.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.ResultCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialog;
import com.velvavio.babylisten.ui.special.AddToSpecialActivity;
import com.velvavio.babylisten.utils.CacheUtils;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.TimeUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.List;

public class PopularAdapter extends BaseListAdapter<MusicDetail> {

    private AlertDialog popupDialog;
    private final DownloadBaseActivity activity;
    private LikeManager favoriteManager;
    private OnLikeChangedListener likeChangedListener;
    private ImageButton likeButton;
    private boolean downloadEnabled;
    private ImageButton downloadButton;

    public PopularAdapter(Context context, List<MusicDetail> dataList) {
        super(context, dataList);
        downloadEnabled = true;
        // Casts the context, so building the adapter with anything other than a
        // DownloadBaseActivity throws ClassCastException.
        activity = (DownloadBaseActivity)context;
    }

    /**
     * Returns the download button of the last popup opened, or null before any popup has been
     * opened.
     */
    public ImageButton getDownloadButton() {
        return downloadButton;
    }

    @Override
    public View createItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.activity_popular_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.moreButton = (ImageButton) convertView.findViewById(R.id.ib_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MusicDetail musicDetail = dataList.get(position);
        ImageLoader2.getInstance().loadImage(musicDetail.coverpath, holder.cover);
        // Falls back to nameEn when name is empty. If both are empty, the text is left as the view
        // already had it.
        if (!TextUtils.isEmpty(musicDetail.name)) {
            holder.name.setText(musicDetail.name);
        } else {
            if (!TextUtils.isEmpty(musicDetail.nameEn)) {
                holder.name.setText(musicDetail.nameEn);
            }
        }
        // A positive size shows the formatted file size and clears the drawables. Otherwise browse
        // is parsed as an int; above 10000 it is shown in units of 万 by integer division, e.g.
        // 25000 gives 2万, while exactly 10000 stays 10000.
        if (musicDetail.size > 0) {
            holder.amount.setCompoundDrawables(null, null, null, null);
            holder.amount.setText(CacheUtils.formatSize(musicDetail.size));
        } else {
            if (Integer.parseInt(musicDetail.browse) > 10000) {
                int amount = Integer.parseInt(musicDetail.browse) / 10000;
                holder.amount.setText(amount + "万");
            } else {
                holder.amount.setText("" + musicDetail.browse);
            }
        }
        holder.duration.setText(TimeUtils.formatDuration(musicDetail.timelength * 1000));
        final ViewHolder finalHolder = holder;
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup title is the name currently shown in the row, so it includes the
                // nameEn fallback.
                showPopupDialog(finalHolder.name.getText().toString(), position);
            }
        });
        return convertView;
    }

    private void showPopupDialog(String name, final int position) {
        View view = inflater.inflate(R.layout.dialog_popular_detail, null);
        popupDialog = DialogHelper.showPopupDialog(view, context);
        TextView tvPopularName = (TextView) view.findViewById(R.id.tv_title_dialog);
        tvPopularName.setText(name);
        downloadButton = (ImageButton) view.findViewById(R.id.ib_download_dialog);
        // Only hides the button; its listener is still attached below.
        if (!downloadEnabled) {
            downloadButton.setVisibility(View.GONE);
        }
        ImageButton shareButton = (ImageButton) view.findViewById(R.id.ib_share_dialog);
        likeButton = (ImageButton) view.findViewById(R.id.ib_like_dialog);
        ImageButton addButton = (ImageButton) view.findViewById(R.id.ib_add_dialog);
        // These calls must follow the likeButton and downloadButton assignments above, because
        // both refresh methods draw into those fields.
        refreshDownloadIcon(position);
        refreshLikeIcon(position);
        addButton.setOnClickListener(new ItemMenuClickListener(position));
        downloadButton.setOnClickListener(new ItemMenuClickListener(position));
        shareButton.setOnClickListener(new ItemMenuClickListener(position));
        likeButton.setOnClickListener(new ItemMenuClickListener(position));
    }

    private void refreshLikeIcon(int position) {
        if (favoriteManager == null) {
            favoriteManager = LikeManager.getInstance(context);
        }
        // Picks the filled heart when LikeManager reports this track as liked, and the empty heart
        // otherwise.
        if (favoriteManager.isLiked(1, dataList.get(position).id)) {
            likeButton.setImageResource(R.mipmap.pop_btn_heart_hov);
        } else {
            likeButton.setImageResource(R.mipmap.pop_btn_heart_nor);
        }

    }

    private void refreshDownloadIcon(int position) {
        // The downloaded state comes from the activity, so the icon reflects it each time a popup
        // opens.
        if (activity.isShowDownloadedIcon(dataList.get(position), 1)) {
            downloadButton.setImageResource(R.mipmap.pop_btn_download_hov);
        } else {
            downloadButton.setImageResource(R.mipmap.pop_btn_download_nor);
        }
    }

    private void toggleLike(int position) {
        if (favoriteManager == null) {
            favoriteManager = LikeManager.getInstance(context);
        }
        // The icon change and the list redraw wait for LikeManager's onCode callback;
        // onCodeMessage does nothing.
        favoriteManager.toggleLike(1, dataList.get(position), new ResultCallback() {
            @Override
            public void onCode(int code) {
                favoriteManager.setLikeIcon(code, likeButton, R.mipmap.pop_btn_heart_hov, R.mipmap.pop_btn_heart_nor);
                notifyDataSetChanged();
            }

            @Override
            public void onCodeMessage(int code, String msg) {

            }
        });
    }

    public void setDownloadEnabled(boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
    }

    public void setOnLikeChangedListener(OnLikeChangedListener listener) {
        this.likeChangedListener = listener;
    }

    /**
     * Lets the host react after the like action in a popup. The adapter holds at most one
     * listener, and that listener may be null.
     */
    public interface OnLikeChangedListener {
        void onLikeChanged();
    }

    class ViewHolder {
        ImageView cover;
        TextView name;
        TextView amount;
        TextView duration;
        ImageButton moreButton;
    }

    class ItemMenuClickListener implements View.OnClickListener {

        private int position;

        public ItemMenuClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves all four buttons and picks the action by the clicked
            // view's id.
            switch (v.getId()) {
                case R.id.ib_download_dialog:
                    popupDialog.dismiss();
                    // The popup closes first, then the row's MusicDetail is handed to the activity
                    // to download.
                    activity.initDownload(dataList.get(position), 1);
                    break;
                case R.id.ib_share_dialog:
                    popupDialog.dismiss();
                    ShareDialog.getInstance().showShareDialog(context, dataList.get(position), 1);
                    break;
                case R.id.ib_like_dialog:
                    // The popup closes and likeChangedListener fires right after the toggle
                    // starts, before LikeManager reports back.
                    toggleLike(position);
                    popupDialog.dismiss();
                    if (likeChangedListener != null) {
                        likeChangedListener.onLikeChanged();
                    }
                    break;
                case R.id.ib_add_dialog:
                	// The network and login checks return early and leave the popup open; only a
                	// successful jump dismisses it.
                	if(!NetworkUtils2.isNetworkAvailable(context)) {
                        DialogHelper.showPromptRes(context, R.string.check_internet);
                        return;
                    }

                    if (!MyApp.getInstance().isLoggedIn()) {
                        DialogHelper.showPromptRes(context, R.string.login_first);
                        return;
                    }
                    final Bundle bundle = new Bundle();
                    // The track id is passed as a string under "id" for AddToSpecialActivity.
                    bundle.putString("id", dataList.get(position).id + "");
                    activity.jumpTo(bundle, AddToSpecialActivity.class, false);
                    popupDialog.dismiss();
                    break;

            }
        }
    }
}
