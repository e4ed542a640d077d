/*
 * Shows the student score list for one exam passed in the Intent as "exBean". The exam's
 * comma-separated subject string sets the number of subject columns and which of the two adapters
 * is used. refresh first asks for existing scores. If the server reports none, loadStu loads the
 * class roster with blank values and sets isSave. Both paths append to the shared sbs list. The
 * edit button hands exBean, sbs and isSave to LuruchengjiActivity with request code 21, and a
 * matching result clears sbs and reloads. The send button posts the exam id and the encoded exam
 * name.
 */
package com.kd591.teacher.jxhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kd591.teacher.R;
import com.kd591.teacher.adapter.ChengjiliebiaoAdapter1;
import com.kd591.teacher.adapter.ChengjiliebiaoAdapter2;
import com.kd591.teacher.domain.ExamBean;
import com.kd591.teacher.domain.StuBean;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成绩列表
 * */
public class ChengjiliebiaoActivity extends Activity implements
		View.OnClickListener {
	/*
	 * 参数
	 * */
	private ExamBean exBean;

	/*
	 * 界面相关的变量
	 * */
	private ListView lv;
	private RelativeLayout btn_return;
	private TextView tv_class1, tv_class2;
	private Button btn_send, btn_edit;
	private FrameLayout fl;

	/**
	 * Becomes true only once loadStu runs, meaning the exam had no stored scores; it is passed to
	 * the edit screen unchanged.
	 */
	private boolean isSave = false;

	/*
	 * 网络请求相关变量
	 * */
	private String URL = "http://www.school-portal.example/teacher/examInfo.ashx";
	private String URL1 = "http://www.school-portal.example/teacher/sendExam.ashx";
	private String URL2 = "http://www.school-portal.example/teacher/stulist.ashx";

	// 被选班级的人物信息相关
	private List<StuBean> sbs = new ArrayList<StuBean>();
	private TextView tv_empty;

	// 几科的
	private int kemuCount;

	private LoadDialog dialog_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chengjiliebiao);

		/*
		 * 参数
		 * */
		exBean = (ExamBean) getIntent().getSerializableExtra("exBean");

		/*
		 * 界面相关类的初始化
		 * */
		lv = (ListView) findViewById(R.id.lv);
		btn_return = (RelativeLayout) findViewById(R.id.backLinearLayout);
		tv_class1 = (TextView) findViewById(R.id.tv_class1);
		tv_class2 = (TextView) findViewById(R.id.tv_class2);
		btn_send = (Button) findViewById(R.id.btn_ok);
		btn_edit = (Button) findViewById(R.id.btn_edit);

		btn_edit.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_return.setOnClickListener(this);

		// 没人的情况下显示
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv.setEmptyView(tv_empty);

		// For example, "Math,English" gives two entries, so kemuCount is 2 and both headers are
		// filled; "Math" gives one entry, hides the second-column frame and sets only the first
		// header. Entries past the second are not shown in the headers.
		String[] texts = exBean.getKemu().split(",");
		kemuCount = texts.length;
		refresh();
		if (texts.length == 1) {
			fl = (FrameLayout) findViewById(R.id.fl);
			fl.setVisibility(View.GONE);
			tv_class1.setText(texts[0]);
		} else {
			tv_class1.setText(texts[0]);
			tv_class2.setText(texts[1]);
		}

	}

	/**
	 * 刷新成绩列表
	 */
	private void refresh() {
		// Without a network only a toast appears; no dialog is shown and sbs stays as it was.
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog_loading = new LoadDialog(this, "正在加载学生信息");
			dialog_loading.dialogShow();
			getScore();
		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}

	private void getScore() {
		try {
			// 请求成绩
			GetByAsyncTask get = new GetByAsyncTask(URL);
			JSONObject json = new JSONObject();
			json.put("examid", exBean.getExamid());
			get.setParams("data=" + json.toString());
			get.setListencer(result -> {
				try {
					JSONObject json_ = new JSONObject(result);
					// A false process_state means no scores exist yet, so the roster is fetched
					// instead; the dialog stays open until loadStu's callback dismisses it.
					if (json_.getBoolean("process_state")) {
						JSONArray arr = json_.getJSONArray("data");
						int length = arr.length();
						for (int i = 0; i < length; i++) {
							JSONObject curr = arr.getJSONObject(i);
							StuBean sb = new StuBean(curr
									.getString("stuname"), curr
									.getString("stuid"), curr.getString("hxid"), curr
									.getString("val"));
							// Rows are appended, not replaced, so callers must clear sbs before
							// reloading, as onActivityResult does.
							sbs.add(sb);
						}
						setada();
						dialog_loading.dismiss();
					} else {
						// 没有成绩时加载班级学生
						if (CommonUtils.isNetWorkConnected(ChengjiliebiaoActivity.this)) {
							loadStu();
						} else {
							T.showShort(ChengjiliebiaoActivity.this,
									R.string.net_error_tip);
							dialog_loading.dismiss();
						}
					}
				} catch (Exception e) {
					// A missing key or malformed JSON lands here; the dialog is closed and any
					// rows already added stay in sbs.
					dialog_loading.dismiss();
					T.showShort(ChengjiliebiaoActivity.this, "学生信息加载失败");
				}
			});
			get.get();
		} catch (Exception e) {
		}
	}

	private void setada() {
		// One subject selects the single-column adapter; any other count, including more than two,
		// selects the two-column adapter.
		if (kemuCount == 1) {
			ChengjiliebiaoAdapter1 adp = new ChengjiliebiaoAdapter1(
					this, sbs);
			lv.setAdapter(adp);
		} else {
			ChengjiliebiaoAdapter2 adp = new ChengjiliebiaoAdapter2(
					this, sbs);
			lv.setAdapter(adp);
		}
	}

	private void loadStu() {
		try {
			// Set before the request is sent, so it stays true even if the roster request fails.
			isSave = true;
			// 请求学生列表
			GetByAsyncTask get = new GetByAsyncTask(URL2);
			JSONObject json = new JSONObject();
			json.put("schcode", "Q1");
			json.put("classnum", exBean.getClassnum());
			json.put("gradenum", exBean.getGradenum());
			get.setParams("data=" + json.toString());
			get.setListencer(result -> {
				try {
					JSONObject json_ = new JSONObject(result);
					if (json_.getBoolean("process_state")) {
						JSONArray arr = json_.getJSONArray("data");
						int length = arr.length();
						for (int i = 0; i < length; i++) {
							JSONObject curr = arr.getJSONObject(i);
							// Roster entries fill the same StuBean slots that score entries fill
							// with stuname, stuid, hxid and val, using username, phone and an
							// empty value instead.
							StuBean sb = new StuBean(curr
									.getString("username"), curr
									.getString("stuid"), curr.getString("phone"), "");
							sbs.add(sb);
						}
					}
					// Runs even when process_state is false, so the list view then falls back to
					// tv_empty.
					setada();
					dialog_loading.dismiss();
				} catch (Exception e) {
					dialog_loading.dismiss();
					T.showShort(ChengjiliebiaoActivity.this, "学生信息加载失败");
				}
			});
			get.get();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 21 is both the request code sent in onClick and the result code expected back; any other
		// result leaves the list untouched.
		if (requestCode == 21 && resultCode == 21) {
			sbs.clear();
			refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLinearLayout:
			this.finish();
			break;
		case R.id.btn_edit:
			// 编辑
			Intent intent = new Intent(this, LuruchengjiActivity.class);
			intent.putExtra("exBean", exBean);
			// sbs is an ArrayList, which implements Serializable, so the cast holds.
			intent.putExtra("sbs", (Serializable) sbs);
			intent.putExtra("isSave", isSave);
			startActivityForResult(intent, 21);
			break;
		case R.id.btn_ok:
			if (CommonUtils.isNetWorkConnected(this)) {
				dialog_loading = new LoadDialog(this, "正在发送成绩信息");
				dialog_loading.dialogShow();
				sendInfo();
			} else {
				T.showShort(this, R.string.net_error_tip);
			}
			break;
		}
	}

	private void sendInfo() {
		try {
			// 发送成绩
			GetByAsyncTask get = new GetByAsyncTask(URL1);
			JSONObject json = new JSONObject();
			json.put("examid", exBean.getExamid());
			// Only the name is URL-encoded as UTF-8 before it goes into the JSON payload; examid
			// is sent as is.
			json.put("examname",
					URLEncoder.encode(exBean.getExamname(), "utf-8"));
			get.setParams("data=" + json.toString());
			get.setListencer(result -> {
				try {
					JSONObject json_ = new JSONObject(result);
					if (json_.getBoolean("process_state")) {
						// A false process_state shows no message; the dialog is simply closed.
						Toast.makeText(ChengjiliebiaoActivity.this, "发送成功",
								Toast.LENGTH_SHORT).show();
					}
					dialog_loading.dismiss();
				} catch (Exception e) {
					dialog_loading.dismiss();
				}
			});
			get.get();
		} catch (Exception e) {
		}
	}
}
