/*
 * Immutable pair of a display name and an id; equality is identity, as equals is not overridden.
 */
package com.kd591.teacher.domain;

/**
 * 科目
 */
public class KemuBean {
	private String kemu;
	private String kemuid;

	public KemuBean(String kemu, String kemuid) {
		this.kemu = kemu;
		this.kemuid = kemuid;
	}

	public String getKemu() {
		return kemu;
	}

	public String getKemuid() {
		return kemuid;
	}
}
