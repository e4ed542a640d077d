package com.kd591.teacher.jxhd;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.adapter.GradednumAdapter;
import com.kd591.teacher.chat.ChatActivity;
import com.kd591.teacher.domain.GCBean;
import com.kd591.teacher.util.ListViewDialogAct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import hx.ImService;

/**
 * 家庭作业、日常表现、班级通知：给老师的一个班级发消息（userId为jxthomework、jxtdailyPerformance、
 * jxtclassNotice），消息带学校代码、班级和老师的名字
 */
public class MessageActivity extends ChatActivity {
	protected String gradenum, classnum;
	private TextView tv_gcname;
	private ListViewDialogAct dialogAct;
	private GradednumAdapter gradeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hidden（日常表现传入）只对只读的学校通知隐藏输入栏；日常表现要发给班级，这里不隐藏
		findViewById(R.id.bar_bottom).setVisibility(View.VISIBLE);
		tv_gcname = (TextView) findViewById(R.id.tv_gcname);
		try {
			JSONArray js = new JSONArray(helper.getModel().getGc());
			if (js.length() == 1) {
				// 一个班级：不显示班级选择
				JSONObject object = js.getJSONObject(0);
				gradenum = object.getString("gradenum");
				classnum = object.getString("classnum");
				findViewById(R.id.ll_haveclass).setVisibility(View.GONE);
			} else {
				// 多个班级：默认第一个
				List<GCBean> list = new ArrayList<GCBean>();
				for (int i = 0; i < js.length(); i++) {
					JSONObject gc = js.getJSONObject(i);
					if (i == 0) {
						gradenum = gc.getString("gradenum");
						classnum = gc.getString("classnum");
						tv_gcname.setText(gc.getString("gcname"));
					}
					list.add(new GCBean(gc.getString("gradenum"), gc.getString("classnum"), gc.getString("gcname")));
				}
				gradeAdapter = new GradednumAdapter(this, list);
				dialogAct = new ListViewDialogAct(this, gradeAdapter);
				dialogAct.setListener(listener);
			}
		} catch (JSONException e) {
		}
	}

	@Override
	protected int layout() {
		return R.layout.activity_message;
	}

	/**
	 * 显示班级选择
	 */
	public void showClassDialog(View view) {
		dialogAct.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void addAttributes(ImService.Message message) {
		message.attributes.put("schcode", helper.getSchcode());
		message.attributes.put("gradenum", gradenum);
		message.attributes.put("classnum", classnum);
		message.attributes.put("username", helper.getUsername());
	}

	/**
	 * 切换班级的监听器
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			int size = GradednumAdapter.rbs.size();
			for (int i = 0; i < size; i++) {
				GradednumAdapter.rbs.get(i).setChecked(false);
			}
			GradednumAdapter.rbs.get(pos).setChecked(true);
			GCBean bean = gradeAdapter.getItem(pos);
			gradenum = bean.getGradenum();
			classnum = bean.getClassnum();
			tv_gcname.setText(bean.getGcName());
			dialogAct.dismiss();
		}
	};
}
