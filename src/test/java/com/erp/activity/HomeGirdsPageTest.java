/*
 * Tests HomeActivity's grid: what each cell shows, how badge counts follow login and update
 * broadcasts, where taps lead, and how ticks in ConfigMenuActivity pick the cells. cells() idles
 * the main looper and then reads each child's view-holder tag, so it reflects posted adapter work.
 * tap() finds a cell by that rendered text and clicks it. Values written with
 * CommonUtil.setSharedPreferences (sessionId, erp_baseurl, b2b_login) are what steer each case.
 */
package com.erp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.b2b.activity.MenuFirstActivity;
import com.erp.util.CommonUtil;
import com.ralmetec.pm.activity.R;
import com.ralmetec.pm.activity.ScheduleActivity;
import com.ralmetec.pm.activity.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeGirdsPageTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Each grid cell as the user sees it: its title, then ":count" while its badge shows. */
	private static List<String> cells(HomeActivity home) {
		// Runs pending main-thread posts first, so adapter updates made by background loads are
		// applied before the children are read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) home.findViewById(R.id.gv_home_display);
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			HomeGirdsPage.GirdDisplayAdapter.Griditems cell = (HomeGirdsPage.GirdDisplayAdapter.Griditems) grid.getChildAt(i).getTag();
			// A visible badge adds ":" and its count, e.g. "待办事项:3"; a hidden badge leaves the
			// bare title.
			cells.add(cell.gird_msg.getText() + (cell.badge.getVisibility() == View.VISIBLE ? ":" + cell.badge.getText() : ""));
		}
		return cells;
	}

	private static void tap(HomeActivity home, String title) {
		GridView grid = (GridView) home.findViewById(R.id.gv_home_display);
		// indexOf matches the whole rendered string, so a cell whose badge is visible is not found
		// by its bare title and i becomes -1.
		int i = cells(home).indexOf(title);
		// Passes the index as both position and id.
		grid.performItemClick(grid.getChildAt(i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void badgesCountProcessesAfterLoginAndReloadOnErpUpdateOnly() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Login happens after the home screen exists, so the badge of 3 must come from a later
		// reload.
		TestEnv.login(server, "13800000001", "123456");
		TestEnv.waitFor(() -> cells(home).get(0).equals("待办事项:3"));
		assertEquals(Arrays.asList("待办事项:3", "我的任务:2", "我的知会:1", "发起流程"), cells(home).subList(0, 4));

		// An unknown session is stored so that any reload from now on gets no counts.
		CommonUtil.setSharedPreferences(home, "sessionId", "unknown");
		// The extra key is spelled "falg". With the B2B flag there is no reload, so after the
		// pause the badge still reads 3.
		home.sendBroadcast(new Intent("com.app.home.update").putExtra("falg", "B2B"));
		Thread.sleep(500);
		assertEquals("待办事项:3", cells(home).get(0));

		// The ERP flag reloads using the unknown session, so the first three cells lose their
		// badges.
		home.sendBroadcast(new Intent("com.app.home.update").putExtra("falg", "ERP"));
		TestEnv.waitFor(() -> cells(home).get(0).equals("待办事项"));
		assertEquals(Arrays.asList("待办事项", "我的任务", "我的知会"), cells(home).subList(0, 3));
		// each reload keeps the one receiver
		assertEquals(1, shadowOf(home.getApplication()).getReceiversForIntent(new Intent("com.app.home.update")).size());
	}

	@Test
	public void gridTapsNeedLoginAddressAndB2b() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The dialog shown at start is kept so that assertNotSame proves the tap opened a new one.
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		// With no erp_baseurl stored yet, the tap opens a dialog whose positive button reads 登录.
		tap(home, "待办事项");
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(atStart, login);
		assertEquals("登录", login.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		CommonUtil.setSharedPreferences(home, "erp_baseurl", server.baseUrl());
		tap(home, "待办事项");
		assertEquals(ScheduleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// With b2b_login false, a B2B cell shows a message and starts no activity.
		CommonUtil.setSharedPreferences(home, "b2b_login", false);
		tap(home, "我的单据");
		assertEquals("您未开通B2B平台！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(shadowOf(home).getNextStartedActivity() == null);

		CommonUtil.setSharedPreferences(home, "b2b_login", true);
		for (String status : new String[] { "我的单据", "我的报价" }) {
			tap(home, status);
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(MenuFirstActivity.class.getName(), intent.getComponent().getClassName());
			MenuFirstActivity menu = Robolectric.buildActivity(MenuFirstActivity.class, intent).setup().get();
			String shown = "";
			// Records each of the four menu sections as V or -: 我的单据 must show the first three
			// sections and 我的报价 only the last.
			for (int id : new int[] { R.id.l_Purchase, R.id.l_PurchaseChange, R.id.ly_PurNotice, R.id.l_Inquiry }) {
				shown += menu.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "-";
			}
			assertEquals(status.equals("我的单据") ? "VVV-" : "---V", shown);
		}
	}

	@Test
	public void configMenuKeepsTickedEntriesOnly() {
		ConfigMenuActivity config = Robolectric.buildActivity(ConfigMenuActivity.class).setup().get();
		ListView menus = (ListView) config.findViewById(R.id.lv_menus);
		shadowOf(Looper.getMainLooper()).idle();
		// Toggles the checkboxes of rows 1 and 2, which are expected to leave the home grid.
		menus.getChildAt(1).findViewById(R.id.ck_column_button).performClick();
		menus.getChildAt(2).findViewById(R.id.ck_column_button).performClick();
		// Leaving through the back button stores the ticks, which a new HomeActivity then
		// reflects, with two trailing empty cells.
		config.findViewById(R.id.iv_back_setting).performClick();
		assertTrue(config.isFinishing());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(Arrays.asList("待办事项", "发起流程", "我的考勤", "我的日程", "我的新闻", "我的单据", "我的报价", "", ""), cells(home));
		ConfigMenuActivity again = Robolectric.buildActivity(ConfigMenuActivity.class).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.lv_menus);
		shadowOf(Looper.getMainLooper()).idle();
		// On reopening, row 0 is still ticked and row 1 is not, so the choice persists across
		// screens.
		assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.ck_column_button)).isChecked());
		assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.ck_column_button)).isChecked());
	}
}
