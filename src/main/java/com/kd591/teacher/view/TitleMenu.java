package com.kd591.teacher.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.wdbj.banjiquan.SelectPicPopupWindow;

/**
 * 底部弹出的菜单，两个条目tv_fabu、tv_list
 */
public class TitleMenu extends SelectPicPopupWindow {

	public TitleMenu(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.menu_popupwindow, R.id.tv_fabu, R.id.tv_list);
	}

	public void setText(String fabu, String list) {
		((TextView) mMenuView.findViewById(R.id.tv_fabu)).setText(fabu);
		((TextView) mMenuView.findViewById(R.id.tv_list)).setText(list);
	}
}
