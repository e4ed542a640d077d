/*
 * Shows a web page listing second-hand items in a WebView and offers a popup for posting a new
 * item or opening the user's own items. initViews runs once in onCreate: it wires the views and
 * picks the cache mode from connectivity at that moment. onStart then shows the progress bar and
 * loads the listing page, so the page is loaded again each time the activity returns to the
 * foreground. The nested WebViewClient keeps clicked links in the same WebView and hides the
 * progress bar when a page finishes or fails. back steps through the WebView history before it
 * closes the activity.
 */
package com.kd591.teacher.dskt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.activity.BaseActivity;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.view.TitleMenu;

/**
 * 二手物品
 */

public class ErshouActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView webView;
	private ProgressBar pb_loadhtml;
	private TextView tv_fabu;

	private TitleMenu menuWindow; // 弹出框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ershou);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		pb_loadhtml.setVisibility(View.VISIBLE);
		webView.loadUrl("http://www.school-portal.example/ershou/ershou.aspx");
	}

	private void initViews() {
		tv_fabu = (TextView) findViewById(R.id.tv_fabu);
		tv_fabu.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.wb_html);
		pb_loadhtml = (ProgressBar) findViewById(R.id.pb_loadhtml);
		WebSettings ws = webView.getSettings();
		// The cache mode is chosen once, at creation, so a later change in connectivity keeps the
		// mode picked here.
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
	}

	/**
	 * Moves back one page inside the WebView while it has history, and finishes the activity only
	 * when there is no earlier page.
	 */
	@Override
	public void back(View view) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_fabu:
			// A new popup is built on every tap and kept in menuWindow so the item listener below
			// can dismiss it.
			menuWindow = new TitleMenu(ErshouActivity.this, itemsOnClick);
			menuWindow.setText("发布新的物品", "已发布的物品");
			menuWindow.showAtLocation((View) ErshouActivity.this.findViewById(R.id.tv_fabu),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// The popup is dismissed before acting; its entry tv_fabu opens the posting form and
		// tv_list opens the user's own items, and any other id does nothing.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_fabu:
				Intent fabuIntent = new Intent();
				fabuIntent.setClass(ErshouActivity.this, FabuActivity.class);
				startActivity(fabuIntent);
				break;
			case R.id.tv_list:
				Intent myIntent = new Intent();
				myIntent.setClass(ErshouActivity.this, MyErshouActivity.class);
				startActivity(myIntent);
				break;
			default:
				break;
			}
		}
	};

	private class KoudaiWebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 在当前WebView中打开点击的链接
			view.loadUrl(url);
			// Returning true tells the WebView not to load the url itself, since loadUrl above has
			// already started it in this view.
			return true;
		}

		// 当所有的页面资源加载完成
		public void onPageFinished(WebView view, String url) {
			pb_loadhtml.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On an error only the progress bar is hidden, and the WebView keeps whatever
			// visibility it had.
			pb_loadhtml.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 页面开始加载时
			super.onPageStarted(view, url, favicon);
		}
	}
}
