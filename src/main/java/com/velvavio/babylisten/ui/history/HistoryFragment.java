/*
 * One page of the history screen, showing either audio or video items. onCreate reads the list and
 * its type from the arguments set by HistoryActivity. initData hides the empty view, sets the
 * description text and builds the adapter that matches the type. Tapping a row opens the audio or
 * video player at that row, and updateFragmentData swaps in new data and refreshes the matching
 * adapter.
 */
package com.velvavio.babylisten.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.PopularAdapter;
import com.velvavio.babylisten.adapter.VideoListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史Fragment
 */
public class HistoryFragment extends ClassifyBaseFragment {

    /**
     * Argument keys shared with HistoryActivity.initFragmentList, which fills them before the
     * fragment is added.
     */
    public final static String MUSICLIST = "musicList";
    public final static String TYPE = "type";


    @BindView(R.id.lv_like)
    ListView lv;
    @BindView(R.id.container_empty)
    View llEmpty;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    /**
     * Only 1 is treated as audio; any other value takes the video path in the click handler and in
     * initListView.
     */
    private int type; //1音频   2视频
    private List<MusicDetail> musicList = new ArrayList<>();

    private PopularAdapter mAudioAdapter;
    private VideoListAdapter mVideoAdapter;

    //获取从activity传过来的数据
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The fragment needs arguments: created without setArguments, getArguments returns null
        // and this line throws.
        musicList = arguments.getParcelableArrayList(MUSICLIST);
        type = arguments.getInt(TYPE);
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like, container, false);
    }

    //初始化布局
    @Override
    public void initView() {
        ButterKnife.bind(this, mRootView);
        lv.setHeaderDividersEnabled(false);
        lv.setFooterDividersEnabled(false);
    }

    @Override
    public void initListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is passed as the start index, so tapping row 3 starts playback
                // at item 3 of musicList.
                if (type == 1) {
                    jumpToPlayActivity(musicList, true, position);      //点击了音频
                } else {
                    jumpToVideoPlayActivity(musicList, position, false, "播放历史"); //点击了视频
                }
            }
        });
    }

    @Override
    public void initData() {
        // Hidden first; isShowEmptyView shows it again only when the list turns out to be empty.
        llEmpty.setVisibility(View.GONE);
        tvDesc.setText(R.string.history_desc);
        initListView();
    }

    /**********************
     * 初始化列表音频或者视频内容
     */
    public void initListView() {
        // With a null list no adapter is set and the empty view stays hidden.
        if (musicList != null) {
            if (type == 1) {
                mAudioAdapter = new PopularAdapter(mActivity, musicList);
                lv.setAdapter(mAudioAdapter);
            } else {
                mVideoAdapter = new VideoListAdapter(mActivity, musicList);
                lv.setAdapter(mVideoAdapter);
            }

            isShowEmptyView();
        }
    }

    /****
     * 进行数据的刷新
     * type 1表示音频    2表示视频
     */
    public void notifyDataChange(int type, List<MusicDetail> musicDetailList) {
        // Only the adapter matching type is updated, and only if it exists. For example, type 2 on
        // an audio page updates nothing, but the empty view is still checked.
        if (musicDetailList != null) {
            if (type == 1 && mAudioAdapter != null) {
                mAudioAdapter.updateData(musicDetailList, false);
            } else if (type == 2 && mVideoAdapter != null) {
                mVideoAdapter.updateData(musicDetailList, false);
            }
            isShowEmptyView();
        }
    }

    /*****
     * 判断空视图是否要显示
     */
    public void isShowEmptyView() {
        if (llEmpty != null) {
            // Tests the musicList field, not the argument passed to notifyDataChange.
            // updateFragmentData sets the field first, so the two agree.
            if (musicList.size() == 0) {
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                llEmpty.setVisibility(View.GONE);
            }
        }
    }

    //获取音频列表
    public List<MusicDetail> getMusicList() {
        return musicList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The type and list must be set before notifyDataChange, since isShowEmptyView reads the
     * field.
     */
    public void updateFragmentData(int type, List<MusicDetail> musicDetails) {
        this.type = type;
        this.musicList = musicDetails;
        notifyDataChange(type, musicDetails);
    }
}
