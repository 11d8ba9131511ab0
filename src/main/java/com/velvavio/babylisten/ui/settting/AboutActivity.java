/*
 * Shows the about page from ApiUrls.aboutHomeUrl in a WebView under the header, with the header
 * titled 关于我们.
 */
package com.velvavio.babylisten.ui.settting;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.constants.ApiUrls;

/**
 * 关于我们
 */
public class AboutActivity extends HeaderBaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_about, null);
    }

    @Override
    protected void initData() {
        mHv.setText("关于我们");
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ApiUrls.aboutHomeUrl);
    }
}
