/*
 * Immutable holder of gradenum, classnum and a display name; getGcName supplies the label
 * GradednumAdapter puts on each radio button.
 */
package com.kd591.teacher.domain;

/**
 * 年级、班级
 */
public class GCBean {
	private String gradenum;
	private String classnum;
	private String gcname;

	public GCBean(String gradenum, String classnum, String gcname) {
		this.gradenum = gradenum;
		this.classnum = classnum;
		this.gcname = gcname;
	}

	public String getGradenum() {
		return gradenum;
	}

	public String getClassnum() {
		return classnum;
	}

	public String getGcName() {
		return gcname;
	}
}
