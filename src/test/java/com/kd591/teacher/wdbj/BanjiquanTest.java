package com.kd591.teacher.wdbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.TestBase;
import com.kd591.teacher.adapter.BanjiquanAdapter;
import com.kd591.teacher.wdbj.banjiquan.BanjiquanActivity;
import com.kd591.teacher.wdbj.banjiquan.MyBanjiquanActivity;
import com.kd591.teacher.wdbj.banjiquan.SendActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.net.URL;

/**
 * 班级圈: publishing (one post with a camera picture), the feed, a comment, deleting from 我的; then the
 * rules publishing and paging rest on.
 */
public class BanjiquanTest extends TestBase {

	@Test
	public void publishTwoPostsCommentOnOneAndDeleteOneFromMine() throws Exception {
		ActivityController<BanjiquanActivity> first = Robolectric.buildActivity(BanjiquanActivity.class).setup();
		settle();
		publish(first.get(), "春游照片", true);
		publish(first.get(), "明天交作业", false);
		first.pause().stop();

		BanjiquanActivity feed = start(BanjiquanActivity.class);
		ListView lv = (ListView) feed.findViewById(R.id.lv_banjiquan);
		BanjiquanAdapter adapter = adapter(feed);
		assertEquals(2, adapter.getCount());
		assertEquals("明天交作业", text(adapter.getView(0, null, lv), R.id.tv_content));
		View spring = adapter.getView(1, null, lv);
		assertEquals("春游照片", text(spring, R.id.tv_content));
		assertEquals("王芳老师", text(spring, R.id.tv_name));
		GridView pictures = (GridView) spring.findViewById(R.id.gv_lv_gridView);
		assertEquals(1, pictures.getAdapter().getCount());
		assertNotNull(BitmapFactory.decodeStream(new URL((String) pictures.getAdapter().getItem(0)).openStream()));
		assertEquals("王芳老师:欢迎大家积极评论！", comments(spring));

		spring.findViewById(R.id.iv_liuyan).performClick();
		EditText comment = (EditText) popup().findViewById(R.id.et_comment);
		comment.setText("真好看");
		comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
		settle();
		assertEquals("王芳老师:欢迎大家积极评论！\n王芳:真好看", comments(adapter.getView(1, null, lv)));

		MyBanjiquanActivity mine = start(MyBanjiquanActivity.class, menu(feed, R.id.tv_my));
		ListView list = (ListView) mine.findViewById(R.id.lv_ershou);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete).performClick();
		settle();
		assertEquals(1, list.getAdapter().getCount());

		adapter = adapter(start(BanjiquanActivity.class));
		assertEquals(1, adapter.getCount());
		assertEquals("王芳:真好看", comments(adapter.getView(0, null, lv)));
	}

	@Test
	public void emptyTextSendsNothing() throws Exception {
		SendActivity send = Robolectric.buildActivity(SendActivity.class,
				menu(start(BanjiquanActivity.class), R.id.tv_fabu)).setup().get();
		send.findViewById(R.id.btn_fabu).performClick();
		settle();
		assertEquals("随便说点什么吧...", toast());
		assertFalse(send.isFinishing());
		assertFalse(post("http://www.class-circle.example/banjiquan/mlist.ashx",
				new JSONObject().put("userid", TEACHER)).getBoolean("process_state"));
	}

	@Test
	public void loadMoreAppendsTheOlderPage() throws Exception {
		for (int i = 1; i <= 11; i++) {
			post("http://www.banji-app.example/banjiquan/fabu.ashx", new JSONObject().put("username", "李老师")
					.put("userid", "13800000002").put("contents", "通知" + i).put("schcode", "Q1")
					.put("gradenum", "1").put("classnum", "1"));
		}
		BanjiquanActivity feed = start(BanjiquanActivity.class);
		ListView lv = (ListView) feed.findViewById(R.id.lv_banjiquan);
		BanjiquanAdapter adapter = adapter(feed);
		assertEquals(10, adapter.getCount());
		assertEquals("通知11", text(adapter.getView(0, null, lv), R.id.tv_content));
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		settle();
		assertEquals(11, adapter.getCount());
		assertEquals("通知1", text(adapter.getView(10, null, lv), R.id.tv_content));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsKept() throws Exception {
		SendActivity send = photoAfterRecreation(Robolectric.buildActivity(SendActivity.class,
				menu(start(BanjiquanActivity.class), R.id.tv_fabu)).setup(), R.id.topbar_right_btn);
		assertEquals(1, ((GridView) send.findViewById(R.id.main_gridView)).getAdapter().getCount());
	}

	/** Publishes a post through the feed's 发布, with a camera picture if asked. */
	private static void publish(BanjiquanActivity feed, String text, boolean picture) throws Exception {
		SendActivity send = Robolectric.buildActivity(SendActivity.class, menu(feed, R.id.tv_fabu)).setup().get();
		if (picture) {
			send.findViewById(R.id.topbar_right_btn).performClick();
			popup().findViewById(R.id.tv_paizhao).performClick();
			Intent camera = started(send);
			FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		}
		((EditText) send.findViewById(R.id.et_content)).setText(text);
		send.findViewById(R.id.btn_fabu).performClick();
		settle();
		assertTrue(send.isFinishing());
	}

	/** Opens an item of the feed's 发布/我的 menu and returns the intent it starts. */
	public static Intent menu(Activity feed, int item) {
		feed.findViewById(R.id.ib_circleclass_send).performClick();
		popup().findViewById(item).performClick();
		return started(feed);
	}

	public static BanjiquanAdapter adapter(Activity feed) {
		return (BanjiquanAdapter) ((HeaderViewListAdapter) ((ListView) feed.findViewById(R.id.lv_banjiquan))
				.getAdapter()).getWrappedAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static String comments(View row) {
		LinearLayout ll = (LinearLayout) row.findViewById(R.id.item_ll);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < ll.getChildCount(); i++) {
			all.append(i > 0 ? "\n" : "").append(((TextView) ll.getChildAt(i)).getText());
		}
		return all.toString();
	}
}
