/*
 * Lists the finished downloads of one media kind and lets the user play them or open a batch
 * screen for them. The int argument under TYPE picks the kind: 1 is audio and any other value is
 * treated as video. On each resume, and each time the page becomes visible after the first resume,
 * it queries the download table for rows of that type at percent 100. It then rebuilds musicList
 * from those rows and refreshes the adapter. The same musicList instance is shared by the adapter,
 * item clicks, play-all and the batch screen, so it is cleared and refilled in place, never
 * replaced.
 */
package com.velvavio.babylisten.ui.download;

import android.os.Bundle;
import android.os.Parcelable;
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
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.customview.BatchView;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.batch.DelAddBatchActivity;
import com.velvavio.babylisten.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadFragment extends ClassifyBaseFragment {

    /**
     * Key of the int argument read in onCreate; MyDownloadctivity passes 1 for the audio page and
     * 2 for the video page.
     */
    public static final String TYPE = "type";
    @BindView(R.id.batch_view)
    BatchView mBatchView;
    @BindView(R.id.lv_like)
    ListView lv;
    @BindView(R.id.container_empty)
    View llEmpty;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    private VideoListAdapter mVideoAdapter;
    private PopularAdapter mAudioAdapter;
    private int mType;
    private DownloadDao mDownloadDao;
    /**
     * Result of the last queryDatabase call; dbList2Musiclist reads it, so queryDatabase must run
     * first.
     */
    private List<DownloadBean> mDownloadBeanList;
    /**
     * Filter map reused by every query, which is why queryDatabase clears it first.
     */
    private Map<String, Object> map;
    private List<MusicDetail> musicList;
    /**
     * Becomes true on the first onResume, so setUserVisibleHint does not query before the views
     * and DAO are set up.
     */
    private boolean isInitial = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments; a missing key yields 0, which
        // behaves as video.
        mType = getArguments().getInt(TYPE);
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mydownload, container, false);
    }

    @Override
    public void initView() {
        // Fills the four @BindView fields from mRootView; the listener and data setup below
        // dereference them.
        ButterKnife.bind(this, mRootView);
        lv.setHeaderDividersEnabled(false);
        lv.setFooterDividersEnabled(false);
    }

    @Override
    public void initListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 opens the audio player and any other type opens the video player, both at
                // the tapped position.
                if (mType == 1) {
                    jumpToPlayActivity(musicList, true, position);
                } else {
                    jumpToVideoPlayActivity(musicList, position, true, "我的下载");
                }
            }
        });

        mBatchView.setPlayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops on an empty list; isInvalidBatch has already shown the prompt.
                if (isInvalidBatch()) return;
                if (mType == 1) {
                    // Play-all starts at index 0; a type other than 1 or 2 does nothing.
                    jumpToPlayActivity(musicList, true, 0);
                } else if (mType == 2) {
                    jumpToVideoPlayActivity(musicList, 0, true, "我的下载");
                }
            }
        });

        mBatchView.setBatchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInvalidBatch()) return;
                enterBatchActivity();
            }
        });
    }

    /**
     * Returns true when musicList is null or empty and shows a prompt for types 1 and 2; other
     * types still return true but show no prompt.
     */
    public boolean isInvalidBatch() {
        boolean none = musicList == null || musicList.size() == 0;
        if (none) {
            if (mType == 1) {
                DialogHelper.showPromptRes(mActivity, R.string.none_operatate_music);
            } else if (mType == 2) {
                DialogHelper.showPromptRes(mActivity, R.string.none_operatate_video);
            }
        }
        return none;
    }

    public void enterBatchActivity() {
        Bundle extras = new Bundle();
        // The cast holds because initData assigns an ArrayList that is never replaced.
        extras.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) musicList);
        if (mType == 1) {
            // Maps 1 to 31 and 2 to 32 for the batch screen; any other type leaves the "type"
            // extra unset.
            extras.putInt("type", 31);
        } else if (mType == 2) {
            extras.putInt("type", 32);
        }
        jumpTo(extras, DelAddBatchActivity.class);
    }

    @Override
    public void initData() {
        tvDesc.setText(R.string.mydownload_empty_desc);
        mDownloadDao = MyApp.getInstance().getMusicCache();
        map = new HashMap<>();
        // The adapters keep this empty list and see later in-place fills after
        // notifyDataSetChanged.
        musicList = new ArrayList<>();

        if (mType == 1) {
            mAudioAdapter = new PopularAdapter(mActivity, musicList);
            // The rows here are finished downloads, so the adapter's download option is turned
            // off.
            mAudioAdapter.setDownloadEnabled(false);
            lv.setAdapter(mAudioAdapter);
        } else {
            mVideoAdapter = new VideoListAdapter(mActivity, musicList);
            lv.setAdapter(mVideoAdapter);
        }
    }

    /**
     * Builds the filter type=type, percent=100 and passes it to queryByFields; for type 2 only
     * video rows at 100 percent are asked for.
     */
    public void queryDatabase(int type) {
        //这里面操作数据库
        map.clear();
        map.put("type", type);
        map.put("percent", 100);
        mDownloadBeanList = mDownloadDao.queryByFields(map);
        LoggerUtils.debug(TAG + "type:" + type + "," + "percent:" + 100 + "," + "mdownloadbeanlist:" + mDownloadBeanList.size());
    }

    /**
     * Copies each DownloadBean into a new MusicDetail, for example picUrl to coverpath and guid to
     * id, then refreshes whichever adapter initData created.
     */
    public void dbList2Musiclist() {
        musicList.clear();
        for (int i = 0; i < mDownloadBeanList.size(); i++) {
            MusicDetail music = new MusicDetail();
            music.coverpath = mDownloadBeanList.get(i).picUrl;
            music.path = mDownloadBeanList.get(i).url;
            music.localPath = mDownloadBeanList.get(i).localPath;
            music.name = mDownloadBeanList.get(i).title;
            music.size = mDownloadBeanList.get(i).fileSize;
            // guid must be a decimal integer string, such as "42" to 42; any other text throws
            // NumberFormatException and stops the refresh.
            music.id = Integer.parseInt(mDownloadBeanList.get(i).guid);
            music.classname = mDownloadBeanList.get(i).className;
            music.timelength = mDownloadBeanList.get(i).timeLength;
            musicList.add(music);
        }
        if (mType == 1) {
            mAudioAdapter.notifyDataSetChanged();
        } else {
            mVideoAdapter.notifyDataSetChanged();
        }
        // Once the list is empty the adapter's rows are hidden and the empty placeholder is shown.
        lv.setEmptyView(llEmpty);
    }

    /**
     * Returns the live list, so callers see later refills.
     */
    public List<MusicDetail> getMusicList() {
        return musicList;
    }

    @Override
    public void onResume() {
        super.onResume();
        isInitial = true;
        queryDatabase(mType);
        dbList2Musiclist();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A refresh runs only when the page is shown after the first resume; earlier calls just
        // reach super.
        if (isVisibleToUser && isInitial) {
            queryDatabase(mType);
            dbList2Musiclist();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
