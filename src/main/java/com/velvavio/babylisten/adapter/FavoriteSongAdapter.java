/*
 * Fills a list of songs and, when a row's more button is tapped, pops up one action dialog for
 * that song with download, like, share and add buttons. Each row shows its name, or nameEn when
 * name is empty, plus a duration. The more button passes the shown name and the row position to
 * showDialog. The dialog and its download and like buttons are kept in fields that every
 * showDialog call overwrites, so icon updates, the like callback and dismiss calls all act on the
 * dialog opened last. The hosting context must be a DownloadBaseActivity, which supplies download
 * state, downloading and navigation.
 */
package com.velvavio.babylisten.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.ResultCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialog;
import com.velvavio.babylisten.ui.special.AddToSpecialActivity;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Song list whose items open a dialog to download, like, share or add to a special.
 */
public class FavoriteSongAdapter extends BaseListAdapter<MusicDetail> {
    private final DownloadBaseActivity activity;
    private LikeManager favoriteManager;

    public FavoriteSongAdapter(Context context, ArrayList<MusicDetail> dataList) {
        super(context, dataList);
        // The cast throws ClassCastException for any other Context, so the adapter must be created
        // from a DownloadBaseActivity.
        activity = (DownloadBaseActivity) context;
    }

    class ViewHolder {
        TextView nameView;
        TextView durationView;
        ImageButton moreButton;
    }

    @Override
    public View createItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_special_list_item, parent, false);
            holder = new ViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_special_item);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_duration_special_item);
            holder.moreButton = (ImageButton) convertView.findViewById(R.id.ib_more_special_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MusicDetail bean = dataList.get(position);
        if (!TextUtils.isEmpty(bean.name))
            holder.nameView.setText(bean.name);
        else
            holder.nameView.setText(bean.nameEn);
        holder.durationView.setText(TimeUtils.formatDuration(bean.timelength * 1000));
        ViewHolder finalHolder = holder;
        // A new listener is set on each bind, so a recycled row opens the dialog for its current
        // position rather than the one it was first built for.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is taken from the text already shown, so it matches the name or nameEn
                // fallback chosen above.
                showDialog(finalHolder.nameView.getText().toString(), position);
            }
        });
        return convertView;
    }

    /**
     * Replaced on every showDialog; the listeners dismiss whichever dialog is stored here at click
     * time.
     */
    private AlertDialog dialog;

    private ImageButton downloadButton;
    private ImageButton likeButton;

    private void showDialog(String name, final int position) {
        View view = inflater.inflate(R.layout.dialog_popular_detail, null);
        dialog = DialogHelper.showPopupDialog(view, context);
        TextView nameView = (TextView) view.findViewById(R.id.tv_title_dialog);
        nameView.setText(name);
        downloadButton = (ImageButton) view.findViewById(R.id.ib_download_dialog);
        ImageButton shareButton = (ImageButton) view.findViewById(R.id.ib_share_dialog);
        likeButton = (ImageButton) view.findViewById(R.id.ib_like_dialog);
        ImageButton addButton = (ImageButton) view.findViewById(R.id.ib_add_dialog);

        // Must follow the lookups above, since both update methods set images on the
        // downloadButton and likeButton fields just assigned.
        updateDownloadState(position);
        updateLikeState(position);

        // All four buttons share one listener type that dispatches on the clicked view id, each
        // built with the same position.
        addButton.setOnClickListener(new DialogClickListener(position));
        downloadButton.setOnClickListener(new DialogClickListener(position));
        shareButton.setOnClickListener(new DialogClickListener(position));
        likeButton.setOnClickListener(new DialogClickListener(position));
    }

    private void updateLikeState(int position) {
        if (favoriteManager == null) {
            favoriteManager = LikeManager.getInstance(context);
        }
        // The heart shows the hov image when this song id is liked and the nor image otherwise.
        if (favoriteManager.isLiked(1, dataList.get(position).id)) {
            likeButton.setImageResource(R.mipmap.pop_btn_heart_hov);
        } else {
            likeButton.setImageResource(R.mipmap.pop_btn_heart_nor);
        }
    }

    private void updateDownloadState(int position) {
        final boolean isDownloaded = activity.isShowDownloadedIcon(dataList.get(position), 1);
        if (isDownloaded)
            downloadButton.setImageResource(R.mipmap.pop_btn_download_hov);
        else
            downloadButton.setImageResource(R.mipmap.pop_btn_download_nor);
    }

    class DialogClickListener implements View.OnClickListener {

        private int position;

        public DialogClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_download_dialog:
                    dialog.dismiss();
                    activity.initDownload(dataList.get(position), 1);
                    break;
                case R.id.ib_add_dialog://add to special
                    // Network is checked before login; either failure shows a prompt and returns
                    // with the dialog still open.
                    if (!NetworkUtils2.isNetworkAvailable(context)) {
                        DialogHelper.showPromptRes(context, R.string.check_internet);
                        return;
                    }
                    if (!MyApp.getInstance().isLoggedIn()) {
                        DialogHelper.showPromptRes(context, R.string.login_first);
                        return;
                    }
                    Bundle bundles = new Bundle();
                    // The song id goes as a string under the key "id"; the dialog is dismissed
                    // only after the jump starts.
                    bundles.putString("id", dataList.get(position).id + "");
                    activity.jumpTo(bundles, AddToSpecialActivity.class, false);
                    dialog.dismiss();
                    break;
                case R.id.ib_like_dialog:
                    // Liking leaves the dialog open so the heart icon can change in place when the
                    // result arrives.
                    toggleLike(position);
                    break;
                case R.id.ib_share_dialog:
                    dialog.dismiss();
                    ShareDialog.getInstance().showShareDialog(context, dataList.get(position), 1);
                    break;
            }
        }

    }

    private void toggleLike(final int position) {
        if (favoriteManager == null) {
            favoriteManager = LikeManager.getInstance(context);
        }
        // The callback sets the icon from the returned code on the likeButton field, which by then
        // points at the most recently opened dialog; onCodeMessage is empty, so message results
        // change nothing.
        favoriteManager.toggleLike(1, dataList.get(position), new ResultCallback() {
            @Override
            public void onCode(int code) {
                favoriteManager.setLikeIcon(code, likeButton, R.mipmap.pop_btn_heart_hov, R.mipmap.pop_btn_heart_nor);
            }

            @Override
            public void onCodeMessage(int code, String message) {

            }
        });
    }
}
