package com.kd591.teacher;

/**
 * 常量
 */
public class Constant {
	/**
	 * 拍照图片的存放目录（外部存储下）
	 */
	public static final String PHOTOPATH = "kd591/photo/";
	/**
	 * 上传前压缩图片的缓存目录（外部存储下），也存放用户头像
	 */
	public static final String NEWSCACHEPATH = "kd591/cache/";
	/**
	 * 本地头像的路径前缀
	 */
	public static final String HEADPATH = "kd591/head/";
}
