/*
 * Shows a search screen with a text box and a grid of hot labels fetched from the server, and
 * opens SearchDetailActivity with whatever keyword the user types or taps. The label request
 * carries the intent's type as a header. Its reply is parsed into SearchLabelDataBean and copied
 * into the adapter's own list, which the grid then redraws. The box's search button, the
 * keyboard's search action and every grid cell all lead to startSearchDetail, which refuses an
 * empty keyword with a prompt. The refresh button repeats the request, and each resume reports the
 * intent's source to analytics.
 */
package com.velvavio.babylisten.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.search.SearchLabelDataBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.KeyboardUtils;
import com.velvavio.babylisten.utils.NetworkUtils2;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.ResponseUtils.ApiResponse;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {

	/** 点击id **/
	public static final String TYPE = "type";
	/**
	 * Extra key for the source string, which is only passed on to analytics in onResume.
	 */
	public static final String SOURCE = "source";

	/** 搜索框布局 **/
	@BindView(R.id.fl_search)
	FrameLayout flSearch;
	/** 搜索框提示控件 **/
	@BindView(R.id.tv_hint_search)
	TextView tvUnfocus;
	/** 搜索框 **/
	@BindView(R.id.et_search)
	EditText etSearch;
	/** 搜索按钮 **/
	@BindView(R.id.ib_search)
	ImageButton ibSearch;
	/** 删除搜索框中的内容 **/
	@BindView(R.id.iv_delete_search)
	ImageView ivDelete;

	/** 显示GrideView **/
	@BindView(R.id.gv_search)
	GridView gvHotLabel;

	/** 刷新按钮 **/
	@BindView(R.id.ib_change_search)
	ImageButton ibChange;

	@BindView(R.id.header_view_search)
	HeaderView headerView;

	@BindView(R.id.footer_view_search)
	FooterView footerView;


	/** 服务器返回的搜索标签的数据 **/
	private SearchLabelDataBean mSearchLabelData;

	/**
	 * Holds its own list, created in initListView; parseData refills that list instead of swapping
	 * it.
	 */
	private SearchLabelAdapter mAdapter;
	/** 热门标签Grideview的数据 **/
	private List<SearchLabelDataBean.LabelName> labelList;

	private String source;// 来源，用于统计

	/**
	 * Read with getInt, so it is 0 when the extra is absent; sent as the type header of the label
	 * request.
	 */
	private int type;// 点击id

	@Override
	public void setView() {
		setContentView(R.layout.activity_search);
		// Binding must follow setContentView, because it looks up views in the layout just set.
		ButterKnife.bind(this);
		KeyboardUtils.hideKeyboard(this);
	}

	@Override
	protected void initView() {
		setFooterView(footerView);
	}

	@Override
	protected void initData() {
		// Intent data is read first because getDataFromServer sends type as a header.
		getIntentData();
		headerView.setText(R.string.search_title);
		getDataFromServer();
		initListView();
	}

	/** 初始化GrideView **/
	private void initListView() {
		// The adapter keeps this list object. After parseData, labelList points to the server's
		// list while the adapter holds a copy of it in the same order, so item clicks still index
		// the matching label.
		labelList = new ArrayList<>();
		mAdapter = new SearchLabelAdapter(labelList);
		gvHotLabel.setAdapter(mAdapter);
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		// Both extras are read from the same bundle; a missing string extra leaves source null.
		type = bundle.getInt(TYPE);
		source = bundle.getString(SOURCE);
	}

	@Override
	protected void initListener() {
		headerView.setLeftListener(this);
		// 搜索框清空内容
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns early on empty text, so no needless change reaches the text watcher
				// below.
				if (etSearch.getText().toString().isEmpty()) {
					return;
				}
				etSearch.setText("");
			}
		});
		// 刷新
		ibChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getDataFromServer();
			}
		});
		// 监听搜索框
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Shows the delete icon only while there is text: typing "a" makes it visible, and
				// clearing the box hides it again with GONE, so it takes no space.
				if (editable.toString().length() > 0) {
					ivDelete.setVisibility(View.VISIBLE);
				} else {
					ivDelete.setVisibility(View.GONE);
				}
			}
		});
		// 点击搜索框键盘搜索按钮搜索
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// Only the keyboard's search action is handled; returning false for other actions
				// lets the system treat them as usual.
				if (i == EditorInfo.IME_ACTION_SEARCH) {
					KeyboardUtils.hideKeyboard(SearchActivity.this);
					startSearchDetail(etSearch.getText().toString());
					return true;
				}
				return false;
			}
		});
		// 搜索框
		flSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first tap swaps the hint for the real box and search button; later taps set
				// the same state again.
				if (tvUnfocus.getVisibility() == View.VISIBLE) {
					tvUnfocus.setVisibility(View.GONE);
				}
				ibSearch.setVisibility(View.VISIBLE);
				etSearch.setVisibility(View.VISIBLE);
				etSearch.setFocusable(true);
			}
		});
		// 搜索按钮
		ibSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSearchDetail(etSearch.getText().toString());
			}
		});
		// 点击标签开始搜索
		gvHotLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Guards against clicks before any labels have loaded; i is the position of the
				// tapped cell.
				if (labelList != null && labelList.size() > 0) {
					startSearchDetail(labelList.get(i).name);
				}
			}
		});
	}

	/** 从服务器上获取标签的数据 **/
	public void getDataFromServer() {
		// Without a network nothing is sent and no loading dialog appears, so the grid keeps what
		// it shows.
		if (NetworkUtils2.isNetworkAvailable(this)) {
			DialogHelper.showLoading(this, null);
			Map<String, String> headers = new HashMap<>();
			// type is sent as text, so 0 becomes "0".
			headers.put("type", "" + type);
			ImageLoader2.getInstance().postStringRequest(TAG, ApiUrls.tabListUrl, headers,
					new DataCallback() {
						@Override
						public void deliver(ApiResponse response) {
							// The loading dialog is dismissed in both the success and the failure
							// callback, so neither outcome leaves it on screen.
							DialogHelper.dismissLoading();
							parseData(response.content);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							DialogHelper.dismissLoading();
						}
					});
		}
	}

	/** 解析搜索标签的数据 **/
	protected void parseData(String result) {
		// When fromJson yields null, the grid keeps its current labels.
		mSearchLabelData = ResponseUtils.fromJson(result, SearchLabelDataBean.class);
		if (mSearchLabelData != null) {// 有结果数据
			labelList = mSearchLabelData.content.list;
			// true clears the adapter's list before copying, so a refresh replaces the labels
			// instead of appending to them.
			mAdapter.updateData(labelList, true);
		}
	}

	/** 跳转到显示搜索详情的Activity **/
	public void startSearchDetail(String keyword) {
		Bundle bundle = new Bundle();
		// TextUtils.isEmpty catches both null and ""; spaces are not trimmed here, so "  " is
		// searched as it stands.
		if (TextUtils.isEmpty(keyword)) {
			DialogHelper.showPromptRes(this, R.string.search_empty_remind);
		} else {
			bundle.putString(SearchDetailActivity.KEYWORD, keyword);
			jumpTo(bundle, SearchDetailActivity.class, false);
		}
	}

	/** 数据加载适配器 **/
	class SearchLabelAdapter extends BaseAdapter {

		/**
		 * The same list object that initListView passed in; updateData changes it in place.
		 */
		private List<SearchLabelDataBean.LabelName> labels;

		/** 构造方法导入数据 **/
		public SearchLabelAdapter(List<SearchLabelDataBean.LabelName> labels) {
			this.labels = labels;
		}

		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public Object getItem(int i) {
			return labels.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (view == null) {
				// A cell is inflated only when no recycled view is offered. Its holder is stored
				// in the tag so that reused cells skip findViewById.
				view = View.inflate(SearchActivity.this, R.layout.activity_search_gridview_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) view.findViewById(R.id.tv_lable);
				view.setTag(viewHolder);
			} else {
				//减少findView次数
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.textView.setText(labels.get(i).name);
			return view;
		}

		class ViewHolder {
			/** 数据加载控件 **/
			TextView textView;
		}

		/** 更新数据 **/
		public void updateData(List<SearchLabelDataBean.LabelName> list, boolean isRefresh) {
			// With 4 old labels and 6 new ones, isRefresh true leaves 6 in the grid, while false
			// would leave 10.
			if (isRefresh) {
				labels.clear();
			}
			labels.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's source each time it comes to the front, not only when it is first
		// opened.
		AnalyticsTracker.getInstance().trackSearch(this, source);
	}

}
