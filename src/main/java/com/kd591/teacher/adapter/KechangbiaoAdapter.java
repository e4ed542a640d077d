/*
 * Lists an array of course names with a one-based number label per row; setData swaps in a whole
 * new array and clear empties it, each followed by a redraw.
 */
package com.kd591.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd591.teacher.R;

/**
 * 课程表上午或下午的四节课
 */
public class KechangbiaoAdapter extends BaseAdapter {
	private Context context;
	private String[] data;

	public KechangbiaoAdapter(Context context, String[] data) {
		this.context = context;
		this.data = data;
	}

	public void setData(String[] data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void clear() {
		// An empty array, not null, so getCount returns 0 instead of failing.
		data = new String[0];
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public String getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_kechengbiao, null);
		}
		((TextView) convertView.findViewById(R.id.tv_index)).setText("第" + (position + 1) + "节");
		((TextView) convertView.findViewById(R.id.tv_kecheng)).setText(data[position]);
		return convertView;
	}
}
