/*
 * Checks that the colleague screen lists the school's other teachers and that a chat message sent
 * after tapping one reaches the listener ImService holds for that receiver, with the signed-in
 * teacher as sender.
 */
package com.kd591.teacher.wdxx;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.TestBase;
import com.kd591.teacher.chat.ChatActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import hx.ImService;

/**
 * 同事通讯: the school's other teachers, and a message to one through the IM stand-in.
 */
public class TongshiTest extends TestBase {

	@Test
	public void listsTheColleaguesAndAMessageReachesTheOneTapped() {
		List<ImService.Message> received = new ArrayList<ImService.Message>();
		// Registered before the screen starts, so a message sent to this receiver is collected in
		// received.
		ImService.register("13800000003", received::add);
		TongshiActivity screen = start(TongshiActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("李强", name(list, 0));
		assertEquals("张敏", name(list, 1));

		// getView builds a fresh row for position 1, since the list has not laid out its children.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ChatActivity chat = start(ChatActivity.class, started(screen));
		((TextView) chat.findViewById(R.id.et_sendmessage)).setText("下午开会");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("张敏", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(1, received.size());
		assertEquals("下午开会", received.get(0).text);
		// The sender is the signed-in teacher's id, not the receiver's.
		assertEquals("13800000001", received.get(0).from);
	}

	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
	}
}
