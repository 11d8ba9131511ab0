/*
 * Lets the user send feedback about search results. Tapping send trims the text and either shows
 * an empty-input prompt or posts the text to the feedback URL. The post also carries platform, app
 * version code, device model and OS release. A reply that passes ResponseUtils.checkAddResult
 * shows a success dialog whose button closes the screen; a failed request shows a retry prompt.
 */
package com.velvavio.babylisten.ui.search;

import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AppUpdater;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.ResponseUtils.ApiResponse;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.Map;

/** 搜索结果反馈 */
public class SearchCallbackActivity extends BaseActivity {

	@BindView(R.id.header_view_search_callback)
	HeaderView headerView;
	/** 反馈信息内容 **/
	@BindView(R.id.et_content_search_callback)
	EditText etContent;
	/** 反馈提交按钮 **/
	@BindView(R.id.ib_send_search_callback)
	ImageButton ibSend;

	/**
	 * Refilled on every send; see postCommitRequest.
	 */
	private Map<String, String> map;

	@Override
	protected void setView() {
		setContentView(R.layout.activity_search_callback);
		ButterKnife.bind(this);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
		ibSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = etContent.getText().toString().trim();
				// Trimming first means text of only spaces counts as empty and is never sent.
				if (content.isEmpty()) {
					DialogHelper.showPromptRes(SearchCallbackActivity.this, R.string.search_empty_remind);
				}else {
					postCommitRequest(content);
				}
			}
		});
	}

	/** 提交内容到服务端 **/
	private void postCommitRequest(String content) {
		map = MyApp.getInstance().getExtraHeaders();
		// The map comes from getExtraHeaders; clearing it first means only the five fields below
		// go out with this request.
		map.clear();
		map.put("content", content);
		map.put("type", "Android");
		AppUpdater appUpdater=new AppUpdater(this);
		// The version code is sent as text, so 12 becomes "12".
		map.put("version", ""+appUpdater.getVersionCode());
		map.put("model", Build.MODEL);
		map.put("os", Build.VERSION.RELEASE);
		DialogHelper.showLoadingWithText(this, R.string.data_committing);
		ImageLoader2.getInstance().postStringRequest(TAG, ApiUrls.searchFeedbackUrl, map, new DataCallback() {
			@Override
			public void deliver(ApiResponse response) {
				// parseData runs before dismissLoading, so any success dialog it opens appears
				// while the loading dialog is still up.
				parseData(response.content);
				DialogHelper.dismissLoading();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				DialogHelper.dismissLoading();
				// On failure the typed text stays in the box, so the user can tap send again.
				DialogHelper.showPromptRes(SearchCallbackActivity.this, R.string.commit_fail_retry);
			}
		});
	}

	/** 解析返回的数据 **/
	private void parseData(String result) {
		AddOrDelBean addOrDelBean = ResponseUtils.fromJson(result, AddOrDelBean.class);
		if (ResponseUtils.checkAddResult(this, addOrDelBean, true)) {
			DialogHelper.showTipsDialog(this, R.string.commit_success, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The screen closes only when the user taps the success dialog, not as soon as
					// the reply arrives.
					finish();
				}
			});
		}
	}

	@Override
	protected void initData() {
		headerView.setText(R.string.search_callback_title);
		headerView.setLeftListener(this);//返回键点击事件
	}

}
