/*
 * Immutable exam record set entirely by its constructor; being Serializable, it can be put into an
 * Intent or Bundle as an extra.
 */
package com.kd591.teacher.domain;

import java.io.Serializable;

/**
 * 考试：编号、名称、日期、班级、科目（多科以逗号分隔）
 */
public class ExamBean implements Serializable {
	private String examid;
	private String examname;
	private String examdate;
	private String classname;
	private String gradenum;
	private String classnum;
	private String kemu;
	private String kemuid;

	/**
	 * Eight positional strings: swapping two, such as gradenum and classnum, still compiles.
	 */
	public ExamBean(String examid, String examname, String examdate, String classname, String gradenum,
			String classnum, String kemu, String kemuid) {
		this.examid = examid;
		this.examname = examname;
		this.examdate = examdate;
		this.classname = classname;
		this.gradenum = gradenum;
		this.classnum = classnum;
		this.kemu = kemu;
		this.kemuid = kemuid;
	}

	public String getExamid() {
		return examid;
	}

	public String getExamname() {
		return examname;
	}

	public String getExamdate() {
		return examdate;
	}

	public String getGradenum() {
		return gradenum;
	}

	public String getClassnum() {
		return classnum;
	}

	public String getKemu() {
		return kemu;
	}
}
