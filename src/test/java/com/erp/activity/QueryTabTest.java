/*
 * Covers the track list, the local track and address store, and the sale query screens. A shadow
 * Geocoder answers every reverse lookup with "addr <lat>,<lng>", so the position stored with each
 * fix is predictable. fix() feeds a GPS location to the shadow LocationManager and asks the client
 * held by MyActivityManager to read it. The query tests walk from SignMainActivtiy or
 * FindGridActivity to SaleSelectActivity, open a condition's values in SaleSectionListActivity,
 * pick one and wait for the narrowed rows, which are compared by substring. next() chains the
 * screens: it checks the class of the intent just started and builds that activity from it.
 */
package com.erp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.erp.app.MyActivityManager;
import com.erp.model.Employeetrack;
import com.erp.model.HistoryIpAddress;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hb.views.PinnedSectionListView;
import com.mobile.pm.service.EmployeeTrackService;
import com.mobile.pm.service.HistoryIPService;
import com.ralmetec.pm.activity.R;
import com.ralmetec.pm.activity.TestEnv;
import com.ralmetec.pm.activity.ViewPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueryTabTest.ShadowAddressGeocoder.class)
public class QueryTabTest {
	/** The device's geocoder: answers "addr <lat>,<lng>". */
	@Implements(Geocoder.class)
	public static class ShadowAddressGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "addr " + lat + "," + lng);
			return Collections.singletonList(a);
		}
	}

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Consumes the next started intent. If nothing was started the intent is null and the call
	 * throws instead of returning.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** Sets the device's location and lets the app's location client read it. */
	private static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Stamped with the current time; the test later expects the newest row's time to begin
		// with today's date.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) TestEnv.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// The shared client is asked to read the simulated fix; the ViewPagerActivity built in the
		// test sets up that client first.
		MyActivityManager.getInstance().mLocationClient.requestLocation();
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pullDown(View v) {
		// Y positions in pixels: down at 10, moves to 60, 100 and 300, then up at 300, a 290 px
		// drag with events 20 ms apart.
		float[] ys = { 10, 60, 100, 300, 300 };
		for (int i = 0; i < ys.length; i++) {
			// The first event is DOWN, the last is UP and every one between is MOVE.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 100, ys[i], 0));
		}
		idle();
	}

	private static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tracksOfTodayListNewestFirstAndCentreTheMap() throws Exception {
		TestEnv.login(server, "13800000001", "123456");
		// the start sets the location options (address asked for) and starts the client
		Robolectric.buildActivity(ViewPagerActivity.class).setup();
		Activity find = Robolectric.buildActivity(FindGridActivity.class).setup().get();
		find.findViewById(R.id.tv_find_track).performClick();
		TrackListActivity act = next(find, TrackListActivity.class);
		PullToRefreshListView lv = act.findViewById(R.id.lv_track);
		ListView list = lv.getRefreshableView();
		// No adapter exists before the first pull to refresh.
		assertNull(list.getAdapter());

		fix(31.23, 121.47);
		// et_date counts seconds: the second fix is a second newer
		Thread.sleep(1000);
		fix(22.54, 114.06);
		// The pull is what loads the stored fixes into the list.
		pullDown(lv);
		ListAdapter adapter = list.getAdapter();
		// The adapter also counts the list's header and footer views, so two fixes give 2 plus
		// those.
		assertEquals(2 + list.getHeaderViewsCount() + list.getFooterViewsCount(), adapter.getCount());
		// Data rows start after the headers, so first is the newest fix.
		int first = list.getHeaderViewsCount();
		ViewGroup row = (ViewGroup) adapter.getView(first, null, list);
		// Newest first: the second fix, 22.54/114.06, heads the list, and 31.23 follows it.
		assertEquals("22.54", text(row, R.id.tv_latitude_value));
		assertEquals("114.06", text(row, R.id.tv_longitude_value));
		assertEquals("addr 22.54,114.06", text(row, R.id.tv_position_value));
		assertTrue(text(row, R.id.tv_time).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals("31.23", text((ViewGroup) adapter.getView(first + 1, null, list), R.id.tv_latitude_value));

		// Tapping the older row centres the map on its coordinates. A null view is enough for the
		// click listener here.
		list.performItemClick(null, first + 1, 0);
		LatLng c = ((MapView) act.findViewById(R.id.bmapView)).getMap().getCenter();
		assertEquals(31.23, c.latitude, 1e-9);
		assertEquals(121.47, c.longitude, 1e-9);

		// a new screen starts on the last stored fix
		TrackListActivity again = Robolectric.buildActivity(TrackListActivity.class).setup().get();
		// Waits 300 ms of main-looper time so the delayed centring on the last stored fix runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		c = ((MapView) again.findViewById(R.id.bmapView)).getMap().getCenter();
		assertEquals(22.54, c.latitude, 1e-9);
		assertEquals(114.06, c.longitude, 1e-9);
	}

	@Test
	public void trackUpdateWritesTheRowBesideTheLoginHistory() {
		Context ct = TestEnv.app();
		// Both services use myerp.db, each with its own table and create statement. The address
		// row saved first must survive the track writes that follow.
		HistoryIPService.getInstance(ct, "myerp.db",
				"CREATE TABLE HistoryIpAddress (id integer primary key autoincrement, ipString varchar(150))",
				"HistoryIpAddress").save(new HistoryIpAddress("http://a/ERP/"));
		EmployeeTrackService tracks = EmployeeTrackService.getInstance(ct, "myerp.db",
				"CREATE TABLE Employeetrack (id integer primary key autoincrement,et_emcode varchar(50),et_longitude varchar(50),et_latitude varchar(50),et_date varchar(50),et_position varchar(150),et_isUpload integer)",
				"Employeetrack");
		// The earlier row is saved first; save returns the new row id as a long, cast to int on
		// the next line.
		tracks.save(new Employeetrack("U0001", "9", "9", "2024-01-01 07:00:00", "B"));
		int id = (int) tracks.save(new Employeetrack("U0001", "1.5", "2.5", "2024-01-01 08:00:00", "A"));
		// a row read back keeps its id, so a change to it is written to that row
		Employeetrack t = tracks.find(id);
		t.setEt_position("C");
		tracks.update(t);
		assertEquals("C", tracks.find(id).getEt_position());
		// On this fresh table the ids follow each other, so id - 1 is the 07:00 row, which the
		// update must not touch.
		assertEquals("B", tracks.find(id - 1).getEt_position());
		// findList() starts with the earlier row, while findList(10, 0, null) starts with the
		// later one.
		assertEquals(id - 1, tracks.findList().get(0).getId());
		assertEquals(id, tracks.findList(10, 0, null).get(0).getId());
		// The no-argument getInstance returns the address service set up above, with its row
		// intact.
		assertEquals("http://a/ERP/", HistoryIPService.getInstance().findList().get(0).getIpString());
	}

	/** Opens the condition button's value list, as a user taps it. */
	private static SaleSectionListActivity conditions(SaleSelectActivity sale, String field) {
		// Condition buttons are TextViews labelled with the field name. Every match is clicked,
		// and if none matches, next() finds no intent and throws.
		ViewGroup buttons = sale.findViewById(R.id.ly_sale_conditions);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (field.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
			}
		}
		return next(sale, SaleSectionListActivity.class);
	}

	/** Taps a value; the query runs again when the broadcast arrives. */
	private static void choose(SaleSectionListActivity section, String value) {
		ListView list = section.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches on each item's toString and clicks every equal value.
			if (value.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(null, i, i);
			}
		}
		// Picking a value starts SaleSelectActivity again, and reading that intent consumes it.
		assertEquals(SaleSelectActivity.class.getName(),
				shadowOf(section).getNextStartedActivity().getComponent().getClassName());
	}

	private static List<String> rows(SaleSelectActivity sale) {
		ListAdapter a = ((ListView) sale.findViewById(R.id.lv_sale_select)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row's toString holds "field:value" pairs, which the tests search with with().
			rows.add(a.getItem(i).toString());
		}
		return rows;
	}

	private static long with(List<String> rows, String part) {
		// Counts the rows that contain part anywhere, so "va_code:VA0005" would also match longer
		// codes that begin with it.
		return rows.stream().filter(r -> r.contains(part)).count();
	}

	@Test
	public void leaveQueryListsOwnRecordsAndNarrowsByGroupedAndPlainCondition() throws Exception {
		TestEnv.login(server, "13800000001", "123456");
		Activity sign = Robolectric.buildActivity(SignMainActivtiy.class).setup().get();
		sign.findViewById(R.id.r_sign_leave).performClick();
		SaleSelectActivity sale = next(sign, SaleSelectActivity.class);
		assertEquals("请假单查询", ((TextView) sale.findViewById(R.id.tv_title)).getText().toString());
		// Five own leave records before any condition is applied.
		TestEnv.waitFor(() -> rows(sale).size() == 5);
		assertEquals(5, with(rows(sale), "emcode:U0001"));

		// grouped values: a pinned header per class, its types below
		SaleSectionListActivity section = conditions(sale, "va_vacationtype");
		assertTrue(section.getListView() instanceof PinnedSectionListView);
		ListAdapter a = section.getListView().getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			// Pinned view types are the group headers; they are bracketed in shown.
			boolean pinned = ((PinnedSectionListView.PinnedSectionListAdapter) a).isItemViewTypePinned(a.getItemViewType(i));
			shown.append(pinned ? "[" + a.getItem(i) + "]" : a.getItem(i)).append(' ');
		}
		assertEquals("[带薪假] 年假 婚假 [非带薪假] 事假 病假 ", shown.toString());
		choose(section, "年假");
		// Picking 年假 narrows the five rows to two.
		TestEnv.waitFor(() -> rows(sale).size() == 2);
		assertEquals(2, with(rows(sale), "va_vacationtype:年假"));

		// plain values: rows without headers; the second condition adds to the first
		section = conditions(sale, "va_status");
		assertEquals("已审核", section.getListView().getAdapter().getItem(0).toString());
		// View type 0 marks a plain value row, not a header.
		assertEquals(0, section.getListView().getAdapter().getItemViewType(0));
		choose(section, "在录入");
		// The status condition combines with the vacation type, leaving one row.
		TestEnv.waitFor(() -> rows(sale).size() == 1);
		assertEquals(1, with(rows(sale), "va_code:VA0005"));
	}

	@Test
	public void productRowOpensItsDetail() throws Exception {
		TestEnv.login(server, "13800000001", "123456");
		Activity find = Robolectric.buildActivity(FindGridActivity.class).setup().get();
		find.findViewById(R.id.tv_find_product).performClick();
		SaleSelectActivity sale = next(find, SaleSelectActivity.class);
		TestEnv.waitFor(() -> rows(sale).size() == 4);
		ListView list = sale.findViewById(R.id.lv_sale_select);
		List<String> rows = rows(sale);
		// Finds the index of the first row containing pr_code:P1003; get() throws if none does.
		int p1003 = rows.indexOf(rows.stream().filter(r -> r.contains("pr_code:P1003")).findFirst().get());
		list.performItemClick(null, p1003, p1003);
		ProductDetailActivity detail = next(sale, ProductDetailActivity.class);
		ViewGroup panel = detail.findViewById(R.id.ly_panel_data);
		// The detail panel fills asynchronously with six label/value rows.
		TestEnv.waitFor(() -> panel.getChildCount() == 6);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < panel.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) panel.getChildAt(i);
			// Each row's first child is the label and its second the value, joined with no
			// separator.
			shown.append(((TextView) row.getChildAt(0)).getText()).append(((TextView) row.getChildAt(1)).getText()).append(' ');
		}
		assertTrue(shown.toString(), shown.toString().contains("编号:P1003 "));
		assertTrue(shown.toString().contains("名称:智能网关 "));
		assertTrue(shown.toString().contains("库存:85 "));

		// re-query: the panel keeps its one set of rows
		assertTrue(detail.findViewById(R.id.tv_condition).performClick());
		// The pause and idle let the re-query land; six children afterwards means the rows were
		// not appended a second time.
		Thread.sleep(500);
		idle();
		assertEquals(6, panel.getChildCount());
		assertTrue(detail.findViewById(R.id.tv_back).performClick());
		assertTrue(detail.isFinishing());
	}
}
