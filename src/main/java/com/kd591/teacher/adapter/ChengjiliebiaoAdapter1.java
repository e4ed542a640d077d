/*
 * Shows each StuBean as a name and one value column; inflater and list are protected so
 * ChengjiliebiaoAdapter2 can reuse them and replace only getView.
 */
package com.kd591.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.domain.StuBean;

import java.util.List;

/**
 * 成绩列表（一科）：姓名、成绩
 */
public class ChengjiliebiaoAdapter1 extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<StuBean> list;

	public ChengjiliebiaoAdapter1(Context context, List<StuBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public StuBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the row root's layout_ attributes are not applied.
			convertView = inflater.inflate(R.layout.item_chengji2, null);
		}
		// The value is shown as stored, with no formatting or splitting.
		StuBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.tv1)).setText(bean.getVal());
		return convertView;
	}
}
