package com.kd591.teacher.util;

import android.os.AsyncTask;

/**
 * 异步请求：在后台以POST发送参数（"data=" + JSON），在主线程把回复交给监听器
 */
public class GetByAsyncTask {
	private String url;
	private String params = "";
	private OnSuccessListencer listencer;

	public GetByAsyncTask(String url) {
		this.url = url;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setListencer(OnSuccessListencer listencer) {
		this.listencer = listencer;
	}

	/**
	 * 开始请求
	 */
	public void get() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				return CommonUtils.getSend(url, params, "utf-8");
			}

			@Override
			protected void onPostExecute(String result) {
				if (listencer != null) {
					listencer.success(result);
				}
			}
		}.execute();
	}

	public interface OnSuccessListencer {
		void success(String result);
	}
}
