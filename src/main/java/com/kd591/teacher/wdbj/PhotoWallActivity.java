package com.kd591.teacher.wdbj;

/**
 * 照片墙，勾选的图片交给UploadXiangceActivity
 */
public class PhotoWallActivity extends com.kd591.teacher.wdbj.banjiquan.PhotoWallActivity {

	@Override
	protected Class<?> screen() {
		return UploadXiangceActivity.class;
	}
}
