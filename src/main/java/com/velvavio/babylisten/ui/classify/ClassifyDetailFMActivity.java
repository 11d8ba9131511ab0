/*
 * Shows one category as a single pulled list of audio items. setView reads title, cid and type
 * from the launching intent, and initView and initListener wire the header, footer and list.
 * initData creates the shared musicList, starts the request and binds the adapter to that same
 * list. Each response is parsed into FM audio beans and converted into MusicDetail objects that
 * refill musicList in place, after which the adapter is told to redraw. Item clicks hand musicList
 * to the player.
 */
package com.velvavio.babylisten.ui.classify;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.classify.ClassifyFmAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.classify.ClassifyDetailFMBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.FMRefreshListView;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类别详情
 * 
 */
public class ClassifyDetailFMActivity extends BaseActivity {

	private String cid;
	private HeaderView headerViewClassify;
	private FooterView footerViewClassify;
	private FMRefreshListView lvClassify;
	private String title;
	private ClassifyFmAdapter mAdapter;
	private int type;
	private List<MusicDetail> musicList;
	private List<ClassifyDetailFMBean.FMAudio> fmAudioList;

	@Override
	protected void setView() {
		setContentView(R.layout.activity_classify_detail_fm);
		// The extras must be present, because title, cid and type are read without null checks; a
		// missing type reads as 0.
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		cid = bundle.getString("cid");
		type = bundle.getInt("type");
		
		if (cid != null && type == 0) {}
	}

	@Override
	protected void initView() {
		headerViewClassify = (HeaderView) findViewById(R.id.header_view_classify_detail_fm);
		footerViewClassify = (FooterView) findViewById(R.id.footer_view_classify_detail_fm);
		lvClassify = (FMRefreshListView) findViewById(R.id.lv_classify_detail_fm);
		setFooterView(footerViewClassify);
	}

	@Override
	protected void initListener() {
		headerViewClassify.setLeftListener(this);
		lvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row index is used as the start position in musicList, which the
				// adapter shows in the same order.
				jumpToPlayActivity(musicList, true, position);
			}
		});
		lvClassify.setOnRefreshListener(new FMRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh repeats the same request, and the response rebuilds the list
				// from scratch.
				getDataFromServer(type, cid);
			}
			
			@Override
			public void onLoadMore() {
				// Every item comes from one request with a page size of 150 and no page number, so
				// load more fetches nothing and only ends the footer state.
				lvClassify.onRefreshComplete(false);
			}
		});
		
	}

	@Override
	protected void initData() {
		headerViewClassify.setText(title);
		// Created before the request and before the adapter, so that the parser and the adapter
		// share this one instance.
		musicList = new ArrayList<MusicDetail>();
		fmAudioList = new ArrayList<ClassifyDetailFMBean.FMAudio>();
		getDataFromServer(type, cid);
		mAdapter = new ClassifyFmAdapter(this, musicList);
		lvClassify.setAdapter(mAdapter);
	}

	private void getDataFromServer(int type, String cid) {
		DialogHelper.showLoading(this, null);
		Map<String, String> params = new HashMap<String, String>();
		// type and cid are sent as strings with a fixed page size of 150; uid is added only for a
		// logged-in user.
		params.put("type", type + "");
		params.put("cid", cid);
		params.put("pageSize", 150 + "");
		if (MyApp.getInstance().isLoggedIn()) {
			params.put("uid", MyApp.getInstance().getUserInfo().getUID());
		}
		ImageLoader2.getInstance().postStringRequest(TAG, ApiUrls.enterClassByTypeUrl, params, new DataCallback() {
			
			@Override
			public void deliver(ResponseUtils.ApiResponse response) {
				DialogHelper.dismissLoading();
				// Success ends the refresh with true and failure ends it with false; on failure
				// the list is left unchanged.
				lvClassify.onRefreshComplete(true);
				LoggerUtils.debug(TAG, response.content);
				parseData(response.content);
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				DialogHelper.dismissLoading();
				lvClassify.onRefreshComplete(false);
				LoggerUtils.debug(TAG, strMsg);
			}
		});
	}
	
	private void parseData(String data) {
		ClassifyDetailFMBean bean = ResponseUtils.fromJson(data, ClassifyDetailFMBean.class);
		// Responses that fail to parse, lack content or carry a non-success ret are ignored, so
		// the list keeps its previous items.
		if (bean != null && bean.content != null && ResponseUtils.isSuccessCode(bean.ret)) {
			fmAudioList = bean.content.list;
			getMusicDetailFromFM(fmAudioList);
		}
	}
	
	public void getMusicDetailFromFM(List<ClassifyDetailFMBean.FMAudio> albumList) {
		// Clears and refills the list the adapter already holds instead of replacing it, so the
		// adapter sees the new rows after notifyDataSetChanged.
		musicList.clear();
		for (int i = 0; i < albumList.size(); i++) {
			MusicDetail musicDetail = new MusicDetail();
			musicDetail.coverpath = albumList.get(i).coverpath;
			musicDetail.name = albumList.get(i).name;
			musicDetail.nameEn = albumList.get(i).nameEn;
			// Converted to a String by concatenation; for example, a value of 42 becomes "42".
			musicDetail.browse = albumList.get(i).browse + "";
			musicDetail.path = albumList.get(i).path;
			musicDetail.timelength = albumList.get(i).timelength;
			musicDetail.id = albumList.get(i).id;
			// The response field special_id maps to specialid, which the player's list carries
			// along with the other fields.
			musicDetail.specialid = albumList.get(i).special_id;
			musicDetail.specialname = albumList.get(i).specialname;
			musicDetail.classname = albumList.get(i).classname;
			musicDetail.tag = albumList.get(i).tag;
			musicList.add(musicDetail);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
