/*
 * Shows the duty-week schedule page for the signed-in teacher's school in the web page screen it
 * extends, titled 值周安排.
 */
package com.kd591.teacher.wdxx;

import android.os.Bundle;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.R;
import com.kd591.teacher.dskt.QuanwenActivity;

/**
 * 值周安排：本校的值周安排页面
 */
public class ZhizhouanpaiActivity extends QuanwenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The URL extra must be on the intent before super.onCreate reads it; the title view
		// exists only after the parent sets the content.
		getIntent().putExtra("URL", "http://www.school-portal.example/zhizhou/zhizhou.aspx?schcode="
				+ KoudaiApplication.hxSDKHelper.getSchcode());
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText("值周安排");
	}
}
