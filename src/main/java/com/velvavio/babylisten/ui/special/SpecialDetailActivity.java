/*
 * Shows the tracks of one playlist, whose integer id arrives in the launching Intent's extras, and
 * lets the user play them or open batch operations on them. initData reads the id and attaches a
 * PopularAdapter to musicList, an empty list that this activity owns and later refills in place.
 * onResume then requests the track list through PlaylistApi each time the activity resumes. A
 * successful response is parsed into MySpecialDetailBean, each entry is copied into a MusicDetail
 * and the adapter is notified. Item clicks, the play button and the batch button all read that
 * same musicList, so they act on whatever the last successful load put there.
 */
package com.velvavio.babylisten.ui.special;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.PopularAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.special.MySpecialDetailBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.BatchView;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.batch.AllBatchActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.PlaylistApi;
import com.velvavio.babylisten.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 歌单详情
 */

public class SpecialDetailActivity extends DownloadBaseActivity {

    /**
     * Key of the int extra holding the playlist id; getIntentData reads it with Bundle.getInt,
     * which yields 0 when the key is absent.
     */
    public static final String ID = "id";
    private HeaderView mHeaderView;
    private BatchView mBatchView;
    private FooterView mFooterView;
    private ListView listView;
    private PopularAdapter mSpecialAdapter;
    private int id;                               // 歌单id
    /**
     * Created once in initData and never reassigned; songList2MDList clears and refills this same
     * instance, which is why the adapter built over it shows new rows after notifyDataSetChanged.
     */
    private ArrayList<MusicDetail> musicList;
    private PlaylistApi specialManager;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_myspecial_detail);
    }

    @Override
    protected void initView() {
        mHeaderView = (HeaderView) findViewById(R.id.header_view_recomspecial);
        mFooterView = (FooterView) findViewById(R.id.footer_view_recomspecial);
        mBatchView = (BatchView) findViewById(R.id.batch_view);
        initListView();
        setFooterView(mFooterView);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.lv_recomspecial);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Until the first response has been parsed the list is empty, so clicks then do
                // nothing.
                if (musicList != null && musicList.size() > 0) {
                    jumpToPlayActivity(musicList, true, position);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        mHeaderView.setLeftListener(this);
        mBatchView.setBatchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicList == null || musicList.size() == 0) {
                    DialogHelper.showPromptRes(SpecialDetailActivity.this, R.string.none_operatate_music);
                } else {
                    // Hands the current list, the fixed type value 41 and the playlist id to
                    // AllBatchActivity under the keys musicList, type and id.
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("musicList", musicList);
                    bundle.putInt("type", 41);
                    bundle.putInt("id", id);
                    jumpTo(bundle, AllBatchActivity.class, false);
                }
            }
        });
        mBatchView.setPlayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicList == null || musicList.size() == 0) {
                    DialogHelper.showPromptRes(SpecialDetailActivity.this, R.string.none_play_music);
                } else {
                    if (musicList != null && musicList.size() > 0) {
                        jumpToPlayActivity(musicList, true, 0);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        specialManager = new PlaylistApi(this);
        musicList = new ArrayList<>();
        getIntentData();
        if (musicList != null) {
            // songList2MDList calls notifyDataSetChanged on mSpecialAdapter, so the adapter must
            // be set before the first response is parsed.
            mSpecialAdapter = new PopularAdapter(this, musicList);
            listView.setAdapter(mSpecialAdapter);
        }
    }

    private void getSpecialDetail(){
        // The id is turned into text by concatenation, e.g. 7 becomes "7"; onFailure does nothing,
        // so a failed load leaves the previous rows in place.
        specialManager.fetchSpecialMusicList(id +"", new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                parseSpecialDetailData(response.content);
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    private void parseSpecialDetailData(String content){
        MySpecialDetailBean bean = ResponseUtils.fromJson(content,MySpecialDetailBean.class);
        // The content is read only when ResponseUtils.checkAddResult accepts the bean; a missing
        // content or songListMusic leaves musicList unchanged.
        if(ResponseUtils.checkAddResult(this,bean,true)){
            if(bean.content != null){
                List<MySpecialDetailBean.Music> songListMusic = bean.content.songListMusic;
                if(songListMusic != null){
                    songList2MDList(songListMusic);
                }
            }
        }
    }

    private void getIntentData() {
        // getExtras is dereferenced directly, so the launching Intent must carry extras.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt(ID);
    }

    private void songList2MDList(List<MySpecialDetailBean.Music> songList) {
        // Clearing first makes each reload on resume replace the rows rather than append them: a
        // playlist of 3 tracks loaded twice still shows 3.
        musicList.clear();
        for(int i = 0;i < songList.size();i++){
            MusicDetail bean = new MusicDetail();
            bean.id = songList.get(i).id;
            bean.name = songList.get(i).name;
            bean.nameEn = songList.get(i).nameEn;
            bean.timelength = songList.get(i).timelength;
            bean.path = songList.get(i).path;
            bean.coverpath = songList.get(i).coverpath;
            bean.classname = songList.get(i).classname;
            bean.size = songList.get(i).size;
            // browse is stored as text, so a count of 120 becomes "120".
            bean.browse = songList.get(i).browse + "";
            bean.specialid = songList.get(i).special_id;
            bean.specialname = songList.get(i).specialname;
            musicList.add(bean);
        }
        mSpecialAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, for example after coming back from
        // AllBatchActivity or the play screen.
        getSpecialDetail();

    }
}
