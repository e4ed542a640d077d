/*
 * Tests the class vote screens against the list service at LIST, through the TestBase helpers. The
 * main test publishes two votes with FabuToupiaoActivity and checks that ToupiaoActivity lists
 * them newest first. It then votes through the vote's web page, reads the counts in
 * ToupiaoopeActivity and deletes a vote with a long press. The other tests cover the publish
 * form's empty-field checks, the vote page while offline, and pull-down paging. The list and fill
 * helpers build the list request and drive the publish form.
 */
package com.kd591.teacher.wdbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.kd591.teacher.R;
import com.kd591.teacher.TestBase;
import com.kd591.teacher.domain.Toupiao;
import com.kd591.teacher.util.CommonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 班级投票: publish, list, a parent's vote in the counts, delete; the publish checks; paging.
 */
public class ToupiaoTest extends TestBase {
	/**
	 * Posted to directly with list(id), so a test can check what the server holds apart from what
	 * the screen shows.
	 */
	private static final String LIST = "http://www.school-portal.example/toupiao/list.ashx";

	@Test
	public void publishedVotesAreListedOnceCountedAndDeleted() throws Exception {
		ToupiaoActivity screen = start(ToupiaoActivity.class);
		screen.findViewById(R.id.iv_fabu).performClick();
		// started(screen) is the Intent the icon click launched, so the publish form is built as
		// the app would open it.
		FabuToupiaoActivity fabu = Robolectric.buildActivity(FabuToupiaoActivity.class, started(screen)).setup().get();
		fill(fabu, "春游去哪里", "周五前投票", "植物园");
		assertEquals("您的动态发布成功", toast());
		fill(fabu, "运动会报名", "自愿", "跳绳");
		screen = start(ToupiaoActivity.class);
		ListView lv = (ListView) screen.findViewById(R.id.lv_toupiao);
		// 运动会报名 was published second yet comes first, so the list is newest first.
		assertEquals(Arrays.asList("运动会报名", "春游去哪里"), titles(lv));

		// Index 1 is the older vote, 春游去哪里.
		shadowOf(lv).performItemClick(1);
		Intent ope = started(screen);
		// a parent votes for it on the vote's page
		String page = ope.getStringExtra("URL");
		// The href sits in HTML, so &amp; is turned back into & before the link is resolved
		// against the page URL and requested, which casts the vote.
		Matcher link = Pattern.compile("href=\"([^\"]*)\">支持").matcher(CommonUtils.getSend(page, "", "utf-8"));
		assertTrue(link.find());
		CommonUtils.getSend(new URL(new URL(page), link.group(1).replace("&amp;", "&")).toString(), "", "utf-8");
		// The info screen is built only after the vote, so the counts it loads already include it:
		// 支持（1）.
		ToupiaoopeActivity info = Robolectric.buildActivity(ToupiaoopeActivity.class, ope).setup().get();
		settle();
		assertEquals("支持（1） 反对（0）", ((TextView) info.findViewById(R.id.tv_info)).getText().toString());
		assertEquals(page, shadowOf((android.webkit.WebView) info.findViewById(R.id.wb_html)).getLastLoadedUrl());

		// Index 0 is 运动会报名; a long press starts no screen and opens the confirm popup instead.
		longPress(lv, 0);
		assertNull(started(screen));
		assertEquals("是否删除此投票信息？", ((TextView) popup().findViewById(R.id.tv_message)).getText().toString());
		popup().findViewById(R.id.btn_ok).performClick();
		settle();
		assertEquals(Arrays.asList("春游去哪里"), titles(lv));
		// One row left on the server with id "0" shows that the delete reached the server, not
		// only the adapter.
		assertEquals(1, post(LIST, list("0")).getJSONArray("data").length());
	}

	@Test
	public void theFirstEmptyFieldStopsThePublishAndTheBackIconLeaves() throws Exception {
		FabuToupiaoActivity fabu = start(FabuToupiaoActivity.class);
		// Each attempt leaves exactly one field empty, in form order, so each toast names that
		// field.
		fill(fabu, "", "备注", "详情");
		assertEquals("标题未输入", toast());
		fill(fabu, "标题", "", "详情");
		assertEquals("备注未输入", toast());
		fill(fabu, "标题", "备注", "");
		assertEquals("投票详情未输入", toast());
		// process_state false means none of the three attempts published a vote.
		assertFalse(post(LIST, list("0")).getBoolean("process_state"));
		fabu.findViewById(R.id.iv_back).performClick();
		assertTrue(fabu.isFinishing());
	}

	@Test
	public void offlineTheVotePageEndsItsWait() {
		// With no active network info, the device looks offline to the app.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String page = "http://www.school-portal.example/toupiao/toupiao.aspx?id=1";
		ToupiaoopeActivity info = start(ToupiaoopeActivity.class, new Intent().putExtra("URL", page).putExtra("id", "1"));
		assertEquals("当前网络不可用，请检查网络设置", toast());
		WebView web = (WebView) info.findViewById(R.id.wb_html);
		// No page loads while offline, so onPageFinished is called by hand; the wait dialog must
		// then be closed.
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pullingDownAppendsTheOlderVotesOnce() throws Exception {
		// Twelve votes for the class that list() asks about, posted directly with ids rising in
		// publish order.
		for (int i = 1; i <= 12; i++) {
			post("http://www.school-app.example/teacher/fabuToupiao.ashx", new JSONObject().put("title", "投票" + i)
					.put("beizhu", "b").put("contents", "c").put("schcode", "Q1").put("gradenum", "1").put("classnum", "1"));
		}
		ToupiaoActivity screen = start(ToupiaoActivity.class);
		ListView lv = (ListView) screen.findViewById(R.id.lv_toupiao);
		// Only the first ten show before the pull.
		assertEquals(10, lv.getCount());
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.chat_swipe_layout);
		// as on Android, the main thread may not use the network
		ProxySelector direct = ProxySelector.getDefault();
		// HTTP connections opened through java.net ask the default ProxySelector, so a request
		// made on the main looper thread fails here as it would on Android.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			// The refresh listener is read from the layout's mListener field and called, just as a
			// pull-down would.
			ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
			// Runs the main-looper work due within a second, such as posted refresh handling.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			settle();
		} finally {
			// The original selector is restored even when the refresh fails, so later tests reach
			// the network normally.
			ProxySelector.setDefault(direct);
		}
		List<String> titles = titles(lv);
		assertEquals(12, titles.size());
		assertEquals("投票12", titles.get(0));
		assertEquals("投票1", titles.get(11));
		// Twelve distinct titles, running from 投票12 down to 投票1, mean the two older votes were
		// appended once after the first ten.
		assertEquals(12, new HashSet<String>(titles).size());
	}

	private static JSONObject list(String id) throws Exception {
		return new JSONObject().put("schcode", "Q1").put("gradenum", "1").put("classnum", "1").put("id", id);
	}

	/**
	 * Settles after the click, so the publish request and its toast are done before the caller
	 * asserts.
	 */
	private static void fill(FabuToupiaoActivity fabu, String title, String beizhu, String content) {
		((EditText) fabu.findViewById(R.id.et_title)).setText(title);
		((EditText) fabu.findViewById(R.id.et_beizhu)).setText(beizhu);
		((EditText) fabu.findViewById(R.id.et_content)).setText(content);
		fabu.findViewById(R.id.btn_fabu).performClick();
		settle();
	}

	private static List<String> titles(ListView lv) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Reads the adapter's items rather than the child views, so rows scrolled out of view
			// still count.
			titles.add(((Toupiao) lv.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}
}
