/*
 * Shows a paged, pull-to-refresh list of story accompaniments that a presenter loads, and opens
 * the recording screen for a tapped item. initData wires the adapter over one shared list and
 * requests page 0 behind a loading dialog. The presenter answers through onSuccess or onFail,
 * which both stop the refresh indicator and dismiss the dialog. Refresh reloads page 0 without the
 * dialog, and load-more asks for the next page only while the total exceeds the items already
 * covered.
 */
package com.velvavio.babylisten.mvpview.story;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.story.StoryAccompanyAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.story.StoryAccompanyBean;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.presenter.story.StoryAccompanyPresenter;
import com.velvavio.babylisten.presenter.story.StoryAccompanyPresenterImpl;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.user.LoginActivity;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TellStoryActivity extends HeaderBaseActivity implements RefreshListView.OnRefreshListener, StoryAccompanyView {
	@BindView(R.id.refreshListview)
	RefreshListView refreshListView;

	private StoryAccompanyPresenter iTellStoryPresent;
	private List<StoryAccompanyBean.StoryAccompany> list;
	private StoryAccompanyAdapter tellStoryAdapter;

	/**
	 * page is the last page index the presenter reported, not necessarily the one requested; total
	 * is the item count from the last response and decides whether load-more fetches anything.
	 */
	private int page = 0;
	private int pageSize = 10;
	private int total = 0;

	@Override
	public View initContentView() {
		return mInflater.inflate(R.layout.activity_tell_story, null);
	}

	@Override
	protected void initData() {
		mHv.setText(R.string.tell_story_title);
		iTellStoryPresent = new StoryAccompanyPresenterImpl(this);
		list = new ArrayList<>();
		tellStoryAdapter = new StoryAccompanyAdapter(this, list);
		refreshListView.setAdapter(tellStoryAdapter);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (tellStoryAdapter != null) {
					AnalyticsTracker.getInstance().trackEnterStory(TellStoryActivity.this);
					if (tellStoryAdapter != null) {
						tellStoryAdapter.setSelectedPosition(position);
					}
					// Users who are not logged in are sent to login instead, though the tapped row
					// is still marked selected.
					if (!MyApp.getInstance().getUserInfo().isLogined()) {
						jumpTo(LoginActivity.class, false);
					} else {
						// Position 0 opens the recording screen with no extras; any later position
						// passes that item's name, lyrics, paths and id.
						if (position > 0) {
							StoryAccompanyBean.StoryAccompany storyAccompanyBean = tellStoryAdapter.getAccompany(position);
							Bundle bundle = new Bundle();
							bundle.putString("name", storyAccompanyBean.name);
							bundle.putString("lrc", storyAccompanyBean.lrc);
							bundle.putString("cover_path", storyAccompanyBean.coverpath);
							bundle.putString("accompany_path", storyAccompanyBean.accompanypath);
							bundle.putInt("story_id", storyAccompanyBean.id);
							jumpTo(bundle, TellStoryRealActivity.class, false);
						} else {
							jumpTo(TellStoryRealActivity.class, false);
						}
					}
				}
			}
		});
		page = 0;
		getData(page, true);
	}

	private void getData(int page, boolean isShowLoading) {
		// With no network only a toast appears; for pull or load-more the indicator is stopped
		// here, because no presenter callback will follow.
		if (!NetworkUtils2.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.check_internet);
			if (!isShowLoading) {
				refreshListView.onRefreshComplete(true);
			}
		} else {
			if (isShowLoading) {
				DialogHelper.showLoading(this, null);
			}
			iTellStoryPresent.loadAccompany(page, pageSize);
		}
	}

	@Override
	public void onSuccess(List<StoryAccompanyBean.StoryAccompany> data, int total, int pageIndex) {
		this.total = total;
		// The page from the response, not the one requested, drives the next load-more check; page
		// 0 replaces the list and a later page is appended to it.
		this.page = pageIndex;
		refreshListView.onRefreshComplete(true);
		DialogHelper.dismissLoading();
		// Null data leaves the list as it was, but the adapter is still notified.
		if (data != null) {
			if (pageIndex == 0) {
				list.clear();
			}
			list.addAll(data);
		}
		if (tellStoryAdapter != null) {
			tellStoryAdapter.notifyDataSetChanged();
		} else {
			tellStoryAdapter = new StoryAccompanyAdapter(this, list);
			refreshListView.setAdapter(tellStoryAdapter);
		}
	}

	@Override
	public void onFail() {
		DialogHelper.dismissLoading();
		refreshListView.onRefreshComplete(true);
	}

	@Override
	public void onRefresh() {
		page = 0;
		getData(page, false);
	}

	@Override
	public void onLoadMore() {
		// Example: total 25, pageSize 10, page 1 gives 25 > 20, so page 2 loads; at page 2, 25 >
		// 30 fails and only the indicator stops.
		if (total > pageSize * (page + 1)) {
			getData(page + 1, false);
		} else {
			refreshListView.onRefreshComplete(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
