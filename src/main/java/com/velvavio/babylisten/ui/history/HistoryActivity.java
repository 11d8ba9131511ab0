/*
 * Shows the user's play history as two swipeable pages, audio and video, reloaded from the server
 * each time the screen resumes. onResume calls getDataFromServer, which shows a loading dialog and
 * asks PlayHistoryManager for the history. On success parseData turns the JSON into a HistoryBean,
 * fills mAudioList and mVideoList with MusicDetail items, builds two new HistoryFragment pages and
 * attaches a fresh HistoryAdapter to the ViewPager. The RadioGroup and the ViewPager mirror each
 * other, and the batch view plays or batch-edits whichever list belongs to the current page.
 */
package com.velvavio.babylisten.ui.history;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.viewpager.HistoryAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.history.HistoryBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.BatchView;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.batch.AllBatchActivity;
import com.velvavio.babylisten.ui.batch.DelDownloadBatchActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.PlayHistoryManager;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史
 */
public class HistoryActivity extends DownloadBaseActivity {
    /**
     * These view fields are filled by HistoryActivity_ViewBinding when ButterKnife.bind runs in
     * setView, and stay null until then.
     */
    @BindView(R.id.header_view_mydownload)
    HeaderView mHvHeader;
    @BindView(R.id.rg_tab_mydownload)
    RadioGroup mRgTab;
    @BindView(R.id.batch_view)
    BatchView batchView;       //播放和批量操作
    @BindView(R.id.vp_mydownload)
    ViewPager mVp;
    /**
     * Rebuilt on every successful load with exactly two pages: index 0 is audio and index 1 is
     * video, matching the pager positions used throughout this class.
     */
    private List<HistoryFragment> fragments;
    @BindView(R.id.footer_view_mydownload)
    FooterView mFvFooter;

    /**
     * Both lists are created once in initData, then cleared and refilled in place on each load, so
     * the batch and play buttons always read the latest history.
     */
    private List<MusicDetail> mAudioList;
    private List<MusicDetail> mVideoList;

    private HistoryAdapter mHistoryAdapter;
    /**
     * Only keeps the page made last in initFragmentList, which after the loop is the video page.
     */
    private HistoryFragment fragment;


    @Override
    protected void setView() {
        setContentView(R.layout.activity_history);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
    }


    @Override
    protected void initView() {
        setFooterView(mFvFooter);
    }


    @Override
    protected void initListener() {
        mHvHeader.setLeftListener(this);

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 match the fragment order, so page 0 checks the audio tab and
                // page 1 the video tab; any other position is ignored.
                switch (position) {
                    case 0:
                        mRgTab.check(R.id.rb_audio_mydownload);
                        break;
                    case 1:
                        mRgTab.check(R.id.rb_video_mydownload);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Together with onPageSelected this keeps the tab and the page in step; a change on either
        // side echoes back once to a state that already holds.
        mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_audio_mydownload:
                        mVp.setCurrentItem(0);
                        break;
                    case R.id.rb_video_mydownload:
                        mVp.setCurrentItem(1);
                        break;
                }
            }
        });

        batchView.setPlayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放全部
                if (mVp.getCurrentItem() == 0) {     //音频
                    if (mAudioList != null) {
                        jumpToPlayActivity(mAudioList, true, 0);
                    }
                } else {    //视频
                    if (mVideoList != null) {
                        jumpToVideoPlayActivity(mVideoList, 0, false, "播放历史");
                    }
                }
            }
        });

        batchView.setBatchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio opens AllBatchActivity with type 11 and video opens
                // DelDownloadBatchActivity with type 12. An empty list shows a prompt and stops
                // instead. The cast to ArrayList holds because initData creates both lists as
                // ArrayList.
                Bundle bundle = new Bundle();
                if (mVp.getCurrentItem() == 0) {     //音频
                    if (mAudioList == null || mAudioList.size() == 0) { //界面上没有音频
                        DialogHelper.showPromptRes(HistoryActivity.this, R.string.none_operatate_music);
                        return;
                    }
                    bundle.putInt("type", 11);
                    bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) mAudioList);
                    jumpTo(bundle, AllBatchActivity.class, false);
                } else {    //视频
                    if (mVideoList == null || mVideoList.size() == 0) {   //界面上没有视频
                        DialogHelper.showPromptRes(HistoryActivity.this, R.string.none_operatate_video);
                        return;
                    }
                    bundle.putInt("type", 12);
                    bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) mVideoList);
                    jumpTo(bundle, DelDownloadBatchActivity.class, false);
                }
            }
        });

    }


    @Override
    protected void initData() {
        mHvHeader.setText(R.string.history_title);

        // Later loads refill these same list objects rather than replacing them.
        fragments = new ArrayList<>();
        mAudioList = new ArrayList<>();
        mVideoList = new ArrayList<>();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initData means each return to this screen reloads the
        // history and rebuilds both pages.
        getDataFromServer();

        // Paired with onPageEnd in onPause so each visit is counted as one page view.
        MobclickAgent.onPageStart("最近播放");/*页面统计*/
        MobclickAgent.onResume(this);/*页面统计*/
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("最近播放");/*页面统计*/
        MobclickAgent.onPause(this);/*页面统计*/
        super.onPause();
    }

    /*****
     * 从服务器获取播放历史的数据
     */
    private void getDataFromServer() {
        PlayHistoryManager playHistoryManager = new PlayHistoryManager(this);
        // The dialog is dismissed in both callbacks. On success the data is parsed before the
        // dialog closes.
        DialogHelper.showLoadingWithText(this, 0);
        playHistoryManager.getPlayHistoryList(new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse apiResponse) {
                parseData(apiResponse.content);
                DialogHelper.dismissLoading();
            }

            @Override
            public void onFailure(int error_code, String msg) {
                // On failure the lists and pages from the previous load stay as they were.
                DialogHelper.dismissLoading();
            }
        });
    }

    /****
     * 将服务器返回的内容解析
     *
     * @param body
     */
    private void parseData(String body) {
        // If checkAddResult rejects the response, the method returns before touching the lists or
        // the pager.
        HistoryBean historyBean = ResponseUtils.fromJson(body, HistoryBean.class);
        if (!ResponseUtils.checkAddResult(this, historyBean, true)) {   //数据不完整
            return;
        }
        // Both lists must be filled before initFragmentList, which puts them into the page
        // arguments.
        audio2Musicdetail(historyBean.content.audioList);
        video2Musicdetail(historyBean.content.videoList);
        initFragmentList();

        // A new adapter each time replaces the old pages with pages built from the fresh lists.
        mHistoryAdapter = new HistoryAdapter(getSupportFragmentManager(), fragments);
        mVp.setAdapter(mHistoryAdapter);
        // The new adapter starts on page 0, so the page is moved back to the checked tab. For
        // example, with the video tab checked the pager returns to page 1.
        setCurrentItem();
    }


    private void setCurrentItem() {
        // If no button is checked the id is -1, and the page is left unchanged.
        switch (mRgTab.getCheckedRadioButtonId()) {
            case R.id.rb_audio_mydownload:
                mVp.setCurrentItem(0);
                break;
            case R.id.rb_video_mydownload:
                mVp.setCurrentItem(1);
                break;
        }
    }


    /*******
     * 将解析的HistoryBean转化成MusicDetail
     *
     * @param videoList
     */
    private void video2Musicdetail(List<HistoryBean.Video> videoList) {
        // Each video record is copied field by field. videoId becomes id, the record's own id
        // becomes musicId, and browse is turned into text, so 12 becomes "12".
        mVideoList.clear();
        for (int i = 0; i < videoList.size(); i++) {
            MusicDetail d = new MusicDetail();
            d.id = videoList.get(i).videoId;
            d.name = videoList.get(i).name;
            d.path = videoList.get(i).videopath;
            d.coverpath = videoList.get(i).picurl;
            d.browse = videoList.get(i).browse + "";
            d.timelength = videoList.get(i).timelong;
            d.size = videoList.get(i).size;
            d.specialname = videoList.get(i).albumname;
            d.musicId = videoList.get(i).id;
            mVideoList.add(d);
        }
    }

    /*********************************
     * 将返回的HistoryBean转化成列表显示的实体类
     *
     * @param audioList
     */
    public void audio2Musicdetail(List<HistoryBean.Audio> audioList) {
        // Audio uses music_id for id and keeps the record's own id in musicId, the same split as
        // for video.
        mAudioList.clear();
        for (int i = 0; i < audioList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.id = audioList.get(i).music_id;
            musicDetail.name = audioList.get(i).name;
            musicDetail.nameEn = audioList.get(i).nameEn;
            musicDetail.path = audioList.get(i).path;
            musicDetail.coverpath = audioList.get(i).coverpath;
            musicDetail.classname = audioList.get(i).classname;
            musicDetail.specialname = audioList.get(i).specialname;
            musicDetail.specialid = audioList.get(i).special_id;
            musicDetail.size = audioList.get(i).size;
            musicDetail.timelength = audioList.get(i).timelength;
            musicDetail.browse = audioList.get(i).browse + "";
            musicDetail.musicId = audioList.get(i).id;
            mAudioList.add(musicDetail);
        }
    }

    /**
     * 初始化播放历史列表
     */
    public void initFragmentList() {
        // Each page gets its list and a type, 1 for audio and 2 for video, which HistoryFragment
        // reads back in onCreate.
        fragments.clear();
        for (int i = 0; i < 2; i++) {
            fragment = new HistoryFragment();
            Bundle bundle = new Bundle();
            if (i == 0) {   //音频
                bundle.putParcelableArrayList(HistoryFragment.MUSICLIST, (ArrayList<? extends Parcelable>) mAudioList);
                bundle.putInt(HistoryFragment.TYPE, 1);
            } else {    //视频
                bundle.putParcelableArrayList(HistoryFragment.MUSICLIST, (ArrayList<? extends Parcelable>) mVideoList);
                bundle.putInt(HistoryFragment.TYPE, 2);
            }
            fragment.setArguments(bundle);
            // After the clear above, inserting at i places audio at index 0 and video at index 1.
            fragments.add(i, fragment);
        }
    }
}
