package com.kd591.teacher.wdbj;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.TestBase;

import org.junit.Test;

import java.util.Calendar;

public class AnpaiActivityTest extends TestBase {

	/**
	 * The screen asks for the term of today's month and the year it began, so the rule is checked for
	 * today's month: February to August is term "0" (spring), the other months term "1" (autumn), which
	 * in January began last year.
	 */
	@Test
	public void showsThisYearsRowsOfTheTermOfTodaysMonth() {
		Calendar today = Calendar.getInstance();
		int month = today.get(Calendar.MONTH) + 1;
		boolean spring = month >= 2 && month <= 8;
		AnpaiActivity activity = start(AnpaiActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_anpai);
		assertEquals(4, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(today.get(Calendar.YEAR) - (month == 1 ? 1 : 0) + (spring ? "-02-20" : "-09-01"),
				((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(spring ? "春季学期开学，发放新书" : "秋季学期开学典礼",
				((TextView) row.findViewById(R.id.tv_contents)).getText().toString());
	}
}
