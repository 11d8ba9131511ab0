/*
 * Lets the user add a song reference, taken from the intent, to a playlist: either the fixed
 * favourites entry shown as the list header or one of the user's own playlists fetched from the
 * server. setView reads the extras and binds views, initView adds the header row, and initData
 * builds the API client, wires the header's create button, sets up the list and starts the fetch.
 * Playlist replies, from the fetch or from creating a playlist, go through parseListData, which
 * refreshes the header count and the adapter. Tapping a row or the header sends the add request,
 * and a success dialog closes the activity.
 */
package com.velvavio.babylisten.ui.special;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.special.SpecialSongAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.special.SpecialListBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.PlaylistApi;
import com.velvavio.babylisten.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加到我的专辑
 */
public class AddToSpecialActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: ID holds the value sent as musicIds in the add request, and IS_BATCH is
     * optional and stays false when absent.
     */
    public static final String ID = "id";
    public static final String IS_BATCH = "isBatch";

    @BindView(R.id.header_view_addto_special)
    HeaderView mHv;

    @BindView(R.id.lv_list)
    ListView mLv;
    public EditText etName;
    public TextView tvTitle;
    public TextView tvCancel;
    public TextView tvSave;
    /**
     * Rows below the header; parseListData reassigns this field, so item clicks index whichever
     * list was last given to the adapter.
     */
    private List<SpecialListBean.Song> mSongList;
    private SpecialSongAdapter mAdapter;
    private Map<String, String> map;
    public AlertDialog mcreateDialog;
    private String musicId;
    private PlaylistApi specialManager;
    private TextView tvNum;
    private boolean isBatch = false;

    @Override
    protected void setView() {
        // Extras are read before the layout is set; the launching intent must carry an extras
        // bundle with ID.
        getIntentData();
        setContentView(R.layout.activity_addto_special);
        // Fills mHv and mLv, which initView and initData use, so this has to run before them.
        ButterKnife.bind(this);
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        musicId = extras.getString(ID);

        if (extras.containsKey(IS_BATCH)) {
            isBatch = extras.getBoolean(IS_BATCH);
        }
    }

    @Override
    protected void initView() {
        View view = mInflater.inflate(R.layout.activity_addto_special_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -9 为“我喜欢的”播单
                postAddToSpecial(-9, musicId);
            }
        });
        // Kept so updateListViewHeader can write the favourites song count into this header row.
        tvNum = (TextView) view.findViewById(R.id.tv_number);
        // The header shifts every ListView position up by one, which the item click handler
        // undoes.
        mLv.addHeaderView(view);
    }

    @Override
    protected void initListener() {
        mHv.setLeftListener((Activity) this);
    }

    @Override
    protected void initData() {
        map = MyApp.getInstance().getExtraHeaders();
        // Created before getDataFromServer, which uses it straight away.
        specialManager = new PlaylistApi(this);
        mHv.setText(R.string.addto_special_title);
        mHv.setRightTextAndListener(R.string.addto_special_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreateDialog();
            }
        });
        initListView();
        getDataFromServer();
    }

    /**
     * Sends musicIds to playlist sid, with the id turned into a string by concatenation, e.g. 42
     * becomes "42"; isBatch picks the single call or batchOperation, both replies go to
     * parseAddToSpecialData, and a failure only closes the dialog.
     */
    private void postAddToSpecial(int sid, String musicIds) {
        LoggerUtils.debug(TAG + "sid = " + sid + ",musicIds = " + musicIds);
        // 弹出加载数据提示
        DialogHelper.showPromptRes(this, R.string.on_adding);
        if (!isBatch) {
            specialManager.addMusicToSpecial(sid + "", musicIds, new DataCallback() {
                @Override
                public void deliver(ResponseUtils.ApiResponse response) {
                    parseAddToSpecialData(response.content);
                }

                @Override
                public void onFailure(int code, String message) {
                    DialogHelper.dismissLoading();
                }
            });
        } else {
            specialManager.batchOperation(musicIds, 1, 2, sid + "", new DataCallback() {
                @Override
                public void deliver(ResponseUtils.ApiResponse response) {
                    parseAddToSpecialData(response.content);
                }

                @Override
                public void onFailure(int code, String message) {
                    DialogHelper.dismissLoading();
                }
            });
        }
    }

    /**
     * The prompt is closed first; on success the tips dialog's button finishes the activity with a
     * slide animation, otherwise a failure prompt appears and the user stays on the list.
     */
    private void parseAddToSpecialData(String json) {
        DialogHelper.dismissLoading();
        AddOrDelBean bean = ResponseUtils.fromJson(json, AddOrDelBean.class);
        if (ResponseUtils.checkAddResult(this, bean, true)) {
            // 显示结果对话框
            DialogHelper.showTipsDialog(this, R.string.add_success, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });
        } else {
            DialogHelper.showPromptRes(this, R.string.add_fail);
        }
    }

    /***************************
     * 创建专辑列表****************************************
     */
    private void initListView() {
        // Starts empty so the adapter has a list before the server reply arrives.
        mSongList = new ArrayList<SpecialListBean.Song>();
        mAdapter = new SpecialSongAdapter(this, mSongList);
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 is the header, so position 1 maps to index 0, the first fetched
                // playlist.
                int sid = mSongList.get(position - 1).id;//减去headerView
                postAddToSpecial(sid, musicId);
            }
        });
    }

    /**
     * 创建播单对话框
     */
    public void showCreateDialog() {
        // 弹出新建播单对话框
        View view = mInflater.inflate(R.layout.dialog_myspecial_create, null);
        // Each call inflates a fresh dialog view and overwrites these fields and mcreateDialog, so
        // onClick acts on the latest dialog.
        etName = (EditText) view.findViewById(R.id.et_name_myspecial);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_myspeical);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancle_myspecial);
        tvSave = (TextView) view.findViewById(R.id.tv_save_myspecial);

        // The activity handles both buttons itself in onClick, switching on the view id.
        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        mcreateDialog = DialogHelper.showNewPlayListDialog(view, this);

    }

    /**
     * 创建新播单
     */
    public void postCreateSpecialRequest(String name) {
        // An empty UID gets a login prompt and no request is sent.
        if (MyApp.getInstance().getUserInfo().getUID().isEmpty()) {
            DialogHelper.showPromptRes(this, R.string.login_first);
        } else {
            AnalyticsTracker.getInstance().trackCreateAlbum(this, name, MyApp.getInstance().getUserInfo().getUID());
            // The reply is parsed as a playlist list, so a successful create refreshes the header
            // and rows; failures are ignored, and no loading dialog was opened here that would
            // need closing.
            specialManager.collectSpecial("-1", name, new DataCallback() {
                @Override
                public void deliver(ResponseUtils.ApiResponse response) {
                    parseListData(response.content);
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }

    private void getDataFromServer() {
        // 弹出加载数据提示
        DialogHelper.showLoadingWithText(this, 0);
        // 发送请求
        specialManager.fetchSongLists(new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                // Loading is dismissed on both the reply and the failure path so the spinner does
                // not stay up.
                DialogHelper.dismissLoading();
                parseListData(response.content);
            }

            @Override
            public void onFailure(int code, String message) {
                DialogHelper.dismissLoading();
            }
        });

    }

    /**
     * 解析播单
     */
    private void parseListData(String json) {
        SpecialListBean bean = ResponseUtils.fromJson(json, SpecialListBean.class);
        // Nothing changes when the check fails; otherwise a non-null song list is pushed to the
        // adapter, and the field item clicks read now points at that same list.
        if (ResponseUtils.checkAddResult(this, bean, true)) {
            SpecialListBean.MyFavSongList myFavSongList = bean.content.myFavSongList;
            mSongList = bean.content.songList;
            // 设置播单信息
            updateListViewHeader(myFavSongList);
            if (mSongList != null) {
                // 设置播单
                mAdapter.updateData(mSongList, true);
            }
        }
    }

    private void updateListViewHeader(SpecialListBean.MyFavSongList songList) {
        // The text is a prefix string, the count, then a suffix string; a count of 12 yields the
        // prefix, "12", then the suffix.
        tvNum.setText(getString(R.string.myspecial_gong) + songList.musicCount + getString(R.string.myspecial_shou));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle_myspecial:
                DialogHelper.dismissDialog(mcreateDialog);
                break;
            case R.id.tv_save_myspecial:
                // With no network the method returns early and the dialog stays open for another
                // try.
                if (!NetworkUtils2.isNetworkAvailable(this)) {//无网络
                    DialogHelper.showPromptRes(this, R.string.check_internet);
                    return;
                }
                // Trimming makes a name of only spaces count as empty, e.g. "  " becomes "" and
                // triggers the reminder with the dialog left open.
                String name = etName.getText().toString().trim();
                if (!name.isEmpty()) {
                    DialogHelper.dismissDialog(mcreateDialog);
                    postCreateSpecialRequest(name);
                } else {
                    DialogHelper.showPromptRes(this, R.string.search_empty_remind);
                }
                break;
        }
    }


}
