package com.kd591.teacher.dskt;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kd591.teacher.R;
import com.kd591.teacher.activity.BaseActivity;

/**
 * 全文：在WebView中显示"URL"所指的页面
 */
public class QuanwenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		WebView webView = (WebView) findViewById(R.id.wb_html);
		// 链接在当前WebView中打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
