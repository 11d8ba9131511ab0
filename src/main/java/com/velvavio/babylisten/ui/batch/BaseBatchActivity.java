/*
 * Runs one batch screen. setView reads the row list, the source type and the song-list id from the
 * intent. initView shows the add and download buttons according to the subclass flags, and
 * initData binds the rows to a DownloadListAdapter whose checked states, keyed by row position,
 * make up the selection. Every button press first gathers the ticked rows: add passes their ids to
 * AddToSpecialActivity, download queues rows not yet in the download table, and delete picks a
 * path by type (server requests one at a time, like records through LikeManager, or local files
 * plus download rows). Deleted rows leave the list, and the screen closes once the list is empty.
 */
package com.velvavio.babylisten.ui.batch;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.download.DownloadListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.callback.ResultCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.special.AddToSpecialActivity;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.PlayHistoryManager;
import com.velvavio.babylisten.utils.PlaylistApi;
import com.velvavio.babylisten.utils.ResponseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Batch screen over the "musicList" extra: the user ticks rows and adds them to a song list,
 * downloads them or deletes them. "type" tells where the rows came from: 11/12 history audio/
 * video, 21/22/23 liked audio/video/song lists, 31/32 downloaded audio/video, 41 the songs of the
 * song list "id". Each subclass offers its own set of the three actions.
 */
public abstract class BaseBatchActivity extends BaseActivity implements View.OnClickListener {
    public static final String MUSICLIST = "musicList";
    public static final String TYPE = "type";
    public static final String ID = "id";

    /**
     * Set once by each subclass constructor; these two flags decide whether the add and download
     * buttons are visible, while the delete button is always visible.
     */
    private final boolean canAdd;
    private final boolean canDownload;
    private HeaderView mHv;
    private CheckBox cbCheckAll;
    private TextView tvCheckNumber;
    private ListView mLv;
    private ArrayList<MusicDetail> musicList;
    /**
     * Source code of the rows: the units digit 2 marks video (12, 22, 32), and the whole value
     * picks the delete path.
     */
    private int type;
    /**
     * Song list whose songs are shown; it is read only when type is 41.
     */
    private int id;
    private DownloadListAdapter mAdapter;

    protected BaseBatchActivity(boolean canAdd, boolean canDownload) {
        this.canAdd = canAdd;
        this.canDownload = canDownload;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_batch);
        Bundle extras = getIntent().getExtras();
        // getExtras() must return a bundle here, so callers have to start this screen with extras.
        musicList = extras.getParcelableArrayList(MUSICLIST);
        type = extras.getInt(TYPE);
        id = extras.getInt(ID);
        // A missing list becomes an empty one, so the adapter and getSelected can still iterate
        // it.
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
    }

    @Override
    protected void initView() {
        mHv = (HeaderView) findViewById(R.id.header_view_batch);
        cbCheckAll = (CheckBox) findViewById(R.id.cb_check_all);
        tvCheckNumber = (TextView) findViewById(R.id.tv_check_number);
        mLv = (ListView) findViewById(R.id.lv_list);
        findViewById(R.id.btn_add_batch).setVisibility(canAdd ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_download_batch).setVisibility(canDownload ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        mHv.setLeftListener((Activity) this);
        findViewById(R.id.btn_add_batch).setOnClickListener(this);
        findViewById(R.id.btn_download_batch).setOnClickListener(this);
        findViewById(R.id.btn_delete_batch).setOnClickListener(this);
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Check-all sets or clears every row in the adapter, then the view and the count
                // are refreshed.
                if (isChecked) {
                    mAdapter.selectAll();
                } else {
                    mAdapter.deselectAll();
                }
                mAdapter.notifyDataSetChanged();
                updateCheckNumber();
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                SparseBooleanArray states = mAdapter.getCheckedStates();
                // SparseBooleanArray.get returns false for a position never set, so the first tap
                // on a row ticks it and a second tap clears it.
                states.put(position, !states.get(position));
                mAdapter.notifyDataSetChanged();
                updateCheckNumber();
            }
        });
    }

    @Override
    protected void initData() {
        mHv.setText("批量操作");
        mAdapter = new DownloadListAdapter(this, musicList);
        mLv.setAdapter(mAdapter);
        updateCheckNumber();
    }

    private void updateCheckNumber() {
        // Shows how many rows are ticked; for example, three ticked rows give (已选3项).
        tvCheckNumber.setText("(已选" + getSelected().size() + "项)");
    }

    private List<MusicDetail> getSelected() {
        List<MusicDetail> selected = new ArrayList<>();
        // Checked states are keyed by list position, so row i counts as selected exactly when
        // position i is set; this holds only while musicList and the states stay in step.
        for (int i = 0; i < musicList.size(); i++) {
            if (mAdapter.getCheckedStates().get(i)) {
                selected.add(musicList.get(i));
            }
        }
        return selected;
    }

    /**
     * Takes deleted rows off the screen; with nothing left the screen closes.
     */
    private void removeRows(List<MusicDetail> rows) {
        musicList.removeAll(rows);
        // Positions shift after removal, so the old states would tick the wrong rows; they are
        // cleared for that reason.
        mAdapter.clearChecked();
        // Resets the check-all box; if it was ticked, its listener also runs deselectAll.
        cbCheckAll.setChecked(false);
        mAdapter.notifyDataSetChanged();
        updateCheckNumber();
        // Once nothing is left to act on, the screen closes.
        if (musicList.isEmpty()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        List<MusicDetail> selected = getSelected();
        // Because of this early return, every action below gets at least one row.
        if (selected.isEmpty()) {
            DialogHelper.showPromptRes(this, R.string.downloadlist_check_download_file);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_add_batch:
                addToSpecial(selected);
                break;
            case R.id.btn_download_batch:
                download(selected);
                break;
            case R.id.btn_delete_batch:
                delete(selected);
                break;
        }
    }

    private void addToSpecial(List<MusicDetail> selected) {
        // Builds a comma-separated id list, with the separator before every id but the first; for
        // example, ids 5, 8 and 13 become "5,8,13".
        StringBuilder ids = new StringBuilder();
        for (MusicDetail detail : selected) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(detail.id);
        }
        Bundle bundle = new Bundle();
        bundle.putString(AddToSpecialActivity.ID, ids.toString());
        bundle.putBoolean(AddToSpecialActivity.IS_BATCH, true);
        jumpTo(bundle, AddToSpecialActivity.class, false);
    }

    /**
     * Queues the rows not yet in the download table; video rows go in as type 2.
     */
    private void download(List<MusicDetail> selected) {
        // A units digit of 2 means video: type 12 or 22 gives kind 2, while type 11, 21 or 41
        // gives kind 1.
        int kind = (type % 10 == 2) ? 2 : 1;
        // The Wi-Fi-only setting blocks only video downloads, and only when Wi-Fi is not
        // connected; in that case nothing is queued.
        if (kind == 2 && MyApp.getInstance().getSettingsPrefs().isOnlyWifi() && !NetworkUtils2.isWifiConnected(this)) {
            DialogHelper.showPromptRes(this, R.string.setting_download_video_only_wifi);
            return;
        }
        List<DownloadBean> all = MyApp.getInstance().getMusicCache().queryAll();
        List<DownloadBean> beans = new ArrayList<>();
        for (MusicDetail detail : selected) {
            boolean exists = false;
            // Linear search of the download table by guid, which holds the row id as text; it
            // stops at the first match, and a null table counts as no match.
            for (int i = 0; all != null && i < all.size() && !exists; i++) {
                exists = ("" + detail.id).equals(all.get(i).guid);
            }
            if (!exists) {
                beans.add(new DownloadBean("" + detail.id, detail.path, detail.name, detail.coverpath,
                        detail.classname, kind, detail.timelength));
            }
        }
        // Called even when every row was already queued, so the prompt also appears for an empty
        // batch.
        MyApp.getInstance().addDownloads(beans);
        DialogHelper.showPromptRes(this, R.string.has_add_downloadlist);
    }

    private void delete(List<MusicDetail> selected) {
        switch (type) {
            case 11:
            case 12:
            // History rows and song-list songs need one server request per row; the loading dialog
            // stays up until deleteOnServer finishes or fails.
            case 41:
                DialogHelper.showLoadingWithText(this, 0);
                deleteOnServer(selected, 0);
                break;
            case 21:
            case 22:
            case 23:
                LikeManager likeManager = LikeManager.getInstance(this);
                // Results of removeLike are ignored, so the rows leave the screen whatever the
                // outcome.
                ResultCallback ignore = new ResultCallback() {
                    @Override
                    public void onCode(int code) {
                    }

                    @Override
                    public void onCodeMessage(int code, String message) {
                    }
                };
                for (MusicDetail detail : selected) {
                    // type - 20 gives the like kind (21 becomes 1, 22 becomes 2, 23 becomes 3),
                    // and submitLikes then runs once for the whole batch.
                    likeManager.removeLike(type - 20, detail, ignore);
                }
                likeManager.submitLikes(type - 20);
                deleted(selected);
                break;
            case 31:
            case 32:
                DownloadDao dao = MyApp.getInstance().getMusicCache();
                List<DownloadBean> beans = new ArrayList<>();
                for (MusicDetail detail : selected) {
                    // type - 30 gives 1 for audio and 2 for video, matching the kind used when
                    // queuing; a row with no table entry still leaves the screen, with no file or
                    // table work.
                    DownloadBean bean = dao.findByTid(type - 30, "" + detail.id);
                    if (bean != null) {
                        if (bean.localPath != null) {
                            // The local file is removed before its table row, and only when a path
                            // is recorded.
                            new File(bean.localPath).delete();
                        }
                        beans.add(bean);
                    }
                }
                // All found entries are deleted from the table in one call.
                dao.deleteList(beans);
                deleted(selected);
                break;
        }
    }

    private void deleted(List<MusicDetail> rows) {
        // The prompt comes first, then the rows go; removeRows may then close the screen.
        DialogHelper.showPromptRes(this, R.string.delete_success);
        removeRows(rows);
    }

    /**
     * History records and song-list songs are deleted one request after the other, since the
     * request helpers share one parameter map; the first failure stops the rest.
     */
    private void deleteOnServer(final List<MusicDetail> selected, final int index) {
        // Reaching the end means every request succeeded, so all selected rows are removed at
        // once.
        if (index >= selected.size()) {
            DialogHelper.dismissLoading();
            deleted(selected);
            return;
        }
        DataCallback next = new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                AddOrDelBean bean = ResponseUtils.fromJson(response.content, AddOrDelBean.class);
                // Only an accepted reply starts the request for the next row, which keeps a single
                // request in flight at a time.
                if (ResponseUtils.checkAddResult(BaseBatchActivity.this, bean, true)) {
                    deleteOnServer(selected, index + 1);
                } else {
                    // A rejected or unreadable reply takes the same path as a network failure.
                    onFailure(0, null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                DialogHelper.dismissLoading();
                DialogHelper.showPromptRes(BaseBatchActivity.this, R.string.delete_fail);
                // Only rows before index were deleted on the server; for example, with 5 rows and
                // a failure at index 2, rows 0 and 1 leave the screen and the other three stay
                // listed.
                removeRows(new ArrayList<>(selected.subList(0, index)));
            }
        };
        MusicDetail detail = selected.get(index);
        // Type 41 removes the song from song list id; types 11 and 12 delete the history record
        // instead.
        if (type == 41) {
            new PlaylistApi(this).removeMusicFromSpecial("" + id, "" + detail.id, next);
        } else {
            // The history record's own id travels in musicId.
            new PlayHistoryManager(this).deletePlayHistory(detail.musicId, next);
        }
    }
}
