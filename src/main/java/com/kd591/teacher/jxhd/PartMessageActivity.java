package com.kd591.teacher.jxhd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.util.T;

/**
 * 部分消息：输入的文字发给班级中勾选的学生（环信id即手机号），学生在ChoiceStudentActivity中勾选
 */
public class PartMessageActivity extends MessageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText("部分消息");
	}

	@Override
	protected int layout() {
		return R.layout.activity_partmessage;
	}

	/**
	 * 发送：先选择学生，选好后在onNewIntent中发出
	 */
	@Override
	public void send(View view) {
		if (et_sendmessage.length() > 0) {
			Intent intent = new Intent(this, ChoiceStudentActivity.class);
			intent.putExtra("gradenum", gradenum);
			intent.putExtra("classnum", classnum);
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 100: 选了学生；101: 没有勾选学生
		if (intent.getIntExtra("code", -1) == 100) {
			send(intent.getStringArrayListExtra("ulist"));
		} else {
			T.showShort(this, "请选择学生");
		}
	}
}
