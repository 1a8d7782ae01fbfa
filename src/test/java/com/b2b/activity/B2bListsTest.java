package com.b2b.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.erp.app.MyActivityManager;
import com.erp.util.CommonUtil;
import com.ralmetec.pm.activity.R;
import com.ralmetec.pm.activity.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four B2B lists against the server replacement, after the app's own login as U0001. */
@RunWith(RobolectricTestRunner.class)
public class B2bListsTest {
	/** The ten newest rows of status 200, by the ids' last digits (x004 = order 5004, inquiry 6004...). */
	private static final String NEWEST = "004 010 002 008 013 006 001 011 007 003";
	private static final long NEWEST_DATE = 1717189200000L;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.start();
		TestEnv.login(server, "13800000001", "123456");
		CommonUtil.setSharedPreferences(TestEnv.app(), "user_phone", "13800000001");
		CommonUtil.setSharedPreferences(TestEnv.app(), "user_password", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens a list from its entry in MenuFirstActivity (我的单据, or 我的报价 for inquiries). */
	private static <T extends Activity> T open(Class<T> cls) {
		boolean quote = cls == InquiryActivity.class;
		Intent menu = new Intent(TestEnv.app(), MenuFirstActivity.class).putExtra("status", quote ? "我的报价" : "我的单据");
		Activity m = Robolectric.buildActivity(MenuFirstActivity.class, menu).setup().get();
		int entry = quote ? R.id.l_Inquiry : cls == PurchaseActivity.class ? R.id.l_Purchase
				: cls == PurchaseChangeActivity.class ? R.id.l_PurchaseChange : R.id.ly_PurNotice;
		assertEquals(View.VISIBLE, m.findViewById(entry).getVisibility());
		m.findViewById(entry).performClick();
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// shown (laid out) before onResume starts the load, as on a device where the answer comes after
		// the first frame
		return Robolectric.buildActivity(cls, next).create().start().visible().resume().get();
	}

	/** Waits for the first page: the ten newest rows of 200, numbered from 1 after the header. */
	private static ListView firstPage(Activity a, int listId, int codeId, String prefix) throws Exception {
		ListView l = a.findViewById(listId);
		waitForRows(l, 11);
		assertEquals("1 2 3 4 5 6 7 8 9 10", column(l, R.id.t_icon_id));
		assertEquals(NEWEST.replaceAll("(\\d+)", prefix + "$1"), column(l, codeId));
		assertEquals(View.GONE, a.findViewById(R.id.linear_empty_view).getVisibility());
		return l;
	}

	/**
	 * Waits until the list shows that many rows (the header included). Whenever the UI thread is
	 * between two of its turns, the adapter still holds what the list last heard of: the rows are
	 * handed over on the UI thread, not changed under the list by the loading thread.
	 */
	private static void waitForRows(ListView l, int rows) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (l.getCount() != rows && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			assertEquals("rows changed off the UI thread", l.getCount(), l.getAdapter().getCount());
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(rows, l.getCount());
	}

	/** Taps the first row: its page opens with the login posted to it, not written into the address. */
	private static Intent tapFirstRow(Activity a, ListView l, String url) {
		l.performItemClick(l.getAdapter().getView(1, null, l), 1, l.getItemIdAtPosition(1));
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(url, web.getStringExtra("url"));
		assertEquals("b_username=10041166&b_password=123456", web.getStringExtra("post"));
		return web;
	}

	/** Opens the state popup; picks the given state, or closes the popup when it is 0. */
	private static void chooseState(Activity a, int stateId) {
		a.findViewById(R.id.linear_state_select).performClick();
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		if (stateId == 0) {
			popup.dismiss();
		} else {
			popup.getContentView().findViewById(stateId).performClick();
		}
	}

	/** One view's text in every row (position 0 is the list's header). */
	private static String column(ListView l, int id) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < l.getCount(); i++) {
			sb.append(i == 1 ? "" : " ").append(texts(l, i, id));
		}
		return sb.toString();
	}

	/** The texts of the given views of one row, joined by spaces. */
	private static String texts(ListView l, int position, int... ids) {
		View row = l.getAdapter().getView(position, null, l);
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
		}
		return sb.toString();
	}

	private static String date(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(NEWEST_DATE));
	}

	/** A finger dragged in a few moves over the list's frame (it fills it), after scrolling to a row. */
	public static void drag(ListView l, int position, int fromY, int toY) {
		l.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View frame = (View) l.getParent();
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			int y = fromY + (toY - fromY) * i / 5;
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle(); // the header's new layout, before any answer
	}

	public static void pullDown(ListView l) {
		drag(l, 0, 20, 300);
	}

	public static void pullUp(ListView l) {
		drag(l, l.getCount() - 1, 300, 20);
	}

	private static void waitForToast(String text) throws Exception {
		TestEnv.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void purchaseListPagesUpToTheLastPage() throws Exception {
		PurchaseActivity a = open(PurchaseActivity.class);
		ListView l = firstPage(a, R.id.refresh_purchase, R.id.t_pu_code, "PO05");
		assertEquals("远航科技 " + date("yyyy-MM-dd HH:mm") + " USD 7.1 1450 月结30天 第4批 示例科技有限公司",
				texts(l, 1, R.id.t_en_name, R.id.t_pu_date, R.id.t_pu_currency, R.id.t_pu_rate, R.id.t_pu_total,
						R.id.t_pu_payments, R.id.t_pu_remark, R.id.tv_en_vendName));

		pullUp(l);
		waitForRows(l, 14);
		assertTrue(column(l, R.id.t_icon_id).endsWith(" 10 11 12 13"));
		assertTrue(column(l, R.id.t_pu_code).endsWith("PO05003 PO05009 PO05012 PO05005"));
		pullUp(l);
		waitForToast("没有更多的数据加载！");
		assertEquals(14, l.getCount());
		tapFirstRow(a, l, "http://www.b2b-portal.example/#/sale/order/5004");
	}

	/** Closing the state popup without a choice leaves the page count: the next load is the next page. */
	@Test
	public void closingTheStatePopupKeepsTheNextPage() throws Exception {
		for (Class<? extends Activity> cls : new Class[] { PurchaseActivity.class, PurchaseNoticeActivity.class }) {
			Activity a = open(cls);
			ListView l = firstPage(a, cls == PurchaseActivity.class ? R.id.refresh_purchase : R.id.refresh_purchase_notice,
					R.id.t_pu_code, "PO05");
			chooseState(a, R.id.btn_state_yiyuedu); // 21 rows of 211, three pages
			waitForRows(l, 11);
			pullUp(l);
			waitForRows(l, 21);
			chooseState(a, 0);
			pullUp(l);
			waitForRows(l, 22);
			assertTrue(column(l, R.id.t_pu_code).endsWith("PO05043 PO05044"));
		}
	}

	@Test
	public void purchaseChangeListShowsTheStateChosenInThePopup() throws Exception {
		PurchaseChangeActivity a = open(PurchaseChangeActivity.class);
		ListView l = firstPage(a, R.id.refresh_purchase_change, R.id.t_pc_code, "PC07");
		assertEquals(date("yyyy-MM-dd HH:mm") + " RMB 1.0 月结30天 USD 7.1 月结60天 2300 调价4 示例科技有限公司",
				texts(l, 1, R.id.t_pc_date, R.id.t_pc_currency, R.id.t_pc_rate, R.id.t_pc_payments,
						R.id.t_pc_newcurrency, R.id.t_pc_newrate, R.id.t_pc_newpayments, R.id.t_pc_total,
						R.id.t_pc_remark, R.id.tv_en_vendName));

		a.findViewById(R.id.linear_state_select).performClick();
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View pop = popup.getContentView();
		pop.findViewById(R.id.btn_state_yihuifu).performClick();
		waitForRows(l, 3);
		assertEquals("PC07014 PC07015", column(l, R.id.t_pc_code));
		assertEquals("已回复", ((TextView) a.findViewById(R.id.t_webview_title)).getText().toString());
		assertFalse(popup.isShowing());
		for (int id : new int[] { R.id.btn_state_weihuifu, R.id.btn_state_yihuifu, R.id.btn_state_daishangchuan,
				R.id.btn_state_yitongyi, R.id.btn_state_weiyuedu, R.id.btn_state_yiyuedu }) {
			Button b = pop.findViewById(id);
			boolean chosen = id == R.id.btn_state_yihuifu;
			assertEquals(a.getColor(chosen ? R.color.red_home : R.color.gray_home), b.getCurrentTextColor());
			assertEquals(chosen ? R.drawable.tzjl1 : R.drawable.tzjl, shadowOf(b.getBackground()).getCreatedFromResId());
		}
		tapFirstRow(a, l, "http://www.trade-platform.example/#/sale/change/7014");
	}

	/** Robolectric's WebView keeps no record of a post: this one keeps the last. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		String posted;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			posted = url + " " + new String(postData, StandardCharsets.UTF_8);
		}
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void purchaseNoticeRowOpensInTheWebView() throws Exception {
		PurchaseNoticeActivity a = open(PurchaseNoticeActivity.class);
		ListView l = firstPage(a, R.id.refresh_purchase_notice, R.id.t_pu_code, "PO05");
		assertEquals(date("yyyy-MM-dd") + " 远航科技 采购员1 P1004 包装纸箱 130.0 15.0 115.0 示例科技有限公司",
				texts(l, 1, R.id.tv_order_date, R.id.t_en_name, R.id.tv_order_buyerName, R.id.t_pu_date,
						R.id.t_pu_total, R.id.t_pu_currency, R.id.t_pu_payments, R.id.t_pu_rate, R.id.tv_en_vendName));

		String url = "http://www.b2b-portal.example/#/sale/notice/8004";
		Intent intent = tapFirstRow(a, l, url);
		assertEquals("采购订单", intent.getStringExtra("p")); // the order title on the notice list
		WebViewCommActivity page = Robolectric.buildActivity(WebViewCommActivity.class, intent).setup().get();
		assertEquals("采购订单", ((TextView) page.findViewById(R.id.t_webview_title)).getText().toString());
		PostingWebView web = Shadow.extract(page.findViewById(R.id.wv_webview_comm));
		assertEquals(url + " b_username=10041166&b_password=123456", web.posted);
		page.findViewById(R.id.tv_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void purchaseNoticeStopsLoadingWhenOffline() throws Exception {
		PurchaseNoticeActivity a = open(PurchaseNoticeActivity.class);
		ListView l = firstPage(a, R.id.refresh_purchase_notice, R.id.t_pu_code, "PO05");
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		chooseState(a, R.id.btn_state_yihuifu);
		waitForToast("网络加载不给力！请重试！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(11, l.getCount());
	}

	/** A chosen state whose list is empty is the one loaded again when the screen comes back. */
	@Test
	public void inquiryListComesBackWithTheChosenState() throws Exception {
		TestEnv.login(server, "13800000002", "654321"); // B2B account 10050624: two inquiries, both of 200
		InquiryActivity a = open(InquiryActivity.class);
		ListView l = a.findViewById(R.id.refresh_inquiry);
		waitForRows(l, 3);
		chooseState(a, R.id.btn_state_yihuifu);
		waitForRows(l, 1);
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, l.getCount());
		assertEquals("已回复", ((TextView) a.findViewById(R.id.t_webview_title)).getText().toString());
	}

	@Test
	public void inquiryListToastsWhenTheServerIsDown() throws Exception {
		InquiryActivity a = open(InquiryActivity.class);
		ListView l = firstPage(a, R.id.refresh_inquiry, R.id.t_in_code, "IQ06");
		assertEquals("远航科技 包装纸箱 " + date("yyyy-MM-dd HH:mm") + " 示例科技有限公司",
				texts(l, 1, R.id.t_en_name, R.id.t_in_name, R.id.t_in_date, R.id.tv_en_vendName));
		tapFirstRow(a, l, "http://www.b2b-portal.example/#/sale/inquiry/6004");

		server.stop();
		pullDown(l);
		waitForToast("网络加载不给力！请重试！");
		assertEquals(11, l.getCount());
	}

	@Test
	public void withAnExpiredB2bSessionTheDialogLogsInAgainAndARefreshShowsTheRows() throws Exception {
		MyActivityManager.getInstance().setJSESSION_B2B("expired");
		PurchaseNoticeActivity a = open(PurchaseNoticeActivity.class);
		TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_empty_view).getVisibility());
		ListView l = a.findViewById(R.id.refresh_purchase_notice);
		assertEquals(1, l.getCount());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor(() -> !"expired".equals(MyActivityManager.getInstance().getJSESSION_B2B()));
		pullDown(l);
		firstPage(a, R.id.refresh_purchase_notice, R.id.t_pu_code, "PO05");
	}
}
