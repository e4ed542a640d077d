/*
 * Bottom popup for writing a comment on one post and submitting it. The full constructor inflates
 * the layout, hooks the editor's send action to pinglun, and dismisses the popup when a touch is
 * released above the panel. pinglun posts the encoded user name, the text, the HX id and wxid. On
 * a successful reply it broadcasts action banjiquan.pinglun with the text under "txt" and the list
 * position under "pos", so a receiver can update that row.
 */
package com.kd591.teacher.jxhd.xuexiaoquan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.T;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PinglunPopuWindow extends PopupWindow {

	private Context context;
	private EditText et_comment;
	private View mMenuView;
	private String wxid = "0";
	/**
	 * Not sent in the request; only echoed back in the broadcast as "pos".
	 */
	private int position = 0;
	
	private TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the IME send action submits; returning false leaves the event unconsumed.
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				System.out.println("发送评论" + et_comment.getText());
				try {
					// pinglun's checked JSON and encoding exceptions end here with a stack trace.
					pinglun(et_comment.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	};

	@SuppressWarnings("deprecation")
	public PinglunPopuWindow(Activity context, String wxid, int position) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.commentedit_popuwindow, null);
		this.wxid = wxid;
		this.position = position;
		
		et_comment = (EditText) mMenuView.findViewById(R.id.et_comment);
		et_comment.setOnEditorActionListener(listener);

		// 设置PinglunPopuWindow的View
		this.setContentView(mMenuView);
		// 设置PinglunPopuWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置PinglunPopuWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置PinglunPopuWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置PinglunPopuWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置PinglunPopuWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// top and y are both relative to mMenuView, e.g. with top 300, releasing at y 120
				// dismisses and releasing at 400 keeps the popup open.
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						dismiss();
					}
				}
				// Every event is consumed here, and only the release is compared against the panel
				// top.
				return true;
			}
		});

	}

	/**
	 * Only sets the context; no view is inflated, so there is no editor or touch handling.
	 */
	public PinglunPopuWindow(Context context) {
		this.context = context;
	}

	private void pinglun(final String txt) throws JSONException,UnsupportedEncodingException {
		if(CommonUtils.isNetWorkConnected(context)){
			
			final KoudaiHXSDKHelper helper = KoudaiApplication.hxSDKHelper;
			GetByAsyncTask getByAsyncTask = new GetByAsyncTask("http://www.campus-app.example/xuexiaoquan/pinglun.ashx");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", URLEncoder.encode(helper.getUsername(), "utf-8"));
			// Newlines are stripped before encoding, e.g. "a\nb" becomes "ab"; the username and
			// text are URL-encoded as UTF-8 inside the JSON.
			jsonObject.put("contents", URLEncoder.encode(txt.replace("\n", ""), "utf-8"));
			jsonObject.put("userid",helper.getHXId());
			jsonObject.put("wxid", wxid);
			getByAsyncTask.setParams("data=" + jsonObject.toString());
			getByAsyncTask.setListencer(new GetByAsyncTask.OnSuccessListencer() {
				
				@Override
				public void success(String result) {
					System.out.println(result);
					// Dismissed as soon as any reply arrives, before its outcome is known.
					dismiss();
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getBoolean("process_state")) {
							T.showShort(context, "评论成功");
							Intent intent = new Intent();
							intent.setAction("banjiquan.pinglun");
							// The broadcast text is not encoded and takes the form name:text, so a
							// receiver can show it directly.
							intent.putExtra("txt", helper.getUsername()+":"+txt);
							intent.putExtra("pos", position);
							context.sendBroadcast(intent);
						} else {
							T.showShort(context, "评论失败");
						}
					} catch (Exception e) {
						T.showShort(context, "评论失败");
					}
				}
			});
			getByAsyncTask.get();
		}else {
			// Offline, the popup stays open and the text is not sent.
			T.showShort(context, R.string.net_error_tip);
		}
	}
}
