/*
 * Lists ExamBean rows as date, exam name and subject text, each shown exactly as stored.
 */
package com.kd591.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.domain.ExamBean;

import java.util.List;

/**
 * 考试列表：日期、名称、科目
 */
public class XuanzekaoshiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ExamBean> list;

	public XuanzekaoshiAdapter(Context context, List<ExamBean> list) {
		this.inflater = LayoutInflater.from(context);
		// Keeps the caller's list; changes to it show after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ExamBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_kaoshi, null);
		}
		// The subject text is shown unsplit, so several subjects appear joined by commas.
		ExamBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(bean.getExamdate());
		((TextView) convertView.findViewById(R.id.tv_examname)).setText(bean.getExamname());
		((TextView) convertView.findViewById(R.id.tv_kemu)).setText(bean.getKemu());
		return convertView;
	}
}
