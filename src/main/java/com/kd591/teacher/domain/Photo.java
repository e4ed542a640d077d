/*
 * Mutable holder of one file name, which XiangceGvAdapter appends to its URL prefix.
 */
package com.kd591.teacher.domain;

/**
 * 相册里的一张照片：服务器上的缩略图文件名
 */
public class Photo {
	private String urlfilename;

	public String getUrlfilename() {
		return urlfilename;
	}

	public void setUrlfilename(String urlfilename) {
		this.urlfilename = urlfilename;
	}
}
