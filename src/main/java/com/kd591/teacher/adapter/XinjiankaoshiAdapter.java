/*
 * Shows each KemuBean as a named check box and keeps a caller-owned selected list in step:
 * checking adds the bean, unchecking removes it, and the caller sees changes directly since the
 * same list object is shared.
 */
package com.kd591.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.domain.KemuBean;

import java.util.List;

/**
 * 新建考试的科目选择：勾选的科目加入已选列表，取消勾选则移出
 */
public class XinjiankaoshiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<KemuBean> list;
	/**
	 * Membership uses equals, which KemuBean does not override, so only the very same bean objects
	 * match.
	 */
	private List<KemuBean> selected;

	public XinjiankaoshiAdapter(Context context, List<KemuBean> list, List<KemuBean> selected, TextView tv_title) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public KemuBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_kemu, null);
		}
		final KemuBean bean = list.get(position);
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.item_cb);
		// Listener removed before setChecked so restoring a recycled box does not add or remove
		// the previous row's bean.
		cb.setOnCheckedChangeListener(null);
		cb.setText(bean.getKemu());
		// Checked state comes from the selected list on every bind, not from the recycled view.
		cb.setChecked(selected.contains(bean));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selected.add(bean);
				} else {
					selected.remove(bean);
				}
			}
		});
		return convertView;
	}
}
