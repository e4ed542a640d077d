package com.kd591.teacher.jxhd;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.TestBase;
import com.kd591.teacher.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import hx.ImService;

/**
 * 家庭作业, 部分消息 and 学校通知 through the IM stand-in; the extras are HomeFragment's tiles'.
 */
public class MessageTest extends TestBase {
	private final List<ImService.Message> received = new ArrayList<ImService.Message>();

	/** Devices of other users (a parents' app, students) listening for their messages. */
	private void listen(String... receivers) {
		for (String receiver : receivers) {
			ImService.register(receiver, received::add);
		}
	}

	static void type(Activity screen, String text) {
		((TextView) screen.findViewById(R.id.et_sendmessage)).setText(text);
		screen.findViewById(R.id.btn_send).performClick();
	}

	static String row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_chatcontent)).getText()
				.toString();
	}

	@Test
	public void homeworkGoesToTheChosenClassAndAnEmptyTextNowhere() {
		signIn(TWO_CLASSES);
		listen("jxthomework");
		MessageActivity screen = start(MessageActivity.class,
				new Intent().putExtra("userId", "jxthomework").putExtra("name", ""));
		screen.findViewById(R.id.ll_haveclass).performClick();
		ListView classes = (ListView) popup().findViewById(R.id.classesList);
		classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
		type(screen, "练习册第5页");
		type(screen, "");

		assertEquals(1, received.size());
		ImService.Message message = received.get(0);
		assertEquals("练习册第5页", message.text);
		assertEquals(TEACHER, message.from);
		assertEquals("Q1", message.attributes.get("schcode"));
		assertEquals("2", message.attributes.get("classnum"));
		assertEquals("王芳", message.attributes.get("username"));
		assertEquals("练习册第5页", row(screen, 0));
	}

	@Test
	public void aPartMessageReachesTheTickedStudentsOnlyAndNoneTickedSendsNothing() {
		listen("15900000101", "15900000102", "15900000103");
		ActivityController<PartMessageActivity> part = Robolectric.buildActivity(PartMessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PartMessageActivity.class)).setup();
		type(part.get(), "明天带尺子");
		ChoiceStudentActivity choice = start(ChoiceStudentActivity.class, started(part.get()));
		GridView grid = (GridView) choice.findViewById(R.id.photo_wall_grid);
		for (int i = 0; i < 2; i++) {
			((CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkbox)).setChecked(true);
		}
		choice.findViewById(R.id.topbar_right_btn).performClick();
		part.newIntent(started(choice));

		assertEquals(2, received.size());
		assertEquals("15900000101", received.get(0).to);
		assertEquals("15900000102", received.get(1).to);
		assertEquals("明天带尺子", received.get(1).text);
		assertEquals("明天带尺子", row(part.get(), 0));

		type(part.get(), "再说一遍");
		choice = start(ChoiceStudentActivity.class, started(part.get()));
		choice.findViewById(R.id.topbar_right_btn).performClick();
		part.newIntent(started(choice));
		assertEquals(2, received.size());
		assertEquals("请选择学生", toast());
	}

	@Test
	public void aDeliveredSchoolNoticeShowsInSchoolNoticesWithNoInput() {
		ImService.send(new ImService.Message("jxtschoolNotice", TEACHER, "周五开家长会"));
		ChatActivity notices = start(ChatActivity.class, new Intent().putExtra("userId", "jxtschoolNotice")
				.putExtra("name", "学校通知").putExtra("hidden", true));
		assertEquals("周五开家长会", row(notices, 0));
		assertEquals(View.GONE, notices.findViewById(R.id.bar_bottom).getVisibility());
	}
}
