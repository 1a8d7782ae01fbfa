/*
 * Exercises UserTabSvActivity's login dialog, master and address switching, logout and its other
 * rows against StubServer. The screen under test is kept in act: open() builds a fresh one,
 * dialogLogin fills the three fields of the latest AlertDialog, and loggedIn waits until the
 * master name shows. Steps share state through SharedPreferences read with pref (sessionId,
 * erp_baseurl, erp_master, Master_ch, user_password) and through MyActivityManager's B2B session.
 * post() and sendGetRequest call servers directly, so a stored session can be checked as the
 * server sees it.
 */
package com.erp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.b2b.activity.GuestLoginActivity;
import com.erp.app.MyActivityManager;
import com.erp.model.HistoryIpAddress;
import com.erp.util.CommonUtil;
import com.erp.util.FlexJsonUtil;
import com.erp.util.ViewUtil;
import com.mobile.pm.net.HttpClient;
import com.mobile.pm.service.HistoryIPService;
import com.ralmetec.pm.activity.R;
import com.ralmetec.pm.activity.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我 tab: login, master switch, address switch, logout and its rows, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserTabSvActivityTest {
	private StubServer server;
	/**
	 * Set by open() and reassigned in some tests; text() always reads from it, so calling open()
	 * redirects every later lookup to the new screen.
	 */
	private UserTabSvActivity act;
	/**
	 * Application context taken once when the test instance is created.
	 */
	private final Context app = TestEnv.app();

	@Before
	public void setUp() throws Exception {
		server = TestEnv.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private UserTabSvActivity open() {
		act = Robolectric.buildActivity(UserTabSvActivity.class).setup().get();
		return act;
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private String pref(String key) {
		return CommonUtil.getSharedPreferences(app, key);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks 登录, fills the dialog's address, phone and password, presses its 登录 button. */
	private AlertDialog dialogLogin(String address, String phone, String password) {
		// Tapping the login row opens the dialog; its layout's children are, in order, the
		// address, phone and password fields.
		act.findViewById(R.id.layout_login).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
		((EditText) form.getChildAt(0)).setText(address);
		((EditText) form.getChildAt(1)).setText(phone);
		((EditText) form.getChildAt(2)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs posted main-thread work such as toasts. Server answers may come later, which is why
		// callers still use waitFor.
		idle();
		return dialog;
	}

	private void loggedIn() throws Exception {
		open();
		dialogLogin(server.baseUrl(), "13800000001", "123456");
		// The master name appears only once the remote login has finished.
		TestEnv.waitFor(() -> "研发账套".equals(text(R.id.tv_account_dispaly)));
	}

	private String post(String url, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		// kv alternates key and value; an odd length throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return new HttpClient().sendPostRequest(url, p);
	}

	@Test
	public void loginFromDialogShowsStatusCompanyUserAndMaster() throws Exception {
		loggedIn();
		assertEquals("已登录", text(R.id.tv_status_erp));
		assertEquals("已登录", text(R.id.tv_status_b2b));
		assertEquals("示例科技有限公司", text(R.id.tv_ip_address_dispaly));
		assertEquals("U0001", text(R.id.tv_username_dispaly));
		assertEquals(View.GONE, act.findViewById(R.id.layout_login).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.layout_exit).getVisibility());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsServerReasonAndStaysLoggedOut() throws Exception {
		open();
		dialogLogin(server.baseUrl(), "13800000001", "000000");
		TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The server's reason for refusing is shown as the toast text.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("未登录", text(R.id.tv_status_erp));
		assertEquals("未登录", text(R.id.tv_status_b2b));
		assertNull(pref("sessionId"));
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		open();
		// A blank password is caught before any request: the dialog stays open, and neither
		// erp_baseurl nor sessionId is stored.
		AlertDialog dialog = dialogLogin(server.baseUrl(), "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNull(pref("erp_baseurl"));
		assertNull(pref("sessionId"));
	}

	@Test
	public void masterSwitchChangesShownMasterAndSession() throws Exception {
		loggedIn();
		String old = pref("sessionId");
		act.findViewById(R.id.layout_account).performClick();
		idle();
		// Confirming starts loading the masters; mDialog exists only after they arrive, hence the
		// wait.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor(() -> act.mDialog != null && act.mDialog.isShowing());
		ListView lv = act.mDialog.findViewById(R.id.lv_master);
		assertEquals("研发账套", lv.getAdapter().getItem(0));
		assertEquals("测试账套", lv.getAdapter().getItem(1));
		// Picks the second master, passing its row view as the clicked view.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertTrue(!act.mDialog.isShowing());
		TestEnv.waitFor(() -> "测试账套".equals(text(R.id.tv_account_dispaly)));
		assertEquals("切换账套成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("UAS_TEST", pref("erp_master"));
		assertNotEquals(old, pref("sessionId"));
		// the stored session is the new master's: the server answers UAS_TEST's processes for it
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> all = (List<Map<String, Object>>) FlexJsonUtil.fromJson(
				post(server.baseUrl() + "mobile/getallprocess.action", "sessionId", pref("sessionId"))).get("allProcess");
		// All six processes must carry UAS_TEST, proving the new session is tied to that master.
		assertEquals(6, all.size());
		for (Map<String, Object> p : all) {
			assertEquals("UAS_TEST", p.get("master"));
		}
		// 重新登录 from the no-cookie dialog sends the switched master
		String switched = pref("sessionId");
		// Shows the dialog used when the session is missing; its positive button logs in again.
		ViewUtil.ShowNOCookieTitle(act);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor(() -> !switched.equals(pref("sessionId")));
		assertEquals("UAS_TEST", pref("erp_master"));
		assertEquals("测试账套", pref("Master_ch"));
		assertEquals("测试账套", text(R.id.tv_account_dispaly));
	}

	@Test
	public void leavingBeforeTheMastersArriveShowsNoDialogAndDropsTheReceiver() throws Exception {
		TestEnv.login(server, "13800000001", "123456");
		ActivityController<UserTabSvActivity> controller = Robolectric.buildActivity(UserTabSvActivity.class).setup();
		act = controller.get();
		act.findViewById(R.id.layout_account).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The screen is finished and destroyed before the masters arrive; after the pause no
		// dialog may be created and no update receiver remains.
		act.finish();
		controller.pause().stop().destroy();
		Thread.sleep(500);
		idle();
		assertNull(act.mDialog);
		assertTrue(shadowOf(act.getApplication()).getReceiversForIntent(new Intent("com.app.home.update")).isEmpty());
	}

	@Test
	public void startAfterTheServerForgotTheSessionShowsTheMasterAndListsMasters() throws Exception {
		loggedIn();
		// A server restarted on the same port keeps the stored base URL reachable while no longer
		// knowing the session.
		int port = server.port();
		server.stop();
		server = StubServer.start(port);
		// without the stored name, the shown master comes from getAllMasters alone
		CommonUtil.clearSharedPreferences(app, "Master_ch");
		open();
		TestEnv.waitFor(() -> "研发账套".equals(text(R.id.tv_account_dispaly)));
		act.findViewById(R.id.layout_account).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor(() -> act.mDialog != null && act.mDialog.isShowing());
		ListView lv = act.mDialog.findViewById(R.id.lv_master);
		// Three masters are listed; the third one is refused, so erp_master keeps UAS_DEV.
		assertEquals(3, lv.getAdapter().getCount());
		// a master the user lacks is refused by login.action
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		TestEnv.waitFor(() -> "账套切换失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("UAS_DEV", pref("erp_master"));
	}

	@Test
	public void logoutReturnsEveryStatusToLoggedOut() throws Exception {
		loggedIn();
		act.findViewById(R.id.layout_exit).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Checks both the screen that logged out and a newly opened one; act is reassigned because
		// text() reads through it.
		for (UserTabSvActivity a : new UserTabSvActivity[] { act, open() }) {
			act = a;
			assertEquals("未登录", text(R.id.tv_status_erp));
			assertEquals("未登录", text(R.id.tv_status_b2b));
			assertEquals("", text(R.id.tv_account_dispaly));
			assertEquals(View.VISIBLE, act.findViewById(R.id.layout_login).getVisibility());
			assertEquals(View.GONE, act.findViewById(R.id.layout_exit).getVisibility());
		}
		assertNull(pref("sessionId"));
	}

	@Test
	public void exitAppFinishesTheActivity() throws Exception {
		TestEnv.login(server, "13800000001", "123456");
		open().findViewById(R.id.layout_exit).performClick();
		idle();
		// The negative button of the exit dialog finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void addressSwitchPicksASavedAddressAndLogsIn() throws Exception {
		// A second server, stopped in finally even when an assertion fails.
		StubServer other = StubServer.start(0);
		try {
			loggedIn();
			// The saved address is listed first, ahead of the one stored by the earlier login, two
			// items in all.
			HistoryIPService.getInstance().save(new HistoryIpAddress(other.baseUrl()));
			String old = pref("sessionId");
			act.findViewById(R.id.layout_ip_address).performClick();
			idle();
			ShadowAlertDialog pick = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(2, pick.getItems().length);
			assertEquals(other.baseUrl(), pick.getItems()[0].toString());
			pick.clickOnItem(0);
			TestEnv.waitFor(() -> !old.equals(pref("sessionId")));
			assertEquals(other.baseUrl(), pref("erp_baseurl"));
			// the new session belongs to the picked server
			String product = post(other.baseUrl() + "mobile/common/getProductDetail.action", "code", "P1001",
					"sessionId", pref("sessionId"));
			assertTrue(product, product.contains("不锈钢螺丝"));
			// a refused switch shows ERP 未登录 and no company
			CommonUtil.setSharedPreferences(app, "user_password", "000000");
			act.findViewById(R.id.layout_ip_address).performClick();
			idle();
			// Item 1 is the address from the first login.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			TestEnv.waitFor(() -> "未登录".equals(text(R.id.tv_status_erp)));
			assertEquals("", text(R.id.tv_ip_address_dispaly));
			assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		} finally {
			other.stop();
		}
	}

	@Test
	public void noCookieDialogLogsInToB2bAgain() throws Exception {
		loggedIn();
		// B2B session before logging in again, compared against the new one below.
		String old = MyActivityManager.getInstance().getJSESSION_B2B();
		ViewUtil.ShowNOCookieTitle(act);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor(() -> !old.equals(MyActivityManager.getInstance().getJSESSION_B2B()));
		// Passing true here gets the orders, while b2bListWithoutCookieAnswers401 passes false to
		// the same URL and gets "401".
		String orders = new HttpClient().sendGetRequest("http://www.b2b-portal.example/mobile/sale/orders",
				null, true);
		assertTrue(orders, orders.contains("\"pu_id\":5004"));
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		// Before login the feedback row shows a dialog and starts no screen.
		open().findViewById(R.id.layout_advice_feedback).performClick();
		idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof LinearLayout);
		assertNull(shadowOf(act).getNextStartedActivity());
		TestEnv.login(server, "13800000001", "123456");
		Object[][] rows = { { R.id.layout_advice_feedback, GuestLoginActivity.class },
				{ R.id.layout_about, AboutActivity.class }, { R.id.layout_notification, ConfigMenuActivity.class } };
		for (Object[] row : rows) {
			// After login each row starts its mapped activity.
			act.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(),
					shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		}
		// The import row opens a dialog rather than an activity.
		act.findViewById(R.id.layou_import_welcome).performClick();
		Dialog scan = ShadowDialog.getLatestDialog();
		assertTrue(scan.isShowing());
		// the feedback screen's button mails through UserTabSvActivity.mailContact
		GuestLoginActivity feedback = Robolectric.buildActivity(GuestLoginActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.et_feedback_mail)).setText("a@b.example");
		feedback.findViewById(R.id.btn_feedback_send).performClick();
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		// The chooser wraps the mail intent in EXTRA_INTENT, and its first recipient is the typed
		// address.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@b.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void b2bListWithoutCookieAnswers401() throws Exception {
		assertEquals("401", new HttpClient().sendGetRequest("http://www.b2b-portal.example/mobile/sale/orders",
				null, false));
	}
}
