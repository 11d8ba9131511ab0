/*
 * Lists the download tasks held by the DownloadHelper that MyApp supplies, with per-row progress,
 * a start/pause-all toggle, clear-all and per-row delete. initData registers refreshHandler with
 * MyApp, fills mMessageItems through updateMessageItem and attaches ItemAdapter. Later handler
 * messages either rebuild the whole list or patch one visible row found by guid through
 * updateTaskItemUI. Each row is a SlideView wrapped around the item layout, and onSlide shrinks
 * the previously tracked open row when another slides. initDeleteDialog and getVisibleItemByGUID
 * address the helper and mMessageItems with the same index, so both lists need the same order.
 */
package com.velvavio.babylisten.ui.download;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.ActionCallback;
import com.velvavio.babylisten.customview.RoundProgressBar;
import com.velvavio.babylisten.customview.deletelistview.ListViewCompat;
import com.velvavio.babylisten.customview.deletelistview.SlideView;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadHelper;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表Fragment
 */
public class DownloadListFragment extends ClassifyBaseFragment implements SlideView.OnSlideListener{
    private View listHeader;
    private TextView tvEmpty;
    private ImageButton cbStartOrPause;
    private ImageButton ibClean;
    private ListViewCompat lvDownloadList;
    /**
     * Because the field is static, its value is shared by every instance of the fragment and
     * outlives any one of them. updateMessageItem resets it from the helper on each load.
     */
    private static boolean isAllPaused = true;
    private DownloadHelper downloadHelper;
    /**
     * The last row that onSlide reported with status 2. It is shrunk when a different row slides.
     */
    private SlideView mLastSlideViewWithStatusOn;
    /**
     * Holds one entry per helper item and is rebuilt in updateMessageItem. The adapter reads it by
     * position.
     */
    private List<DownloadItem> mMessageItems = new ArrayList<DownloadItem>();
    private ItemAdapter myAdapter;
    /**
     * Posted to through MyApp. The message code LIST_CHANGED reloads the whole list, and any other code
     * is a status for the single item whose guid is in obj.
     */
    private Handler refreshHandler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that creates the
        // fragment, so messages are handled there.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloadHelper.LIST_CHANGED) {
                updateMessageItem();
            } else {
                updateTaskItemUI(msg.what, (String) msg.obj);
            }
        };
    };
    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloadlist, null);
    }

    @Override
    public void initView() {
        // The header holds the start/pause-all and clean buttons. Adding it as a list header
        // shifts child indexes by one.
        listHeader = mInflater.inflate(R.layout.fragment_downloadlist_header, null);
        tvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty_downloadlist);
        cbStartOrPause = (ImageButton) listHeader.findViewById(R.id.cb_start_pause_downloadlist);
        ibClean = (ImageButton) listHeader.findViewById(R.id.ib_clean_downloadlist);
        lvDownloadList = (ListViewCompat) mRootView.findViewById(R.id.lv_downloadlist);
        // The header is added here, before initData sets the adapter, because older Android
        // versions reject headers added after setAdapter.
        lvDownloadList.addHeaderView(listHeader);
    }

    /**
     * Patches one on-screen row without a full notifyDataSetChanged. Rows that are off screen are
     * skipped and pick up the bean's state the next time getView draws them.
     */
    public void updateTaskItemUI(int what, String guid) {
        View item = getVisibleItemByGUID(guid);
        if (item != null) {
            ViewHolder holder = (ViewHolder)item.getTag();
            if (holder != null) {
                // Progress and sizes come from the helper's bean for this guid, not from
                // mMessageItems.
                DownloadBean info = downloadHelper.getBean(guid);
                if (holder.actionButton == null) {
                    return;
                }
                switch (what) {
                    case DownloadHelper.STATE_DOWNLOADING://下载中
                        holder.actionButton.setImageResource(R.mipmap.download_btn_downloading);
                        holder.progressBar.setProgress(info.percent);
                        // Sizes are bytes divided by 1024 twice, and the float cast keeps the
                        // fraction. For example, 5242880 bytes shows as 5.00M.
                        float completeM = (float) info.completeSize / 1024 / 1024;
                        float totalM = (float) info.fileSize / 1024 / 1024;
                        String completeMsg = String.format("%.2f", completeM) + "M";
                        String totalMsg = String.format("%.2f", totalM) + "M";
                        holder.descText.setText(completeMsg + "/" + totalMsg);
                        updateNormalItemView(holder.descText, holder.progressBar);
                        break;
                    case DownloadHelper.STATE_PAUSED://暂停
                        holder.actionButton.setImageResource(R.mipmap.download_btn_waiting);
                        holder.descText.setText(R.string.downloadlist_desc_pause);
                        updateNormalItemView(holder.descText, holder.progressBar);
                        break;
                    // Codes 6, 9 and STATE_ERROR are all drawn as an error. The same mapping appears in
                    // getView and the two must stay in step.
                    case 6://下载错误
                    case 9:
                    case DownloadHelper.STATE_ERROR:
                        updateErrorItemView(holder);
                        break;
                    case DownloadHelper.STATE_WAITING://等待
                        holder.descText.setText(R.string.downloadlist_desc_waitting);
                        holder.actionButton.setImageResource(R.mipmap.download_btn_downloading);
                        updateNormalItemView(holder.descText, holder.progressBar);
                        break;
                }
            }
        }
    }

    /**
     * Returns the on-screen child for a guid. It returns null when the guid is invalid, when the
     * helper reports position -1, or when the row is scrolled out of view.
     */
    private View getVisibleItemByGUID(String guid) {
        ListViewCompat lv = lvDownloadList;
        if (lv != null) {
            if (DownloadHelper.isValidGuid(guid)) {
                int pos = downloadHelper.getPosition(guid);//根据guid得到对应对应数据的的position
                int first = lv.getFirstVisiblePosition();
                int last = lv.getLastVisiblePosition();
                // For example, pos 5 with first 3 and last 8 passes the test and gives child index
                // 5 - 3 + 1 = 3.
                if (pos != -1 && pos >= first && pos <= last) {
                    int index = pos - first + 1;//下载列表有一个Header，所以需要+1，如果没有Header则不需要
                    return lv.getChildAt(index);
                }
            }
        }
        return null;
    }

    @Override
    public void initListener() {
        cbStartOrPause.setOnClickListener(new View.OnClickListener() {//一键开始和结束，当有的在下载，有的在停止的时候，点击开始所有下载
            @Override
            public void onClick(View v) {
                if(!NetworkUtils2.isNetworkAvailable(mActivity)) {
                    DialogHelper.showPromptRes(mActivity, R.string.check_internet);
                } else {
                    // isAllPaused chooses the action: false pauses everything and true starts
                    // everything. The flag and the header icon flip together. Without a network,
                    // neither action happens.
                    if (!isAllPaused) {
                        downloadHelper.pauseAll();
                        // Redraws every row so each shows its new state.
                        myAdapter.notifyDataSetChanged();
                        isAllPaused = true;
                        cbStartOrPause.setImageResource(R.drawable.download_btn_all_start);
                    } else {
                        downloadHelper.startAll();
                        myAdapter.notifyDataSetChanged();
                        isAllPaused = false;
                        cbStartOrPause.setImageResource(R.drawable.download_btn_all_stop);
                    }
                }
            }
        });
        ibClean.setOnClickListener(new View.OnClickListener() {//清空所有的下载，有弹框提示
            @Override
            public void onClick(View v) {
                // The value -1 tells initDeleteDialog to delete every item instead of a single
                // row.
                initDeleteDialog(-1);
            }
        });
    }

    @Override
    public void initData() {
        // The helper must be set before updateMessageItem, which reads it.
        downloadHelper = MyApp.getInstance().getDownloadManager();
        // Registering the handler lets MyApp deliver list-change and status messages to this
        // fragment.
        MyApp.getInstance().setHandler(refreshHandler);
        // This runs before myAdapter exists, so its notifyDataSetChanged is skipped. setAdapter
        // then picks up the filled list.
        updateMessageItem();
        myAdapter = new ItemAdapter();
        lvDownloadList.setAdapter(myAdapter);
        // tvEmpty takes the list's place when the adapter reports no items.
        lvDownloadList.setEmptyView(tvEmpty);
    }

    public void updateMessageItem() {//根据数据库的下载列表数据
        // The list is rebuilt from scratch, so old entries and their slideView references are
        // dropped. getView sets slideView again on the new entries.
        mMessageItems.clear();
        boolean hasDownloading = false;
        for (int i = 0; i < downloadHelper.getCount(); i++) {
            DownloadItem item = new DownloadItem();
            item.bean = downloadHelper.getItem(i);
            // Any item still downloading decides the icon and the isAllPaused state.
            hasDownloading |= downloadHelper.isDownloading(item.bean.guid);
            mMessageItems.add(item);
        }
        if (hasDownloading) {//只有在没有点击一键全停的情况下才能点击一键全部开始，图标不同区分
            cbStartOrPause.setImageResource(R.drawable.download_btn_all_stop);
            isAllPaused = false;
        } else {
            cbStartOrPause.setImageResource(R.drawable.download_btn_all_start);
            isAllPaused = true;
        }
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * 下载列表   下载所有的item布局对应的Holder类
     */
    private static class ViewHolder {
        public TextView nameText;
        public TextView descText;
        public TextView speedText;//没有显示
        public ImageButton actionButton;
        public RoundProgressBar progressBar;
        /**
         * The row area whose click opens the single-item delete dialog.
         */
        public ViewGroup holder;

        ViewHolder(View base) {
            nameText = (TextView) base.findViewById(R.id.tv_name_downloadlist_item);
            descText = (TextView) base.findViewById(R.id.tv_desc_downloadlist_item);
            speedText = (TextView) base.findViewById(R.id.tv_netspeed_downloadlist_item);
            progressBar = (RoundProgressBar) base.findViewById(R.id.pb_progress_downloadlist_item);
            actionButton = (ImageButton) base.findViewById(R.id.ib_start_downloadlist_item);
            holder = (ViewGroup) base.findViewById(R.id.holder);
        }
    }
    public void updateErrorItemView(ViewHolder holder) {//下载中出现错误显示红色
        holder.actionButton.setImageResource(R.mipmap.download_btn_error);
        holder.descText.setText(R.string.downloadlist_desc_error);
        // Error rows get a grey ring and red text. updateNormalItemView restores grey text and a
        // blue ring.
        holder.progressBar.setCricleProgressColor(Color.parseColor("#afafaf"));
        holder.descText.setTextColor(Color.parseColor("#ff0000"));
    }

    public void updateNormalItemView(TextView descText, RoundProgressBar progressBar) {//item正常状态
        descText.setTextColor(Color.parseColor("#afafaf"));
        progressBar.setCricleProgressColor(Color.parseColor("#2dc7ff"));
    }
    public class DownloadItem {
        /**
         * The row view last drawn for this item, set in getView.
         */
        public DownloadBean bean;
        public SlideView slideView;
    }
    /**
     * A position of -1 clears everything. Any other value is an index shared by the helper and
     * mMessageItems.
     */
    private void initDeleteDialog(final int position) {
        final View deleteView = mInflater.inflate(R.layout.dialog_downloadlist_delete, null);
        // The dialog is shown before its buttons get listeners. Both buttons dismiss it.
        final AlertDialog dialog = DialogHelper.showDownloadDeleteDialog(deleteView,mActivity);
        TextView tvDelete = (TextView) deleteView.findViewById(R.id.tv_delete_dialog_downloadlist);
        TextView tvCacel = (TextView) deleteView.findViewById(R.id.tv_cancel_dialog_downloadlist);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == -1) {
                    //取出全部下载项后一次性清空
                    int deleteitemsNum = downloadHelper.getCount();
                    List<DownloadBean> list = new ArrayList<DownloadBean>();
                    for (int i = 0; i < deleteitemsNum; i++) {
                        DownloadBean bb = downloadHelper.getItem(i);
                        // Null beans are skipped, so deleteAll receives only real entries.
                        if (bb != null) {
                            list.add(bb);
                        }
                    }
                    downloadHelper.deleteAll(list);
                    // The local list is emptied directly instead of being reloaded from the
                    // helper.
                    mMessageItems.clear();
                    myAdapter.notifyDataSetChanged();
                } else {
                    // The same index addresses the helper and mMessageItems. For example, removing
                    // row 2 deletes the helper's item 2 and local entry 2, so both lists must
                    // share one order.
                    DownloadBean deleteBean = downloadHelper.getItem(position);
                    downloadHelper.delete(deleteBean);
                    mMessageItems.remove(position);
                    myAdapter.notifyDataSetChanged();
                }
                DialogHelper.dismissDialog(dialog);
            }
        });
        tvCacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismissDialog(dialog);
            }
        });
    }

    private class ItemAdapter extends BaseAdapter {
        /**
         * These fields are reused across getView calls and hold whichever row was drawn last.
         */
        private DownloadItem currentItem;
        ViewHolder holder;
        @Override
        public int getCount() {
            return mMessageItems.size();
        }
        @Override
        public Object getItem(int position) {
            return mMessageItems.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id changes whenever rows are removed.
            return position;
        }
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Every view this adapter returns is a SlideView created below, so the cast holds for
            // recycled views.
            SlideView slideView = (SlideView) view;
            if (slideView == null) {//先用滑动布局替换原来布局持有该布局，然后将原来的布局作为contentView显示
                View itemView = mInflater.inflate(R.layout.fragment_downloaslist_item, null);
                slideView = new SlideView(mActivity);
                slideView.setContentView(itemView);
                // The holder searches the whole SlideView, which reaches the item layout set as
                // its content.
                holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(DownloadListFragment.this);
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }
            currentItem = mMessageItems.get(position);
            // Each draw rebinds the item to this view. Status updates do not use this link; they
            // find rows through getVisibleItemByGUID.
            currentItem.slideView = slideView;
            currentItem.slideView.shrink();//关闭从右侧滑动出来的删除按钮
            holder.nameText.setText(currentItem.bean.title);
            holder.progressBar.setProgress(currentItem.bean.percent);
            // A new listener is made on each draw so that it captures this row's position for the
            // delete dialog.
            holder.holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDeleteDialog(position);
                }
            });
            switch(currentItem.bean.state) {//处理单个item的一些状态
                case 6:
                case 9:
                case DownloadHelper.STATE_ERROR:
                    DownloadListFragment.this.updateErrorItemView(holder);
                    break;
                case DownloadHelper.STATE_WAITING:
                    holder.descText.setText(R.string.downloadlist_desc_waitting);
                    holder.actionButton.setImageResource(R.mipmap.download_btn_downloading);
                    DownloadListFragment.this.updateNormalItemView(holder.descText, holder.progressBar);
                    break;
                case DownloadHelper.STATE_PAUSED:
                    holder.actionButton.setImageResource(R.mipmap.download_btn_waiting);
                    holder.descText.setText(R.string.downloadlist_desc_pause);
                    DownloadListFragment.this.updateNormalItemView(holder.descText, holder.progressBar);
                    break;
                case DownloadHelper.STATE_DOWNLOADING:
                    holder.actionButton.setImageResource(R.mipmap.download_btn_downloading);
                    holder.progressBar.setProgress(currentItem.bean.percent);
                    float completeM = (float) currentItem.bean.completeSize / 1024 / 1024;
                    float totalM = (float) currentItem.bean.fileSize / 1024 / 1024;
                    String completeMsg = String.format("%.2f", completeM) + "M";
                    String totalMsg = String.format("%.2f", totalM) + "M";
                    holder.descText.setText(completeMsg + "/" + totalMsg);
                    // STATE_DOWNLOADING leaves the text colour as the recycled view had it. An error
                    // row that resumes can keep its red text until updateTaskItemUI runs.
                    break;
            }
            // The click toggles the row: a running download pauses, while a PAUSED or ERROR row
            // goes through the permission check before restarting. A row in any other state does
            // nothing.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadItem downloadItem = mMessageItems.get(position);
                    if (currentItem.bean != null) {
                        LoggerUtils.debug(TAG,"当前点击的位置是：："+position);
                        if (downloadHelper.isDownloading(downloadItem.bean.guid)) {
                            downloadHelper.pause(downloadItem.bean.guid);
                        } else if (downloadItem.bean.state == DownloadHelper.STATE_PAUSED
                                || downloadItem.bean.state == DownloadHelper.STATE_ERROR) {
                            checkPermissionAndDownload(downloadItem);
                        }
                    }
                }
            });
            slideView.setId(position);
            return slideView;
        }

        /**
         * On API 23 and later the host activity is cast to DownloadBaseActivity to request
         * WRITE_EXTERNAL_STORAGE, so it must be one. downloadItem runs from onStart.
         */
        public void checkPermissionAndDownload(final DownloadItem downloadItem) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ((DownloadBaseActivity) mActivity).CheckRequestPermission(permissions, new ActionCallback() {
                    @Override
                    public void onStart() {
                        downloadItem(downloadItem);
                    }

                    @Override
                    public void onStop() {

                    }
                });
            }else {
                downloadItem(downloadItem);
            }
        }

        public void downloadItem(DownloadItem downloadItem) {
            // The network is checked last, after the permission step, so a missing network still
            // shows the prompt.
            if(!NetworkUtils2.isNetworkAvailable(mActivity)) {
                DialogHelper.showPromptRes(mActivity, R.string.check_internet);
            } else {
                // The helper is asked to start by guid. The row itself is not redrawn here.
                downloadHelper.start(downloadItem.bean.guid);
                if (downloadItem.bean.state == DownloadHelper.STATE_PAUSED) {

                }
            }
        }
    }

    @Override
    public void onSlide(View view, int status) {
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }
}
