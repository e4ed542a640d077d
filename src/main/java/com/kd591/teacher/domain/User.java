package com.kd591.teacher.domain;

/**
 * 学生：名字、手机号（也是环信id）和头像地址
 */
public class User {
	private String username;
	private String phone;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
