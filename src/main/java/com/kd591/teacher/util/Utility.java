package com.kd591.teacher.util;

import android.content.Context;

public class Utility {

	public static void showToast(Context context, String message) {
		T.showShort(context, message);
	}
}
