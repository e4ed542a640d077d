/*
 * Immutable student record whose val is the raw text the score adapters show as is or split at
 * commas into two columns.
 */
package com.kd591.teacher.domain;

import java.io.Serializable;

/**
 * 学生及其成绩（两科时为"a,b"）
 */
public class StuBean implements Serializable {
	private String name;
	private String stuid;
	private String hxid;
	private String val;

	public StuBean(String name, String stuid, String hxid, String val) {
		this.name = name;
		this.stuid = stuid;
		this.hxid = hxid;
		this.val = val;
	}

	public String getName() {
		return name;
	}

	public String getStuid() {
		return stuid;
	}

	public String getVal() {
		return val;
	}
}
