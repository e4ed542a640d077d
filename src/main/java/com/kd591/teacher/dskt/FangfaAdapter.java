package com.kd591.teacher.dskt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 家长榜列表，每行 [id, time, title, img]：图片、标题和时间
 */
public class FangfaAdapter extends BaseAdapter {
	private Context context;
	private List<String[]> list;

	public FangfaAdapter(Context context, List<String[]> list) {
		this.context = context;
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

	/**
	 * 该行的id
	 */
	@Override
	public long getItemId(int position) {
		return Long.parseLong(list.get(position)[0]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_haofangfa, parent, false);
		}
		String[] item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(item[1]);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item[2]);
		ImageLoader.getInstance().displayImage(item[3], (ImageView) convertView.findViewById(R.id.iv_photo));
		return convertView;
	}
}
