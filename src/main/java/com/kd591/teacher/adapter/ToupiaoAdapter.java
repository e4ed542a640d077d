/*
 * Shows each Toupiao as a title and a time, both taken as ready-made strings.
 */
package com.kd591.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.domain.Toupiao;

import java.util.List;

/**
 * 投票列表：标题和时间
 */
public class ToupiaoAdapter extends BaseAdapter {
	private Context context;
	private List<Toupiao> list;

	public ToupiaoAdapter(Context context, List<Toupiao> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Toupiao getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the row root's layout params
			// without adding the row to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_toupiao, parent, false);
		}
		// Both texts are set on every call, so a recycled row shows none of its previous item.
		Toupiao item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_toupiao_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_toupiao_time)).setText(item.getTime());
		return convertView;
	}
}
