package com.kd591.teacher.jxhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import school.SchoolServer;

/**
 * 检测成绩: exams, a new exam, its scores list, entering scores and sending them.
 */
public class ExamTest extends TestBase {

	@Test
	public void aTeacherCreatesAnExamEntersScoresAndSendsThem() {
		XuanzekaoshiActivity exams = start(XuanzekaoshiActivity.class);
		settle();
		exams.findViewById(R.id.btn_add).performClick();
		Intent toCreate = started(exams);
		XinjiankaoshiActivity create = create(toCreate, "期中考试", 0, 1);
		assertEquals(22, shadowOf(create).getResultCode());
		Intent toScores = started(create);

		shadowOf(exams).receiveResult(toCreate, 22, null);
		settle();
		View exam = row((ListView) exams.findViewById(R.id.lv), 0);
		assertEquals("期中考试", text(exam, R.id.tv_examname));
		assertEquals("语文,数学", text(exam, R.id.tv_kemu));

		ChengjiliebiaoActivity scores = start(ChengjiliebiaoActivity.class, toScores);
		settle();
		ListView lv = (ListView) scores.findViewById(R.id.lv);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("数学", text(scores.getWindow().getDecorView(), R.id.tv_class2));
		scores.findViewById(R.id.btn_edit).performClick();
		Intent toEnter = started(scores);
		assertTrue(toEnter.getBooleanExtra("isSave", false));
		LuruchengjiActivity enter = start(LuruchengjiActivity.class, toEnter);
		LinearLayout rows = (LinearLayout) enter.findViewById(R.id.ll);
		assertEquals(3, rows.getChildCount());
		enterScores(rows.getChildAt(0), "90", "85");
		enterScores(rows.getChildAt(1), "78", "92");
		enter.findViewById(R.id.btn_save).performClick();
		settle();
		assertEquals(21, shadowOf(enter).getResultCode());
		assertTrue(enter.isFinishing());

		shadowOf(scores).receiveResult(toEnter, 21, null);
		settle();
		View first = row(lv, 0);
		assertEquals("张小明", text(first, R.id.tv_name));
		assertEquals("90", text(first, R.id.tv1));
		assertEquals("85", text(first, R.id.tv2));
		assertEquals("92", text(row(lv, 1), R.id.tv2));
		assertEquals("", text(row(lv, 2), R.id.tv1));

		scores.findViewById(R.id.btn_ok).performClick();
		settle();
		assertEquals("发送成功", toast());

		// opened again, now that it has scores, its editor is told so
		ChengjiliebiaoActivity again = start(ChengjiliebiaoActivity.class, toScores);
		again.findViewById(R.id.btn_edit).performClick();
		assertFalse(started(again).getBooleanExtra("isSave", true));
	}

	@Test
	public void anEmptyNameNoSubjectOrNoClassStopsTheCreation() {
		XinjiankaoshiActivity create = create(new Intent(), " ");
		assertEquals("考试名称不可为空", toast());
		((EditText) create.findViewById(R.id.et_exname)).setText("期末考试");
		create.findViewById(R.id.btn_ok).performClick();
		assertEquals("至少选一个科目", toast());
		assertNull(started(create));
		assertTrue(SchoolServer.table("exam").isEmpty());

		// a teacher with no class: nothing is sent, and the wait ends with a message
		signIn("[]");
		assertNull(started(create(new Intent(), "期末考试", 0)));
		assertEquals("考试项目创建失败", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(SchoolServer.table("exam").isEmpty());
	}

	@Test
	public void anExamWithOneSubjectHasOneScoreColumn() {
		ChengjiliebiaoActivity scores = start(ChengjiliebiaoActivity.class, started(create(new Intent(), "单元测验", 2)));
		settle();
		assertEquals(View.GONE, scores.findViewById(R.id.fl).getVisibility());
		assertEquals("英语", text(scores.getWindow().getDecorView(), R.id.tv_class1));
		assertNull(row((ListView) scores.findViewById(R.id.lv), 0).findViewById(R.id.tv2));
		scores.findViewById(R.id.btn_edit).performClick();
		LuruchengjiActivity enter = start(LuruchengjiActivity.class, started(scores));
		assertNull(((LinearLayout) enter.findViewById(R.id.ll)).getChildAt(0).findViewById(R.id.et2));
	}

	/**
	 * Opens the new exam screen, names the exam, ticks the subjects at these places and presses 确定;
	 * a screen that finishes is destroyed, as Android does.
	 */
	private static XinjiankaoshiActivity create(Intent intent, String name, int... subjects) {
		ActivityController<XinjiankaoshiActivity> screen = Robolectric.buildActivity(XinjiankaoshiActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), XinjiankaoshiActivity.class)).setup();
		settle();
		XinjiankaoshiActivity create = screen.get();
		((EditText) create.findViewById(R.id.et_exname)).setText(name);
		GridView kemu = (GridView) create.findViewById(R.id.gv_kemu);
		for (int subject : subjects) {
			kemu.getChildAt(subject).findViewById(R.id.item_cb).performClick();
		}
		create.findViewById(R.id.btn_ok).performClick();
		settle();
		if (create.isFinishing()) {
			screen.pause().stop().destroy();
		}
		return create;
	}

	private static void enterScores(View row, String first, String second) {
		((EditText) row.findViewById(R.id.et1)).setText(first);
		((EditText) row.findViewById(R.id.et2)).setText(second);
	}

	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
