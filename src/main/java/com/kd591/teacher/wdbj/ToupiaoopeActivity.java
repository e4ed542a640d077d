/*
 * Shows one vote as a web page together with its support and oppose counts. initViews configures
 * the WebView, then starts two loads at once: getInfo posts the user and vote id to the info
 * endpoint, and loadUrl opens the page passed in the URL extra. The infoLoaded and pageLoaded
 * flags let whichever load finishes last close the shared loading dialog.
 */
package com.kd591.teacher.wdbj;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.R;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ToupiaoopeActivity extends Activity {
	private WebView webView;
	private ProgressBar pb_loadhtml;
	private TextView tv_title,tv_info;
	private final String INFOURL = "http://www.school-portal.example/toupiao/info.ashx";
	private LoadDialog dialog;
	private String toupiaoid;
	/**
	 * Each finishing side sets its own flag and dismisses dialog only if the other flag is already
	 * set.
	 */
	private boolean infoLoaded = false,pageLoaded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toupiao_ope);
		initViews();
	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_title.setText("班级投票");
		pb_loadhtml = (ProgressBar) findViewById(R.id.pb_loadhtml);

		pb_loadhtml.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.wb_html);

		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setAppCacheEnabled(true);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setBuiltInZoomControls(false);
		webView.setWebViewClient(new KoudaiWebviewClient());

		String url = getIntent().getStringExtra("URL");
		dialog = new LoadDialog(this, "正在获取信息");
		toupiaoid = getIntent().getStringExtra("id");
		// Shown before both loads start; only the one that finishes later dismisses it.
		dialog.dialogShow();
		getInfo();
		webView.loadUrl(url);
	}

	//获取支持或反对人数
	private void getInfo(){
		if (CommonUtils.isNetWorkConnected(this)) {
			GetByAsyncTask task = new GetByAsyncTask(INFOURL);
			try {
				JSONObject params  = new JSONObject();
				params.put("user", KoudaiApplication.hxSDKHelper.getHXId());
				params.put("id", toupiaoid);
				task.setParams("data=" + params.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {

					@Override
					public void success(String result) {
						try {
							JSONObject jsonObj = new JSONObject(result);
							// Set as soon as the reply parses, so the page callback can dismiss
							// the dialog even if process_state is false.
							infoLoaded = true;
							if (jsonObj.getBoolean("process_state")) {
								JSONObject dataObj = jsonObj.getJSONObject("data");
								String zhichi = dataObj.getString("zhichi");
								String fandui = dataObj.getString("fandui");
								if (pageLoaded) {
									dialog.dismiss();
								}
								// For zhichi "3" and fandui "1", the line reads 支持（3） 反对（1）.
								tv_info.setText("支持（"+zhichi+"） 反对（"+fandui+"）");
							}else {
								if (pageLoaded) {
									dialog.dismiss();
								}
							}
						} catch (JSONException e) {
							// A reply that is not JSON closes the dialog at once without setting
							// infoLoaded.
							dialog.dismiss();
							e.printStackTrace();
						}					
					}
				});
			} catch (Exception e) {
			}
			task.get();
		} else {
			// 没有网络时不请求人数，页面加载完即关闭等待框
			infoLoaded = true;
			T.showShort(this, R.string.net_error_tip);
		}
	}
	/**
	 * back
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	private class KoudaiWebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links are loaded inside this WebView; returning true stops the system from handling
			// the URL itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webView.setVisibility(View.VISIBLE);
			// This can run again for later navigations. Once both flags are true, each call simply
			// dismisses the dialog again.
			pageLoaded = true;
			if (infoLoaded) {
				dialog.dismiss();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
}
