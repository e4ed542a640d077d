/*
 * Shows a fixed portal page in a WebView, with the title set in code. Unlike the listing screen,
 * the page is loaded once from initViews during onCreate, so it is not loaded again when the
 * activity returns to the foreground. The nested client keeps clicked links in the same WebView
 * and hides the progress bar when a page finishes or fails. back moves through the WebView history
 * before it finishes the activity.
 */
package com.kd591.teacher.dskt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.activity.BaseActivity;
import com.kd591.teacher.util.CommonUtils;

public class JiaoyuActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar pb_loadhtml;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_qixiang layout; its title text is replaced in initViews.
        setContentView(R.layout.activity_qixiang);
        initViews();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.wb_html);
        pb_loadhtml = (ProgressBar) findViewById(R.id.pb_loadhtml);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("港城教育");
        WebSettings ws = webView.getSettings();
        // The cache mode depends on connectivity at creation: with a network, pages always load
        // fresh; without one, cached copies are used when they exist.
        if (CommonUtils.isNetWorkConnected(this)) {
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE); // 有网络时不加载缓存
        } else {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        ws.setJavaScriptEnabled(true); // 设置支持javascript脚本 // 否则无法用WebView加载的网页里的javascript脚本
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 排版适应屏幕
        ws.setAppCacheEnabled(true); // 启用应用缓存
        ws.setDefaultTextEncodingName("GBK"); // 设置编码格式GBK
        ws.setBuiltInZoomControls(false); // 关闭内置缩放控件
        webView.setWebViewClient(new KoudaiWebviewClient());
        webView.loadUrl("http://www.school-portal.example/gangcheng/shouye.aspx");
    }

    @Override
    public void back(View view) {
        // Steps back within the WebView's history first, and closes the screen only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private class KoudaiWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在当前WebView中打开点击的链接
            view.loadUrl(url);
            // true tells the WebView not to load the url itself, because loadUrl above has already
            // done it.
            return true;
        }

        // 当所有的页面资源加载完成
        public void onPageFinished(WebView view, String url) {
            pb_loadhtml.setVisibility(View.INVISIBLE);
            // The WebView is made visible after each finished page, which shows it even if it
            // started out hidden.
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pb_loadhtml.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 页面开始加载时
            super.onPageStarted(view, url, favicon);
        }
    }
}
