/*
 * Shows a fixed weather page in a WebView under a set title. initViews configures the WebView,
 * picking no cache when online and cache-first when offline, then loads the page. The inner client
 * keeps navigation inside the view and hides the progress bar when loading finishes or fails. back
 * steps through the WebView's history before it closes the activity.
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

public class QixiangActivity extends BaseActivity{
	private TextView tv_title;
	private WebView webView;
	private ProgressBar pb_loadhtml;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_qixiang);
		initViews();
	}
	
	private void initViews() {
		webView = (WebView) findViewById(R.id.wb_html);
        pb_loadhtml = (ProgressBar) findViewById(R.id.pb_loadhtml);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("气象关怀");
        WebSettings ws = webView.getSettings();
        // Online, pages are always fetched fresh; offline, a cached copy is used and the network
        // is tried only if nothing is cached.
        if (CommonUtils.isNetWorkConnected(this)) {
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        ws.setJavaScriptEnabled(true);// 支持脚本
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setAppCacheEnabled(true);// 开启H5（APPCache）缓存功能
        // Pages that declare no charset are decoded as GBK.
        ws.setDefaultTextEncodingName("GBK");
        ws.setBuiltInZoomControls(false);
        webView.setWebViewClient(new KoudaiWebviewClient());
        webView.loadUrl("http://www.school-portal.example/weather/weather.aspx");
	}

	@Override
	public void back(View v) {
		// Each press steps back one page in the WebView; the activity finishes only once there is
		// no history left.
		if (webView.canGoBack()) {
			webView.goBack();
		}else {
			finish();
		}
	}
	
	/** 
	 * 页面加载状态处理
	 * 
	 */
	private class KoudaiWebviewClient extends WebViewClient {

		// 链接在当前WebView中打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps followed links inside this WebView.
			view.loadUrl(url);
			return true;
		}

		// 加载完成后隐藏进度条并显示页面
		@Override
		public void onPageFinished(WebView view, String url) {
			pb_loadhtml.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only hides the progress bar; unlike onPageFinished, it does not make the web view
			// visible.
			pb_loadhtml.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
}
