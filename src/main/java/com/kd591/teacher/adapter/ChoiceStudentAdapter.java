/*
 * Shows each User's header image, username and a check box, and keeps the checked rows by position
 * in a SparseBooleanArray that callers read through getSelectionMap. Checked state lives in the
 * adapter, not in recycled views, so every bind restores it.
 */
package com.kd591.teacher.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 选择学生的表格：学生的照片、勾选框和名字
 */
public class ChoiceStudentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<User> list;
	/**
	 * 勾选的位置
	 */
	private SparseBooleanArray selectionMap = new SparseBooleanArray();

	public ChoiceStudentAdapter(Context context, ArrayList<User> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public User getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_student, null);
		}
		User user = list.get(position);
		ImageLoader.getInstance().displayImage(user.getHeader(), (ImageView) convertView.findViewById(R.id.iv_photo));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getUsername());
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// Detach first: a recycled box still has the previous row's listener, and setChecked would
		// fire it and change that row's entry.
		checkBox.setOnCheckedChangeListener(null);
		// get returns false for absent keys, so rows never touched start unchecked.
		checkBox.setChecked(selectionMap.get(position));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectionMap.put(position, true);
				} else {
					selectionMap.delete(position);
				}
			}
		});
		return convertView;
	}

	public SparseBooleanArray getSelectionMap() {
		return selectionMap;
	}
}
