package com.kd591.teacher.wdbj.banjiquan;

import android.app.Activity;
import android.view.View;

import com.kd591.teacher.R;

/**
 * 底部弹出的选择框：发布、我的
 */
public class FabuAndMyPopupWindow extends SelectPicPopupWindow {

	public FabuAndMyPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.fabuandmy_popupwindow, R.id.tv_fabu, R.id.tv_my);
	}
}
