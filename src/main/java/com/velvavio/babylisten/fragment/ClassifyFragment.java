/*
 * Shows the category screen: a list header of seven category images above a pull-to-refresh list
 * of three rows (age, scene, early education), each row pairing a background image with a list of
 * tab items. initView binds the views, then initData builds the three rows with empty lists and
 * requests the category data from mActivity.mMainModel. A successful response replaces the
 * category list and the three row lists, and updateData rebuilds the rows the adapter already
 * holds. Tapping an image opens a detail activity chosen by the type of the category at the same
 * index. Visibility changes show a one-time tips dialog and start or end page analytics.
 */
package com.velvavio.babylisten.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.classify.ClassifyListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.classify.ClassifyBean;
import com.velvavio.babylisten.bean.classify.ClassifyListViewItem;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyTabItemBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.ui.classify.ClassifyDetailFMActivity;
import com.velvavio.babylisten.ui.classify.ClassifyDetailVideoActivity;
import com.velvavio.babylisten.ui.classify.ClassifyDetailWithTabActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.search.SearchActivity;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.ResponseUtils.ApiResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面的fragment
 */

public class ClassifyFragment extends BaseFragment {
    /**
     * Bundle keys for the detail activities; the cid goes in as a String and the type as an int.
     */
    public static final String CID = "cid";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    /**
     * These three fields hold the most recently tapped category and are overwritten on each tap.
     */
    private int type;
    private String cid;
    private String detailTitle;

    private HeaderView headerView;
    private RefreshListView listView;
    private View listviewHeader;
    private ClassifyListAdapter mAdapter;
    // 分类头标
    private ImageView ivTellStory, ivListenChildSong, ivLearnKnowledge,
            ivReadChinese, ivFm, ivEarlyEnglish, ivChildSongCartoon;
    /**
     * The array order is the index order: image j opens classList.get(j).
     */
    private ImageView[] images;
    /**
     * Starts empty, so taps before data arrive do nothing; parseData later replaces it with the
     * server list.
     */
    private List<ClassifyBean.Classify> classList = new ArrayList<ClassifyBean.Classify>();
    // 适合自己宝宝 listview中使用的数据
    private List<ClassifyPropertyTabItemBean> ageList, sceneList, earlyList;
    // 临时保存一个二级list
    private List<List<ClassifyPropertyTabItemBean>> dataList;
    /**
     * The adapter is built with this same list object, so updateData refills it in place instead
     * of assigning a new list.
     */
    private ArrayList<ClassifyListViewItem> items;
    private ArrayList<Integer> bgList;
    /**
     * Set once the fragment has been visible, so onPageEnd is never sent for a hide that had no
     * matching onPageStart.
     */
    private boolean isFirstVisible = false;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.fragment_classify, container, false);
    }

    @Override
    public void initView() {
        headerView = (HeaderView) mRootView
                .findViewById(R.id.header_view_classify);
        headerView.getImageLeft().setVisibility(View.GONE);
        headerView.setRightImage(R.mipmap.tj_nav_btn_search);

        listView = (RefreshListView) mRootView
                .findViewById(R.id.lv_classify);
        listviewHeader = mInflater.inflate(
                R.layout.fragment_classify_listview_header, null);
        // The header is added here, before initData calls initListView and sets the adapter.
        listView.addHeaderView(listviewHeader);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        ivTellStory = (ImageView) listviewHeader
                .findViewById(R.id.iv_tell_story);
        ivListenChildSong = (ImageView) listviewHeader
                .findViewById(R.id.iv_listen_children_song);
        ivLearnKnowledge = (ImageView) listviewHeader
                .findViewById(R.id.iv_learn_knowledge);
        ivReadChinese = (ImageView) listviewHeader
                .findViewById(R.id.iv_read_chinese);
        ivFm = (ImageView) listviewHeader.findViewById(R.id.iv_fm);
        ivEarlyEnglish = (ImageView) listviewHeader
                .findViewById(R.id.iv_early_english);
        ivChildSongCartoon = (ImageView) listviewHeader
                .findViewById(R.id.iv_children_song_cartoon);

        images = new ImageView[]{ivTellStory, ivListenChildSong,
                ivLearnKnowledge, ivReadChinese, ivFm, ivEarlyEnglish,
                ivChildSongCartoon,};
    }

    @Override
    public void initData() {
        headerView.setText(R.string.classify_title);
        initListView();
        getDataFromServer();
    }

    @Override
    public void initListener() {
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the refresh indicator is closed at once and a prompt is shown; no
                // request is made.
                if (!NetworkUtils2.isNetworkAvailable(mActivity)) {
                    listView.onRefreshComplete(true);
                    DialogHelper.showPromptRes(mActivity, R.string.check_internet);
                } else {
                    getDataFromServer();
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more makes no request and just ends the loading state.
                listView.onRefreshComplete(false);
            }
        });
        headerView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Search is opened with type 1 and a source label for this page.
                bundle.putInt("type", 1);
                bundle.putString("source", "分类页面");
                jumpTo(bundle, SearchActivity.class);
            }
        });

        // The bound of 7 equals the length of images.
        for (int i = 0; i < 7; i++) {
            final int j = i;
            images[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is ignored unless classList has an entry at index j; for example,
                    // with five categories from the server, the last two images do nothing.
                    if (classList != null && classList.size() > 0
                            && classList.size() > j) {
                        cid = classList.get(j).cid;
                        type = classList.get(j).type;
                        detailTitle = classList.get(j).name;
                        Bundle bundle = new Bundle();
                        bundle.putString(TITLE, detailTitle);
                        bundle.putString(CID, "" + cid);
                        bundle.putInt(TYPE, type);
                        // Type 1 or 4 opens the tabbed detail, 3 the FM detail, 2 the video
                        // detail; any other type opens nothing, though the fields above are still
                        // updated.
                        if (type == 1 || type == 4) {
                            jumpTo(bundle, ClassifyDetailWithTabActivity.class);
                        } else if (type == 3) {
                            jumpTo(bundle, ClassifyDetailFMActivity.class);
                        } else if (type == 2) {
                            jumpTo(bundle, ClassifyDetailVideoActivity.class);
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化三套不同背景的listview
     */
    private void initListView() {
        // Empty lists are created so the three rows exist and the list can render before the first
        // response arrives.
        dataList = new ArrayList<List<ClassifyPropertyTabItemBean>>();
        ageList = new ArrayList<ClassifyPropertyTabItemBean>();
        sceneList = new ArrayList<ClassifyPropertyTabItemBean>();
        earlyList = new ArrayList<ClassifyPropertyTabItemBean>();
        bgList = new ArrayList<Integer>();
        // bgList maps row index to background: 0 age, 1 scene, 2 early education.
        int[] resIds = {R.mipmap.classify_age_bg,
                R.mipmap.classify_scene_bg,
                R.mipmap.classify_early_education_bg,};
        for (int i = 0; i < resIds.length; i++) {
            bgList.add(resIds[i]);
        }
        // 初始化数据
        dataList.add(ageList);
        dataList.add(sceneList);
        dataList.add(earlyList);
        items = new ArrayList<>();
        // Row i pairs bgList.get(i) with dataList.get(i), so row 0 is the age list with the age
        // background.
        for (int i = 0; i < 3; i++) {
            ClassifyListViewItem item = new ClassifyListViewItem();
            item.resId = bgList.get(i);
            item.list = dataList.get(i);
            items.add(item);
        }
        mAdapter = new ClassifyListAdapter(mActivity, items);
        listView.setAdapter(mAdapter);
    }

    private void getDataFromServer() {
        mActivity.mMainModel.getClassList(new DataCallback() {
            @Override
            public void deliver(ApiResponse response) {
                // Both outcomes close the refresh indicator; on failure the data already shown
                // stays as it is.
                listView.onRefreshComplete(true);
                LoggerUtils.debug(TAG, response.content);
                parseData(response.content);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                listView.onRefreshComplete(true);
                LoggerUtils.debug(TAG, errorMessage);
            }
        });
    }

    private void parseData(String json) {
        ClassifyBean bean;
        bean = ResponseUtils.fromJson(json, ClassifyBean.class);
        // A parse result of null, a missing content, or a non-success ret leaves all previous data
        // untouched.
        if (bean != null && bean.content != null) {
            if (ResponseUtils.isSuccessCode(bean.ret)) {
                classList = bean.content.classList;
                // These fields now point to new list objects, but the rows in items still
                // reference the old ones, which is why updateData rebuilds the rows.
                ageList = bean.content.ageList;
                sceneList = bean.content.sceneList;
                earlyList = bean.content.earlyList;
                updateData();
            }
        }
    }

    /**
     * 更新列表的数据源
     */
    private void updateData() {
        // Clearing in place keeps the adapter and this field on the same list instance.
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<ClassifyListViewItem>();
        }
        // dataList is refilled in the fixed order age, scene, early so that its indexes line up
        // with bgList.
        dataList.clear();
        dataList.add(ageList);
        dataList.add(sceneList);
        dataList.add(earlyList);
        for (int i = 0; i < 3; i++) {
            ClassifyListViewItem item = new ClassifyListViewItem();
            item.resId = bgList.get(i);
            item.list = dataList.get(i);
            items.add(item);
        }
        // The adapter reads the refilled items list, so this notification is enough to redraw the
        // three rows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every time the fragment becomes visible, the flag is set and analytics tracking for the
        // page starts.
        if (isVisibleToUser) {
            isFirstVisible = true;
            // 检查是否需要显示分类页面的提示信息
            if (MyApp.getInstance().getSettingsPrefs().isShowClassifyTips()) {
                // The setting is cleared before the dialog is shown, so the tips appear only once
                // even if the dialog is never dismissed.
                MyApp.getInstance().getSettingsPrefs().setShowClassifyTips(false);
                // A plain View is passed to the dialog helper, and a click on it dismisses the
                // returned dialog.
                View inflate = new View(mActivity);
                final AlertDialog builder = DialogHelper.showClassifyTipsDialog(inflate, mActivity);
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
            }
            //友盟统计
            MobclickAgent.onPageStart(TAG);
        } else {
            // A hidden hint only ends the analytics page if a visible hint came first, pairing
            // each onPageEnd with an earlier onPageStart.
            if (isFirstVisible) {
                MobclickAgent.onPageEnd(TAG);
            }
        }
        // The superclass is told of the visibility change only after the tips and analytics
        // handling above.
        super.setUserVisibleHint(isVisibleToUser);
    }

}
