/*
 * A DialogActivity on the confirm layout, with btn_ok as its button, plus a cancel button.
 * setListener gives both buttons the same listener, which tells them apart by view id.
 */
package com.kd591.teacher.widget;

import android.app.Activity;
import android.view.View;

import com.kd591.teacher.R;
import com.kd591.teacher.view.DialogActivity;

/**
 * 确认框：与DialogActivity相同，另有取消按钮；确定和取消交给同一个监听器
 */
public class ConfirmDialog extends DialogActivity {
	private View btn_cancel;

	public ConfirmDialog(Activity context) {
		super(context, R.layout.confirm_dialog, R.id.btn_ok);
		// The parent constructor must already have inflated the layout for the cancel view to be
		// found.
		btn_cancel = getContentView().findViewById(R.id.btn_cancel);
	}

	@Override
	public void setListener(View.OnClickListener listener) {
		super.setListener(listener);
		btn_cancel.setOnClickListener(listener);
	}
}
