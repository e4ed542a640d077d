package com.kd591.teacher.dskt;

/**
 * 照片墙，勾选的图片交给FabuActivity
 */
public class PhotoWallActivity extends com.kd591.teacher.wdbj.banjiquan.PhotoWallActivity {

	@Override
	protected Class<?> screen() {
		return FabuActivity.class;
	}
}
