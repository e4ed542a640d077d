/*
 * A full-width popup that slides in from the bottom over a dimmed background and offers picture
 * sources. Each given item view gets the caller's single click listener, which tells the items
 * apart by view id. The cancel view, or a touch released above the menu panel, only dismisses the
 * popup.
 */
package com.kd591.teacher.wdbj.banjiquan;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.kd591.teacher.R;

/**
 * 底部弹出的选择框：拍照、从相册选择
 */
public class SelectPicPopupWindow extends PopupWindow {
	protected View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// The default layout and its two items, tv_paizhao and tv_chosephoto. Any layout passed
		// must also contain tv_cancel and pop_layout, because both are looked up unconditionally.
		this(context, itemsOnClick, R.layout.selectpic_popupwindow, R.id.tv_paizhao, R.id.tv_chosephoto);
	}

	/**
	 * @param items 交给itemsOnClick的条目，取消按钮只关闭弹出框
	 */
	protected SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int layout, int... items) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(layout, null);
		for (int item : items) {
			mMenuView.findViewById(item).setOnClickListener(itemsOnClick);
		}
		mMenuView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes touches and key events, including back, while shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 0xb0000000 is black at alpha 0xb0, 176 of 255 or about 69%, which dims what lies behind.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点击选择框以外的地方时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top is read on each touch, so it follows the current layout. An
				// ACTION_UP above it, in the dimmed area, dismisses the popup, and returning true
				// consumes every touch on the root view.
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}
}
