/*
 * List adapter for the user's song lists. Each row shows a name and a song count, and a more
 * button opens an inline panel with rename and delete buttons; the panel is inflated from a
 * ViewStub the first time it is used. expandedPosition records the one expanded row:
 * DetailToggleListener sets it, and getView re-expands that row on redraw. Rename and delete post
 * to the server with a token and the list id, and they change dataList only when the reply carries
 * a success code.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.special.SpecialListBean;
import com.velvavio.babylisten.bean.special.SpecialListBean.Song;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.special.MySpecialActivity;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.List;
import java.util.Map;

public class MySpecialSongAdapter extends BaseListAdapter<SpecialListBean.Song> {

    /**
     * Rebuilt before each request: the map is cleared, then the token, the id and, for a rename,
     * the new name are put in.
     */
    private Map<String, String> requestParams;

    /**
     * Position of the row whose panel is open or was last opened; -1 means none. The rename
     * request and the delete result both act on this row, not on a position passed in.
     */
    private int expandedPosition = -1;
    /**
     * Trimmed name typed into the dialog. It is kept here so handleRenameResponse can write it
     * into the item once the server accepts it.
     */
    private String newName;
    private MySpecialActivity mySpecialActivity;

    public MySpecialSongAdapter(Context context, List<SpecialListBean.Song> dataList) {
        super(context, dataList);
        requestParams = MyApp.getInstance().getExtraHeaders();
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_myspecial_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_avatar_myspecial_item);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name_myspecial_item);
            holder.number = (TextView) convertView.findViewById(R.id.tv_number_myspecial_item);
            holder.moreButton = (ImageButton) convertView.findViewById(R.id.ib_detail_myspecial_item);
            holder.detailView = convertView.findViewById(R.id.viewstub_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still show the panel from its previous item, so the panel is
            // hidden first. It is reopened below only if this position is the expanded one.
            holder.detailView.setVisibility(View.GONE);
        }
        // The arrow shows the collapsed state when the panel is gone. A fresh ViewStub counts as
        // gone too, because a ViewStub starts hidden.
        if (holder.detailView.getVisibility() == View.GONE) {
            holder.moreButton.setImageResource(R.mipmap.btn_album_arrow_hov);
        } else {
            holder.moreButton.setImageResource(R.mipmap.btn_album_arrow_nor);
        }
        final SpecialListBean.Song song = dataList.get(position);
        holder.number.setText(context.getString(R.string.myspecial_gong) + song.musicCount + context.getString(R.string.myspecial_shou));
        holder.name.setText(song.name);
        // Visibility was reset to gone above, so toggleDetailPanel takes its expand branch for
        // this row.
        if (expandedPosition == position) {
            toggleDetailPanel(holder, position);
        } else {
            holder.detailView.setVisibility(View.GONE);
        }
        holder.moreButton.setOnClickListener(new DetailToggleListener(holder, position));
        return convertView;
    }

    /**
     * Expands the panel when it is gone and collapses it otherwise. On the first expand the
     * ViewStub is inflated and holder.detailView is replaced by the inflated view, so later calls
     * only change the visibility of that view. The rename and delete listeners are set again on
     * every expand.
     */
    public void toggleDetailPanel(final ViewHolder holder, final int position) {
        if (holder.detailView.getVisibility() == View.GONE) {
            if (holder.detailView instanceof ViewStub) {
                holder.detailView = ((ViewStub) holder.detailView).inflate();
            } else {
                holder.detailView.setVisibility(View.VISIBLE);
            }
            //ViewStub随着view的可见不可见在变化,即使view被复用
            holder.moreButton.setImageResource(R.mipmap.btn_album_arrow_nor);
            final ImageButton renameButton = (ImageButton) holder.detailView.findViewById(R.id.ib_rename_myspecial_item);
            final ImageButton deleteButton = (ImageButton) holder.detailView.findViewById(R.id.ib_delete_myspecial_item);
            renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(!NetworkUtils2.isNetworkAvailable(context)) {
                        DialogHelper.showPromptRes(context, R.string.check_internet);
                    } else {
                        // The panel is hidden and the list redrawn straight away, while the dialog
                        // stays open to take the new name.
                        showRenameDialog();
                        holder.detailView.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(!NetworkUtils2.isNetworkAvailable(context)) {
                        DialogHelper.showPromptRes(context, R.string.check_internet);
                    } else {
                        // This only starts the request. The row leaves dataList later, in
                        // handleDeleteResponse, after a success reply.
                        deleteSong(position);
                        holder.detailView.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder.detailView.setVisibility(View.GONE);
            holder.moreButton.setImageResource(R.mipmap.btn_album_arrow_hov);
        }
    }

    public void deleteSong(final int position) {
        requestParams.clear();
        if (!MyApp.getInstance().isLoggedIn()) {
            DialogHelper.showPromptRes(context, R.string.login_first);
        } else {
            requestParams.put("token", MyApp.getInstance().getUserInfo().getToken());
            // The id comes from the given position. When the call comes from the panel, that
            // position equals expandedPosition, because toggleDetailPanel only runs for that row.
            requestParams.put("id", "" + dataList.get(position).id);
            DialogHelper.showLoadingWithText(context, R.string.myspecial_deleting);

            String url = ApiUrls.delSongListUrl;
            String tag = "special_delete_request";
            ImageLoader2.getInstance().postStringRequest(tag, url, requestParams,
                    new DataCallback() {
                        @Override
                        public void deliver(ResponseUtils.ApiResponse response) {
                            handleDeleteResponse(response);
                            DialogHelper.dismissLoading();
                        }

                        @Override
                        public void onFailure(int code, String errorMsg) {
                            DialogHelper.dismissLoading();
                        }
                    });
        }
    }

    private void handleDeleteResponse(ResponseUtils.ApiResponse response) {
        AddOrDelBean responseResult = ResponseUtils.fromJson(response.content, AddOrDelBean.class);
        // A reply that cannot be parsed, or one with no ret, is dropped without a prompt, and the
        // row stays in the list.
        if (responseResult == null || responseResult.ret == null) {
            return;
        }
        if (ResponseUtils.isSuccessCode(responseResult.ret)) {
            removeExpandedSong();
        } else {
            DialogHelper.showPromptRes(context, R.string.myspecial_delete_fail);
        }
    }

    public void removeExpandedSong() {
        // The row is found again by the id at expandedPosition and removed by object. findSongById
        // returns the first song with that id, or null when none matches.
        Song delSong = findSongById(dataList.get(expandedPosition).id);
        dataList.remove(delSong);
        notifyDataSetChanged();
    }

    public Song findSongById(int id) {
        Song delSong = null;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).id == id) {
                delSong = dataList.get(i);
                break;
            }
        }
        return delSong;
    }

    private void showRenameDialog() {
        // Throws ClassCastException unless the adapter was built with a MySpecialActivity context.
        // The activity's create dialog is reused: its title and save text are switched to rename
        // wording, and both button listeners are replaced.
        mySpecialActivity = (MySpecialActivity) context;
        mySpecialActivity.showCreateDialog();
        mySpecialActivity.tvTitle.setText(R.string.myspecial_rename);
        mySpecialActivity.tvSave.setText(R.string.myspecial_sure);
        mySpecialActivity.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismissDialog(mySpecialActivity.mcreateDialog);
            }
        });
        mySpecialActivity.tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = mySpecialActivity.etName.getText().toString().trim();
                if (!TextUtils.isEmpty(newName)) {
                    renameSong(newName);
                } else {
                    DialogHelper.showPromptRes(context, R.string.content_cant_empty);
                }
                // The dialog closes whether or not a name was entered; an empty name only shows a
                // prompt.
                DialogHelper.dismissDialog(mySpecialActivity.mcreateDialog);
            }
        });
    }

    public void renameSong(final String newName) {
        requestParams.clear();
        if (!MyApp.getInstance().isLoggedIn()) {
            DialogHelper.showPromptRes(context, R.string.login_first);
        } else {
            requestParams.put("token", MyApp.getInstance().getUserInfo().getToken());
            requestParams.put("id", "" + dataList.get(expandedPosition).id);
            // The request is sent only when the row's current name is non-empty. Otherwise nothing
            // is posted and no prompt appears.
            if (!dataList.get(expandedPosition).name.isEmpty()) {
                requestParams.put("name", "" + newName);
                String url = ApiUrls.renameSongListUrl;
                String tag = "special_Rename_request";
                ImageLoader2.getInstance().postStringRequest(tag, url, requestParams,
                        new DataCallback() {
                            @Override
                            public void deliver(ResponseUtils.ApiResponse response) {
                                handleRenameResponse(response);
                            }

                            @Override
                            public void onFailure(int code, String errorMsg) {
                            }
                        });
            }
        }
    }

    private void handleRenameResponse(ResponseUtils.ApiResponse response) {
        AddOrDelBean responseResult = ResponseUtils.fromJson(response.content, AddOrDelBean.class);
        if (responseResult == null || responseResult.ret == null) return;
        // Writes the newName field, not the argument, into the song at expandedPosition. A failure
        // code or an onFailure call leaves the old name in place with no prompt.
        if (ResponseUtils.isSuccessCode(responseResult.ret)) {
            Song modSong = (Song) getItem(expandedPosition);
            modSong.name = newName;
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        ImageView cover;
        TextView name;
        TextView number;
        ImageButton moreButton;
        View detailView;
    }

    class DetailToggleListener implements View.OnClickListener {
        private ViewHolder holder;
        private int position;

        public DetailToggleListener(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicking the expanded row's button toggles its panel in place. Clicking another row
            // makes that row the expanded one and redraws, and getView then hides the panel of
            // every other row.
            if (expandedPosition == position) {
                toggleDetailPanel(holder, position);
            } else {
                expandedPosition = position;
                notifyDataSetChanged();
            }
        }
    }
}
