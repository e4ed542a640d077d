/*
 * Builds a new exam from a name, the current class and one or more chosen subjects, then sends it
 * to the server. onCreate loads the subject list into a grid and reads the teacher's classes from
 * the helper model. A class dialog appears only when there are several classes, and its listener
 * rewrites gradenum, classnum and gcname. The OK button checks the input before createExam posts
 * it. On success it opens ChengjiliebiaoActivity with the new ExamBean, returns result 22 to the
 * caller and finishes.
 */
package com.kd591.teacher.jxhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.adapter.GradednumAdapter;
import com.kd591.teacher.adapter.XinjiankaoshiAdapter;
import com.kd591.teacher.domain.ExamBean;
import com.kd591.teacher.domain.GCBean;
import com.kd591.teacher.domain.KemuBean;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.ListViewDialogAct;
import com.kd591.teacher.util.PostByAsyncTask;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinjiankaoshiActivity extends Activity implements OnClickListener{

	private RelativeLayout btn_return;
	
	/**
	 * Captured once when the activity is created, so the exam date sent is the creation day, not
	 * the moment OK is pressed.
	 */
	private Calendar c = Calendar.getInstance();
	private GradednumAdapter gradeAdapter;
	
	//年级，班级，班级名称
	private String gradenum,classnum,gcname;
	/**
	 * Static and shared with XinjiankaoshiAdapter, which receives it in loadKemu; onClick and
	 * createExam read it as the chosen subjects, and onDestroy clears it so a later instance
	 * starts empty.
	 */
	public static List<KemuBean> kmSelected = new ArrayList<>();
	private ListViewDialogAct dialogAct;

	private LoadDialog dialog_loading;
	private KoudaiHXSDKHelper helper;
	private GridView gv_kemu;
	
	private Button btn_ok;
	private EditText et_exname;
	private TextView tv_class;
	/**
	 * Filled only by the loadKemu callback, which appends, so it relies on loadKemu running once
	 * per instance.
	 */
	private List<KemuBean> kms = new ArrayList<>();
	private TextView tv_title;
	private Button btn_class;
	private String URL = "http://www.school-portal.example/teacher/createExam.ashx";
	private String URL1 = "http://www.school-portal.example/teacher/kemulist.ashx";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_xuanzekemu);
			
			helper = KoudaiApplication.hxSDKHelper;
			tv_class = (TextView) findViewById(R.id.tv_class);
			gv_kemu = (GridView) findViewById(R.id.gv_kemu);
			btn_return = (RelativeLayout) findViewById(R.id.backLinearLayout);
			btn_ok = (Button) findViewById(R.id.btn_ok);
			et_exname = (EditText) findViewById(R.id.et_exname);
			btn_class = (Button) findViewById(R.id.btn_class);
			tv_title = (TextView) findViewById(R.id.tv_title);
			
			btn_class.setOnClickListener(this);
			btn_return.setOnClickListener(this);
			btn_ok.setOnClickListener(this);
			if(CommonUtils.isNetWorkConnected(this)){
				dialog_loading = new LoadDialog(this,"正在加载考试科目");
				dialog_loading.dialogShow();
				loadKemu();
			}else{
				T.showShort(this, R.string.net_error_tip);
			}
			// Runs right after the request is started rather than after it finishes, so class data
			// comes from the locally stored model and does not wait for the network.
			classParse();
	}
	
	//页面结束的时候清空科目信息
	@Override
	protected void onDestroy() {
		super.onDestroy();
		kmSelected.clear();
	}
	
	private void loadKemu()
	{
		try {
			GetByAsyncTask task = new GetByAsyncTask(URL1);
			JSONObject jsonObject = new JSONObject();
			// The subject list is requested with a fixed school code, the same one createExam
			// sends.
			jsonObject.put("schcode", "Q1");
			task.setParams("data="+jsonObject.toString());
			task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
				
				@Override
				public void success(String result) {
					try {
						JSONObject object = new JSONObject(result);
						// When process_state is false the grid stays without an adapter, but the
						// loading dialog is still dismissed below.
						if(object.getBoolean("process_state")){
							JSONArray jsonArray = object.getJSONArray("data");
							int size = jsonArray.length();
							for(int i = 0;i < size;i++){
								JSONObject childObject = jsonArray.getJSONObject(i);
								KemuBean bean = new KemuBean(childObject.getString("kemu"), childObject.getString("kemuid"));
								kms.add(bean);
							}
							XinjiankaoshiAdapter adapter = new XinjiankaoshiAdapter(XinjiankaoshiActivity.this, kms,kmSelected,tv_title);
							gv_kemu.setAdapter(adapter);
							CommonUtils.setGridViewHeightSimple(gv_kemu, 3);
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
	
	/*
	 * 班级信息处理
	 * */
	private void classParse(){
		// Any JSON or model failure is swallowed, leaving the class fields as they were and the
		// class button in its layout default.
		try {
			JSONArray jsonArray = new JSONArray(helper.getModel().getGc());
			int length = jsonArray.length();
			// With exactly one class there is nothing to choose, so that class is fixed and the
			// chooser button is hidden.
			if(length == 1){
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				gradenum = jsonObject.getString("gradenum");
				classnum = jsonObject.getString("classnum");
				gcname = jsonObject.getString("gcname");
				tv_class.setText(gcname);
				btn_class.setVisibility(View.GONE);
			}else{
				// Any other count, including zero, takes this branch; with two or more, the first
				// entry is preselected so createExam has values even if the dialog is never
				// opened.
				List<GCBean> gcBeans = new ArrayList<GCBean>();
				for(int i = 0;i < jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if(i == 0){
						gradenum = jsonObject.getString("gradenum");
						classnum = jsonObject.getString("classnum");
						gcname = jsonObject.getString("gcname");
					}
					GCBean bean = new GCBean(jsonObject.getString("gradenum"), jsonObject.getString("classnum"), jsonObject.getString("gcname"));
					gcBeans.add(bean);
				}
				tv_class.setText(gcname);
				gradeAdapter = new GradednumAdapter(this, gcBeans);
				dialogAct = new ListViewDialogAct(this,gradeAdapter);
				dialogAct.setListener(listener);
				btn_class.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Validation order is name first, then subjects. This guarantees kmSelected is
			// non-empty before createExam, which getKemu and getKemuid depend on.
			if(et_exname.getText().toString().trim().equals("")){
				Toast.makeText(this, "考试名称不可为空", Toast.LENGTH_SHORT).show();
			}else if(kmSelected.size() == 0){
				Toast.makeText(this, "至少选一个科目", Toast.LENGTH_SHORT).show();
			}else{
				if(CommonUtils.isNetWorkConnected(this)){
					dialog_loading = new LoadDialog(this,"正在创建考试项目");
					dialog_loading.dialogShow();
					createExam();
				}else{
					T.showShort(this, R.string.net_error_tip);
				}
				
			}
			break;
		case R.id.btn_class:
			// dialogAct exists only when classParse took the multi-class branch; otherwise this
			// button is hidden and cannot be clicked.
			dialogAct.showAtLocation(tv_title, Gravity.CENTER, 0, 0);
			break;
		case R.id.backLinearLayout:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private void createExam()
	{
		try {
			final String examname = et_exname.getText().toString().trim();
			// Calendar.MONTH is zero-based, hence the +1, and no field is zero-padded: month index
			// 2 and day 5 give "…-3-5".
			final String examdate = c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH);
			final String kemu = getKemu();
			final String kemuid = getKemuid();
			PostByAsyncTask task = new PostByAsyncTask(URL);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("schcode", "Q1");
			jsonObject.put("gradenum", gradenum);
			jsonObject.put("classnum", classnum);
			jsonObject.put("tcid", "1");
			// Free-text fields (name, subject names, class name) are URL-encoded as UTF-8 before
			// going into the JSON, because the whole JSON is sent as a form value after "data=".
			// Ids and the date are put in as they are.
			jsonObject.put("examname", URLEncoder.encode(examname, "utf-8"));
			jsonObject.put("examdate", examdate);
			jsonObject.put("kemuid", kemuid);
			jsonObject.put("kemu", URLEncoder.encode(kemu, "utf-8"));
			jsonObject.put("classname", URLEncoder.encode(gcname, "utf-8"));
			StringBuffer buffer = new StringBuffer("data="+jsonObject.toString());
			task.setParams(buffer);
			task.setListencer(new PostByAsyncTask.OnSuccessListencer() {
				
				@Override
				public void success(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if(object.getBoolean("process_state")){
							// The server's "data" value fills the first ExamBean slot, the same
							// slot XuanzekaoshiActivity fills with "examid".
							ExamBean bean  = new ExamBean(object.getString("data"), examname, examdate, gcname, gradenum, classnum, kemu, kemuid);
							Intent intent = new Intent(XinjiankaoshiActivity.this,ChengjiliebiaoActivity.class);
							intent.putExtra("exBean", bean);
							startActivity(intent);
							// Result code 22 is what XuanzekaoshiActivity checks before clearing
							// and reloading its list.
							setResult(22);
							finish();
						} else {
							T.showShort(XinjiankaoshiActivity.this, "考试项目创建失败");
						}
						dialog_loading.dismiss();
					} catch (Exception e) {
						dialog_loading.dismiss();
						T.showShort(XinjiankaoshiActivity.this, "考试项目创建失败");
					}
				}
			});
			task.get();
		} catch (Exception e) {
			// Only reached when building or starting the request throws; network failures are left
			// to the task.
			dialog_loading.dismiss();
			T.showShort(this, "考试项目创建失败");
		}
	}

	/**
	 * Joins the selected subject names with commas by appending a comma after each and cutting the
	 * last one off: "A","B" gives "A,B". It needs at least one selection.
	 */
	private String getKemu(){
		StringBuilder sb = new StringBuilder();
		for(KemuBean bean : kmSelected){
			sb.append(bean.getKemu()+",");
		}
		return sb.substring(0, sb.length()-1);
	}
	
	/**
	 * Same joining as getKemu but over ids. Both loop over kmSelected in the same order, so the
	 * nth name matches the nth id.
	 */
	private String getKemuid(){
		StringBuilder sb = new StringBuilder();
		for(KemuBean bean : kmSelected){
			sb.append(bean.getKemuid()+",");
		}
		return sb.substring(0, sb.length()-1);
	}
	
	
	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int pos, long id) {
			// GradednumAdapter.rbs is a static list of the row radio buttons. Clearing all of them
			// and then checking pos keeps a single class selected.
			int size = GradednumAdapter.rbs.size();
			for(int i = 0;i < size;i++){
				GradednumAdapter.rbs.get(i).setChecked(false);
			}
			GradednumAdapter.rbs.get(pos).setChecked(true);
			// The picked class replaces gradenum, classnum and gcname, which createExam sends and
			// passes into ExamBean.
			GCBean bean = gradeAdapter.getItem(pos);
			gradenum = bean.getGradenum();
			classnum = bean.getClassnum();
			gcname = bean.getGcName();
			tv_class.setText(gcname);
			dialogAct.dismiss();
		}
	};
	
}
