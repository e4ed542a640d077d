/*
 * Lists the other teachers of the signed-in teacher's school and opens a chat with whichever one
 * is tapped. onCreate builds a SimpleAdapter over data. If the network is up, it posts the school
 * code and teacher id to the server through GetByAsyncTask. The success callback appends one map
 * per teacher and refreshes the list, and a tap copies that row's hxid and name into the
 * ChatActivity intent.
 */
package com.kd591.teacher.wdxx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.chat.ChatActivity;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同事通讯：本校的其他老师，点一位与他会话
 */
public class TongshiActivity extends Activity {
	private final String URL = "http://www.school-portal.example/teacher/tongshi.ashx";
	/**
	 * One map per teacher with name, hxid and phone; only name and phone are shown, and hxid is
	 * kept for the chat.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongshi);
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.tv_empty));
		// The phone number is bound to the row layout's signature view.
		adapter = new SimpleAdapter(this, data, R.layout.row_contact, new String[] { "name", "phone" },
				new int[] { R.id.name, R.id.signature });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TongshiActivity.this, ChatActivity.class);
				// position indexes data directly, which holds because the list has no header
				// views.
				intent.putExtra("userId", data.get(position).get("hxid"));
				intent.putExtra("name", data.get(position).get("name"));
				startActivity(intent);
			}
		});
		if (CommonUtils.isNetWorkConnected(this)) {
			KoudaiHXSDKHelper helper = KoudaiApplication.hxSDKHelper;
			GetByAsyncTask task = new GetByAsyncTask(URL);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("schcode", helper.getSchcode());
				jsonObject.put("tcid", helper.getModel().getUid());
				// The body is form-encoded as data= followed by the JSON with the keys schcode and
				// tcid; setParams and setListencer must come before get() sends it.
				task.setParams("data=" + jsonObject.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					@Override
					public void success(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// When process_state is false nothing is added and the empty view
							// stays. A missing key throws JSONException: rows parsed before it
							// stay in data, but notifyDataSetChanged is skipped.
							if (object.getBoolean("process_state")) {
								JSONArray array = object.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject teacher = array.getJSONObject(i);
									Map<String, String> row = new HashMap<String, String>();
									row.put("name", teacher.getString("name"));
									row.put("hxid", teacher.getString("hxid"));
									row.put("phone", teacher.getString("phone"));
									data.add(row);
								}
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				task.get();
			} catch (JSONException e) {
			}
		} else {
			// Without a network only a short toast is shown, and the list stays empty.
			T.showShort(this, R.string.net_error_tip);
		}
	}

	public void back(View view) {
		finish();
	}
}
