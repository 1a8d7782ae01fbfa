/*
 * Drives several ERP screens under Robolectric against a StubServer that setUp starts and tearDown
 * stops around each test, so no test sees another's server state. Tests that need a session call
 * TestEnv.login first. Lists that fill from the server are polled with TestEnv.waitFor before
 * their sizes are read. Navigation is checked by clicking and then reading the next started intent
 * or isFinishing. WebView loads are checked through ShadowWebView, which records the last URL, the
 * extra headers and each goBack or goForward call.
 */
package com.erp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.erp.util.CommonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.ralmetec.pm.activity.InformActivity;
import com.ralmetec.pm.activity.R;
import com.ralmetec.pm.activity.ScheduleActivity;
import com.ralmetec.pm.activity.TaskActivity;
import com.ralmetec.pm.activity.TestEnv;
import com.ralmetec.pm.activity.WebViewLoadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErpScreensTest {
	/**
	 * Replaced in every setUp, so each test talks to its own server.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Casts the view to TextView, so an id that names another view type fails with
	 * ClassCastException rather than returning text.
	 */
	private static String title(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void processListsHoldAsManyEntriesAsTheBadges() throws Exception {
		TestEnv.login(server, "13800000001", "123456");
		// screens and counts are parallel arrays: ScheduleActivity is expected to hold 3 rows,
		// TaskActivity 2 and InformActivity 1.
		Class<?>[] screens = { ScheduleActivity.class, TaskActivity.class, InformActivity.class };
		int[] counts = { 3, 2, 1 };
		for (int i = 0; i < screens.length; i++) {
			Activity list = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			ListView rows = (ListView) list.findViewById(R.id.lv_process);
			// The adapter fills only after the server answers, so the test waits for a non-empty
			// list before comparing the exact count; reading it at once could give 0.
			TestEnv.waitFor(() -> rows.getAdapter().getCount() > 0);
			assertEquals(counts[i], rows.getAdapter().getCount());
		}
		// A separate InformActivity is built here only to read its title bar.
		assertEquals("我的知会", title(Robolectric.buildActivity(InformActivity.class).setup().get(), R.id.tv_top_back_title));
	}

	@Test
	public void newsLoadsWithSessionAndPagesBackAndForth() throws Exception {
		TestEnv.login(server, "13800000001", "123456");
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		WebView web = ((PullToRefreshWebView) news.findViewById(R.id.wv_news)).getRefreshableView();
		ShadowWebView shadow = shadowOf(web);
		// The load URL is the server's base URL plus the news path, and the stored sessionId must
		// travel as an extra header of the same name.
		assertEquals(server.baseUrl() + "mobile/news/view.action", shadow.getLastLoadedUrl());
		assertEquals(CommonUtil.getSharedPreferences(news, "sessionId"), shadow.getLastAdditionalHttpHeaders().get("sessionId"));
		// Two history entries are pushed so that back moves from the second to the first and
		// forward returns; the invocation counters show each button made exactly one call.
		shadow.pushEntryToHistory("news");
		shadow.pushEntryToHistory("news#2");
		news.findViewById(R.id.bt_pre).performClick();
		// After one goBack the original URL is the first pushed entry, giving "news|1".
		assertEquals("news|1", web.getOriginalUrl() + "|" + shadow.getGoBackInvocations());
		news.findViewById(R.id.bt_next).performClick();
		assertEquals("news#2|1", web.getOriginalUrl() + "|" + shadow.getGoForwardInvocations());
		news.findViewById(R.id.iv_back_setting).performClick();
		assertTrue(news.isFinishing());
	}

	@Test
	public void signMainRowsOpenQueriesAndIconsOpenForms() {
		SignMainActivtiy sign = Robolectric.buildActivity(SignMainActivtiy.class).setup().get();
		// rows, queries, icons and forms are parallel, four entries each, matching the loop bound
		// of 4; queries[i] holds the expected caller extra and then the title extra.
		int[] rows = { R.id.r_sign_leave, R.id.r_sign_trip, R.id.r_sign_extrawork, R.id.r_sign_special };
		String[][] queries = { { "Ask4Leave", "请假单查询" }, { "FeePlease!CCSQ", "出差单查询" },
				{ "Workovertime", "加班申请查询" }, { "SpeAttendance", "特殊考勤查询" } };
		int[] icons = { R.id.iv_add_leavea, R.id.iv_add_trave, R.id.iv_add_extrawork, R.id.iv_add_speical };
		Class<?>[] forms = { LeaveActivity.class, TravelActivity.class, WorkExtraActivity.class, ExtraLeaveActivity.class };
		for (int i = 0; i < 4; i++) {
			sign.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so the check on the icon click
			// reads that click's intent and not the row's.
			Intent query = shadowOf(sign).getNextStartedActivity();
			assertEquals(SaleSelectActivity.class.getName(), query.getComponent().getClassName());
			assertEquals(queries[i][0], query.getStringExtra("caller"));
			assertEquals(queries[i][1], query.getStringExtra("title"));
			sign.findViewById(icons[i]).performClick();
			assertEquals(forms[i].getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void titleOnlyScreensShowTitleAndGoBack() {
		// screens and titles are parallel; these screens are built without logging in.
		Class<?>[] screens = { ProcessActivity.class, CalendarActivity.class, LeaveActivity.class,
				TravelActivity.class, WorkExtraActivity.class, ExtraLeaveActivity.class };
		String[] titles = { "发起流程", "我的日程", "请假申请", "出差申请", "加班申请", "特殊考勤" };
		for (int i = 0; i < screens.length; i++) {
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			assertEquals(titles[i], title(screen, R.id.tv_top_back_title));
			screen.findViewById(R.id.iv_back_setting).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void webViewLoadSendsTheGivenHeaders() {
		// "p" becomes the title, while "t", "d" and "master" are expected back as request headers
		// of the same names.
		Intent intent = new Intent().putExtra("url", "http://www.vendor.example/home/").putExtra("p", "官网")
				.putExtra("t", "token").putExtra("d", "123").putExtra("master", "UAS_DEV");
		WebViewLoadActivity page = Robolectric.buildActivity(WebViewLoadActivity.class, intent).setup().get();
		assertEquals("官网", title(page, R.id.t_webview_title));
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.wv_webview_comm));
		assertEquals("http://www.vendor.example/home/", web.getLastLoadedUrl());
		Map<String, String> headers = web.getLastAdditionalHttpHeaders();
		assertEquals("token|123|UAS_DEV", headers.get("t") + "|" + headers.get("d") + "|" + headers.get("master"));

		// With only the url extra given, no "t" header is sent.
		page = Robolectric.buildActivity(WebViewLoadActivity.class, new Intent().putExtra("url", "http://www.vendor.example/")).setup().get();
		assertFalse(shadowOf((WebView) page.findViewById(R.id.wv_webview_comm)).getLastAdditionalHttpHeaders().containsKey("t"));
		page.findViewById(R.id.tv_back).performClick();
		assertTrue(page.isFinishing());
	}
}
