/*
 * Shows the photos of one album folder in a grid and lets the user open them full screen or go on
 * to add more. initViews builds the views and the two backing lists. Each onStart empties the
 * lists and calls initData, which posts the folder to the list endpoint and fills both lists from
 * the response. The grid click and the add button hand their data to other activities through
 * Intent extras.
 */
package com.kd591.teacher.wdbj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.activity.BaseActivity;
import com.kd591.teacher.adapter.XiangceGvAdapter;
import com.kd591.teacher.domain.Photo;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreXiangceActivity extends BaseActivity implements View.OnClickListener{
	private final String URL = "http://www.school-portal.example/xiangce/list.ashx";
	/**
	 * Replaced in initViews by the "folder" extra of the launching Intent, and sent as the only
	 * request parameter.
	 */
	private String folder = "0";
	private TextView mEmpty,tv_add;
	private LoadDialog dialog;
	private GridView gv_photos;
	// 返回数据
	private ArrayList<Photo> data;
	/**
	 * Runs in parallel with data: entry i is the URL of grid item i, so a grid position indexes
	 * straight into this list when the viewer is opened.
	 */
	private ArrayList<String> imgdata;
	private XiangceGvAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_morexiangce);
		initViews();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on first show and again on each return, for example after
		// UploadXiangceActivity closes. The lists are cleared first so the same photos are not
		// appended twice. This relies on initViews in onCreate having created them.
		data.clear();imgdata.clear();
		initData();
	}
	
	//获取班级相册列表
	private void initData(){
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(URL);
			try {
				JSONObject params  = new JSONObject();
				params.put("folder", folder);
				task.setParams("data=" + params.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					
					@Override
					public void success(String result) {
						try {
							// An empty result, or process_state false, adds nothing. The dialog is
							// still dismissed and the grid falls back to its empty view.
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObj = new JSONObject(result);
								if (jsonObj.getBoolean("process_state")) {
									JSONArray listArray = jsonObj.getJSONArray("data");
									int len = listArray.length();
									for (int i = 0; i < len; i++) {
										JSONObject childObject = listArray.getJSONObject(i);
										String imgurl = childObject.getString("url");
										Photo obj = new Photo();
										obj.setUrlfilename(imgurl);
										data.add(obj);
										imgdata.add(imgurl);
									}
									adapter.notifyDataSetChanged();
								}
							}
							dialog.dismiss();
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}					
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			task.get();
		}else {
			T.showShort(this, R.string.net_error_tip);
		}
	}

	private void initViews() {
		dialog = new LoadDialog(this, "正在获取照片");
		folder = getIntent().getStringExtra("folder");
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		tv_add = (TextView) findViewById(R.id.tv_addphoto);
		tv_add.setOnClickListener(this);
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		gv_photos.setEmptyView(mEmpty);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The viewer gets the tapped position and the whole URL list, so it can start at
				// that photo and page through the rest.
				intent.putExtra("pos", position);
				intent.putStringArrayListExtra("imgdata", imgdata);
				intent.setClass(MoreXiangceActivity.this, ViewPagerActivity.class);
				startActivity(intent);
			}
		});
		data = new ArrayList<Photo>();
		imgdata = new ArrayList<String>();
		adapter = new XiangceGvAdapter(this, data);
		gv_photos.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_addphoto:
			intent.putExtra("folder", folder);
			intent.setClass(this, UploadXiangceActivity.class);
			startActivity(intent);	
			break;
		default:
			break;
		}		
	}
}
