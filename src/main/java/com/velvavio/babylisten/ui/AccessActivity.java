/*
 * Shows a web page under the shared header with JavaScript enabled in the WebView, and reports
 * this screen's start and end to the analytics agent while it is visible.
 */
package com.velvavio.babylisten.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.constants.ApiUrls;
import com.umeng.analytics.MobclickAgent;

public class AccessActivity extends HeaderBaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_access,null);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.access);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(ApiUrls.scoreRuleUrl);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("获取方式");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Analytics page end and pause are reported before the superclass pause runs, the reverse
        // of onResume, which reports after super.
        MobclickAgent.onPageEnd("获取方式");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
