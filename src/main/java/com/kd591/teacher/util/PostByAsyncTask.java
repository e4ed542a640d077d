package com.kd591.teacher.util;

/**
 * 与GetByAsyncTask相同的POST请求，参数为StringBuffer
 */
public class PostByAsyncTask extends GetByAsyncTask {

	public PostByAsyncTask(String url) {
		super(url);
	}

	public void setParams(StringBuffer params) {
		setParams(params.toString());
	}
}
