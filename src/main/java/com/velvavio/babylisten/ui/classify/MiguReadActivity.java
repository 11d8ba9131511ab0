/*
 * Shows a web page given by the caller inside a WebView, with a progress bar and a header back
 * button. initData reads the URL from the intent extras, sets the title, configures JavaScript,
 * DOM storage, wide viewport and mixed content, then loads the page. The WebViewClient stops
 * navigation to two URL prefixes. The Chrome client drives the progress bar, and the header button
 * walks back through the page history before it closes the screen.
 */
package com.velvavio.babylisten.ui.classify;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.utils.LoggerUtils;

public class MiguReadActivity extends HeaderBaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;

    @BindView(R.id.pb_progress)
    ProgressBar pb;

    private String url;

    public static final String URL = "url";

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_migu_read, null);
    }

    @Override
    protected void initData() {
        // The launching intent must carry the URL under the URL key.
        url = getIntent().getExtras().getString(URL);
        // Zero selects the default title string in setTitle.
        setTitle(0);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        //禁止访问文件
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //设置http与https混合模式
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true swallows navigation to any URL that starts with either listed
                // prefix, so the WebView neither loads it nor hands it on; all other URLs fall
                // through to the default handling.
                if (url.startsWith("intent")||url.startsWith("youku")){
                  return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LoggerUtils.debug(TAG, "progress = " + newProgress);
                // The bar is hidden once loading reaches 100 and shown again with the current
                // value for any lower progress, so it reappears on every new navigation.
                if (newProgress == 100){
                    pb.setVisibility(View.GONE);
                }else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }
        };
        mWebView.setWebChromeClient(webChromeClient);

        mHv.setLeftListenerWebview(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView's own history first; only when there is no page
                // to return to does it close the screen with the slide-out animation.
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });

    }

    @Override
    public void setTitle(int resId) {
        if (resId!=0){
            mHv.setText(resId);
        }else{
            mHv.setText(R.string.migu_title);
        }
    }
}
