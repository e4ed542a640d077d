/*
 * Only inflates the activity_home layout; it extends FragmentActivity so that layout can host
 * support-library fragments.
 */
package com.kd591.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.kd591.teacher.R;

/**
 * 启动页面，显示主页面HomeFragment
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
	}
}
