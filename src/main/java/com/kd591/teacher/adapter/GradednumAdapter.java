/*
 * Builds one radio-button row per GCBean in the constructor and returns those same views from
 * getView, ignoring convertView, so each button keeps its state while scrolled. The buttons are
 * also published in row order through the static rbs list.
 */
package com.kd591.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.kd591.teacher.R;
import com.kd591.teacher.domain.GCBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级选择列表，每行一个单选按钮
 */
public class GradednumAdapter extends BaseAdapter {
	/**
	 * 每行的单选按钮，按行的顺序
	 */
	public static List<RadioButton> rbs;
	private List<GCBean> list;
	private List<View> views = new ArrayList<View>();

	public GradednumAdapter(Context context, List<GCBean> list) {
		this.list = list;
		// Replaced on each construction, so rbs refers to the latest adapter's buttons.
		rbs = new ArrayList<RadioButton>();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (GCBean bean : list) {
			View view = inflater.inflate(R.layout.item_radio, null);
			RadioButton rb = (RadioButton) view.findViewById(R.id.item_rb);
			rb.setText(bean.getGcName());
			rbs.add(rb);
			views.add(view);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GCBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row i is always the view holding rbs.get(i).
		return views.get(position);
	}
}
