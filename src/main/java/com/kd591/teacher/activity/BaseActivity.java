/*
 * Gives subclasses a back(View) click handler that just finishes the activity.
 */
package com.kd591.teacher.activity;

import android.app.Activity;
import android.view.View;

public class BaseActivity extends Activity {

	/**
	 * 返回按钮
	 */
	public void back(View view) {
		finish();
	}
}
