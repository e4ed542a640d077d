/*
 * Lists every image path in the device's media store, newest first, in a grid of checkable
 * thumbnails, and sends the ticked paths to a publishing screen. onCreate queries the store once
 * into list, and the inner adapter draws from it. Each check box adds its path to selected or
 * removes it. The confirm button puts selected into an intent under "paths", with "code" 100,
 * aimed at the class screen() returns, so a subclass can redirect the result by overriding
 * screen().
 */
package com.kd591.teacher.wdbj.banjiquan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册照片墙：设备上的图片，勾选后返回给打开它的发布页面
 */
public class PhotoWallActivity extends Activity {
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Paths in the order they were ticked; this order is the order sent back.
	 */
	private ArrayList<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photowall);
		((TextView) findViewById(R.id.topbar_title_tv)).setText("选择图片");
		Button backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setText("返回");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button confirmBtn = (Button) findViewById(R.id.topbar_right_btn);
		confirmBtn.setText("确定");
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoWallActivity.this, screen());
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target already in
				// the task and hands it this intent through onNewIntent, instead of stacking a new
				// one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("code", 100);
				intent.putStringArrayListExtra("paths", selected);
				startActivity(intent);
				finish();
			}
		});
		// Only the DATA column, the file path, is read, sorted by DATE_ADDED descending; a null
		// cursor leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
		}
		((GridView) findViewById(R.id.photo_wall_grid)).setAdapter(new PhotoWallAdapter());
	}

	/**
	 * @return 打开照片墙的发布页面，勾选的图片交给它
	 */
	protected Class<?> screen() {
		// The default target; the confirm button's intent names whatever class this returns.
		return SendActivity.class;
	}

	private class PhotoWallAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photo_wall_item, null);
			}
			final String path = list.get(position);
			ImageView photo = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
			ImageLoader.getInstance().displayImage("file://" + path, photo);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
			// A recycled box still carries the previous row's listener, so it is cleared before
			// setChecked; otherwise restoring the state would add or remove the old row's path.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(selected.contains(path));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A box fires only on a change and is shown from selected.contains, so a tap
					// adds a path only when it is absent.
					if (isChecked) {
						selected.add(path);
					} else {
						selected.remove(path);
					}
				}
			});
			return convertView;
		}
	}
}
