package com.kd591.teacher.dskt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.TestBase;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.wdxx.XiaoliActivity;
import com.kd591.teacher.wdxx.ZhizhouanpaiActivity;

import org.junit.Test;

/** 教育频道、气象关怀、校历、值周安排：各自载入自己的页面 */
public class PageScreensTest extends TestBase {

	@Test
	public void pageScreensLoadTheirPages() {
		loads(start(JiaoyuActivity.class), "http://www.school-portal.example/gangcheng/shouye.aspx", "港城教育");
		loads(start(QixiangActivity.class), "http://www.school-portal.example/weather/weather.aspx", "气象关怀");
		loads(start(XiaoliActivity.class), "http://www.school-portal.example/xiaoli/xiaoli.aspx?schcode=Q1", "校历");
		loads(start(ZhizhouanpaiActivity.class), "http://www.school-portal.example/zhizhou/zhizhou.aspx?schcode=Q1",
				"值周安排");
	}

	private static void loads(Activity screen, String url, String title) {
		assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.wb_html)).getLastLoadedUrl());
		assertEquals(title, ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(CommonUtils.getSend(url, "", "utf-8").contains("<h3>" + title + "</h3>"));
	}
}
