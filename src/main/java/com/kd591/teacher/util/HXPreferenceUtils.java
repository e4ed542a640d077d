package com.kd591.teacher.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置，登录时在这里保存当前老师的信息
 */
public class HXPreferenceUtils {
	public static final String PREFERENCE_NAME = "saveInfo";
	public static final String HXID = "hxid";
	public static final String USERNAME = "username";
	public static final String SCHCODE = "schcode";
	public static final String UID = "uid";
	/**
	 * 老师关联的班级，JSON数组[{"gradenum","classnum","gcname"}]，空串表示未关联班级
	 */
	public static final String GC = "gc";

	private static HXPreferenceUtils mPreferenceUtils;
	private SharedPreferences mSharedPreferences;

	private HXPreferenceUtils(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		mPreferenceUtils = new HXPreferenceUtils(context.getApplicationContext());
	}

	public static HXPreferenceUtils getInstance() {
		if (mPreferenceUtils == null) {
			throw new IllegalStateException("HXPreferenceUtils.init first");
		}
		return mPreferenceUtils;
	}

	public String getString(String key) {
		return mSharedPreferences.getString(key, "");
	}
}
