/*
 * Shows search results for a keyword passed in the intent, as three ViewPager pages kept in step
 * with a RadioGroup of tabs: albums, audio and video. Each page is a SearchDetailFragment created
 * with the keyword and a type number from 1 to 3, equal to its position plus one. A new search
 * from the button or keyboard pushes the trimmed text to every fragment. updateActivityEmptyView
 * counts reports by type; after three, it sends the keyword and the three counts to analytics. A
 * feedback button opens SearchCallbackActivity.
 */
package com.velvavio.babylisten.ui.search;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.viewpager.SearchDetailAdapter;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果显示界面
 */
public class SearchDetailActivity extends DownloadBaseActivity {

	/** 搜索关键词 **/
	public static final String KEYWORD = "keyword";
	/** 标题栏 **/
	@BindView(R.id.header_view_search_detail)
	HeaderView headerView;
	/** 搜索框 **/
	@BindView(R.id.et_search_detail)
	EditText editText;
	/** 搜索按钮 **/
	@BindView(R.id.ib_search_detail)
	ImageButton ibSearch;
	/** 删除搜索框中的内容 **/
	@BindView(R.id.iv_delete_search_detail)
	ImageView ivDelete;
	/** 有数据布局 **/
	@BindView(R.id.ll_data_search_detail)
	LinearLayout llHasData;
	/** 空数据布局 **/
	@BindView(R.id.container_empty)
	LinearLayout emptyView;
	/** 显示tab的RadioGroup **/
	@BindView(R.id.rg_tab_search_detail)
	RadioGroup rgTab;
	@BindView(R.id.footer_view_search_detail)
	FooterView footerView;
	/** 搜索结果反馈按钮 **/
	@BindView(R.id.ib_tell_me)
	ImageButton ibTellMe;

	/** 显示ViewPager **/
	@BindView(R.id.vp_search_detail)
	ViewPager viewPager;

	/** tab标题 **/
	private String[] TabTitles;

	private SearchDetailAdapter mSearchDetailAddapter;

	/** Fragment的集合 **/
	private List<SearchDetailFragment> mFragmentList;

	/**
	 * These flags are public; this class only clears them in resetEmptyView and reads them in
	 * updateActivityEmptyView.
	 */
	public boolean isAudioEmpty = false;// 音频是否显示空视图
	public boolean isVideoEmpty = false;// 视频是否显示空视图
	public boolean isSpecialEmpty = false;// 专辑是否显示空视图

	/**
	 * The last count reported for each type, kept until the next report of the same type.
	 */
	public int audiolength = 0;
	public int videolength = 0;
	public int speciallength = 0;

	/**
	 * Counts calls to updateActivityEmptyView; it goes back to 0 after every third call.
	 */
	public int returnNum = 0;//用于Fragment内数据返回的计数

	private String keyword;//搜索关键词

	@Override
	public void setView() {
		setContentView(R.layout.activity_search_detail);
		ButterKnife.bind(this);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		keyword = bundle.getString(KEYWORD);
		editText.setText(keyword);
		// Only the length is used: 3 sets how many fragments are made and the pager's offscreen
		// limit.
		TabTitles = new String[3];
		headerView.setText(R.string.search_title);
		emptyView.setVisibility(View.GONE);
		ibTellMe.setVisibility(View.VISIBLE);
		setFooterView(footerView);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		Editable etext = editText.getText();
		// Puts the cursor after the prefilled keyword instead of at the start.
		Selection.setSelection(etext, etext.length());
		initViewPager();
	}

	/** 初始化ViewPager **/
	private void initViewPager() {
		mFragmentList = new ArrayList<>();
		initFragmentList();
		mSearchDetailAddapter = new SearchDetailAdapter(getSupportFragmentManager(),
				mFragmentList);
		viewPager.setAdapter(mSearchDetailAddapter);
		viewPager.setCurrentItem(0);//设置默认的Fragment
		// With three pages and a limit of 3, every page stays alive while swiping, so no fragment
		// is rebuilt.
		viewPager.setOffscreenPageLimit(TabTitles.length);
	}

	@Override
	protected void initListener() {
		headerView.setLeftListener(this);
		// 添加RadioGroup监听事件
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				setCurrentViewPagerItem(i);
			}
		});
		// 添加监听事件，根据不同的页面选中不同的title
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				// Checking a tab fires the group listener, which only asks for the page already
				// shown.
				switch (i) {
					case 0:
						// 选中专辑
						rgTab.check(R.id.rb_special_search_detail);
						break;
					case 1:
						// 选中音频
						rgTab.check(R.id.rb_audio_search_detail);
						break;
					case 2:
						// 选中视频
						rgTab.check(R.id.rb_video_search_detail);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

		// 搜索框清空内容
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Whitespace-only text counts as empty here and is left untouched.
				if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
					editText.setText("");
				}
			}
		});
		// 监听键盘搜索事件
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				boolean handled = false;
				// Handles both the keyboard's search action and a hardware search key; keyEvent
				// can be null for keyboard actions, hence the check.
				if (i == EditorInfo.IME_ACTION_SEARCH
							|| (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					startSearch();
					handled = true;
				}
				return handled;
			}
		});
		// tell me button
		ibTellMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpTo(SearchCallbackActivity.class, false);
			}
		});
		// 搜索按钮
		ibSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSearch();
			}
		});
		// 监听搜索框文本变化
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().length() > 0) {
					ivDelete.setVisibility(View.VISIBLE);
				} else {
					ivDelete.setVisibility(View.GONE);
				}
			}
		});
	}

	public void startSearch() {
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			DialogHelper.showPromptRes(SearchDetailActivity.this, R.string.content_cant_empty);
		} else {
			// Flags are cleared and the results layout is shown before the fragments reload, so an
			// earlier empty state does not linger.
			resetEmptyView();
			updateFragmentEmptyView(true);
			// j + 1 turns page index into type: page 0 gets type 1 (albums), page 2 gets type 3
			// (video).
			for (int j = 0; j < mSearchDetailAddapter.getCount(); j++) {
				//更新之前搜索的Fragmentlist
				mSearchDetailAddapter.getItem(j).updateDataSource(editText.getText().toString().trim(), j + 1);
			}
			//更新完成后重置当前选中的tab
			setCurrentViewPagerItem(rgTab.getCheckedRadioButtonId());
		}
	}

	/** 当点击不同的RadioButton时VP显示不同的页数 **/
	public void setCurrentViewPagerItem(int i) {
		// Tab ids map to pages 0, 1 and 2; any other id is ignored.
		switch (i) {
			case R.id.rb_special_search_detail://专辑Tab
				viewPager.setCurrentItem(0, true);
				break;
			case R.id.rb_audio_search_detail://音频Tab
				viewPager.setCurrentItem(1, true);
				break;
			case R.id.rb_video_search_detail://视频Tab
				viewPager.setCurrentItem(2, true);
				break;
		}
	}

	/** 设置加载页面 **/
	public void initFragmentList() {
		for (int i = 0; i < TabTitles.length; i++) {
			// Uses the untrimmed box text at creation time, which is the intent's keyword set in
			// initData.
			mFragmentList.add(SearchDetailFragment.newInstance(editText.getText().toString(), i + 1));
		}
	}

	public void updateActivityEmptyView(int type, int length) {
		// The empty layout is shown only when all three flags are set; this check runs before the
		// new length is stored.
		if (isAudioEmpty && isSpecialEmpty && isVideoEmpty) {
			updateFragmentEmptyView(false);
		}
		// Type 1 is albums, 2 is audio and 3 is video; any other type is counted below but stores
		// no length.
		if (type == 1) {
			speciallength = length;
		} else if (type == 2) {
			audiolength = length;
		} else if (type == 3) {
			videolength = length;
		}
		returnNum++;
		// Calls with types 1, 2 and 3 bring returnNum to 3, so the counts are sent and the counter
		// restarts at 0. Only calls are counted, so two reports of type 2 plus one of type 1 also
		// trigger the send.
		if (returnNum == 3) {//当三个Fragment都返回数据时记录用户的搜索
			AnalyticsTracker.getInstance().trackSearchResult(this, keyword, speciallength, audiolength, videolength);
			returnNum = 0;
		}

	}

	/**
	 * true shows the results layout and hides the empty one; false does the reverse.
	 */
	public void updateFragmentEmptyView(boolean hasData) {
		if (hasData) {
			emptyView.setVisibility(View.GONE);
			llHasData.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			llHasData.setVisibility(View.GONE);
		}
	}

	/** 重置空视图标记 **/
	public void resetEmptyView() {
		isAudioEmpty = false;
		isSpecialEmpty = false;
		isVideoEmpty = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent calls are paired: onResume here, and onPause before super.onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
