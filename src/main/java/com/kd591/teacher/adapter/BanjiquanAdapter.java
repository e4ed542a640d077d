/*
 * Binds each Pengyouquan post to a recycled row: head image, name, title, time, a nested image
 * grid and a rebuilt stack of comment lines. The comment button opens one of two popups chosen by
 * the host activity's type, passing the post's wxid and the row position; setPinglun takes such a
 * position to append a comment and redraw.
 */
package com.kd591.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.domain.Pengyouquan;
import com.kd591.teacher.jxhd.xuexiaoquan.PinglunPopuWindow;
import com.kd591.teacher.jxhd.xuexiaoquan.XuexiaoquanActivity;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.wdbj.banjiquan.CommentPopuwindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 班级圈（学校圈）的动态列表：头像、姓名、内容、时间、图片和评论
 */
public class BanjiquanAdapter extends BaseAdapter {
	private Context context;
	private List<Pengyouquan> data;
	private LayoutInflater inflater;
	/**
	 * Shared by all rows; it drops seconds and uses the default time zone.
	 */
	private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public BanjiquanAdapter(Context context, List<Pengyouquan> data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 在第position条动态下添加一条评论
	 */
	public void setPinglun(String txt, int position) {
		// position must be valid; the text joins the post's own comment list, so it survives
		// rebinds, and notifyDataSetChanged rebuilds the comment stack.
		data.get(position).getCommentData().add(txt);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Pengyouquan getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_banjiquan, parent, false);
		}
		final Pengyouquan model = data.get(position);
		ImageLoader.getInstance().displayImage(model.getUrlheadpath(), (ImageView) convertView.findViewById(R.id.iv_head));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getUname());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(model.getTitle());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(dataFormat.format(new Date(model.getTimestamp())));
		GridView gv = (GridView) convertView.findViewById(R.id.gv_lv_gridView);
		// A new ArrayAdapter per bind wraps the post's image list directly; its getView replaces
		// the default text binding by loading each URL into the cell.
		gv.setAdapter(new ArrayAdapter<String>(context, R.layout.img_gridview_item, model.getImageURLData()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.img_gridview_item, parent, false);
				}
				// The cell layout's root must itself be an ImageView, since the view is cast
				// directly.
				ImageLoader.getInstance().displayImage(getItem(position), (ImageView) convertView);
				return convertView;
			}
		});
		// Runs after setAdapter so the helper works on this post's images rather than a recycled
		// row's.
		CommonUtils.setGridViewHeightSimple(gv, 3);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
		// Clears comment views left from a recycled row; without it comments would pile up on each
		// rebind.
		ll.removeAllViews();
		for (String comment : model.getCommentData()) {
			TextView tv = (TextView) inflater.inflate(R.layout.lv_item_banjiquan_liuyan, ll, false);
			tv.setText(comment);
			ll.addView(tv);
		}
		convertView.findViewById(R.id.iv_liuyan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 学校圈的评论由PinglunPopuWindow发送，班级圈的由CommentPopuwindow发送
				Activity activity = (Activity) context;
				PopupWindow window = activity instanceof XuexiaoquanActivity
						? new PinglunPopuWindow(activity, model.getWxid(), position)
						: new CommentPopuwindow(activity, model.getWxid(), position);
				window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});
		return convertView;
	}
}
