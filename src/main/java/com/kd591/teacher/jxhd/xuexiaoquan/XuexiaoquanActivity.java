package com.kd591.teacher.jxhd.xuexiaoquan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.R;
import com.kd591.teacher.activity.BaseActivity;
import com.kd591.teacher.adapter.BanjiquanAdapter;
import com.kd591.teacher.domain.Pengyouquan;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.wdbj.banjiquan.FabuAndMyPopupWindow;
import com.kd591.teacher.wdbj.banjiquan.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校圈：全校的动态，用班级圈的列表、适配器和发布菜单；评论由PinglunPopuWindow发送
 */
public class XuexiaoquanActivity extends BaseActivity implements XListView.IXListViewListener {

	private final String PREFIX = "http://www.campus-app.example/xuexiaoquan/tupian/";
	private XListView lv_banjiquan;
	private List<Pengyouquan> data = new ArrayList<Pengyouquan>();
	private BanjiquanAdapter adapter;
	private FabuAndMyPopupWindow menuWindow;
	private String minid = "0";
	SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuexiaoquan);
		lv_banjiquan = (XListView) findViewById(R.id.lv_banjiquan);
		lv_banjiquan.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new BanjiquanAdapter(this, data);
		lv_banjiquan.setPullLoadEnable(true);
		lv_banjiquan.setXListViewListener(this);
		lv_banjiquan.setAdapter(adapter);
		findViewById(R.id.ib_circleclass_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow = new FabuAndMyPopupWindow(XuexiaoquanActivity.this, itemsOnClick);
				menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			startActivity(new Intent(XuexiaoquanActivity.this,
					v.getId() == R.id.tv_fabu ? SendActivity.class : MyxuexiaoquanActivity.class));
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(receiver, new IntentFilter("banjiquan.pinglun"));
		minid = "0";
		data.clear();
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	/**
	 * 加载id为minid的动态之前的一页
	 */
	private void initData() {
		GetByAsyncTask task = new GetByAsyncTask("http://www.campus-app.example/xuexiaoquan/list.ashx");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("schcode", KoudaiApplication.hxSDKHelper.getSchcode());
			jsonObject.put("id", minid);
			task.setParams("data=" + jsonObject.toString());
		} catch (JSONException e) {
		}
		task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
			@Override
			public void success(String result) {
				try {
					JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject cobject = jsonArray.getJSONObject(i);
						minid = cobject.getString("wxid");
						Pengyouquan model = new Pengyouquan();
						model.setTimestamp(dataFormat.parse(cobject.getString("time")).getTime());
						model.setTitle(cobject.getString("content"));
						model.setUname(cobject.getString("username"));
						model.setUrlheadpath("http://www.class-circle.example/heads/student/" + cobject.getString("userid") + ".jpg");
						model.setWxid(minid);
						JSONArray imgs = cobject.optJSONArray("imgs");
						for (int j = 0; imgs != null && j < imgs.length(); j++) {
							model.getImageURLData().add(PREFIX + imgs.getJSONObject(j).getString("imgurl"));
						}
						ArrayList<String> commentdata = new ArrayList<String>();
						JSONArray pl = cobject.optJSONArray("pl");
						for (int j = 0; pl != null && j < pl.length(); j++) {
							commentdata.add(pl.getJSONObject(j).getString("pinglun"));
						}
						if (commentdata.isEmpty()) {
							commentdata.add(model.getUname() + ":欢迎大家积极评论！");
						}
						model.setCommentData(commentdata);
						data.add(model);
					}
				} catch (Exception e) {
					// 没有（更多）动态时回复的data不是数组
				}
				lv_banjiquan.stopLoadMore();
				adapter.notifyDataSetChanged();
			}
		});
		task.get();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.setPinglun(intent.getStringExtra("txt"), intent.getIntExtra("pos", 0));
		}
	};

	/**
	 * 没有下拉刷新
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		initData();
	}
}
