/*
 * Shows the signed-in teacher's exams, fetched by uid, in a list. Tapping a row opens
 * ChengjiliebiaoActivity with that row's ExamBean. The add button starts XinjiankaoshiActivity
 * with request code 22. When that activity returns result 22, the list is cleared and fetched
 * again through refresh, which also handles the offline case.
 */
package com.kd591.teacher.jxhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.adapter.XuanzekaoshiAdapter;
import com.kd591.teacher.domain.ExamBean;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.GetByAsyncTask.OnSuccessListencer;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试信息展示列表界面
 */
public class XuanzekaoshiActivity extends Activity implements OnClickListener,OnItemClickListener{

	private RelativeLayout btn_return;
	private LoadDialog dialog_loading;
	private KoudaiHXSDKHelper helper;
	private ListView lv;
	/**
	 * Backs the list adapter; loadExam only appends to it, and onItemClick indexes into it by row
	 * position.
	 */
	private List<ExamBean> ebs = new ArrayList<>();
	private TextView btn_add;
	private String URL = "http://www.school-portal.example/teacher/examlist.ashx";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//加载布局，找到控件，控件监听
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuanzekaoshi);
		helper = KoudaiApplication.hxSDKHelper;
		btn_return = (RelativeLayout) findViewById(R.id.backLinearLayout);
		lv = (ListView) findViewById(R.id.lv);
		btn_add = (TextView) findViewById(R.id.btn_add);
		btn_return.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		lv.setOnItemClickListener(this);
		// Created once and reused, since refresh shows it again on every reload.
		dialog_loading = new LoadDialog(this,"正在加载考试信息");
		
		refresh();
	}
	
	private void refresh(){
		// When offline, only a toast is shown and the list keeps its current contents.
		if(CommonUtils.isNetWorkConnected(this)){
			dialog_loading.dialogShow();
			loadExam();
		}else{
			T.showShort(this, R.string.net_error_tip);
		}
	}
	
	private void loadExam(){
		try {
			GetByAsyncTask task = new GetByAsyncTask(URL);
			JSONObject jsonObject = new JSONObject();
			// Exams are filtered by the teacher id taken from the helper's stored model.
			jsonObject.put("tcid", helper.getModel().getUid());
			task.setParams("data="+jsonObject.toString());
			task.setListencer(new OnSuccessListencer() {
				
				@Override
				public void success(String result) {
					try {
						JSONObject object = new JSONObject(result);
						// A false process_state leaves the list unchanged; the dialog is dismissed
						// either way.
						if(object.getBoolean("process_state")){
							JSONArray jsonArray = object.getJSONArray("data");
							int size = jsonArray.length();
							for(int i = 0;i < size;i++){
								JSONObject childObject = jsonArray.getJSONObject(i);
								ExamBean bean = new ExamBean(childObject.getString("examid"), childObject.getString("examname"), childObject.getString("examdate"),
										childObject.getString("classname"), childObject.getString("gradenum"), childObject.getString("classnum"), 
										childObject.getString("kemu"), childObject.getString("kemuid"));
								ebs.add(bean);
							}
							// A new adapter is set after each successful load, so the list shows
							// whatever ebs now holds.
							XuanzekaoshiAdapter adapter = new XuanzekaoshiAdapter(XuanzekaoshiActivity.this, ebs);
							lv.setAdapter(adapter);
						}
						dialog_loading.dismiss();
					} catch (Exception e) {
						dialog_loading.dismiss();
					}
				}
			});
			task.get();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			startActivityForResult(new Intent(this,XinjiankaoshiActivity.class), 22);
			break;
		case R.id.backLinearLayout:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 22: the request from the add button and the result set by
		// XinjiankaoshiActivity after it creates an exam. ebs is cleared first because loadExam
		// appends, so rows would otherwise repeat.
		if(requestCode == 22 && resultCode == 22){
			ebs.clear();
			refresh();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight to ebs because the adapter was built on that same list.
		startActivity(new Intent(XuanzekaoshiActivity.this,ChengjiliebiaoActivity.class).putExtra("exBean", ebs.get(position)));
	}
}
