/*
 * Mutable Serializable bean: ten string slots and a weekday number, each with a plain getter and
 * setter and no checks.
 */
package com.kd591.teacher.domain;

import java.io.Serializable;

/**
 * 一个星期几的十节课：c1早自习，c2–c5上午，c6–c9下午，c10晚自习
 */
public class KechengbiaoBean implements Serializable {
	/**
	 * All slots stay null until set, so readers must handle unset ones.
	 */
	private String c1, c2, c3, c4, c5, c6, c7, c8, c9, c10;
	/**
	 * Defaults to 0 if never set; no range is enforced.
	 */
	private int weekday;

	public String getC1() {
		return c1;
	}

	public void setC1(String c1) {
		this.c1 = c1;
	}

	public String getC2() {
		return c2;
	}

	public void setC2(String c2) {
		this.c2 = c2;
	}

	public String getC3() {
		return c3;
	}

	public void setC3(String c3) {
		this.c3 = c3;
	}

	public String getC4() {
		return c4;
	}

	public void setC4(String c4) {
		this.c4 = c4;
	}

	public String getC5() {
		return c5;
	}

	public void setC5(String c5) {
		this.c5 = c5;
	}

	public String getC6() {
		return c6;
	}

	public void setC6(String c6) {
		this.c6 = c6;
	}

	public String getC7() {
		return c7;
	}

	public void setC7(String c7) {
		this.c7 = c7;
	}

	public String getC8() {
		return c8;
	}

	public void setC8(String c8) {
		this.c8 = c8;
	}

	public String getC9() {
		return c9;
	}

	public void setC9(String c9) {
		this.c9 = c9;
	}

	public String getC10() {
		return c10;
	}

	public void setC10(String c10) {
		this.c10 = c10;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}
}
