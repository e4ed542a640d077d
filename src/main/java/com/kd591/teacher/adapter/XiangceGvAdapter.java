/*
 * Shows a grid of photo thumbnails, building each URL by appending the Photo's stored file name to
 * a fixed server prefix.
 */
package com.kd591.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kd591.teacher.R;
import com.kd591.teacher.domain.Photo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册照片的缩略图网格
 */
public class XiangceGvAdapter extends BaseAdapter {
	/**
	 * File names are appended with no separator or encoding, so they must be relative and already
	 * URL-safe; a leading slash would give a double slash.
	 */
	private final String PREFIX = "http://www.school-album.example/xiangce/tupian/";
	private LayoutInflater inflater;
	private ArrayList<Photo> list;

	public XiangceGvAdapter(Context context, ArrayList<Photo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Photo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root's layout_ attributes are dropped.
			convertView = inflater.inflate(R.layout.gv_item_xiangce, null);
		}
		ImageLoader.getInstance().displayImage(PREFIX + list.get(position).getUrlfilename(),
				(ImageView) convertView.findViewById(R.id.iv_photo));
		return convertView;
	}
}
