/*
 * Uses the PhotoView library's zoomable image view unchanged, exposing only the Context
 * constructor.
 */
package com.kd591.teacher.widget.photoview;

import android.content.Context;

/**
 * 可缩放的图片控件，交给PhotoView库完成
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}
}
