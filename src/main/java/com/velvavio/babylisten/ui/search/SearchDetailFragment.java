/*
 * Shows one tab of search results, which may be albums, audio tracks or videos, in a
 * pull-to-refresh list inside the search detail pager. The keyword and type come from the fragment
 * arguments. initData picks the adapter for the type and requests page 0. Each reply is parsed
 * into beans of that type and converted into the one shared MusicDetail list, which all three
 * adapters display. The reply's page, pageSize and totalSize decide whether load-more fetches
 * another page. After every parse, the hosting SearchDetailActivity is told whether this tab is
 * empty.
 */
package com.velvavio.babylisten.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MusicDetailAdapter;
import com.velvavio.babylisten.adapter.PopularAdapter;
import com.velvavio.babylisten.adapter.VideoListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.search.SearchMusicBean;
import com.velvavio.babylisten.bean.search.SearchSpecialBean;
import com.velvavio.babylisten.bean.search.SearchVideoBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索详情页 为Viewpager的fragment
 */

public class SearchDetailFragment extends ClassifyBaseFragment {

    //专辑 音频 视频的 type分别为 1 2 3

    public static final String KEYWORD = "keyword";
    /**
     * Argument key for the tab type. 1 is album, 2 is audio and 3 is video, as the branches below
     * use it.
     */
    public static final String TYPE = "type";

    /**
     * The pull-to-refresh list. Its refresh and load-more callbacks drive paging.
     */
    private RefreshListView lv;

    /**
     * The single backing list handed to whichever adapter is created. Page 0 replaces its contents
     * and later pages append to it.
     */
    private List<MusicDetail> musicList;
    private MusicDetailAdapter mAlbumAdapter;//专辑列表adapter
    private PopularAdapter mAudioAdapter;//音频列表adapter
    private VideoListAdapter mVideoAdapter;//视频列表adapter

    //翻页用的变量
    private int page;//当前的页码 从0开始
    /**
     * Page size reported by the server, used together with page to compute whether more rows
     * exist.
     */
    private int pageSize;//每页数量
    /**
     * Total number of results reported by the server. It is 0 until the first reply arrives.
     */
    private int totalSize;//数据总量

    private String keyword;//关键字
    private int type;//类型

    /**
     * The hosting activity cast from mActivity. It receives the empty-state callbacks, so this
     * fragment must live in a SearchDetailActivity.
     */
    private SearchDetailActivity activity;
    /**
     * The empty-result container in this fragment's layout. It is attached to the list only after
     * the first reply has been parsed.
     */
    private View emptyView;//空页面
    private ImageButton ibTellMe;//告诉我按钮


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments are expected to have been set by newInstance. The keyword and type here are
        // the ones used for the first request.
        keyword = arguments.getString(KEYWORD);
        type = arguments.getInt(TYPE);
    }


    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_detail, container, false);
    }

    @Override
    public void initListener() {
        // Views are looked up here from mRootView rather than in initView, which is left empty.
        lv = (RefreshListView) mRootView.findViewById(R.id.lv_search_detail);
        lv.setFooterDividersEnabled(false);
        emptyView = mRootView.findViewById(R.id.container_empty);
        ibTellMe = (ImageButton) mRootView.findViewById(R.id.ib_tell_me);
        // The tell-me button starts out visible in every tab, so it is available alongside the
        // empty view.
        ibTellMe.setVisibility(View.VISIBLE);
        ibTellMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不关闭当前页面
                ((SearchDetailActivity) mActivity).jumpTo(SearchCallbackActivity.class, false);
            }
        });

        lv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down refresh always restarts from page 0. Because the reply then reports
                // page 0, the list is replaced instead of being appended to.
                getDataFromServer(keyword, type, 0);
            }

            @Override
            public void onLoadMore() {
                // The next page is requested only while the rows loaded so far are fewer than the
                // total. For example, with pageSize 10 and totalSize 25: at page 1, 2×10=20<25, so
                // page 2 is fetched; at page 2, 3×10=30≥25, so loading stops.
                if ((page + 1) * pageSize < totalSize) {
                    //还有更多数据则加载下一页
                    getDataFromServer(keyword, type, page + 1);
                } else {
                    // Nothing more to load, so only the loading indicator is finished.
                    lv.onRefreshComplete(true);
                }
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        initListView();
        // Without a network the first request is skipped, and the list stays empty with no empty
        // view attached.
        if (NetworkUtils2.isNetworkAvailable(mActivity)) {
            getDataFromServer(keyword, type, 0);
        }
    }

    private void initListView() {


        musicList = new ArrayList<>();
        activity = (SearchDetailActivity) mActivity;
        // Any type other than 1 or 2 falls to the video adapter. Only one adapter field is ever
        // non-null, and the matching converter below depends on that.
        if (type == 1) {
            //专辑
            mAlbumAdapter = new MusicDetailAdapter(mActivity, musicList);
            lv.setAdapter(mAlbumAdapter);
        } else if (type == 2) {
            //音频
            mAudioAdapter = new PopularAdapter(mActivity, musicList);
            lv.setAdapter(mAudioAdapter);
        } else {
            //视频
            mVideoAdapter = new VideoListAdapter(mActivity, musicList);
            lv.setAdapter(mVideoAdapter);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    // Album rows open the album page by album id, with a label identifying the
                    // search source.
                    jumpRecommSpecialActivity(musicList.get(position).id, "搜索播单");
                } else if (type == 2) {
                    // Audio rows pass the whole result list and the tapped position so the player
                    // can continue through the results.
                    jumpToPlayActivity(musicList, true, position);
                } else if (type == 3) {
                    jumpToVideoPlayActivity(musicList, position, false, "搜索");
                }
            }
        });
    }

    /**
     * 从服务器获取数据
     *
     * @param keyword 关键字
     * @param type    类型
     * @param page    页数
     */
    private void getDataFromServer(String keyword, final int type, int page) {
        // Request parameters: w carries the keyword, along with the type and page number as
        // strings.
        Map<String, String> map = new HashMap<>();
        map.put("w", keyword);
        map.put("type", type + "");
        map.put("page", page + "");
        // The uid is added only for a logged-in user. Anonymous searches send no user id.
        if (MyApp.getInstance().isLoggedIn()) {
            map.put("uid", MyApp.getInstance().getUserInfo().getUID());
        }
        // The request tag combines TAG and type, so each tab's request is tagged separately.
        ImageLoader2.getInstance().postStringRequest(TAG + type, ApiUrls.searchMoreUrl, map, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                // Both success and failure stop the refresh or load-more indicator. On failure the
                // list keeps its current rows.
                lv.onRefreshComplete(true);
                parseData(response.content, type);
            }

            @Override
            public void onFailure(int error, String msg) {
                lv.onRefreshComplete(true);
            }
        });
    }

    /**
     * 根据类型分别解析 专辑 音频 视频数据
     *
     * @param json 服务器返回的json串
     * @param type 类型
     */
    private void parseData(String json, int type) {
        // Each branch parses its own bean type, copies the paging values from the reply into the
        // fields used by onLoadMore, notifies the activity, and then converts the rows. The page
        // field must be set before the converter runs, because the converter uses it to decide
        // between clearing and appending.
        if (type == 1) {
            //专辑
            SearchSpecialBean specialBean = ResponseUtils.fromJson(json, SearchSpecialBean.class);
            if (ResponseUtils.checkAddResult(mActivity, specialBean, false)) {
                if (specialBean.content != null) {
                    List<SearchSpecialBean.Special> list = specialBean.content.list;
                    page = specialBean.content.page;
                    pageSize = specialBean.content.pageSize;
                    totalSize = specialBean.content.totalSize;
                    // The activity is notified with this page's raw list, so an empty later page
                    // is reported as an empty tab as well.
                    activityCallback(list, type);
                    specialList2MusicDetail(list);
                }
            }
        } else if (type == 2) {
            //音频
            SearchMusicBean musicBean = ResponseUtils.fromJson(json, SearchMusicBean.class);
            if (ResponseUtils.checkAddResult(mActivity, musicBean, false)) {
                if (musicBean.content != null) {
                    List<SearchMusicBean.Music> list = musicBean.content.list;
                    page = musicBean.content.page;
                    pageSize = musicBean.content.pageSize;
                    totalSize = musicBean.content.totalSize;
                    activityCallback(list, type);
                    musicList2MusicDetail(list);
                }
            }
        } else if (type == 3) {
            //视频
            SearchVideoBean videoBean = ResponseUtils.fromJson(json, SearchVideoBean.class);
            if (ResponseUtils.checkAddResult(mActivity, videoBean, false)) {
                if (videoBean.content != null) {
                    List<SearchVideoBean.Video> list = videoBean.content.list;
                    page = videoBean.content.page;
                    pageSize = videoBean.content.pageSize;
                    totalSize = videoBean.content.totalSize;
                    activityCallback(list, type);
                    videoList2MusicDetail(list);
                }
            }

        }
        // Attaching the empty view only after a reply keeps it hidden while the first page is
        // still loading.
        lv.setEmptyView(emptyView);
    }

    /**
     * 专辑列表转换为musicdetail列表
     */
    private void specialList2MusicDetail(List<SearchSpecialBean.Special> list) {
        // The first page replaces the list; later pages are appended.
        if (page == 0) musicList.clear();
        // Album results are mapped onto MusicDetail so the album adapter can use the shared list
        // type.
        for (int i = 0; i < list.size(); i++) {
            MusicDetail music = new MusicDetail();
            music.name = list.get(i).name;
            music.coverpath = list.get(i).coverpath;
            // For albums, the browse field carries the number of tracks rather than a view count.
            music.browse = "" + list.get(i).musicCount;//浏览次数为音频数量
            music.id = list.get(i).id;//专辑 id
            music.classname = list.get(i).classname;
            musicList.add(music);
        }
        // Only the album adapter exists for this tab, so it alone is refreshed.
        mAlbumAdapter.notifyDataSetChanged();
    }

    /**
     * 音频列表转换为musicdetail
     */
    private void musicList2MusicDetail(List<SearchMusicBean.Music> list) {
        // Page 0 clears the list so that a refresh or a new keyword replaces the old rows.
        if (page == 0) musicList.clear();
        for (int i = 0; i < list.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.id = list.get(i).id;//音频id
            musicDetail.coverpath = list.get(i).coverpath;
            musicDetail.path = list.get(i).path;
            musicDetail.name = list.get(i).name;
            musicDetail.nameEn = list.get(i).nameEn;
            // The album id and album name are carried over so the player can show which album a
            // track belongs to.
            musicDetail.specialid = list.get(i).special_id;
            musicDetail.specialname = list.get(i).specialname;
            musicDetail.classname = list.get(i).classname;
            musicDetail.browse = "" + list.get(i).browse;
            musicDetail.timelength = list.get(i).timelength;
            musicList.add(musicDetail);
        }
        mAudioAdapter.notifyDataSetChanged();
    }

    /**
     * 视频列表转换为musicdetail
     */
    private void videoList2MusicDetail(List<SearchVideoBean.Video> list) {
        // Same page-0 reset as the other converters, because all three share the one backing list.
        if (page == 0) musicList.clear();
        for (int i = 0; i < list.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.id = list.get(i).id;
            musicDetail.name = list.get(i).name;
            // Video fields use different names in the reply: picurl becomes the cover, videopath
            // the path, and timelong the length.
            musicDetail.coverpath = list.get(i).picurl;
            musicDetail.path = list.get(i).videopath;
            musicDetail.browse = "" + list.get(i).browse;
            musicDetail.timelength = list.get(i).timelong;
            musicDetail.size = list.get(i).size;
            musicList.add(musicDetail);
        }
        // Only the video adapter exists for this tab.
        mVideoAdapter.notifyDataSetChanged();
    }


    /**
     * 告知activity数据是否为空
     *
     * @param list 数据列表
     * @param type 类型
     */
    public <T> void activityCallback(List<T> list, int type) {
        // Each branch only ever sets its own tab's empty flag to true. A non-empty result leaves
        // the flags untouched.
        if (list.size() == 0 && type == 1) {
            activity.isSpecialEmpty = true;
        } else if (list.size() == 0 && type == 2) {
            activity.isAudioEmpty = true;
        } else if (list.size() == 0 && type == 3) {
            activity.isVideoEmpty = true;
        }
        // The activity always gets the type and row count, whether or not the list was empty.
        activity.updateActivityEmptyView(type, list.size());
    }

    /**
     * Packs the keyword and type into the arguments that onCreate reads back, so they survive
     * fragment re-creation.
     */
    public static SearchDetailFragment newInstance(String keyword, int type) {
        Bundle args = new Bundle();
        args.putString(KEYWORD, keyword);
        args.putInt(TYPE, type);
        SearchDetailFragment fragment = new SearchDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Stores the new keyword and type, then fetches page 0. The reply's page 0 clears the shared
     * list before the new rows are added.
     */
    public void updateDataSource(String keyword, int type) {
        this.keyword = keyword;
        this.type = type;
        getDataFromServer(keyword, type, 0);
    }
}
