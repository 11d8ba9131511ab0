/*
 * Shows the user's playlists as a list, with a fixed header row for the "-9" favourites playlist
 * and a button that opens a dialog to create a new playlist. The header, list and listeners are
 * set up once, and the playlists are fetched again on every onResume. Both a fetch and a create
 * response go through parseSpecialListData, which sets the header count and hands the rows to the
 * adapter. Clicks on the header row and on list rows both end in jumpToSpecialDetailActivity with
 * the chosen id. initView must run before initListener, because the header container it creates is
 * given a click listener there.
 */
package com.velvavio.babylisten.ui.special;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MySpecialSongAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.special.SpecialListBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.PlaylistApi;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的专辑
 */
public class MySpecialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are bound by ButterKnife.bind in setView and stay null until that call.
     */
    @BindView(R.id.header_view_myspecial)
    HeaderView mHvHeader;
    @BindView(R.id.iv_create_myspecial)
    ImageView mIvCreate;
    @BindView(R.id.lv_list_myspecial)
    ListView mLvList;
    @BindView(R.id.tv_empty_myspecial)
    TextView mTvEmpty;
    @BindView(R.id.footer_view_myspecial)
    FooterView mFvFooter;

    /**
     * These header views are not bound by ButterKnife because they sit in a layout that initView
     * inflates separately. They are looked up by hand from listViewHeader.
     */
    LinearLayout llSpecialContainer;
    ImageView ivAvatar;
    TextView tvName;
    TextView tvNumber;

    /**
     * These dialog views are replaced each time showCreateDialog runs. The save branch of onClick
     * reads etName, which can only be reached once a dialog has been shown.
     */
    public EditText etName;
    public TextView tvTitle;
    public TextView tvCancel;
    public TextView tvSave;
    private List<SpecialListBean.Song> mSongList;
    private MySpecialSongAdapter mSpecialAdapter;
    private Map<String, String> map;
    public AlertDialog mcreateDialog;

    private PlaylistApi specialManager;
    private Bundle bundle;

    private View listViewHeader;


    @Override
    protected void setView() {
        setContentView(R.layout.activity_myspecial);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        listViewHeader = mInflater.inflate(R.layout.activity_myspecial_item, null);
        llSpecialContainer = (LinearLayout) listViewHeader.findViewById(R.id.ll_special);
        ivAvatar = (ImageView) listViewHeader.findViewById(R.id.iv_avatar_myspecial_item);
        tvName = (TextView) listViewHeader.findViewById(R.id.tv_name_myspecial_item);
        tvNumber = (TextView) listViewHeader.findViewById(R.id.tv_number_myspecial_item);
        ImageButton ibDetail = (ImageButton) listViewHeader.findViewById(R.id.ib_detail_myspecial_item);
        // The header reuses the list item layout, but its detail button is hidden, so the whole
        // row acts as one tap target.
        ibDetail.setVisibility(View.GONE);

        // The header is added here, before initListView calls setAdapter in initData, which older
        // platform versions require. It also shifts each adapter row down by one position.
        mLvList.addHeaderView(listViewHeader);
        setFooterView(mFvFooter);
    }

    @Override
    protected void initListener() {
        mIvCreate.setOnClickListener(this);
        mHvHeader.setLeftListener((Activity) this);
        // The favourites row is reached through this container's click rather than the list's item
        // listener. onClick maps it to id -9.
        llSpecialContainer.setOnClickListener(this);
        mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the list is empty, item clicks do nothing. Otherwise position 1 maps to
                // index 0; position 0 is the header, which has its own listener.
                if (mSongList != null && mSongList.size() > 0) {
                    int cid = mSongList.get(position - 1).id;//减去headerView
                    jumpToSpecialDetailActivity(cid);
                }
            }
        });
    }

    @Override
    protected void initData() {
        map = MyApp.getInstance().getExtraHeaders();
        mHvHeader.setText(R.string.myspecial_title);
        specialManager = new PlaylistApi(this);
        // The header shows a count of 0 until the first server response arrives.
        updateListViewHeader(0);
        initListView();
    }

    private void updateListViewHeader(int number) {
        // For example, a number of 3 renders as the "gong" string, then "3", then the "shou"
        // string.
        tvNumber.setText(getString(R.string.myspecial_gong) + number + getString(R.string.myspecial_shou));
    }

    /**
     * ****************创建专辑列表****************************************
     */

    public void initListView() {
        // The adapter starts with an empty list. Rows appear only after the fetch started in
        // onResume returns.
        mSongList = new ArrayList<>();
        mSpecialAdapter = new MySpecialSongAdapter(this, mSongList);
        mLvList.setAdapter(mSpecialAdapter);
    }

    private void getDataFromServer() {
        // 弹出加载数据提示
        DialogHelper.showLoadingWithText(this, 0);
        // 发送请求
        specialManager.fetchSongLists(new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {

                // Here parsing happens before the loading dialog is dismissed, so an exception
                // during parsing would leave it showing.
                parseSpecialListData(response.content);
                DialogHelper.dismissLoading();
            }

            @Override
            public void onFailure(int code, String message) {
                DialogHelper.dismissLoading();
            }
        });

    }

    private void parseSpecialListData(String json) {
        SpecialListBean bean = ResponseUtils.fromJson(json, SpecialListBean.class);
        // The header and rows are updated only when this check passes. Otherwise the screen keeps
        // what it showed before.
        if (ResponseUtils.checkAddResult(this, bean, true)) {
            SpecialListBean.MyFavSongList myFavSongList = bean.content.myFavSongList;
            // 设置播单信息
            updateListViewHeader(myFavSongList.musicCount);
            if (bean.content.songList != null) {
                // 设置播单: mSongList stays the adapter's own list, so rows the adapter deletes
                // also leave the list the item clicks index.
                mSpecialAdapter.updateData(bean.content.songList, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This one listener serves the header container, the create icon and both dialog buttons,
        // so each is told apart by its view id.
        switch (v.getId()) {
            case R.id.ll_special:
                // -9 为“我喜欢的”播单
                jumpToSpecialDetailActivity(-9);
                break;
            case R.id.iv_create_myspecial:
                showCreateDialog();
                break;
            // mcreateDialog is the most recently shown dialog, so cancel closes that one.
            case R.id.tv_cancle_myspecial:
                DialogHelper.dismissDialog(mcreateDialog);
                break;
            // The name is trimmed first. For example, "  " becomes empty, a prompt is shown and
            // the dialog stays open. With no network the method returns before reading the name,
            // so the typed text is kept.
            case R.id.tv_save_myspecial:
                if (!NetworkUtils2.isNetworkAvailable(this)) {//无网络
                    DialogHelper.showPromptRes(this, R.string.check_internet);
                    return;
                }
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

    public void jumpToSpecialDetailActivity(int id) {


        // The bundle is built fresh for each jump and then dropped, so no stale id carries over
        // into the next jump.
        if (bundle == null) {
            bundle = new Bundle();
        } else {
            bundle.clear();
        }
        // The playlist id is passed to the detail screen under the key "id". For the favourites
        // row it is -9.
        bundle.putInt("id", id);

        jumpTo(bundle, SpecialDetailActivity.class, false);
        bundle = null;
    }

    public void showCreateDialog() {
        // 弹出新建播单对话框
        View view = mInflater.inflate(R.layout.dialog_myspecial_create, null);
        etName = (EditText) view.findViewById(R.id.et_name_myspecial);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_myspeical);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancle_myspecial);
        tvSave = (TextView) view.findViewById(R.id.tv_save_myspecial);

        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // The returned dialog is kept so that the cancel and save branches of onClick can dismiss
        // it.
        mcreateDialog = DialogHelper.showNewPlayListDialog(view, this);

    }

    /**
     * 创建新播单
     */
    public void postCreateSpecialRequest(String name) {
        // An empty UID means not logged in, and nothing is sent.
        if (MyApp.getInstance().getUserInfo().getUID().isEmpty()) {
            // Only a prompt is shown here. The dialog has already been dismissed by onClick, so
            // the typed name is lost.
            DialogHelper.showPromptRes(this, R.string.login_first);
        } else {
            AnalyticsTracker.getInstance().trackCreateAlbum(this, name, MyApp.getInstance().getUserInfo().getUID());
            // The literal "-1" is sent as the id along with the name. onFailure is empty, so a
            // failed create leaves the list unchanged and shows no message.
            specialManager.collectSpecial("-1", name, new DataCallback() {
                @Override
                public void deliver(ResponseUtils.ApiResponse response) {
                    // The create response is parsed as the full playlist list, which updates both
                    // the header count and the rows.
                    parseSpecialListData(response.content);
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume reloads the playlists each time the screen returns, so changes made
        // on the detail screen are picked up.
        getDataFromServer();
        MobclickAgent.onPageStart("我的播单");
        // Page timing and session reporting both start here and are ended in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // The page end is reported before super.onPause, which mirrors onResume, where the page
        // start follows super.
        MobclickAgent.onPageEnd("我的播单");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
