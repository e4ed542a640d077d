package com.kd591.teacher.jxhd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.domain.ExamBean;
import com.kd591.teacher.domain.StuBean;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 录入成绩：每个学生一行，一科或两科的输入框，填入已有成绩；保存到服务器后返回结果21
 */
public class LuruchengjiActivity extends Activity implements View.OnClickListener {

	private ExamBean exBean;
	private List<StuBean> sbs;
	private LinearLayout ll;
	// 几科的
	private int kemuCount;
	private LoadDialog dialog_loading;
	private String URL = "http://www.school-portal.example/teacher/saveExamInfo.ashx";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luruchengji);
		exBean = (ExamBean) getIntent().getSerializableExtra("exBean");
		sbs = (List<StuBean>) getIntent().getSerializableExtra("sbs");
		ll = (LinearLayout) findViewById(R.id.ll);
		findViewById(R.id.backLinearLayout).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);

		String[] texts = exBean.getKemu().split(",");
		kemuCount = texts.length;
		((TextView) findViewById(R.id.tv_class1)).setText(texts[0]);
		if (kemuCount == 1) {
			findViewById(R.id.tv_class2).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.tv_class2)).setText(texts[1]);
		}
		// 每个学生一行，按已有成绩填好
		for (StuBean sb : sbs) {
			View row = getLayoutInflater().inflate(kemuCount == 1 ? R.layout.item_luru2 : R.layout.item_luru3, ll, false);
			String[] vals = sb.getVal().split(",", -1);
			((TextView) row.findViewById(R.id.tv_name)).setText(sb.getName());
			((EditText) row.findViewById(R.id.et1)).setText(vals[0]);
			if (kemuCount > 1) {
				((EditText) row.findViewById(R.id.et2)).setText(vals.length > 1 ? vals[1] : "");
			}
			ll.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLinearLayout:
			this.finish();
			break;
		case R.id.btn_save:
			if (CommonUtils.isNetWorkConnected(this)) {
				dialog_loading = new LoadDialog(this, "正在保存成绩信息");
				dialog_loading.dialogShow();
				save();
			} else {
				T.showShort(this, R.string.net_error_tip);
			}
			break;
		}
	}

	private void save() {
		try {
			// 保存成绩：每个学生一项，两科时为"a,b"
			JSONArray arr = new JSONArray();
			for (int i = 0; i < sbs.size(); i++) {
				View row = ll.getChildAt(i);
				String val = ((EditText) row.findViewById(R.id.et1)).getText().toString().trim();
				if (kemuCount > 1) {
					val += "," + ((EditText) row.findViewById(R.id.et2)).getText().toString().trim();
				}
				arr.put(new JSONObject().put("stuid", sbs.get(i).getStuid()).put("val", val));
			}
			GetByAsyncTask task = new GetByAsyncTask(URL);
			JSONObject json = new JSONObject();
			json.put("examid", exBean.getExamid());
			json.put("list", arr);
			task.setParams("data=" + json.toString());
			task.setListencer(new GetByAsyncTask.OnSuccessListencer() {

				@Override
				public void success(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.getBoolean("process_state")) {
							setResult(21);
							finish();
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
}
