/*
 * Shows every video in one category. setView reads the title, cid and type from the launching
 * intent. initView and initData build the list and its header and send a single request for up to
 * 150 items. A successful response fills the header banner and description, and it rebuilds
 * mVideoList, which is the list instance that mAdapter displays. mVideoList is also passed on to
 * the player when an item is clicked and to the download screen when the download icon is tapped.
 * Pull-to-refresh repeats the same request and replaces the list.
 */
package com.velvavio.babylisten.ui.classify;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.VideoListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.classify.ClassifyDetailVideoBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.download.DownloadListAddActivity;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述：分类下所有视频
 */
public class ClassifyDetailVideoActivity extends DownloadBaseActivity {

    private ImageView ivHV;
    private FooterView footerView;
    private HeaderView headerView;
    private RefreshListView lvClassify;
    /**
     * Category info and raw video list from the latest successful response, assigned and read only
     * inside parseData.
     */
    private ClassifyDetailVideoBean.Info info;
    private List<ClassifyDetailVideoBean.Video> videoList;
    private VideoListAdapter mAdapter;
    /**
     * Converted items that mAdapter displays; getVideoList clears and refills this same instance
     * on each load, so the adapter keeps seeing the current items as long as the field is not
     * reassigned.
     */
    private List<MusicDetail> mVideoList;
    private String cid;
    private int type;
    private String title;
    private TextView tvDescHV;
    private ImageView ivDownload;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_classify_detail_video);
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        cid = bundle.getString("cid");
        type = bundle.getInt("type");
        if (cid != null && type == 0) {
        }
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.header_view_classify_video);
        footerView = (FooterView) findViewById(R.id.footer_view_classify_video);
        lvClassify = (RefreshListView) findViewById(R.id.lv_classify_detail_video);
        // Runs after lvClassify is assigned because initListViewHeader adds its header only when
        // the list view exists.
        initListViewHeader();
        setFooterView(footerView);
    }

    @Override
    protected void initData() {
        headerView.setText(title);
        mVideoList = new ArrayList<>();
        // The success callback calls mAdapter.notifyDataSetChanged, so the adapter created just
        // below must exist before any response is delivered.
        getDataFromServer(type, cid);

        mAdapter = new VideoListAdapter(this, mVideoList);
        lvClassify.setAdapter(mAdapter);
    }

    private void initListViewHeader() {
        View headerView = mInflater.inflate(R.layout.activity_classify_detail_video_header, null);
        ivHV = (ImageView) headerView.findViewById(R.id.iv_banner_detail_video_header);
        tvDescHV = (TextView) headerView.findViewById(R.id.tv_decs_detail_video_header);
        ivDownload = (ImageView) headerView.findViewById(R.id.iv_download_classify_list_header);
        if (lvClassify != null) {
            lvClassify.addHeaderView(headerView);
            lvClassify.setHeaderDividersEnabled(false);
            lvClassify.setFooterDividersEnabled(false);
        }
    }


    @Override
    protected void initListener() {
        headerView.setLeftListener(this);
        lvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                LoggerUtils.debug(TAG, "pos = " + pos);
                // Guards clicks that arrive before data loads; pos leaves out the refresh header
                // but counts the video header, which is taken off to get the video's index.
                int index = pos - lvClassify.getHeaderViewsCount() + 1;
                if (mVideoList != null && mVideoList.size() != 0 && index >= 0) {
                    jumpToVideoPlayActivity(mVideoList, index, false, "分类");
                }
            }
        });

        lvClassify.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the whole category; since getVideoList clears the old items first,
                // repeated refreshes replace the list instead of appending to it.
                getDataFromServer(type, cid);
            }

            @Override
            public void onLoadMore() {
                // Everything comes from one request of up to 150 items, so load-more requests
                // nothing and only ends the footer's loading state.
                lvClassify.onRefreshComplete(true);
            }
        });

        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The cast holds because initData creates mVideoList as an ArrayList.
                bundle.putParcelableArrayList("musicList", (ArrayList<MusicDetail>) mVideoList);
                bundle.putBoolean("isVideo", true);
                jumpTo(bundle, DownloadListAddActivity.class, false);
            }
        });
    }


    private void getDataFromServer(final int type, String cid) {
        // The loading dialog is dismissed in both the success and the failure callback.
        DialogHelper.showLoading(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("cid", cid);
        // One page of at most 150 videos; no later page is ever requested.
        params.put("pageSize", "150");
        if (MyApp.getInstance().isLoggedIn()) {
            // The user id is sent only when a user is logged in.
            params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        }
        ImageLoader2.getInstance().postStringRequest(TAG,
                ApiUrls.enterClassByTypeUrl,
                params,
                new DataCallback() {
                    @Override
                    public void deliver(ResponseUtils.ApiResponse response) {
                        DialogHelper.dismissLoading();
                        lvClassify.onRefreshComplete(true);
                        LoggerUtils.debug(TAG, response.content);
                        parseData(response.content);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // On failure the refresh ends with false and the list and header keep
                        // their previous content.
                        lvClassify.onRefreshComplete(false);
                        DialogHelper.dismissLoading();
                        LoggerUtils.debug(TAG, strMsg);
                    }
                }
        );

    }


    private void parseData(String content) {
        ClassifyDetailVideoBean response = ResponseUtils.fromJson(content, ClassifyDetailVideoBean.class);
        // Unparseable JSON, a missing content block or a non-success ret code all leave the header
        // and list as they were.
        if (response == null || response.content == null || !ResponseUtils.isSuccessCode(response.ret)) {
            return;
        }

        info = response.content.info;
        videoList = response.content.list;

        updateInfo(info);
        getVideoList(videoList);
        // Runs after the refill so the list redraws with the new items.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置接口返回的音乐列表
     */
    private void getVideoList(List<ClassifyDetailVideoBean.Video> videoList) {
        // Clearing first makes each load a full replacement of the previous items.
        mVideoList.clear();
        for (int i = 0; i < videoList.size(); i++) {
            MusicDetail music = new MusicDetail();
            music.coverpath = videoList.get(i).picurl;
            music.name = videoList.get(i).name;
            music.path = videoList.get(i).videopath;
            music.id = videoList.get(i).id;
            music.specialid = videoList.get(i).albumid;
            music.specialname = videoList.get(i).albumname;
            music.size = videoList.get(i).size;
            // MusicDetail holds the view count as text, so the number is turned into a string.
            music.browse = videoList.get(i).browse + "";
            music.timelength = videoList.get(i).timelong;
            mVideoList.add(music);
        }

    }

    private void updateInfo(ClassifyDetailVideoBean.Info info) {
        // The banner image and description sit in the list header that initListViewHeader
        // inflated.
        ImageLoader2.getInstance().loadImage(info.picurl, ivHV);
        tvDescHV.setText(info.name);
    }




}
