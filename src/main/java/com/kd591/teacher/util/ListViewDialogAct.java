package com.kd591.teacher.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kd591.teacher.R;
import com.kd591.teacher.adapter.GradednumAdapter;

/**
 * 选择班级的弹出框
 */
public class ListViewDialogAct extends PopupWindow {
	private ListView classesList;

	public ListViewDialogAct(Activity context, GradednumAdapter adapter) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_classes_listview, null);
		classesList = (ListView) view.findViewById(R.id.classesList);
		classesList.setAdapter(adapter);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void setListener(AdapterView.OnItemClickListener listener) {
		classesList.setOnItemClickListener(listener);
	}
}
