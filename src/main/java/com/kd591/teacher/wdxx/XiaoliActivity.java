/*
 * Shows the school calendar page for the signed-in teacher's school in the web page screen it
 * extends, titled 校历.
 */
package com.kd591.teacher.wdxx;

import android.os.Bundle;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.R;
import com.kd591.teacher.dskt.QuanwenActivity;

/**
 * 校历：本校的校历页面
 */
public class XiaoliActivity extends QuanwenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The URL extra is put on the intent before super.onCreate so the parent finds it; the
		// title is set afterwards, once the parent has set the content view.
		getIntent().putExtra("URL", "http://www.school-portal.example/xiaoli/xiaoli.aspx?schcode="
				+ KoudaiApplication.hxSDKHelper.getSchcode());
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText("校历");
	}
}
