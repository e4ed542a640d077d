/*
 * Lets the teacher pick students of one grade and class from a grid and returns their phone
 * numbers to PartMessageActivity. onCreate reads gradenum and classnum, binds the adapter to
 * userList and calls getStudent. getStudent appends one User per returned student to userList and
 * then signals uiHandler to refresh the grid. On confirm, getSelected maps the adapter's selection
 * positions to phone numbers. The result is sent with code 101 when nothing was recorded and 100
 * otherwise, and this screen then finishes.
 */
package com.kd591.teacher.jxhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.adapter.ChoiceStudentAdapter;
import com.kd591.teacher.domain.User;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学生页面
 */
public class ChoiceStudentActivity extends Activity {
	/**
	 * 学生列表
	 */
	private GridView mPhotoWall;
	/**
	 * 学生列表适配器
	 */
	private ChoiceStudentAdapter adapter;

	/**
	 * Supplies the school code used in the student request.
	 */
	private KoudaiHXSDKHelper helper;

	private String gradenum;

	private String classnum;

	/**
	 * The same list instance is given to the adapter, so filling it and notifying is how the grid
	 * updates; replacing the reference would detach it.
	 */
	private ArrayList<User> userList;
	/**
	 * 加载进度框
	 */
	private LoadDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choicestudent);
		dialog = new LoadDialog(this, "获取学生信息");
		gradenum = getIntent().getStringExtra("gradenum");
		classnum = getIntent().getStringExtra("classnum");
		helper = KoudaiApplication.hxSDKHelper;
		Button backBtn = (Button) findViewById(R.id.topbar_left_btn);
		Button confirmBtn = (Button) findViewById(R.id.topbar_right_btn);
		backBtn.setText("返回");
		backBtn.setVisibility(View.VISIBLE);
		userList = new ArrayList<>();
		mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
		adapter = new ChoiceStudentAdapter(this, userList);
		mPhotoWall.setAdapter(adapter);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> selectedStrings = getSelected();
				Intent intent = new Intent(ChoiceStudentActivity.this, PartMessageActivity.class);
				// With CLEAR_TOP plus SINGLE_TOP, an existing PartMessageActivity in the task is
				// brought forward and receives this Intent instead of a new instance being
				// created.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// A null list yields code 101. If entries were recorded but all are false, the
				// list is empty and the code is still 100.
				if (selectedStrings == null) {
					intent.putExtra("code", 101);
				} else {
					intent.putExtra("code", 100);
				}
				intent.putStringArrayListExtra("ulist", selectedStrings);
				startActivity(intent);
				finish();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getStudent();
	}

	/**
	 * 获取学生
	 */
	private void getStudent() {
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask getByAsyncTask = new GetByAsyncTask("http://www.school-portal.example/teacher/stulist.ashx");
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("schcode", helper.getSchcode());
				jsonObject.put("gradenum", gradenum);
				jsonObject.put("classnum", classnum);
				getByAsyncTask.setParams("data=" + jsonObject.toString());
				getByAsyncTask.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					@Override
					public void success(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getBoolean("process_state")) {
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									int size = jsonArray.length();
									for (int i = 0; i < size; i++) {
										JSONObject stuObject = jsonArray.getJSONObject(i);
										User user = new User();
										String usernum = stuObject.getString("phone");
										user.setUsername(stuObject.getString("username"));
										user.setPhone(usernum);
										// The avatar address is built from the phone number, which
										// is also the value returned on selection.
										user.setHeader("http://www.school-portal.example/heads/student/" + usernum + ".jpg");
										userList.add(user);
									}
									// The what value is never checked; any message only triggers
									// notifyDataSetChanged.
									uiHandler.sendEmptyMessage(0);
								} else {
									T.showShort(ChoiceStudentActivity.this, "未获取到学生数据");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								T.showShort(ChoiceStudentActivity.this, "未获取到学生数据");
							}
						} else {
							T.showShort(ChoiceStudentActivity.this, "未获取到学生数据");
						}
						// Reached on every branch of the callback, so the dialog always closes
						// once a response arrives.
						dialog.dismiss();
					}

				});
				getByAsyncTask.get();
			} catch (Exception e) {
			}
		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}

	private ArrayList<String> getSelected() {
		ArrayList<String> selectedItems = null;
		SparseBooleanArray array = adapter.getSelectionMap();
		// size() counts recorded positions, including ones stored as false, so only a
		// never-touched map returns null.
		if (array.size() == 0) {
			return selectedItems;
		} else {
			selectedItems = new ArrayList<String>();
		}
		for (int i = 0; i < userList.size(); i++) {
			// Positions never recorded read as false, so unselected students are skipped.
			if (array.get(i)) {
				System.out.println(userList.get(i).getPhone());
				selectedItems.add(userList.get(i).getPhone());
			}
		}
		return selectedItems;
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's Looper, the main
	 * thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};
}
