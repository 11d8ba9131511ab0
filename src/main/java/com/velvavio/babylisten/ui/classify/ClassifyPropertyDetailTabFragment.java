/*
 * Shows one classify category as a paged, pull-to-refresh list that is filled from a single
 * property-info request. initData reads the category type and id from the fragment arguments,
 * picks the adapter for that type and fires the first request. getDataFromServer posts the request
 * and hands the reply to parseData. parseData picks the response bean by type, stores the paging
 * numbers and passes the items to one of three converters that build MusicDetail rows for the
 * adapter. The type chosen at start also decides whether a row click opens an album page or starts
 * playback, so all three steps must agree on it.
 */
package com.velvavio.babylisten.ui.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.adapter.MusicDetailAdapter;
import com.velvavio.babylisten.adapter.PopularAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyAgeBean;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyEarlyBean;
import com.velvavio.babylisten.bean.classify.ClassifyPropertySceneBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类属性详情标签页
 */

public class ClassifyPropertyDetailTabFragment extends ClassifyBaseFragment {

	/**
	 * List view that owns the pull-down refresh and load-more gestures; both request callbacks end
	 * its loading indicator.
	 */
	private RefreshListView lvList;

    /**
     * Paging state copied from the last successful response; onLoadMore compares them to decide
     * whether another page exists.
     */
    private int page;
    private int pageSize;
    private int total;
    private BaseListAdapter mAdapter;

    /**
     * Raw item lists from the latest response of each category kind; only the list matching the
     * current type is ever filled.
     */
    private List<ClassifyPropertyAgeBean.Album> albumList;
    private List<ClassifyPropertySceneBean.Audio> sceneAudioList;
    private List<ClassifyPropertyEarlyBean.Audio> earlyAudioList;

    private List<MusicDetail> musicList;

    /**
     * Category kind taken from the arguments: 1 is age (albums), 2 is scene and 3 is early
     * learning (audio). It picks the adapter, the click action and the parser.
     */
    private int type;

    private int id;

    /**
     * Argument keys the caller must put in the fragment's Bundle; without them initData leaves the
     * list empty and sends no request.
     */
    public static final String ID = "id";

    public static final String TYPE = "type";

    private boolean isVisibleToUser = false;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classify_property_detail_tab, container, false);
    }

    @Override
    public void initView() {
        lvList = (RefreshListView) mRootView.findViewById(R.id.lv_classify_property_detail);
        lvList.setHeaderDividersEnabled(false);
        lvList.setFooterDividersEnabled(false);
    }

    @Override
    public void initListener() {
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Age rows are albums, so the click passes the album id held in specialid; every
                // other type's rows are tracks and go straight to playback at the clicked
                // position.
                if(type == 1) {
                    //年龄分类进专辑详情页
                        jumpRecommSpecialActivity(
                                ((MusicDetail) mAdapter.dataList.get(position)).specialid,
                                "分类年龄");
                } else {
                    //其他分类直接跳转播放
                    jumpToPlayActivity(mAdapter.dataList, true, position);
                }
            }
        });

        lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh sends no page number, so the server returns its first page
                // again.
                getDataFromServer(type, id, false);
            }

            @Override
            public void onLoadMore() {
                // More data exists only if the pages seen so far do not yet cover total. Example:
                // page 0, pageSize 20, total 45 gives 20 < 45, so the next page is fetched; at
                // page 2, 60 < 45 fails and the last-page prompt is shown instead.
                if (((page+1) * pageSize) < total) {
                    getDataFromServer(type, id, true);
                } else {
                    // The indicator still has to be stopped here, because no request runs on this
                    // path and nothing else would end it.
                    lvList.onRefreshComplete(true);
                    DialogHelper.showPromptRes(mActivity, R.string.last_page);
                }
            }
        });
    }

    @Override
    public void initData() {
        musicList = new ArrayList<>();
        Bundle bundle = getArguments();
        // lvList must already be bound by initView, since the adapter is attached to it here.
        if (bundle != null && bundle.size() != 0) {
            type = bundle.getInt(TYPE);
            id = bundle.getInt(ID);
            // The adapter is chosen once, from the type, and shares musicList, so later updates
            // must go through mAdapter.
            if (type == 1) {
                //年龄分类显示专辑列表
                mAdapter = new MusicDetailAdapter(mActivity, musicList);
            } else {
                //其他分类显示音频列表
                mAdapter = new PopularAdapter(mActivity, musicList);
            }
            lvList.setAdapter(mAdapter);
            getDataFromServer(type, id, false);
        }
    }

    /**
     * Builds the form parameters and posts them; isAddmore decides whether a page number is sent
     * and whether the results are appended.
     */
    private void getDataFromServer(int type, int id, final boolean isAddmore){
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("id", "" + id);
        // The page size requested is fixed at 20, while the pageSize used for paging math comes
        // back from the server.
        params.put("pageSize", "20");
        if (isAddmore)
            params.put("page", "" + (page + 1));
        // The user id is added only when a user is logged in, so anonymous requests carry no uid.
        if (MyApp.getInstance().isLoggedIn())
            params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        String url = ApiUrls.propertyInfoUrl;
        ImageLoader2.getInstance().postStringRequest(TAG, url, params, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse result) {
                lvList.onRefreshComplete(true);
                LoggerUtils.debug(TAG, result.content);
                parseData(result.content, isAddmore);
            }
            @Override
            public void onFailure(int statusCode, String error) {
                // On failure the paging state and the list stay as they were; only the indicator
                // is stopped.
                lvList.onRefreshComplete(true);
                LoggerUtils.debug(TAG, error);
            }
        });
    }

    /**
     * Switches on the type field rather than a parameter, so the reply must belong to the category
     * set in initData. A missing body, failed code or null list leaves the page state and the list
     * unchanged; any unknown type is ignored.
     */
    private void parseData(String result, boolean isAddmore) {
        switch (type) {
            case 1:
                //年龄分类：专辑列表
                ClassifyPropertyAgeBean bean = ResponseUtils.fromJson(result, ClassifyPropertyAgeBean.class);
                if (bean != null && bean.content != null
                        && ResponseUtils.isSuccessCode(bean.ret)) {
                    albumList = bean.content.list;
                    page = bean.content.page;
                    pageSize = bean.content.pageSize;
                    total = bean.content.total;
                    if (albumList != null) {
                        getMusicDetailFromAlbumList(albumList, isAddmore);
                    }
                }
                break;
            case 2:
                //场景分类：音频列表
                ClassifyPropertySceneBean sceneBean = ResponseUtils.fromJson(result, ClassifyPropertySceneBean.class);
                if (sceneBean != null && sceneBean.content != null
                        && ResponseUtils.isSuccessCode(sceneBean.ret)) {
                    sceneAudioList = sceneBean.content.list;
                    page = sceneBean.content.page;
                    pageSize = sceneBean.content.pageSize;
                    total = sceneBean.content.total;
                    if (sceneAudioList != null) {
                        getMusicDetailFromSceneAudioList(sceneAudioList, isAddmore);
                    }
                }
                break;
            case 3:
                ClassifyPropertyEarlyBean earlyBean = ResponseUtils.fromJson(result, ClassifyPropertyEarlyBean.class);
                if (earlyBean != null && earlyBean.content != null
                        && ResponseUtils.isSuccessCode(earlyBean.ret)) {
                    earlyAudioList = earlyBean.content.list;
                    page = earlyBean.content.page;
                    pageSize = earlyBean.content.pageSize;
                    total = earlyBean.content.total;
                    if (earlyAudioList != null) {
                        getMusicDetailFromEarlyAudioList(earlyAudioList, isAddmore);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts albums into rows for MusicDetailAdapter; the album's track count goes into browse
     * as text and its id into specialid, which the click handler later reads.
     */
    public void getMusicDetailFromAlbumList(List<ClassifyPropertyAgeBean.Album> albumList,
                                            boolean isAddmore) {
        List<MusicDetail> list = new ArrayList<>();
        for (int i = 0; i < albumList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.coverpath = albumList.get(i).coverpath;
            musicDetail.name = albumList.get(i).name;
            musicDetail.browse = ""+albumList.get(i).musicCount;
            musicDetail.specialid = albumList.get(i).id;
            list.add(musicDetail);
        }
        // The second argument is true for a refresh and false when a load-more page is being
        // added.
        if (!isAddmore)
            mAdapter.updateData(list, true);
        else
            mAdapter.updateData(list, false);
    }

    /**
     * Copies each scene track's fields into a MusicDetail, including its path and id, so the row
     * can be handed to the player.
     */
    public void getMusicDetailFromSceneAudioList(List<ClassifyPropertySceneBean.Audio> sceneAudioList,
                                                 boolean isAddmore) {
        List<MusicDetail> list = new ArrayList<>();
        for (int i = 0; i < sceneAudioList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.coverpath = sceneAudioList.get(i).coverpath;
            musicDetail.name = sceneAudioList.get(i).name;
            musicDetail.nameEn = sceneAudioList.get(i).nameEn;
            musicDetail.path = sceneAudioList.get(i).path;
            musicDetail.browse = ""+sceneAudioList.get(i).browse;
            musicDetail.timelength = sceneAudioList.get(i).timelength;
            musicDetail.specialid = sceneAudioList.get(i).special_id;
            musicDetail.specialname = sceneAudioList.get(i).specialname;
            musicDetail.classname = sceneAudioList.get(i).classname;
            musicDetail.id = sceneAudioList.get(i).id;
            list.add(musicDetail);
        }
        if (!isAddmore)
            mAdapter.updateData(list, true);
        else
            mAdapter.updateData(list, false);
    }

    /**
     * Same mapping as the scene converter, field for field, for early-learning tracks.
     */
    public void getMusicDetailFromEarlyAudioList(List<ClassifyPropertyEarlyBean.Audio> earlyAudioList,
                                                 boolean isAddmore) {
        List<MusicDetail> list = new ArrayList<>();
        for (int i = 0; i < earlyAudioList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.coverpath = earlyAudioList.get(i).coverpath;
            musicDetail.name = earlyAudioList.get(i).name;
            musicDetail.nameEn = earlyAudioList.get(i).nameEn;
            musicDetail.path = earlyAudioList.get(i).path;
            musicDetail.browse = ""+earlyAudioList.get(i).browse;
            musicDetail.timelength = earlyAudioList.get(i).timelength;
            musicDetail.specialid = earlyAudioList.get(i).special_id;
            musicDetail.specialname = earlyAudioList.get(i).specialname;
            musicDetail.classname = earlyAudioList.get(i).classname;
            musicDetail.id = earlyAudioList.get(i).id;
            list.add(musicDetail);
        }
        if (!isAddmore)
            mAdapter.updateData(list, true);
        else
            mAdapter.updateData(list, false);
    }

    /**
     * Only records the visibility flag in the field; both branches store the same value.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;
        } else {
            this.isVisibleToUser = isVisibleToUser;
        }
    }

}
