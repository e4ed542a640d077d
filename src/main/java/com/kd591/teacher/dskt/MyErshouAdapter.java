package com.kd591.teacher.dskt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd591.teacher.R;

import java.util.List;

/**
 * 我发布的二手物品，行为[title, jiage, quyu, time, id]
 */
public class MyErshouAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String[]> data;

	public MyErshouAdapter(Context context, List<String[]> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_myershou, null);
		}
		String[] array = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_mingcheng)).setText(array[0]);
		((TextView) convertView.findViewById(R.id.tv_jiage)).setText("￥" + array[1]);
		((TextView) convertView.findViewById(R.id.tv_info)).setText(array[2]);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(array[3]);
		return convertView;
	}
}
