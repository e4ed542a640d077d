/*
 * Shows each two-element string array as a time line and a contents line, reusing recycled rows
 * and rebinding both texts on every call.
 */
package com.kd591.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd591.teacher.R;

import java.util.List;

/**
 * 班级安排列表，每行 [time, contents]
 */
public class AnpaiAdapter extends BaseAdapter {
	private Context context;
	private List<String[]> list;

	public AnpaiAdapter(Context context, List<String[]> list) {
		this.context = context;
		// Keeps the caller's list, not a copy, so changes to it show after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String[] getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_anpai, parent, false);
		}
		// Each array needs at least two entries: index 0 is the time, index 1 the contents, and
		// any further entries are ignored.
		String[] item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(item[0]);
		((TextView) convertView.findViewById(R.id.tv_contents)).setText(item[1]);
		return convertView;
	}
}
