/*
 * Shows one tab of a category as a paged list that holds either albums or single audio items,
 * chosen by the type argument. newInstance stores type, cid, st and age as arguments. initView
 * wires refresh and load more, initListener wires item clicks, and initData reads the arguments,
 * starts the first request and picks the adapter. Each successful response overwrites page,
 * pageSize and total, which the load-more check uses. Its items are converted into MusicDetail
 * objects and handed to the adapter for that type, and updateData lets the host change the filters
 * and reload.
 */
package com.velvavio.babylisten.ui.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MusicDetailAdapter;
import com.velvavio.babylisten.adapter.PopularAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.classify.ClassifyDetailAlbumBean;
import com.velvavio.babylisten.bean.classify.ClassifyDetailFMBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyDetailTabFragment extends ClassifyBaseFragment {
	/** fragment的类型 */
	public static final String TYPE = "type";
	public static final String CID = "cid";
	public static final String ST = "st";
	public static final String AGE = "age";

	private String cid;
	private RefreshListView lvList;
	private ArrayList<MusicDetail> musicList;
	private MusicDetailAdapter mAlbumAdapter;
	private PopularAdapter mAudioAdapter;
	private int type;
	private int st;
	private int age;
	/**
	 * page, pageSize and total come from the last successful response and stay 0 until one
	 * arrives.
	 */
	private int page;
	private int pageSize;
	private int total;
	/**
	 * Set from setUserVisibleHint; a first-page load shows the loading dialog only while this tab
	 * is visible.
	 */
	private boolean isVisibleToUser = false;
	private List<ClassifyDetailAlbumBean.Album> albumList;
	private List<ClassifyDetailFMBean.FMAudio> audioList;

	@Override
	public void initView() {
		lvList = (RefreshListView) mRootView.findViewById(R.id.lv_classify_tab_fragment);
		lvList.setHeaderDividersEnabled(false);
		lvList.setFooterDividersEnabled(false);
		lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh sends no page number and marks the result as not a load-more, so the
				// adapter receives it as a fresh list.
				getDataFromServer(type, cid, st, age, false);
			}
			
			@Override
			public void onLoadMore() {
				// Loads more only while the pages seen so far do not cover total. With pageSize 20
				// and total 45, page 0 gives 20 < 45 and page 1 gives 40 < 45, so both fetch, but
				// page 2 gives 60, so the last-page prompt shows. Before any response all three
				// values are 0, and 0 < 0 fails, so the prompt shows.
				if ((page + 1) * pageSize < total) {
					getDataFromServer(type, cid, st, age, true);
				} else {
					lvList.onRefreshComplete(true);
					DialogHelper.showPromptRes(mActivity, R.string.last_page);
				}
				
			}
		});
	}

	@Override
	public void initListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Albums (type 1) open the special screen with the album id, stored in specialid
				// during conversion; other types open the player at the clicked audio.
				if (type == 1) {
					jumpRecommSpecialActivity(mAlbumAdapter.dataList.get(position).specialid, "分类播单");
				} else {
					jumpToPlayActivity(mAudioAdapter.dataList, true, position);
				}
			}
		});
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		cid = bundle.getString(CID);
		type = bundle.getInt(TYPE);
		st = bundle.getInt(ST);
		age = bundle.getInt(AGE);
		// Nothing loads and no adapter is set when type is 0 or cid is missing. The request starts
		// before the adapter exists, so parseData relies on the adapter being assigned by the time
		// the callback runs.
		if (type != 0 && cid != null) {
			getDataFromServer(type, cid, st, age, false);
			musicList = new ArrayList<MusicDetail>();
			if (musicList != null) {
				// Only the adapter for the current type is created, and the other stays null.
				if (type == 1) {
					mAlbumAdapter = new MusicDetailAdapter(mActivity, musicList);
					lvList.setAdapter(mAlbumAdapter);
				} else {
					mAudioAdapter = new PopularAdapter(mActivity, musicList);
					lvList.setAdapter(mAudioAdapter);
				}
			}
		}
	}

	@Override
	public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_classify_detail_tab, container, false);
	}

	private void getDataFromServer(int type, String cid, int st, int age, final boolean isLoadMore) {
		// Load-more requests never show the dialog, and tabs that are not visible load without it.
		if (isVisibleToUser && !isLoadMore) {
			DialogHelper.showLoading(mActivity, null);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type + "");
		params.put("cid", cid);
		params.put("st", st + "");
		if (isLoadMore) {
			// Requests the page after the last one received; for example, page 1 follows page 0.
			params.put("page", (page + 1) + "");
		}
		// An age of 0 means no age filter, so the parameter is left out.
		if (age != 0) {
			params.put("age", age + "");
		}
		// Asks for 20 items per page, while the load-more check uses the pageSize the server
		// returns.
		params.put("pageSize", 20 + "");
		if (MyApp.getInstance().isLoggedIn()) {
			params.put("uid", MyApp.getInstance().getUserInfo().getUID());
		}
		ImageLoader2.getInstance().postStringRequest(TAG, ApiUrls.enterClassByTypeUrl, params, new DataCallback() {
			
			@Override
			public void deliver(ResponseUtils.ApiResponse response) {
				// Success and failure both end the refresh and dismiss the dialog, even when no
				// dialog was shown.
				lvList.onRefreshComplete(true);
				DialogHelper.dismissLoading();
				LoggerUtils.debug(TAG, response.content);
				parseData(response.content, isLoadMore);
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				lvList.onRefreshComplete(true);
				DialogHelper.dismissLoading();
				LoggerUtils.debug(TAG, strMsg);
			}
		});
	}
	
	private void parseData(String data, boolean isLoadMore) {
		// The type field decides which bean to parse. Both branches update the paging fields
		// before converting, so a failed parse leaves the earlier paging values in place.
		if (type == 1) {
			ClassifyDetailAlbumBean bean = ResponseUtils.fromJson(data, ClassifyDetailAlbumBean.class);
			if (bean != null && bean.content != null && ResponseUtils.isSuccessCode(bean.ret)) {
				albumList = bean.content.list;
				page = bean.content.page;
				pageSize = bean.content.pageSize;
				total = bean.content.total;
				getMusicDetailFromAlbum(albumList, isLoadMore);
			}
		} else {
			ClassifyDetailFMBean bean = ResponseUtils.fromJson(data, ClassifyDetailFMBean.class);
			if (bean != null && bean.content != null && ResponseUtils.isSuccessCode(bean.ret)) {
				audioList = bean.content.list;
				page = bean.content.page;
				pageSize = bean.content.pageSize;
				total = bean.content.total;
				getMusicDetailFromAudio(audioList, isLoadMore);
			}
		}
		
	}

	public void getMusicDetailFromAlbum(List<ClassifyDetailAlbumBean.Album> albumList, boolean isLoadMore) {
		List<MusicDetail> newMusicList = new ArrayList<MusicDetail>();
		for (int i = 0; i < albumList.size(); i++) {
			MusicDetail musicDetail = new MusicDetail();
			musicDetail.coverpath = albumList.get(i).coverpath;
			musicDetail.name = albumList.get(i).name;
			// The album's musicCount is stored in browse as text; for example, 12 becomes "12".
			musicDetail.browse = albumList.get(i).musicCount + "";
			musicDetail.id = albumList.get(i).id;
			// The album id doubles as specialid, which the click handler passes to the special
			// screen.
			musicDetail.specialid = albumList.get(i).id;
			newMusicList.add(musicDetail);
		}
		// Passes true for a fresh load and false for a load-more page, so the adapter can tell the
		// two apart.
		if (!isLoadMore) {
			this.mAlbumAdapter.updateData(newMusicList, true);
		} else {
			this.mAlbumAdapter.updateData(newMusicList, false);
		}
	}

	public void getMusicDetailFromAudio(List<ClassifyDetailFMBean.FMAudio> audioList, boolean isLoadMore) {
		List<MusicDetail> newMusicList = new ArrayList<MusicDetail>();
		for (int i = 0; i < audioList.size(); i++) {
			MusicDetail musicDetail = new MusicDetail();
			musicDetail.coverpath = audioList.get(i).coverpath;
			musicDetail.name = audioList.get(i).name;
			musicDetail.nameEn = audioList.get(i).nameEn;
			musicDetail.path = audioList.get(i).path;
			musicDetail.browse = audioList.get(i).browse + "";
			musicDetail.timelength = audioList.get(i).timelength;
			musicDetail.specialid = audioList.get(i).special_id;
			musicDetail.specialname = audioList.get(i).specialname;
			musicDetail.classname = audioList.get(i).classname;
			musicDetail.id = audioList.get(i).id;
			newMusicList.add(musicDetail);
		}
		if (!isLoadMore) {
			this.mAudioAdapter.updateData(newMusicList, true);
		} else {
			this.mAudioAdapter.updateData(newMusicList, false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Records the flag that getDataFromServer reads when it decides whether to show the
		// loading dialog.
		if (isVisibleToUser) {
			this.isVisibleToUser  = isVisibleToUser;
		} else {
			this.isVisibleToUser = isVisibleToUser;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Stores the arguments under the TYPE, CID, ST and AGE keys, which initData reads back.
	 */
	public static ClassifyDetailTabFragment newInstance(int type, String cid, int st, int age) {
		ClassifyDetailTabFragment instance = new ClassifyDetailTabFragment();
		Bundle result = new Bundle();
		result.putInt(TYPE, type);
		result.putString(CID, cid);
		result.putInt(ST, st);
		result.putInt(AGE, age);
		instance.setArguments(result);
		return instance;
	}
	
	/**
	 * Replaces the filters and reloads from the first page without swapping adapters. Type 1 uses
	 * the album adapter and any other type uses the audio one, so the new type must match the
	 * adapter created in initData.
	 */
	public void updateData(String cid, int type, int st, int age) {
		this.type = type;
		this.cid = cid;
		this.st = st;
		this.age = age;
		getDataFromServer(type, cid, st, age, false);
	}
}
