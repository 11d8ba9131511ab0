/*
 * Loads a single page of up to 150 popular tracks from the server and lists them, and tapping a
 * row opens the player with the whole list. getDataFromServer posts the request, and its callback
 * hands the JSON to parseMusicData, which checks the reply and passes the tracks to
 * initAdapterDataResource. The adapter is built once over the same musicList object, so every
 * rebuild clears and refills that list and then notifies the adapter instead of assigning a new
 * list. Pull-to-refresh repeats the request, and load-more fetches nothing.
 */
package com.velvavio.babylisten.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.PlayActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.PopularAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.recommend.RecommendMusicBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大家都在听
 */
public class PopularActivity extends DownloadBaseActivity {
    private HeaderView headerview;
    private FooterView footerview;
    private RefreshListView lvPopular;
    /**
     * Raw tracks from the last successful response, replaced by parseMusicData.
     */
    private List<RecommendMusicBean.Music> musics;
    /**
     * Rows shown by the adapter and sent to the player; the same instance is kept for the
     * activity's life.
     */
    private ArrayList<MusicDetail> musicList;
    private PopularAdapter mPopularAdapter;
    /**
     * Request parameters, reused on every request.
     */
    private Map<String, String> map;
    private RecommendMusicBean mRecommendMusicBean;

    @Override
    public void setView() {
        setContentView(R.layout.activity_popular);
    }

    @Override
    protected void initView() {
        headerview = (HeaderView) findViewById(R.id.header_view);
        footerview = (FooterView) findViewById(R.id.footer_view);
        lvPopular = (RefreshListView) findViewById(R.id.lv_popular);
        lvPopular.setHeaderDividersEnabled(false);
        lvPopular.setFooterDividersEnabled(false);
        setFooterView(footerview);

    }

    @Override
    protected void initListener() {
        headerview.setLeftListener(this);
    }

    @Override
    protected void initData() {
        headerview.setText(R.string.popular_title);
        musics = new ArrayList<>();
        map = new HashMap<>();
        musicList = new ArrayList<>();

        if (musicList != null) {
            mPopularAdapter = new PopularAdapter(PopularActivity.this, musicList);
            lvPopular.setAdapter(mPopularAdapter);
        }
        getDataFromServer();

        lvPopular.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {
                // Only one page is requested, so load-more ends the loading state at once with
                // false, the same value used on failure.
                lvPopular.onRefreshComplete(false);
            }
        });

        //item  点击事件
        lvPopular.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The clicked position is passed exactly as the list reports it, together with the
                // full track list, and autoplay is requested under the key iaAutoPlay.
                if (musicList != null && musicList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("musicList", musicList);
                    bundle.putBoolean("iaAutoPlay", true);
                    bundle.putInt("position", position);
                    jumpTo(bundle, PlayActivity.class, false);
                }
            }
        });
    }

    private void getDataFromServer() {
        DialogHelper.showLoading(this, null);
        // All tracks are asked for in one page of 150; the value is put again on each call,
        // overwriting the same key.
        map.put("pageSize", "150");
        ImageLoader2.getInstance().postStringRequest((TAG + "_recommend_getmore_url"), ApiUrls.popularAudioUrl,
                map, new DataCallback() {
                    @Override
                    public void onFailure(int responseCode, String errorMsg) {
                        DialogHelper.dismissLoading();
                        LoggerUtils.debug(TAG, errorMsg);
                        // Failure ends the refresh with false and leaves the rows already shown
                        // unchanged.
                        lvPopular.onRefreshComplete(false);
                    }

                    @Override
                    public void deliver(ResponseUtils.ApiResponse response) {
                        DialogHelper.dismissLoading();
                        LoggerUtils.debug(TAG, response.content);
                        // The refresh state is closed before parsing, so it ends even if the reply
                        // is later rejected.
                        lvPopular.onRefreshComplete(true);
                        parseMusicData(response.content);
                    }
                });
    }

    private void parseMusicData(String json) {
        // Each check below returns early and keeps the previous rows: unparsable JSON, a failure
        // code, missing content or an empty list.
        mRecommendMusicBean = ResponseUtils.fromJson(json, RecommendMusicBean.class);
        if (mRecommendMusicBean == null) {
            return;
        }
        if (ResponseUtils.isFailureCode(mRecommendMusicBean.ret)
                || mRecommendMusicBean.content == null) {
            return;
        }
        musics = mRecommendMusicBean.content.list;
        if (musics.size() == 0) {
            return;
        }
        initAdapterDataResource(musics);
    }

    public void initAdapterDataResource(List<RecommendMusicBean.Music> list) {
        // Cleared first so that a refresh replaces the rows instead of appending duplicates.
        musicList.clear();
        for (int i = 0; i < list.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.coverpath = list.get(i).coverpath;
            musicDetail.name = list.get(i).name;
            musicDetail.nameEn = list.get(i).nameEn;
            musicDetail.path = list.get(i).path;
            // browse is turned into text by concatenation, e.g. 1520 becomes "1520".
            musicDetail.browse = "" + list.get(i).browse;
            musicDetail.timelength = list.get(i).timelength;
            musicDetail.id = list.get(i).id;
            musicDetail.specialid = list.get(i).special_id;
            musicDetail.specialname = list.get(i).specialname;
            musicDetail.classname = list.get(i).classname;
            musicList.add(musicDetail);
        }
        // Needed because musicList was changed in place and the adapter holds that same list.
        mPopularAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match onPageEnd in onPause so the analytics agent can
        // pair them.
        MobclickAgent.onPageStart("大家都在听");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("大家都在听");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
