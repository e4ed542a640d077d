/*
 * Starts process-wide services once per process: the static hxSDKHelper is created and initialized
 * with this application, and ImageLoader gets its default configuration, which the adapters'
 * displayImage calls rely on. getUsername delegates to that helper.
 */
package com.kd591.teacher;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class KoudaiApplication extends Application {
	private static KoudaiApplication instance;
	public static KoudaiHXSDKHelper hxSDKHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		hxSDKHelper = new KoudaiHXSDKHelper();
		hxSDKHelper.onInit(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static KoudaiApplication getInstance() {
		return instance;
	}

	public String getUsername() {
		return hxSDKHelper.getUsername();
	}
}
