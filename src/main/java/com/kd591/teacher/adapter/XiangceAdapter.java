/*
 * Binds each string-array row to date, name, photo count, class and cover image by fixed index;
 * the sixth entry is not read by getView but stays reachable through getItem.
 */
package com.kd591.teacher.adapter;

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
 * 相册列表，每行 [日期, 相册名, 照片数, 班级, 封面地址, 相册id]
 */
public class XiangceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String[]> list;

	public XiangceAdapter(Context context, List<String[]> list) {
		this.inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.lv_item_xiangce, null);
		}
		// Each array needs at least five entries, since index 4 is read.
		String[] row = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(row[0]);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(row[1]);
		((TextView) convertView.findViewById(R.id.tv_count)).setText(row[2] + "张");
		((TextView) convertView.findViewById(R.id.tv_class)).setText(row[3]);
		// Depends on ImageLoader having been initialized when the application started.
		ImageLoader.getInstance().displayImage(row[4], (ImageView) convertView.findViewById(R.id.iv_photo));
		return convertView;
	}
}
