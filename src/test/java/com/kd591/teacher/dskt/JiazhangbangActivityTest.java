/*
 * Robolectric test of the 家长帮 list. It checks the newest entries shown at start, fires the swipe
 * layout's refresh listener to load older ones, and opens an entry's page in QuanwenActivity.
 * title reads a row's title by building that row's view from the adapter.
 */
package com.kd591.teacher.dskt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class JiazhangbangActivityTest extends TestBase {

	@Test
	public void showsTheNewestPullAddsOlderOnesAndTapOpensTheEntry() {
		JiazhangbangActivity activity = start(JiazhangbangActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_bang);
		// Four entries load at start, newest first, as the first and last titles show.
		assertEquals(4, list.getCount());
		assertEquals("睡眠充足，上课更专心", title(list, 0));
		assertEquals("和孩子一起做家务", title(list, 3));

		// 下拉：控件调用监听器，1000 ms 后加载更早的条目
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.chat_swipe_layout);
		// The layout offers no getter for its listener, so reflection reads the private mListener
		// field.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		// Advances the main looper's clock past the delay; settle then waits for the load it
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		settle();
		// Two older entries are appended after the first four, so the newest stays at position 0.
		assertEquals(6, list.getCount());
		assertEquals("每天陪孩子读书二十分钟", title(list, 5));

		// Position 4 is the first of the older entries, whose page URL carries id=2.
		shadowOf(list).performItemClick(4);
		QuanwenActivity page = Robolectric.buildActivity(QuanwenActivity.class, started(activity)).setup().get();
		assertEquals("http://www.school-portal.example/bang/info.aspx?id=2",
				shadowOf((WebView) page.findViewById(R.id.wb_html)).getLastLoadedUrl());
	}

	private static String title(ListView list, int position) {
		// Builds a new row view for the position instead of reading a shown child, so rows off
		// screen can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText()
				.toString();
	}
}
