/*
 * Shows one recommended album as a page, with its cover, name, description and recommended date,
 * and opens playback of the album's tracks when the page is tapped. The album arrives as a
 * Parcelable under the argument key "albumbean". onCreate reads it and converts its music list
 * into MusicDetail objects once, before any view exists. initView, initData and initListener are
 * ClassifyBaseFragment hooks that find the views in mRootView, fill them from the album and attach
 * the click handler. initData and initListener depend on the view fields that initView assigns.
 */
package com.velvavio.babylisten.fragment.today;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.TodayRecommendBean;
import com.velvavio.babylisten.customview.CircleImageView;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.FontUtils;
import com.velvavio.babylisten.utils.KeyboardUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class Today_viewpager_fragment extends ClassifyBaseFragment {

    private TodayRecommendBean.AlbumBean albumbean;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvDate;
    private RelativeLayout rlFragment;
    private ArrayList<MusicDetail> musics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments and the album are dereferenced without checks, so the fragment must be
        // created with a bundle holding the album; otherwise reading musicList throws.
        albumbean = getArguments().getParcelable("albumbean");
        // musics is created before initPlayData fills it. With a null or empty music list it stays
        // empty, and a tap then passes an empty list.
        musics = new ArrayList<>();
        initPlayData(albumbean.musicList);
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.today_viewpager_item,container,false);
        return view;
    }

    @Override
    public void initView() {
        rlFragment = (RelativeLayout) mRootView.findViewById(R.id.rl_fragment);
        ivAvatar = (CircleImageView) mRootView.findViewById(R.id.iv_avatar);
        int width = KeyboardUtils.getScreenWidth(mActivity);
        int height = KeyboardUtils.getScreenHeight(mActivity);
        // The avatar is resized only when the measured screen is exactly 1821 by 1080 pixels and
        // the API level is exactly 24. Every other device keeps the size set in the layout.
        if (width == 1821 && height==1080){
            if (Build.VERSION.SDK_INT == 24){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivAvatar.getLayoutParams();
                // Width and height read the same dimension, so the avatar stays square.
                params.width = (int) getResources().getDimension(R.dimen.today_avatar_height_mate9);
                params.height = (int) getResources().getDimension(R.dimen.today_avatar_height_mate9);
                params.topMargin = (int) getResources().getDimension(R.dimen.today_head_top_mate);
                ivAvatar.setLayoutParams(params);
            }
        }
        tvName = (TextView) mRootView.findViewById(R.id.tv_name_music);
        tvDesc = (TextView) mRootView.findViewById(R.id.tv_musicword);
        tvDate = (TextView) mRootView.findViewById(R.id.tv_musicdate);
        // The name and description use the regular typeface, and the date uses the bold one.
        tvName.setTypeface(FontUtils.getRegularTypeface(mActivity));
        tvDate.setTypeface(FontUtils.getBoldTypeface(mActivity));
       tvDesc.setTypeface(FontUtils.getRegularTypeface(mActivity));
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        ImageLoader2.getInstance().loadImage(albumbean.coverpath, ivAvatar);
        tvName.setText(albumbean.name);
        tvDesc.setText(albumbean.description);
        tvDate.setText(albumbean.recommendedDate);
    }


    @Override
    public void initListener() {
        rlFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tap is logged with the album name before the whole converted list is passed
                // on with start position 0.
                AnalyticsTracker.getInstance().trackTodayClick(mActivity,albumbean.name);
                jumpToPlayActivity(musics,true,0);
            }
        });

    }
    /**
     * Copies each MusicBean field by field into a new MusicDetail, keeping the source order.
     * browse becomes its string form through concatenation, and special_id maps to specialid. A
     * null or empty list returns before musics is cleared.
     */
    private void initPlayData(List<TodayRecommendBean.MusicBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        musics.clear();
        for (int i = 0; i < list.size(); i++) {
            MusicDetail music = new MusicDetail();
            music.coverpath = list.get(i).coverpath;
            music.name = list.get(i).name;
            music.nameEn = list.get(i).nameEn;
            music.path = list.get(i).path;
            music.browse = "" + list.get(i).browse;
            music.timelength = list.get(i).timelength;
            music.id = list.get(i).id;
            music.specialid = list.get(i).special_id;
            music.specialname = list.get(i).specialname;
            music.classname = list.get(i).classname;
            musics.add(music);
        }
    }
}
