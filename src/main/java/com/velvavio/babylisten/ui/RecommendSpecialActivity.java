/*
 * Shows one playlist: a header with cover, name, track count and like, download and play-all
 * buttons, placed above a paged track list. The playlist id and an optional analytics source
 * arrive as intent extras. getDataFromServer requests a page, parseSpecialData keeps the page
 * counters and info from a successful reply, getSpecialMusicDetail turns the tracks into the
 * musics list behind the adapter, and updateInfo refreshes the header and its icons. Refresh
 * reloads page 0 and load-more asks for the next page until total is reached; play, share and like
 * use the latest loaded info and rows.
 */
package com.velvavio.babylisten.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.FavoriteSongAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.special.SpecialBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.callback.ResultCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialog;
import com.velvavio.babylisten.ui.download.DownloadListAddActivity;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.PlaylistApi;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendSpecialActivity extends DownloadBaseActivity {

    /**
     * Intent extra keys: ID holds the playlist id as an int, and SOURCE holds an optional
     * analytics source string.
     */
    public static final String ID = "id";

    public static final String SOURCE = "source";

    private HeaderView mHeaderView;

    private RefreshListView listView;

    private TextView tvName;

    private TextView tvAmount;

    private ImageView ivAvatar;

    private ImageButton ibLike;

    private ImageButton ibDownload;

    private ImageButton ibPlayAll;

    /**
     * Playlist id from the extras, which is 0 if the key is absent.
     */
    private int specialId;

    /**
     * When this is empty or null, playing records no analytics event.
     */
    private String source;

    private Map<String, String> map;

    // 播单数据
    private List<SpecialBean.Music> musicList;

    /**
     * Converted rows for every loaded page; the adapter wraps this same instance, so it is only
     * cleared and appended to.
     */
    private ArrayList<MusicDetail> musics;

    private FooterView mFooterView;

    private SpecialBean mSpecialBean;

    /**
     * Info from the last successful reply; it is null until then, and while it is null sharing
     * does nothing.
     */
    private SpecialBean.Info mInfo;

    private PlaylistApi mSpecialManager;

    private FavoriteSongAdapter mSpecialAdapter;

    private View mLvHeaderView;

    /**
     * Page index, page size and total track count from the last successful reply; load-more
     * compares them to decide whether more pages exist.
     */
    private int page;

    private int pageSize;

    private int total;

    /**
     * Created lazily on first use by initLike or toggleLike.
     */
    private LikeManager likeManager;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_recommend_special);
    }

    @Override
    protected void initView() {
        mHeaderView = (HeaderView) findViewById(R.id.header_view_recomspecial);
        mFooterView = (FooterView) findViewById(R.id.footer_view_recomspecial);
        // The header view must exist before initListView adds it to the list.
        initListViewHeader();
        initListView();
        setFooterView(mFooterView);
    }

    @Override
    protected void initData() {
        mHeaderView.setRightImage(R.mipmap.bd_btn_share);
        map = new HashMap<String, String>();
        musicList = new ArrayList<SpecialBean.Music>();
        musics = new ArrayList<MusicDetail>();
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is set up: no adapter, no listeners and no request, so the list
        // stays empty.
        if (bundle == null || bundle.size() == 0) {
            return;
        }
        specialId = bundle.getInt(ID);
        source = bundle.getString(SOURCE);
        mSpecialAdapter = new FavoriteSongAdapter(this, musics);
        listView.setAdapter(mSpecialAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position leaves out the refresh header but counts the album header.
                jumpToActivity(position - listView.getHeaderViewsCount() + 1);
            }
        });
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer(specialId, 0);
            }

            @Override
            public void onLoadMore() {

                // Another page exists when the rows loaded so far are fewer than total. With
                // pageSize 20 and total 45, page 1 gives 40 < 45 and fetches page 2, while page 2
                // gives 60 and stops.
                if ((page + 1) * pageSize < total) {
                    getDataFromServer(specialId, page + 1);
                } else {
                    // There are no more pages, so the loading state ends at once with false.
                    listView.onRefreshComplete(false);
                }
            }
        });
        getDataFromServer(specialId, 0);
        mSpecialManager = new PlaylistApi(this);


    }

    private void initListView() {
        listView = (RefreshListView) findViewById(R.id.lv_recomspecial);
        // Added as non-selectable, so taps on the album header do not reach the item click
        // listener.
        listView.addHeaderView(mLvHeaderView, null, false);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    private void initListViewHeader() {
        mLvHeaderView = mInflater.inflate(R.layout.activity_special_headerview, null);
        ivAvatar = (ImageView) mLvHeaderView.findViewById(R.id.iv_avatar_special);
        tvName = (TextView) mLvHeaderView.findViewById(R.id.tv_name_special);
        tvAmount = (TextView) mLvHeaderView.findViewById(R.id.tv_amount_special);
        ibLike = (ImageButton) mLvHeaderView.findViewById(R.id.ib_like_special);
        ibDownload = (ImageButton) mLvHeaderView.findViewById(R.id.ib_download_special);
        ibPlayAll = (ImageButton) mLvHeaderView.findViewById(R.id.ib_play_all);

    }

    @Override
    protected void initListener() {
        mHeaderView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpecialShare();
            }
        });
        mHeaderView.setLeftListener(this);
        ibLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Liking needs a logged-in user; otherwise only a prompt is shown.
                if (!MyApp.getInstance().isLoggedIn()) {
                    DialogHelper.showPromptRes(RecommendSpecialActivity.this, R.string.login_first);
                    return;
                }
                toggleLike();
            }
        });
        ibDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the whole current track list to the download picker, flagged as audio.
                if (musics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("musicList", musics);
                    bundle.putBoolean("isAudio", true);
                    jumpTo(bundle, DownloadListAddActivity.class, false);
                }
            }
        });
        ibPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play all starts from the first track.
                jumpToActivity(0);
            }
        });


    }

    /**
     * Opens the player on musics at the given index, passing true along with the list, but only
     * when some rows are loaded. When a source was passed in, the play is first recorded against
     * the playlist name and id.
     */
    public void jumpToActivity(int position) {
        // 跳转到播放界面 播放歌单

        if (musics != null && musics.size() > 0) {
            if (!TextUtils.isEmpty(source)) {
                AnalyticsTracker.getInstance().trackAlbumPlay(this, mInfo.name, mInfo.id + "", source);
            }
            jumpToPlayActivity(musics, true, position);
        }
    }


    /**
     * Does nothing until info has loaded. The name falls back to the English name when empty, and
     * the cover path also fills the path field; type code 3 is the same code used for like
     * lookups.
     */
    private void startSpecialShare() {
        if (mInfo == null) {
            return;
        }
        MusicDetail requestInfo = new MusicDetail();
        if (TextUtils.isEmpty(mInfo.name)) {
            requestInfo.name = mInfo.nameEn;
        } else {
            requestInfo.name = mInfo.name;
        }
        requestInfo.id = mInfo.id;
        requestInfo.coverpath = mInfo.coverpath;
        requestInfo.path = mInfo.coverpath;
        ShareDialog.getInstance().showShareDialog(this, requestInfo, 3);
    }

    private void getDataFromServer(int id, int page) {
        DialogHelper.showLoading(this, null);
        // The shared map is overwritten on each call; uid is added only when logged in and, once
        // added, stays in the map for later calls.
        map.put("id", "" + id);
        map.put("page", page + "");
        if (MyApp.getInstance().isLoggedIn()) {
            map.put("uid", MyApp.getInstance().getUserInfo().getUID());
        }
        ImageLoader2.getInstance().postStringRequest(TAG + "_special_url", ApiUrls.specialInfoUrl, map,
                new DataCallback() {
                    @Override
                    public void onFailure(int responseCode, String errorMsg) {
                        DialogHelper.dismissLoading();
                        // Failure ends the refresh with false and changes no rows.
                        listView.onRefreshComplete(false);
                        LoggerUtils.debug(TAG, errorMsg);
                    }

                    @Override
                    public void deliver(ResponseUtils.ApiResponse response) {
                        DialogHelper.dismissLoading();
                        // The refresh state ends before parsing, so it closes even if the reply is
                        // rejected.
                        listView.onRefreshComplete(true);
                        LoggerUtils.debug(TAG, response.content);
                        parseSpecialData(response.content);
                    }
                });
    }

    private void parseSpecialData(String json) {
        mSpecialBean = ResponseUtils.fromJson(json, SpecialBean.class);
        // Unparsable JSON or missing content returns before updateInfo, so the header is not
        // refreshed.
        if (mSpecialBean == null || mSpecialBean.content == null) {
            return;
        }
        // On a failure code the fields keep their previous values, and the list is left as it is.
        if (ResponseUtils.isSuccessCode(mSpecialBean.ret)) {
            mInfo = mSpecialBean.content.info;
            musicList = mSpecialBean.content.musicList;
            page = mSpecialBean.content.page;
            pageSize = mSpecialBean.content.pageSize;
            total = mSpecialBean.content.total;
            getSpecialMusicDetail();
        }

        // Runs for success and failure codes alike, redrawing the header from whichever info was
        // last stored.
        updateInfo(mInfo);
    }

    private void getSpecialMusicDetail() {

        // Page 0 replaces the rows; a later page is appended to the rows already shown.
        if (page == 0) {
            musics.clear();
        }
        // Each track is copied field by field into a MusicDetail; browse is not set here.
        for (int i = 0; i < musicList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.coverpath = musicList.get(i).coverpath;
            musicDetail.name = musicList.get(i).name;
            musicDetail.nameEn = musicList.get(i).nameEn;
            musicDetail.path = musicList.get(i).path;
            musicDetail.timelength = musicList.get(i).timelength;
            musicDetail.id = musicList.get(i).id;
            musicDetail.specialid = musicList.get(i).special_id;
            musicDetail.specialname = musicList.get(i).specialname;
            musicDetail.classname = musicList.get(i).classname;
            musics.add(musicDetail);
        }
        // musics was changed in place, so the adapter must be told to redraw.
        mSpecialAdapter.notifyDataSetChanged();
    }


    private void updateInfo(SpecialBean.Info info) {
        if (info != null) {
            ImageLoader2.getInstance().loadImage(info.coverpath, ivAvatar);
            // The name falls back to the English name, and if both are empty the previous text
            // stays.
            if (TextUtils.isEmpty(info.name)) {
                if (!TextUtils.isEmpty(info.nameEn)) {
                    tvName.setText(info.nameEn);
                }
            } else {
                tvName.setText(info.name);
            }
            // The count is placed between two string resources, for example prefix + 12 + suffix.
            tvAmount.setText(getString(R.string.myspecial_gong) + info.musicCount + getString(R.string.myspecial_shou));
        }

        // These run even when info is null, and in that case the like icon is left unchanged.
        initLike(info);
        updateDownloadIcon();
    }

    private void updateDownloadIcon() {
        DownloadDao downloadDao = MyApp.getInstance().getMusicCache();

        if (musics != null) {
            // Asks the download cache whether the current rows count as downloaded and picks the
            // matching icon.
            if (downloadDao.isDownloaded(musics, 1)) {
                ibDownload.setImageResource(R.mipmap.bd_btn_downloaded);
            } else {
                ibDownload.setImageResource(R.mipmap.bd_btn_download);
            }
        }

    }

    private void initLike(SpecialBean.Info info) {

        if (likeManager == null) {
            likeManager = LikeManager.getInstance(this);
        }

        MusicDetail musicDetail = info2musicDetail(info);
        if (musicDetail != null) {
            // Playlists are looked up in the like store under type 3 with the playlist id.
            if (likeManager.isLiked(3, musicDetail.id)) {
                ibLike.setImageResource(R.mipmap.bd_btn_heart_hov);
            } else {
                ibLike.setImageResource(R.mipmap.bd_btn_heart_nor);
            }
        }
    }

    private void toggleLike() {
        if (likeManager == null) {
            likeManager = LikeManager.getInstance(this);
        }
        // The playlist info is converted to a MusicDetail for the like call, and the result code
        // then picks the filled or empty heart.
        likeManager.toggleLike(3, info2musicDetail(mInfo), new ResultCallback() {
            @Override
            public void onCode(int code) {
                likeManager.setLikeIcon(code, ibLike, R.mipmap.bd_btn_heart_hov, R.mipmap.bd_btn_heart_nor);
            }

            @Override
            public void onCodeMessage(int code, String msg) {

            }
        });
    }

    /**
     * Builds a minimal MusicDetail from playlist info, or returns null for null info; browse
     * carries the track count as text.
     */
    private MusicDetail info2musicDetail(SpecialBean.Info info) {
        MusicDetail musicDetail = null;
        if (info != null) {
            musicDetail = new MusicDetail();
            musicDetail.name = info.name;
            musicDetail.nameEn = info.nameEn;
            musicDetail.browse = "" + info.musicCount;
            musicDetail.coverpath = info.coverpath;
            musicDetail.id = info.id;
        }
        return musicDetail;
    }

    @Override
    protected void onResume() {
        // The page name must match onPageEnd in onPause so the analytics agent can pair them.
        MobclickAgent.onPageStart("播单");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("播单");
        MobclickAgent.onPause(this);
        super.onPause();
    }


}
