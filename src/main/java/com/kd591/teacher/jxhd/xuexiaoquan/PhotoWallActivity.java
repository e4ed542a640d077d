package com.kd591.teacher.jxhd.xuexiaoquan;

/**
 * 照片墙，勾选的图片交给SendActivity
 */
public class PhotoWallActivity extends com.kd591.teacher.wdbj.banjiquan.PhotoWallActivity {

	@Override
	protected Class<?> screen() {
		return SendActivity.class;
	}
}
