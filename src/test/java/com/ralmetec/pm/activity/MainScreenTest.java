/*
 * Tests the launcher's main screen, ViewPagerActivity, under Robolectric. Before each test, setUp
 * starts the StubServer through TestEnv, which also clears the app's process-wide state. It then
 * builds the activity from the manifest's launch intent and runs the main looper before picking
 * out the TabHost and the ViewPager. The tests check the four tab titles and the home grid, that
 * the tabs and the pager follow each other while the embedded pages stay alive, and the
 * double-back exit. tearDown stops the server after each test.
 */
package com.ralmetec.pm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.erp.model.ImageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private StubServer server;
	private ActivityController<ViewPagerActivity> controller;
	private ViewPagerActivity main;
	private TabHost tabHost;
	private ViewPager pager;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.start();
		Intent launch = TestEnv.app().getPackageManager().getLaunchIntentForPackage("com.ralmetec.pm.activity");
		// Confirms that the manifest's launcher activity really is ViewPagerActivity before the
		// test builds it.
		assertEquals(ViewPagerActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(ViewPagerActivity.class, launch).setup();
		main = controller.get();
		// Running the main looper lets posted work finish before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		tabHost = main.findViewById(R.id.tabhost);
		pager = main.findViewById(R.id.viewpager);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns the title TextView inside the indicator view of tab i.
	 */
	private TextView tab(int i) {
		return tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tv_title);
	}

	/** Only the selected tab shows its highlighted icon and the yellow text. */
	private void assertHighlighted(int selected) {
		// The arrays are indexed by tab position. Index 1 of getCompoundDrawables is the top
		// drawable, and its source resource id is compared.
		int[] normal = {R.drawable.tabbar_home, R.drawable.tabbar_message_center, R.drawable.tabbar_discover, R.drawable.tabbar_more};
		int[] high = {R.drawable.tabbar_home_highlighted, R.drawable.tabbar_message_center_highlighted,
				R.drawable.tabbar_discover_highlighted, R.drawable.tabbar_more_highlighted};
		int yellow = main.getResources().getColor(R.color.yellow_home);
		for (int i = 0; i < 4; i++) {
			int icon = shadowOf(tab(i).getCompoundDrawables()[1]).getCreatedFromResId();
			assertEquals("tab " + i, i == selected ? high[i] : normal[i], icon);
			// This compares booleans, so the selected tab must have the yellow text and every
			// other tab must not.
			assertEquals("tab " + i, i == selected, tab(i).getCurrentTextColor() == yellow);
		}
	}

	@Test
	public void startsWithFourTabsAndTheHomeGrid() {
		String[] titles = {"首页", "统计", "查询", "我"};
		assertEquals(4, tabHost.getTabWidget().getTabCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], tab(i).getText().toString());
		}
		assertHighlighted(0);
		// The home grid belongs to the page activity that the activity's LocalActivityManager
		// holds under the id "home".
		GridView grid = main.manager.getActivity("home").findViewById(R.id.gv_home_display);
		String[] entries = {"待办事项", "我的任务", "我的知会", "发起流程", "我的考勤", "我的日程", "我的新闻", "我的单据", "我的报价"};
		assertEquals(entries.length, grid.getAdapter().getCount());
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], ((ImageInfo) grid.getAdapter().getItem(i)).imageMsg);
		}
	}

	@Test
	public void tabsAndPagerMoveTogetherAndThePagesStayAlive() {
		// The out-of-order sequence makes the pager jump across pages, not only step to a
		// neighbour.
		for (int i : new int[] {2, 1, 3, 0}) {
			tabHost.setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, pager.getCurrentItem());
			assertHighlighted(i);
		}
		// Moving the pager this time checks the opposite direction, from pager to tab.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, tabHost.getCurrentTab());
		assertHighlighted(3);
		for (String page : new String[] {"home", "statis", "find", "user"}) {
			Activity embedded = main.manager.getActivity(page);
			// Switching tabs must not finish or destroy any of the four embedded pages.
			assertFalse(page, embedded.isFinishing() || embedded.isDestroyed());
		}
	}

	@Test
	public void backTwiceExits() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed: it shows the toast and leaves the activity running.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		// leaving destroys the pages and releases what they registered
		Activity home = main.manager.getActivity("home");
		Activity user = main.manager.getActivity("user");
		controller.pause().stop().destroy();
		assertTrue(home.isDestroyed() && user.isDestroyed());
		// No receiver for the action "com.app.home.update" may remain once the pages are gone.
		assertTrue(shadowOf(main.getApplication()).getReceiversForIntent(new Intent("com.app.home.update")).isEmpty());
	}
}
