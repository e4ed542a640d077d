/*
 * Mutable model for one post, filled through setters and read by BanjiquanAdapter when it binds a
 * row.
 */
package com.kd591.teacher.domain;

import java.util.ArrayList;

/**
 * 班级圈（学校圈）的一条动态：发布人、内容、时间、图片和评论
 */
public class Pengyouquan {
	/**
	 * Milliseconds since the epoch; the adapter passes it straight to Date.
	 */
	private long timestamp;
	private String title;
	private String uname;
	private String localheadpath;
	private String urlheadpath;
	private String wxid;
	/**
	 * Starts empty, so the image grid can bind a post whose image setter was never called.
	 */
	private ArrayList<String> imageURLData = new ArrayList<String>();
	/**
	 * Starts null, unlike imageURLData; setCommentData must run before the adapter iterates or
	 * appends to it.
	 */
	private ArrayList<String> commentData;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setLocalheadpath(String localheadpath) {
		this.localheadpath = localheadpath;
	}

	public String getUrlheadpath() {
		return urlheadpath;
	}

	public void setUrlheadpath(String urlheadpath) {
		this.urlheadpath = urlheadpath;
	}

	public String getWxid() {
		return wxid;
	}

	public void setWxid(String wxid) {
		this.wxid = wxid;
	}

	public ArrayList<String> getImageURLData() {
		return imageURLData;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show here.
	 */
	public void setImageURLData(ArrayList<String> imageURLData) {
		this.imageURLData = imageURLData;
	}

	public ArrayList<String> getCommentData() {
		return commentData;
	}

	public void setCommentData(ArrayList<String> commentData) {
		this.commentData = commentData;
	}
}
