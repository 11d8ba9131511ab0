/*
 * One page of the likes screen, with behaviour chosen by the type argument: 1 for liked audio, 2
 * for liked video, 3 for liked specials. initListView creates a single list and the adapter that
 * matches the type. getDataFromServer runs on every onStart and after an audio like changes. It
 * reads that type's likes from LikeManager, rebuilds the same list in place as MusicDetail items,
 * notifies the adapter and toggles the empty view. The hosting activity reads the list through
 * getMusicList, and item clicks open the player or the special screen according to type.
 */
package com.velvavio.babylisten.ui.like;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MusicDetailAdapter;
import com.velvavio.babylisten.adapter.PopularAdapter;
import com.velvavio.babylisten.adapter.VideoListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.db.DBLikeAudioBean;
import com.velvavio.babylisten.db.DBLikeSpecialBean;
import com.velvavio.babylisten.db.DBLikeVideoBean;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的喜爱的子Fragment
 */
public class LikeFragment extends ClassifyBaseFragment {
    public static final String TYPE = "type";
    /**
     * Set from the arguments in onCreate; the activity's initFragment supplies 1, 2 or 3.
     */
    private int type;

    @BindView(R.id.lv_like)
    ListView mLv;
    @BindView(R.id.container_empty)
    View mLlEmpty;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.ib_tell_me)
    ImageButton mIbTellme;

    private PopularAdapter mAudioAdapter;
    private VideoListAdapter mVideoAdapter;
    private MusicDetailAdapter mAlbumAdapter;
    /**
     * A single list instance shared with the adapter that initListView creates; the converters
     * clear and refill it instead of replacing it, so the adapter keeps seeing current data.
     */
    private List<MusicDetail> musicList;
    private LikeManager likeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be created with a bundle holding
        // TYPE.
        type = getArguments().getInt(TYPE);
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like, container, false);
    }

    @Override
    public void initListener() {
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes musicList directly because no header views are added here; type
                // 3 opens the special screen by the item's id.
                switch (type) {
                    case 1:
                        jumpToPlayActivity(musicList, true, position);
                        break;
                    case 2:
                        jumpToVideoPlayActivity(musicList, position, false, "我的喜爱");
                        break;
                    case 3:
                        jumpRecommSpecialActivity(musicList.get(position).id, "收藏的播单");
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        // Binds against mRootView, so the base class must have set it before initView runs.
        ButterKnife.bind(this, mRootView);
        mLv.setHeaderDividersEnabled(false);
        mLv.setFooterDividersEnabled(false);
    }

    @Override
    public void initData() {
        // The empty view stays hidden until a load decides its state through isShowEmptyView.
        mLlEmpty.setVisibility(View.GONE);
        mIbTellme.setVisibility(View.GONE);
        mTvDesc.setText(R.string.like_desc);
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        LoggerUtils.debug(TAG, "type = " + type);
        // Reloads on every start, so likes changed on other screens appear when the page comes
        // back.
        getDataFromServer();
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        musicList = new ArrayList<>();
        // Any type other than 1 or 3 falls through to the video adapter.
        if (type == 3) {
            mAlbumAdapter = new MusicDetailAdapter(mActivity, musicList);
            mLv.setAdapter(mAlbumAdapter);
        } else if (type == 1) {
            mAudioAdapter = new PopularAdapter(mActivity, musicList);
            mAudioAdapter.setOnLikeChangedListener(new PopularAdapter.OnLikeChangedListener() {
                @Override
                public void onLikeChanged() {
                    // A like toggled in an audio row reloads the whole list.
                    getDataFromServer();
                }
            });
            mLv.setAdapter(mAudioAdapter);
        } else {
            mVideoAdapter = new VideoListAdapter(mActivity, musicList);
            mLv.setAdapter(mVideoAdapter);
        }
    }

    /**
     * 从本地查询数据
     */
    public void getDataFromServer() {
        // The manager is fetched once and reused; musicList and the adapter must already exist,
        // because the converters clear the list and notify by type.
        if (likeManager == null) {
            likeManager = LikeManager.getInstance(mActivity);
        }
        if (type == 1) {
            List<DBLikeAudioBean> dbLikeAudioBeen = likeManager.listAudioLikes();
            // A null result leaves the list and the empty view as they were.
            if (dbLikeAudioBeen != null) {
                audioList2MDList(dbLikeAudioBeen);
            }
        } else if (type == 2) {
            List<DBLikeVideoBean> dbLikeVideoBeen = likeManager.listVideoLikes();
            if (dbLikeVideoBeen != null) {
                videoList2MDList(dbLikeVideoBeen);
            }
        } else if (type == 3) {
            List<DBLikeSpecialBean> dbLikeSpecialBeen = likeManager.listSpecialLikes();
            if (dbLikeSpecialBeen != null) {
                specialList2MDList(dbLikeSpecialBeen);
            }
        }
    }

    private void specialList2MDList(List<DBLikeSpecialBean> dbLikeList) {
        // Clearing first makes a reload replace the items instead of appending; an empty source
        // leaves an empty list and shows the empty view.
        musicList.clear();
        for (int i = 0; i < dbLikeList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.id = dbLikeList.get(i).guid;
            // browse becomes a string by concatenation, e.g. 12 becomes "12".
            musicDetail.browse = "" + dbLikeList.get(i).browse;
            musicDetail.name = dbLikeList.get(i).name;
            musicDetail.coverpath = dbLikeList.get(i).coverPath;
            musicDetail.specialid = dbLikeList.get(i).specialId;
            musicList.add(musicDetail);
        }
        notifyDataSetChanged(musicList, type);
        isShowEmptyView();
    }

    private void videoList2MDList(List<DBLikeVideoBean> dbLikeList) {
        musicList.clear();
        for (int i = 0; i < dbLikeList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.id = dbLikeList.get(i).guid;
            musicDetail.coverpath = dbLikeList.get(i).coverPath;
            musicDetail.path = dbLikeList.get(i).path;
            musicDetail.name = dbLikeList.get(i).name;
            musicDetail.size = dbLikeList.get(i).size;
            musicDetail.timelength = dbLikeList.get(i).timeLength;
            musicDetail.browse = "" + dbLikeList.get(i).browse;
            musicList.add(musicDetail);
        }
        notifyDataSetChanged(musicList, type);
        isShowEmptyView();
    }

    private void audioList2MDList(List<DBLikeAudioBean> dbLikeList) {
        // Audio items copy the most fields, including the English name, special name and special
        // id.
        musicList.clear();
        for (int i = 0; i < dbLikeList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.id = dbLikeList.get(i).guid;
            musicDetail.name = dbLikeList.get(i).name;
            musicDetail.nameEn = dbLikeList.get(i).nameEn;
            musicDetail.path = dbLikeList.get(i).path;
            musicDetail.coverpath = dbLikeList.get(i).coverPath;
            musicDetail.specialname = dbLikeList.get(i).specialName;
            musicDetail.browse = "" + dbLikeList.get(i).browse;
            musicDetail.timelength = dbLikeList.get(i).timeLength;
            musicDetail.specialid = dbLikeList.get(i).specialId;
            musicDetail.size = dbLikeList.get(i).size;
            musicList.add(musicDetail);
        }
        notifyDataSetChanged(musicList, type);
        isShowEmptyView();
    }

    /**
     * 获取List数据(活动数据，供播放全部使用)
     */
    public List<MusicDetail> getMusicList() {
        // Returns the live list, not a copy; it is null before initListView has run.
        return musicList;
    }

    /**
     * 是否显示空页面
     */
    public void isShowEmptyView() {
        // Needs musicList to exist, so it must not run before initListView.
        if (musicList.size() == 0) {
            mLlEmpty.setVisibility(View.VISIBLE);
        } else {
            mLlEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 从本地查询数据成功后刷新界面
     */
    public void notifyDataSetChanged(List<MusicDetail> alldatas, int type) {
        // A null list is ignored; otherwise the field points at it and the adapter for the given
        // type refreshes: type 3 album, 1 audio, anything else video.
        if (alldatas != null) {
            musicList = alldatas;
            if (type == 3) {
                mAlbumAdapter.notifyDataSetChanged();
            } else if (type == 1) {
                mAudioAdapter.notifyDataSetChanged();
            } else {
                mVideoAdapter.notifyDataSetChanged();
            }
        }
    }
}
