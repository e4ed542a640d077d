/*
 * Loads the current user's entries from the server and shows them in a list. onCreate inflates the
 * layout and calls initView, which wires the ListView to an empty view and to a
 * MyxuexiaoquanAdapter that shares the data list. When a network is present, initView shows the
 * loading dialog and sends the helper's HX id as JSON. The success listener then appends one {id,
 * content, time} array per returned item and refreshes the adapter.
 */
package com.kd591.teacher.jxhd.xuexiaoquan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyxuexiaoquanActivity extends Activity implements View.OnClickListener{
	
	private ListView lv_banjiquan;
	private TextView mEmpty;
	/**
	 * Shared by reference with the adapter, which shows index 1 and 2 and sends index 0 as the id
	 * when deleting; rows it removes vanish here too.
	 */
	private List<String[]> data;
	private TextView tv_title;
	private MyxuexiaoquanAdapter adapter;
	private LoadDialog dialog;
	private KoudaiHXSDKHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myershou);
		initView();
	}
	private void initView() {
		helper = KoudaiApplication.hxSDKHelper;
		tv_title = (TextView) findViewById(R.id.name);
		tv_title.setText("我的学校圈");
		lv_banjiquan = (ListView) findViewById(R.id.lv_ershou);
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		// The empty view stays visible until rows arrive, and remains if the request fails or
		// returns no items.
		lv_banjiquan.setEmptyView(mEmpty);
		data = new ArrayList<String[]>();
		adapter = new MyxuexiaoquanAdapter(MyxuexiaoquanActivity.this, data);
		lv_banjiquan.setAdapter(adapter);
		dialog = new LoadDialog(MyxuexiaoquanActivity.this, "正在加载数据");
		
		if(CommonUtils.isNetWorkConnected(MyxuexiaoquanActivity.this)){
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask("http://www.campus-app.example/xuexiaoquan/mlist.ashx");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userid",helper.getHXId());
			// The body is data= followed by the JSON, e.g. data={"userid":"u1"}.
			task.setParams("data=" + jsonObject.toString());
			task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
				@Override
				public void success(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A false process_state only closes the dialog and adds nothing.
						if (jsonObject.getBoolean("process_state")) {
							JSONArray jsons = jsonObject.getJSONArray("data");
							int size = jsons.length();
							for (int i = 0; i < size; i++) {
								JSONObject json = jsons.getJSONObject(i);
								String[] array = {json.getString("id"),json.getString("content"),json.getString("time")};
								data.add(array);
							}
							// Notified once after the loop so the list redraws a single time.
							adapter.notifyDataSetChanged();
							dialog.dismiss();
						}else{
							dialog.dismiss();
						}
					} catch (JSONException e) {
						dialog.dismiss();
						e.printStackTrace();
					}
				}
			});
			task.get();
		} catch (Exception e) {

		}
	} else {
			T.showShort(MyxuexiaoquanActivity.this, R.string.net_error_tip);
		}
	}
	public void back(View v) {
		this.finish();
	}
	@Override
	public void onClick(View v) {
	}
}
