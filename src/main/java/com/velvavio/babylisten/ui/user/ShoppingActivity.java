/*
 * Shows the points mall in a WebView with JavaScript and DOM storage turned on. initData
 * configures the view, its progress bar and the title handling, then requestMallUrl posts the
 * user's token and a channel code and loads the address that comes back. The request is sent under
 * TAG so that onDestroy can cancel it, and the loading dialog is dismissed on both reply paths.
 */
package com.velvavio.babylisten.ui.user;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.user.ShoppingBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分商城: asks the server for the user's mall address and shows it in a WebView; the header back
 * button walks the page history before closing the screen.
 */
public class ShoppingActivity extends HeaderBaseActivity {

    private WebView mWebView;
    private ProgressBar pb;

    @Override
    public View initContentView() {
        View view = mInflater.inflate(R.layout.activity_shopping, null);
        mWebView = (WebView) view.findViewById(R.id.webView);
        pb = (ProgressBar) view.findViewById(R.id.pb_progress);
        return view;
    }

    @Override
    protected void initData() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view, which is what lets
        // canGoBack step through the page history.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at 100; at 40, for example, it stays visible and shows 40.
                pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                pb.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each page's own title replaces the header text.
                mHv.setText(title);
            }
        });
        mHv.setLeftListenerWebview(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                    // Closing slides the screen in from the left and out to the right.
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
        requestMallUrl();
    }

    private void requestMallUrl() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getInstance().getUserInfo().getToken());
        map.put("channel", "hhtjgs");
        DialogHelper.showLoading(this, null);
        ImageLoader2.getInstance().postStringRequest(TAG, ApiUrls.mallUrl, map, new DataCallback() {
            @Override
            public void deliver(ResponseUtils.ApiResponse response) {
                DialogHelper.dismissLoading();
                ShoppingBean bean = ResponseUtils.fromJson(response.content, ShoppingBean.class);
                // The address is loaded only when checkAddResult accepts the reply and the reply
                // carries content; otherwise the WebView keeps no page.
                if (ResponseUtils.checkAddResult(ShoppingActivity.this, bean, true) && bean.content != null) {
                    mWebView.loadUrl(bean.content.MallURL);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                DialogHelper.dismissLoading();
                DialogHelper.showPromptRes(ShoppingActivity.this, R.string.get_data_fail);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Requests sent under TAG are cancelled before the activity is torn down.
        ImageLoader2.getInstance().cancelAll(TAG);
        super.onDestroy();
    }
}
