/*
 * Provides an abstract fragment base that fixes the order of the setup hooks and offers shared
 * helpers for opening other screens. onCreate captures the host activity and a class-name tag.
 * onCreateView asks the subclass for its root view and then calls initView, and onActivityCreated
 * calls initListener before initData. Each jump helper packs lists or ids into a Bundle and starts
 * the target through one jumpTo method, which also applies the slide transition.
 */
package com.velvavio.babylisten.ui.classify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvavio.babylisten.PlayActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.ui.RecommendSpecialActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

public abstract class ClassifyBaseFragment extends Fragment {
	/**
	 * Set in onCreate, so it is null before that callback; every helper below depends on it.
	 */
	public Activity mActivity;
	public LayoutInflater mInflater;
	public View mRootView;
	/**
	 * Simple class name of the concrete subclass, for example ClassifyDetailTabFragment, which
	 * subclasses use as their log and request tag.
	 */
	public String TAG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		TAG = getClass().getSimpleName();
	}

	/**
	 * 创建视图中的控件
	 */
	public abstract void initView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getCustomView must return the root before initView runs, because initView
		// implementations look up their widgets in mRootView.
		mRootView = getCustomView(inflater, container, savedInstanceState);
		// Taken from the host activity rather than from the inflater passed in, so it relies on
		// mActivity being set in onCreate.
		mInflater = mActivity.getLayoutInflater();
		initView();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are registered before initData, so data loading starts with the click and
		// refresh handlers already in place.
		initListener();
		initData();
	}

	/**
	 * 注册事件的监听
	 */
	public abstract void initListener();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 获取自定义View
	 */
	public abstract View getCustomView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/**
	 * 跳转指定Activity
	 * 
	 * @param cls
	 *            指定Activity
	 */
	public void jumpTo(Class<?> cls) {
		startActivity(new Intent(mActivity, cls));
		// The transition is set right after startActivity so that it applies to this launch.
		mActivity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	/**
	 * 跳转指定Activity带bundle
	 * 
	 * @param cls
	 *            指定Activity
	 */
	public void jumpTo(Bundle bundle, Class<?> cls) {
		Intent intent = new Intent(mActivity, cls);
		intent.putExtras(bundle);
		startActivity(intent);
		mActivity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	/**
	 * 跳转播放页面
	 * 
	 * @param list
	 *            播放列表
	 * @param position
	 *            当前播放的下标
	 */
	public void jumpToPlayActivity(List<MusicDetail> list, boolean isAutoPlay, int position) {
		// A null or empty list opens nothing. The cast requires the list to really be an ArrayList
		// of Parcelable items, and the keys written are musicList, iaAutoPlay and position.
		if (list != null && list.size() > 0) {
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) list);
			bundle.putBoolean("iaAutoPlay", isAutoPlay);
			bundle.putInt("position", position);
			jumpTo(bundle, PlayActivity.class);
		}
	}
	
	/**
	 * 跳转视频播放页面
	 * 
	 * @param list
	 *            播放列表
	 * @param position
	 *            当前播放的下标
	 */
	public void jumpToVideoPlayActivity(List<MusicDetail> list, int position, boolean isWifi, String source) {
		// Blocks playback only when the only-Wi-Fi setting is on, the device is not on Wi-Fi, and
		// the caller passed isWifi as false; if any of these fails, the video opens.
		if (MyApp.getInstance().getSettingsPrefs().isOnlyWifiPlay() && !NetworkUtils2.isWifiConnected(mActivity) && !isWifi) {
			DialogHelper.showOnlyWifiVideoDialog(mActivity);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) list);
		bundle.putInt("position", position);
		// position indexes the list directly, so the list must be non-null and position must lie
		// within 0 to size-1.
		AnalyticsTracker.getInstance().trackVideoPlay(mActivity, list.get(position), source);
		jumpTo(bundle, VideoPlayActivity.class);
	}
	
	/**
	 * Opens the recommended special screen with an id and a source label; the tab fragment passes
	 * an album id with its own label.
	 */
	public void jumpRecommSpecialActivity(int id, String source) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putString("source", source);
		jumpTo(bundle, RecommendSpecialActivity.class);
	}
}
