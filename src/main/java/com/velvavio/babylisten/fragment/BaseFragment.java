/*
 * Base class for the app's fragments; it fixes the order in which subclass hooks run and supplies
 * shared navigation helpers. onCreate stores the host, cast to MainActivity, in a static field and
 * sets TAG. onCreateView gets the root view from getCustomView and then calls initView.
 * onActivityCreated then calls initListener and initData, so data loads only after views and
 * listeners are set up. The jump helpers build Intents from the stored activity, put extras into a
 * Bundle and start the target with a slide-from-right animation. The remaining lifecycle overrides
 * only log.
 */
package com.velvavio.babylisten.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.PlayActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.ui.RecommendSpecialActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 功   能：fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Log prefix for each subclass, made of its simple class name plus an arrow; it is assigned in
     * onCreate.
     */
    public String TAG;

    /**
     * Static, so all fragment instances share it, and it holds whichever MainActivity last ran
     * onCreate for any subclass. The cast in onCreate means the host must be a MainActivity, or a
     * ClassCastException is thrown.
     */
    public static MainActivity mActivity;

    public View mRootView;

    public LayoutInflater mInflater;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerUtils.debug(TAG, "oncreate()");
        mActivity = (MainActivity) getActivity();
        TAG = getClass().getSimpleName() + "--->";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LoggerUtils.debug(TAG, "onCreateView()");
        mRootView = getCustomView(inflater, container, savedInstanceState);
        // Taken from the stored activity, not from the inflater passed in. Because it is set after
        // getCustomView, it is still unset inside getCustomView but ready inside initView.
        mInflater = mActivity.getLayoutInflater();
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoggerUtils.debug(TAG, "onActivityCreated()");
        // Runs after onCreateView, so here subclasses can rely on mRootView and on the views set
        // up in initView.
        initListener();
        initData(); // 加载并显示数据
    }

    /**
     * fragment视图
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return view
     */
    public abstract View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    /**
     * 页面跳转
     *
     * @param cls Class
     */
    public void jumpTo(Class<?> cls) {
        Intent mIntent = new Intent(mActivity, cls);
        startActivity(mIntent);
        // Called right after startActivity, so this launch uses the slide transition instead of
        // the default one.
        mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void jumpTo(Bundle bundle, Class<?> cls) {
        Intent mIntent = new Intent(mActivity, cls);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
        mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 跳转音乐播放页
     *
     * @param musicList 音乐列表
     * @param isAuto    是否自动播放
     * @param position  播放位置
     */
    public void jumpToPlayActivity(List<MusicDetail> musicList, boolean isAuto, int position) {
        // A null or empty list opens nothing, so the call does nothing.
        if (musicList != null && musicList.size() > 0) {
            Bundle bundle = new Bundle();
            // The cast needs the caller to pass an ArrayList; any other List type throws
            // ClassCastException.
            bundle.putParcelableArrayList("musicList", (ArrayList<MusicDetail>) musicList);
            bundle.putBoolean("iaAutoPlay", isAuto);
            bundle.putInt("position", position);
            jumpTo(bundle, PlayActivity.class);
        }
    }

    /**
     * 跳转视频播放页
     *
     * @param musicList musicList
     * @param position  position
     */
    public void jumpToVideoPlayActivity(List<MusicDetail> musicList, int position, boolean hasDirectPlay) {
        // Blocked only when all three hold: the wifi-only setting is on, wifi is not connected and
        // hasDirectPlay is false. For example, on mobile data with the setting on, passing true
        // still opens the player.
        if (MyApp.getInstance().getSettingsPrefs().isOnlyWifiPlay() && !NetworkUtils2.isWifiConnected(mActivity) && !hasDirectPlay) {
            DialogHelper.showOnlyWifiVideoDialog(mActivity);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("musicList", (ArrayList<MusicDetail>) musicList);
            bundle.putInt("position", position);
            jumpTo(bundle, VideoPlayActivity.class);
        }
    }

    /**
     * 专题列表界面
     *
     * @param id   id
     * @param from source
     */
    public void jumpRecommSpecialActivity(int id, String from) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("source", from);
        // The id and the source string are passed as the "id" and "source" extras.
        jumpTo(bundle, RecommendSpecialActivity.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LoggerUtils.debug(TAG + "onAttach()");
    }

    @Override
    public void onStart() {
        super.onStart();
        LoggerUtils.debug(TAG + "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LoggerUtils.debug(TAG + "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LoggerUtils.debug(TAG + "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LoggerUtils.debug(TAG + "onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoggerUtils.debug(TAG + "onDestroyView()");
    }

    @Override
    public void onDestroy() {
        LoggerUtils.debug(TAG + "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LoggerUtils.debug(TAG + "onDetach()");
        super.onDetach();
    }
}
