package com.kd591.teacher.wdbj.banjiquan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kd591.teacher.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 待上传图片的网格
 */
public class GVAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, so the grid follows it only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> paths;

	public GVAdapter(Context context, ArrayList<String> paths) {
		this.inflater = LayoutInflater.from(context);
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public String getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_gridview_item, null);
		}
		ImageView photo = (ImageView) convertView.findViewById(R.id.main_gridView_item_photo);
		// A recycled cell is rebound on every call, so the loader replaces the old picture with
		// this position's path.
		ImageLoader.getInstance().displayImage("file://" + paths.get(position), photo);
		return convertView;
	}
}
