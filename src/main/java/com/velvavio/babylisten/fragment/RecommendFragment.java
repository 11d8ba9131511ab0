/*
 * Builds the recommend tab: a pull-to-refresh list whose adapter holds no rows, so all content is
 * three header views, namely a looping banner pager, six music rows, and three album rows with one
 * large album picture. initView inflates these headers, and initData attaches them and calls
 * checkInternet, which either shows an empty view with a retry button or calls getDataFromServer.
 * A successful response goes through parseRecommendData, which stores the banner, music and album
 * lists in fields and then fills each header. Click listeners read those same fields by index when
 * clicked. Banner rotation is started and stopped from onStart, onPause and the visibility hint,
 * and does nothing until bannerList is set.
 */
package com.velvavio.babylisten.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.recommend.RecommendBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.customview.InfiniteLoopViewPager;
import com.velvavio.babylisten.customview.MusicItemView;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.customview.RoundImageView;
import com.velvavio.babylisten.mvpview.story.TellStoryActivity;
import com.velvavio.babylisten.ui.PopularActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.search.SearchActivity;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：RecommendFragment\n
 * 描述：(推荐 Fragment)\n
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its adapter stays empty, so everything the user sees here comes from the header views added
     * in initData; pull-down refresh calls back into checkInternet.
     */
    private RefreshListView mRefreshLv;

    /**
     * Music rows in display order; row i is filled from musicList entry i, and its click plays
     * musics starting at position i.
     */
    private List<MusicItemView> musicItemViewList;
    private ViewStub emptyStubView;
    /**
     * Null until the ViewStub is first inflated; a ViewStub can be inflated only once, so later
     * offline or failure states reuse this view by toggling its visibility.
     */
    private View emptyView;

    /**
     * Play list rebuilt by getMusicDetail from musicList in the same order, so row indices line up
     * with play positions.
     */
    private List<MusicDetail> musics;
    /**
     * 最右侧的图标
     */
    private ImageView ivMore;

    private View musicView;
    private View specialView;

    /**
     * The six music rows are filled by index, so updateMusic reads musicList positions 0 to 5 and
     * fills as many rows as musicList has entries.
     */
    private MusicItemView musicItemView1;
    private MusicItemView musicItemView2;
    private MusicItemView musicItemView3;
    private MusicItemView musicItemView4;
    private MusicItemView musicItemView5;
    private MusicItemView musicItemView6;

    private View bannerView;
    private InfiniteLoopViewPager infiniteLoopViewPager;
    /**
     * musicList, specialList and bannerList are set straight from each parsed response's content,
     * with no null check at that point; click handlers read them at click time, so they see the
     * latest response.
     */
    private List<RecommendBean.Music> musicList;
    private List<RecommendBean.Special> specialList;
    /**
     * Album rows in display order; specialList entries 0 to 2 fill these rows.
     */
    private List<MusicItemView> specialItemViewList;
    private List<RecommendBean.Banner> bannerList;
    private MusicItemView specialItemView7;
    private MusicItemView specialItemView8;
    private MusicItemView specialItemView9;
    /**
     * 图片轮循的时间
     */
    private final static int BANNER_INTERVAL = 3000;
    /**
     * 标记页面是否已对用户可见过
     */
    private boolean isInitial = false;
    /**
     * Last parsed response, stored before its code is checked, so it is kept even when the code
     * marks failure.
     */
    private RecommendBean mRecommendBean;
    private static final int BANNER_REQUEST_CODE = 1;

    private HeaderView mheaderView;

    /**
     * 专辑  ==> 特别推荐
     */
    private RoundImageView ivSpecial;


    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    /**
     * initData adds the header views created here to the list, and initListener uses ivMore and
     * ivSpecial, so both depend on this having run first.
     */
    @Override
    public void initView() {
        mRefreshLv = (RefreshListView) mRootView.findViewById(R.id.refreshListview);

        emptyStubView = (ViewStub) mRootView.findViewById(R.id.viewstub);

        initHeaderView();
        initListViewBanner();
        initListViewMusic();
        initListViewSpecial();
    }

    /**
     * 初始化自定义头部控件
     */
    private void initHeaderView() {
        mheaderView = (HeaderView) mRootView.findViewById(R.id.headerview_recommend);
        mheaderView.setText(R.string.recommend_title);
        // 左边的转盘控件
        mheaderView.setLeftImage(R.mipmap.tj_nav_btn_record);
        // 右边的搜索控件
        mheaderView.setRightImage(R.mipmap.tj_nav_btn_search);
    }

    /**
     * 初始化广告轮播控件.
     */
    private void initListViewBanner() {
        // Inflated with a null root so it can be added as a list header; the pager is built around
        // this view.
        bannerView = mInflater.inflate(R.layout.recommend_listview_banner, null);
        infiniteLoopViewPager = new InfiniteLoopViewPager(mActivity, bannerView);
    }

    /**
     * 初始化音乐控件.
     */
    private void initListViewMusic() {
        // 音乐的条目控件
        musicView = mInflater.inflate(R.layout.recommend_listview_music, null);

        // Indices 0 to 5 hold rows 1 to 6; updateMusic and MusicClickListener rely on this order.
        musicItemViewList = new ArrayList<MusicItemView>();
        musicItemView1 = (MusicItemView) musicView.findViewById(R.id.iv_row1);
        musicItemView2 = (MusicItemView) musicView.findViewById(R.id.iv_row2);
        musicItemView3 = (MusicItemView) musicView.findViewById(R.id.iv_row3);
        musicItemView4 = (MusicItemView) musicView.findViewById(R.id.iv_row4);
        musicItemView5 = (MusicItemView) musicView.findViewById(R.id.iv_row5);
        musicItemView6 = (MusicItemView) musicView.findViewById(R.id.iv_row6);
        musicItemViewList.add(0, musicItemView1);
        musicItemViewList.add(1, musicItemView2);
        musicItemViewList.add(2, musicItemView3);
        musicItemViewList.add(3, musicItemView4);
        musicItemViewList.add(4, musicItemView5);
        musicItemViewList.add(5, musicItemView6);


        ivMore = (ImageView) musicView.findViewById(R.id.iv_more);
    }

    /**
     * 初始化专辑控件.
     */
    private void initListViewSpecial() {
        //专辑的条目控件
        specialView = mInflater.inflate(R.layout.recommend_listview_special, null);

        // Indices 0 to 2 hold rows 7 to 9; updateSpecial and SpecialClickListener rely on this
        // order.
        specialItemViewList = new ArrayList<MusicItemView>();
        specialItemView7 = (MusicItemView) specialView.findViewById(R.id.iv_row7);
        specialItemView8 = (MusicItemView) specialView.findViewById(R.id.iv_row8);
        specialItemView9 = (MusicItemView) specialView.findViewById(R.id.iv_row9);
        specialItemViewList.add(0, specialItemView7);
        specialItemViewList.add(1, specialItemView8);
        specialItemViewList.add(2, specialItemView9);

        // 右边的特别推荐专辑大图
        ivSpecial = (RoundImageView) specialView.findViewById(R.id.iv_special);
    }

    @Override
    public void initData() {
        // The adapter's list stays empty; headers added afterwards carry all content, shown top to
        // bottom as banner, music, then albums.
        ArrayList<Object> list = new ArrayList<Object>();
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(mActivity, R.layout.recommend_gridview_item, list);
        mRefreshLv.setAdapter(adapter);
        mRefreshLv.addHeaderView(bannerView);
        mRefreshLv.addHeaderView(musicView);
        mRefreshLv.addHeaderView(specialView);

        // Empty lists give getMusicDetail and the click handlers non-null fields before any
        // response arrives.
        musics = new ArrayList<MusicDetail>();
        initMusic();
        initSpecial();

        // Pull-down refresh repeats the network check and request; load-more has nothing to fetch,
        // so it ends the loading state at once.
        mRefreshLv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkInternet();
            }

            @Override
            public void onLoadMore() {
                mRefreshLv.onRefreshComplete(false);
            }
        });

        // First load; the loading dialog appears only if the page has already been visible, see
        // getDataFromServer.
        checkInternet();
    }

    /**
     * 初始化音乐列表.
     */
    private void initMusic() {
        musicList = new ArrayList<RecommendBean.Music>();
    }

    /**
     * 初始化专辑列表.
     */
    private void initSpecial() {
        specialList = new ArrayList<RecommendBean.Special>();

    }

    /**
     * 检查网络连接
     */
    public void checkInternet() {
        // Offline: hide the list and show the empty view, inflating the stub only the first time
        // because a stub cannot be inflated twice.
        if (!NetworkUtils2.isNetworkAvailable(mActivity)) {
            mRefreshLv.setVisibility(View.GONE);
            if (emptyView == null) {
                emptyView = emptyStubView.inflate();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // Looked up through mRootView because the button lives in the inflated stub layout.
            // The retry checks the network again: still offline it only shows a prompt, while once
            // online it requests data and hides the empty view. The list itself becomes visible
            // again only when a response is delivered.
            ImageButton ibRefresh = (ImageButton) mRootView.findViewById(R.id.ib_refresh);
            ibRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils2.isNetworkAvailable(mActivity)) {
                        DialogHelper.showPromptRes(mActivity, R.string.check_internet);
                    } else {
                        getDataFromServer();
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // Online: request data and hide any empty view left over from an earlier offline
            // state.
            getDataFromServer();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both header-row image clicks go to this fragment's onClick; the left header icon opens
     * TellStoryActivity and logs an analytics event, the right one opens SearchActivity with type
     * 1 and a source label.
     */
    @Override
    public void initListener() {
        ivMore.setOnClickListener(this);
        ivSpecial.setOnClickListener(this);

        // 初始化头部 顶部图标的点击监听器 2个.
        mheaderView.getImageLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(TellStoryActivity.class);
                AnalyticsTracker.getInstance().trackVoiceEnter(mActivity,"推荐页面");
            }
        });

        // 搜索按钮
        mheaderView.getImageRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundles = new Bundle();
                bundles.putInt("type", 1);
                bundles.putString("source","推荐");
                jumpTo(bundles, SearchActivity.class);
            }
        });
    }

    /**
     * iv_more opens the popular list only while musicList is non-null; iv_special opens album
     * index 3 only when specialList has at least four entries, so a list of three is ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_more:// 进入热门播单页面
                if (null != musicList) {
                    jumpTo(PopularActivity.class);
                }
                break;
            case R.id.iv_special:// 进入专辑页面
                // 第四个专辑是大图显示, 点击直接进入
                if (null != specialList && specialList.size() > 3) {
                    enterRecomSpecialActivity(3);
                }
                break;
        }
    }

    /**
     * 进入某个专辑页面.
     */
    public void enterRecomSpecialActivity(int specialPosition) {
        // No bounds check here; within this class, 3 is passed only after checking size > 3, and
        // row indices are below the list size at the time updateSpecial ran.
        int specialId = specialList.get(specialPosition).id;
        LoggerUtils.debug(TAG + "__specialId = " + specialId);
        String title = "好听的播单";
        jumpRecommSpecialActivity(specialId, title);
    }

    /**
     * 初始化广告栏
     */
    private void initBanner(List<RecommendBean.Banner> bannerList) {
        // A missing or empty banner list returns before anything is set, leaving the pager and its
        // earlier click listener untouched.
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        this.bannerList = bannerList;

        infiniteLoopViewPager.setOnItemClickListener(new InfiniteLoopViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onClickBanner(position);
            }
        });
        infiniteLoopViewPager.showViewpager(bannerList);
        // Rotation starts right after the banners are shown, as well as from onStart and when the
        // page becomes visible.
        sendStartSwitchBannerImageMessage();
    }

    /**
     * 发送请求获取服务器数据.
     */
    private void getDataFromServer() {
        // 页面可见过以后才显示加载框
        if (isInitial) {
            DialogHelper.showLoadingWithText(mActivity, 0);
        }

        // On success the dialog and refresh indicator are stopped first, then the response is
        // parsed and the headers filled, then the list is shown and the empty view hidden. The
        // list is shown even when parseRecommendData returned early, and in that case the headers
        // keep their earlier data.
        mActivity.mMainModel.getRecommendList(new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                DialogHelper.dismissLoading();
                mRefreshLv.onRefreshComplete(true);
                LoggerUtils.debug(TAG, response.content);
                parseRecommendData(response.content);
                updateLoadingSuccessView(true);
            }

            @Override
            public void onFailure(int code, String message) {
                // 回调失败
                mRefreshLv.onRefreshComplete(true);
                // Failure ends the refresh and the dialog, then swaps the list for the empty view.
                DialogHelper.dismissLoading();
                updateLoadingSuccessView(false);
            }
        });
    }

    /**
     * 更新View
     *
     * @param isRight
     */
    public void updateLoadingSuccessView(boolean isRight) {
        // true shows the list and hides any empty view; false hides the list and shows the empty
        // view.
        if (isRight) {
            if (mRefreshLv.getVisibility() == View.GONE) {
                mRefreshLv.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (mRefreshLv.getVisibility() == View.VISIBLE) {
                mRefreshLv.setVisibility(View.GONE);
            }
            // The retry listener is attached only when this call inflates the stub; if
            // checkInternet inflated it first, the button keeps the listener checkInternet set.
            if (emptyView == null) {
                emptyView = emptyStubView.inflate();
                ImageButton ibRefresh = (ImageButton) mRootView.findViewById(R.id.ib_refresh);
                ibRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkInternet();
                    }
                });
            }
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 解析推荐数据Json
     *
     * @param jsonStr
     */
    private void parseRecommendData(String jsonStr) {
        // Returns early on an unparsed body, a failure code or missing content, leaving every list
        // field and view as it was.
        mRecommendBean = ResponseUtils.fromJson(jsonStr, RecommendBean.class);
        LoggerUtils.debug(TAG, String.valueOf(mRecommendBean));
        if (mRecommendBean == null || ResponseUtils.isFailureCode(mRecommendBean.ret) || mRecommendBean.content == null) {
            return;
        }
        // getMusicDetail reads the musicList field rather than a parameter, so the fields must be
        // assigned before it runs.
        bannerList = mRecommendBean.content.bannerList;
        musicList = mRecommendBean.content.musicList;
        specialList = mRecommendBean.content.specialList;

        /**
         * 获取到专辑和音乐以后才能将其以效的数据 加入到加载的音乐里面
         */
        getMusicDetail();

        // 初始化广告
        initBanner(bannerList);
        // 初始化音乐
        updateMusic(musicList);
        // 初始化专辑
        updateSpecial(specialList);
    }

    /**
     * 更新专辑界面数据
     */
    private void updateSpecial(List<RecommendBean.Special> specialList) {
        // A missing or empty list leaves the album rows and the large picture as they were.
        if (specialList == null || specialList.size() == 0) {
            return;
        }
        // The loop stops at the end of the three views or of the list passed in, whichever comes
        // first.
        for (int i = 0; i < specialItemViewList.size() && i < specialList.size(); i++) {
            RecommendBean.Special special = specialList.get(i);
            MusicItemView specialItemView = specialItemViewList.get(i);
            // An empty name falls back to name_en; if both are empty the row keeps whatever name
            // it showed before.
            if (TextUtils.isEmpty(special.name)) {
                if (!TextUtils.isEmpty(special.name_en)) {
                    specialItemView.setName(special.name_en);
                }
            }else{
                specialItemView.setName(special.name);
            }
            // The picture prefers pic and falls back to coverpath.
            if (!TextUtils.isEmpty(special.pic)) {
                specialItemView.setAvatar(special.pic);
            } else {
                specialItemView.setAvatar(special.coverpath);
            }
            // Each listener captures its row index and looks the album up in the specialList field
            // when clicked.
            specialItemView.setOnClickListener(new SpecialClickListener(i));
        }
        // The large picture reads the field rather than the parameter; parseRecommendData passes
        // the field, so both are the same list there. With three or fewer albums ivSpecial keeps
        // its old image. Otherwise the large picture takes pic, falling back to coverpath.
        if (this.specialList.size() <= 3) {
            return;
        }
        // 大图取完整专辑列表中的第四个
        if (!TextUtils.isEmpty(this.specialList.get(3).pic)) {
            ImageLoader2.getInstance().loadImage(this.specialList.get(3).pic, ivSpecial);
        } else {
            ImageLoader2.getInstance().loadImage(this.specialList.get(3).coverpath, ivSpecial);
        }
    }

    /**
     * Opens the album at the captured row index, skipping the click when the list is empty or that
     * entry's id is 0.
     */
    class SpecialClickListener implements View.OnClickListener {
        private int position;
        public SpecialClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (specialList.size() > 0 && specialList.get(position).id != 0) {
                enterRecomSpecialActivity(position);
            }
        }
    }

    /**
     * 更新音乐界面数据
     */
    private void updateMusic(List<RecommendBean.Music> musicList) {
        // A missing or empty list leaves the rows unchanged; otherwise at most six rows are
        // filled, so with four entries rows 5 and 6 keep their earlier content.
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        for (int i = 0; i < musicItemViewList.size() && i < musicList.size(); i++) {
            RecommendBean.Music music = musicList.get(i);
            MusicItemView musicItemView = musicItemViewList.get(i);
            // Same naming fallback as the album rows: name first, nameEn when name is empty,
            // unchanged when both are empty.
            if (TextUtils.isEmpty(music.name)){
                if (!TextUtils.isEmpty(music.nameEn)){
                    musicItemView.setName(music.nameEn);
                }
            }else{
                musicItemView.setName(music.name);
            }

            // Unlike the album rows, the picture always comes from pic, with no fallback.
            musicItemView.setAvatar(musicList.get(i).pic);
            // The click plays the whole musics list starting at position i, not a single entry.
            musicItemView.setOnClickListener(new MusicClickListener(i));
        }
    }

    /**
     * 点击广告推荐
     * @param position
     */
    public void onClickBanner(int position) {
        // Each lookup reduces the position modulo the list size, so with three banners position 7
        // maps to 7 % 3 = 1.
        int linktype = bannerList.get(position % bannerList.size()).linktype;
        // Only link types 2, 4 and 5 act; any other value makes the click do nothing.
        if (2 == linktype) {// 当 link_type 等于 2 时
            // link holds a numeric album id here; Integer.parseInt throws NumberFormatException if
            // it is not a decimal integer.
            jumpRecommSpecialActivity(Integer.parseInt((bannerList.get(position % bannerList.size()).link)), "推荐广告栏");
        } else if (4 == linktype) {// 当 link_type 等于 4 时
            // link is parsed as a URI and handed to whatever activity handles ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(bannerList.get(position % bannerList.size()).link));
            startActivity(intent);
        } else if (5 == linktype) {// 当 link_type 等于 5 时
            // Video banners need a connection, and a wifi connection when the wifi-only setting is
            // on; otherwise a prompt or dialog is shown and nothing plays.
            if (!NetworkUtils2.isNetworkAvailable(mActivity)) {
                DialogHelper.showPromptRes(mActivity, R.string.check_internet);
                return;
            }
            if (MyApp.getInstance().getSettingsPrefs().isOnlyWifiPlay()) {
                if (!NetworkUtils2.isWifiConnected(mActivity)) {
                    DialogHelper.showOnlyWifiVideoDialog(mActivity);
                    return;
                }
            }
            // The banner becomes a one-entry play list with its video path, name and id, played
            // from index 0.
            String path = bannerList.get(position % bannerList.size()).videopath;
            List<MusicDetail> musics = new ArrayList<MusicDetail>();
            MusicDetail music = new MusicDetail();
            music.path = path;
            music.name = bannerList.get(position % bannerList.size()).name;
            music.id = bannerList.get(position % bannerList.size()).id;
            musics.add(music);
            jumpToVideoPlayActivity(musics, 0, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Rotation stops when the fragment pauses and restarts from onStart; both do nothing until
        // bannerList is set.
        sendEndSwitchBannerImageMessage();
    }

    @Override
    public void onStart() {
        super.onStart();
        sendStartSwitchBannerImageMessage();
    }

    /**
     * 填充服务器下载下来的数据return void
     */
    public void getMusicDetail() {
        // Cleared first so each response replaces the play list instead of appending to it; a null
        // musicList leaves it empty because the loop condition checks for null.
        musics.clear();
        for (int i = 0; musicList != null && i < musicList.size(); i++) {
            MusicDetail music = new MusicDetail();
            music.coverpath = musicList.get(i).pic;
            music.name = musicList.get(i).name;
            music.nameEn = musicList.get(i).nameEn;
            music.path = musicList.get(i).path;
            // browse is turned into a string by concatenation.
            music.browse = musicList.get(i).browse + "";
            music.timelength = musicList.get(i).timelength;
            music.id = musicList.get(i).id;
            music.specialid = musicList.get(i).special_id;
            music.specialname = musicList.get(i).specialname;
            music.classname = musicList.get(i).classname;

            musics.add(music);
        }
    }

    /**
     * 表示打开该Fragment或关闭该Fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visible: mark the page as seen, start the banner and the analytics page. Hidden: end
        // both only if the page was seen, so a hide before any show sends no page end.
        LoggerUtils.debug(TAG, "setUserVisibleHint()===" + isVisibleToUser);
        if (isVisibleToUser) {
            isInitial = true;
            sendStartSwitchBannerImageMessage();
            MobclickAgent.onPageStart(TAG);
        } else {
            if (isInitial) {
                MobclickAgent.onPageEnd(TAG);
                sendEndSwitchBannerImageMessage();
            }
        }
    }

    /**
     * 开始轮播ImageView.
     */
    private void sendStartSwitchBannerImageMessage() {
        // The pager exists once initView has run, so in practice this waits only on bannerList,
        // which is first set by a parsed response.
        if (null != bannerList && null != infiniteLoopViewPager) {
            infiniteLoopViewPager.startViewPager();
        }
    }

    /**
     * 停止轮播ImageView.
     */
    private void sendEndSwitchBannerImageMessage() {
        if (null != bannerList && null != infiniteLoopViewPager) {
            infiniteLoopViewPager.endViewPager();
        }
    }

    /**
     * Plays musics from the captured row index, skipping the click while musics is empty, as
     * before any response.
     */
    class MusicClickListener implements View.OnClickListener {
        private int position;
        public MusicClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (musics != null && musics.size() > 0) {
                jumpToPlayActivity(musics, true, position);
            }
        }
    }
}
