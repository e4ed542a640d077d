/*
 * Shows a list of board entries fetched as JSON from a fixed endpoint, and opens a full-text page
 * when a row is tapped. initView sets up the list, its empty view, the pull-to-refresh gesture and
 * a loading dialog, then calls getData once. getData posts the id field as a JSON parameter. Its
 * success callback appends parsed rows to the list shared with the adapter, stores the id of the
 * last row in id, and refreshes the adapter. A refresh that passes its check calls getData again
 * with that stored id.
 */
package com.kd591.teacher.dskt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 家长榜
 * 
 */
public class JiazhangbangActivity extends Activity{
	private final String URL="http://www.school-portal.example/bang/list.ashx";
	/**
	 * The same list instance is handed to the adapter, so rows appended here appear after
	 * notifyDataSetChanged. Each entry is a four-element array: id, time, title, img.
	 */
	private List<String[]> data;
	private ListView lv_bang;
	private FangfaAdapter adapter;
	/**
	 * Request parameter for getData. It starts at 0 and is overwritten by each parsed row's id, so
	 * after a response it holds the id of that response's final row.
	 */
	private int id=0;
	private TextView mEmpty;
	// 刷新控件
	private SwipeRefreshLayout swipeRefreshLayout;
	// 是否正在加载数据 
	private boolean isloading;
	private LoadDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_jiazhangbang);
		initView();
	}

	private void initView() {
		// 数据加载
		lv_bang = (ListView) findViewById(R.id.lv_bang);
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		// 关联文字提示
		lv_bang.setEmptyView(mEmpty);
		data = new ArrayList<String[]>();
		adapter=new FangfaAdapter(this, data);
		// 设置列表的点击监听
		lv_bang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				intent.setClass(JiazhangbangActivity.this, QuanwenActivity.class);
				// The detail page address is the fixed info URL plus the adapter's item id for the
				// tapped position.
				intent.putExtra("URL", "http://www.school-portal.example/bang/info.aspx?id="+adapter.getItemId(position));
				startActivity(intent);
			}
		});
		// 获取控件实例 
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
		// 下拉刷新颜色的设置
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		// 下拉刷新的实现 
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Runs one second later on the thread that created this Handler, which is the UI
				// thread delivering the refresh callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 当前正在获取数据，就不在重新获取
						if (lv_bang.getFirstVisiblePosition() == 0 && !isloading) {
							// 获取数据
							getData();
							isloading=false;
						} else {
							Toast.makeText(
									JiazhangbangActivity.this,
									getResources().getString(
											R.string.no_more_messages), Toast.LENGTH_SHORT)
									.show();
						}
						// 加载完后调用该方法
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});
		lv_bang.setAdapter(adapter);
		dialog = new LoadDialog(this, "正在加载数据");
		getData();
	}
	
	 /**
     * 返回键监听
     * @param v
     */
    public void back(View v) {
    	finish();
    }
	
	/**
	 * 获取条目数据
	 */
	private void getData() {
		// With no connection, only a short error tip is shown and the loading dialog never opens.
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task=new GetByAsyncTask(URL);
			try {
				JSONObject object=new JSONObject();
				object.put("id", id);
				// The body is "data=" followed by the JSON text, e.g. data={"id":0} on the first
				// load.
				task.setParams("data="+object.toString());
				// 读取到的数据回调
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					
					@Override
					public void success(String result) {
						try {
							JSONObject jsonObject=new JSONObject(result);
							// When process_state is false no rows are added, but the dialog is
							// still dismissed below.
							if (jsonObject.getBoolean("process_state")) {
								JSONArray array=jsonObject.getJSONArray("data");
								for (int i = 0,l=array.length(); i < l; i++) {
									JSONObject childObject=array.getJSONObject(i);
									String[] item=new String[4];
									id=childObject.getInt("id");// 最后一条信息的id
									item[0]=childObject.getString("id");
									item[1]=childObject.getString("time");
									item[2]=childObject.getString("title");
									item[3]=childObject.getString("img");
									data.add(item);// 添加数据
								}
								adapter.notifyDataSetChanged();// 数据更新
							}
							dialog.dismiss();
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
				task.get();
			} catch (Exception e) {
			}
		}else {
			T.showShort(this, R.string.net_error_tip);
		}
	}
}
