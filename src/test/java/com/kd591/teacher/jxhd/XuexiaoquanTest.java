package com.kd591.teacher.jxhd;

import static com.kd591.teacher.wdbj.BanjiquanTest.adapter;
import static com.kd591.teacher.wdbj.BanjiquanTest.comments;
import static com.kd591.teacher.wdbj.BanjiquanTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.TestBase;
import com.kd591.teacher.adapter.BanjiquanAdapter;
import com.kd591.teacher.jxhd.xuexiaoquan.MyxuexiaoquanActivity;
import com.kd591.teacher.jxhd.xuexiaoquan.SendActivity;
import com.kd591.teacher.jxhd.xuexiaoquan.XuexiaoquanActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * 学校圈: publishing, the feed, a comment through PinglunPopuWindow, deleting from 我的; school posts
 * apart from class posts.
 */
public class XuexiaoquanTest extends TestBase {

	@Test
	public void publishTwoPostsCommentOnOneAndDeleteOneFromMine() throws Exception {
		ActivityController<XuexiaoquanActivity> first = Robolectric.buildActivity(XuexiaoquanActivity.class).setup();
		settle();
		publish(first.get(), "运动会报名");
		publish(first.get(), "下周一升旗");
		first.pause().stop();

		XuexiaoquanActivity feed = start(XuexiaoquanActivity.class);
		ListView lv = (ListView) feed.findViewById(R.id.lv_banjiquan);
		BanjiquanAdapter adapter = adapter(feed);
		assertEquals(2, adapter.getCount());
		View flag = adapter.getView(0, null, lv);
		assertEquals("下周一升旗", ((TextView) flag.findViewById(R.id.tv_content)).getText().toString());
		flag.findViewById(R.id.iv_liuyan).performClick();
		EditText comment = (EditText) popup().findViewById(R.id.et_comment);
		comment.setText("收到");
		comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
		settle();
		assertEquals("王芳:欢迎大家积极评论！\n王芳:收到", comments(adapter.getView(0, null, lv)));

		MyxuexiaoquanActivity mine = start(MyxuexiaoquanActivity.class, menu(feed, R.id.tv_my));
		ListView list = (ListView) mine.findViewById(R.id.lv_ershou);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_delete).performClick();
		settle();
		assertEquals(1, list.getAdapter().getCount());

		adapter = adapter(start(XuexiaoquanActivity.class));
		assertEquals(1, adapter.getCount());
		assertEquals("王芳:收到", comments(adapter.getView(0, null, lv)));
	}

	@Test
	public void aClassCirclePostDoesNotShowInTheSchoolCircle() throws Exception {
		post("http://www.banji-app.example/banjiquan/fabu.ashx", new JSONObject().put("username", "王芳老师")
				.put("userid", TEACHER).put("contents", "班级通知").put("schcode", "Q1")
				.put("gradenum", "1").put("classnum", "1"));
		assertEquals(0, adapter(start(XuexiaoquanActivity.class)).getCount());
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsKept() throws Exception {
		SendActivity send = photoAfterRecreation(Robolectric.buildActivity(SendActivity.class,
				menu(start(XuexiaoquanActivity.class), R.id.tv_fabu)).setup(), R.id.topbar_right_btn);
		assertEquals(1, ((GridView) send.findViewById(R.id.main_gridView)).getAdapter().getCount());
	}

	private static void publish(XuexiaoquanActivity feed, String text) {
		SendActivity send = Robolectric.buildActivity(SendActivity.class, menu(feed, R.id.tv_fabu)).setup().get();
		((EditText) send.findViewById(R.id.et_content)).setText(text);
		send.findViewById(R.id.btn_fabu).performClick();
		settle();
		assertTrue(send.isFinishing());
	}
}
