/*
 * Two-column variant of ChengjiliebiaoAdapter1 that reuses its list and inflater but splits each
 * value at commas.
 */
package com.kd591.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.domain.StuBean;

import java.util.List;

/**
 * 成绩列表（两科）：姓名、两科成绩（val 为"a,b"）
 */
public class ChengjiliebiaoAdapter2 extends ChengjiliebiaoAdapter1 {

	public ChengjiliebiaoAdapter2(Context context, List<StuBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chengji3, null);
		}
		StuBean bean = list.get(position);
		// Limit -1 keeps trailing empties: "90," gives ["90", ""], "90" gives ["90"] so the second
		// column falls back to empty, and "90,85,70" shows only 90 and 85.
		String[] vals = bean.getVal().split(",", -1);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.tv1)).setText(vals[0]);
		((TextView) convertView.findViewById(R.id.tv2)).setText(vals.length > 1 ? vals[1] : "");
		return convertView;
	}
}
