/*
 * Robolectric tests of the About screen and of the Settings preference screen, each run against a
 * StubServer that starts before the test and stops after it. They cover measuring and clearing the
 * three storage folders, the update-check dialog, the rate and share intents, the website token
 * and the account and push fields. Login goes either through the app's own dialog or through
 * TestEnv.login. Stored preferences carry over from one step of a test to the next, so a test's
 * steps depend on their order.
 */
package com.erp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.erp.util.CommonUtil;
import com.erp.util.ViewUtil;
import com.ralmetec.pm.activity.R;
import com.ralmetec.pm.activity.TestEnv;
import com.ralmetec.pm.activity.WebViewLoadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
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
	 * setup() runs create, start and resume, so the fields are filled before the test reads them.
	 */
	private static AboutActivity about() {
		return Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Files, cache and external cache: the folders About and Settings measure and clear. */
	private static File[] dirs() {
		Context c = TestEnv.app();
		return new File[] { c.getFilesDir(), c.getCacheDir(), c.getExternalCacheDir() };
	}

	/** 512 bytes in each folder, the last in a sub-folder: 1.50KB in all. */
	private static void fillCache() throws Exception {
		File[] dirs = dirs();
		for (int i = 0; i < dirs.length; i++) {
			// The third folder (external cache) gets its file inside img, so clearing must also
			// remove sub-folders. 3 × 512 = 1536 bytes, and 1536 / 1024 = 1.50KB.
			File f = new File(dirs[i], i == 2 ? "img/a.bin" : "a.bin");
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), new byte[512]);
		}
	}

	private static void assertEmptied() {
		for (File dir : dirs()) {
			// Each folder must have no entries at all, so a leftover empty img folder fails the
			// test.
			assertEquals(dir.toString(), 0, dir.list().length);
		}
	}

	/** Logs in through the app's login dialog, which also stores the phone and password. */
	private void login(Activity host) throws Exception {
		ViewUtil.ShowBasicNoTitle(host);
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout fields = (LinearLayout) shadowOf(form).getView();
		// In the dialog's layout the children run address, phone, password, in the same order as
		// this array.
		String[] typed = { server.baseUrl(), "13800000001", "123456" };
		for (int i = 0; i < typed.length; i++) {
			((EditText) fields.getChildAt(i)).setText(typed[i]);
		}
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Login finishes on another thread, so the test waits until the session id has been
		// stored.
		TestEnv.waitFor(() -> CommonUtil.getSharedPreferences(host, "sessionId") != null);
	}

	@Test
	public void showsTheCacheSizeAndClearsIt() throws Exception {
		fillCache();
		AboutActivity about = about();
		assertEquals("1.50KB", text(about, R.id.tv_cache_size));
		about.findViewById(R.id.layout_clear).performClick();
		// After clearing, the size shows as "0KB" with no decimals.
		assertEquals("0KB", text(about, R.id.tv_cache_size));
		assertEmptied();
	}

	@Test
	public void settingsIsTheAppsPreferencesScreenAndClearsTheCache() throws Exception {
		fillCache();
		Context app = TestEnv.app();
		Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
		// Resolving the app-preferences action within the package proves the manifest routes it to
		// SettingActivity.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(SettingActivity.class.getName(), info.activityInfo.name);
		intent.setClassName(app, info.activityInfo.name);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		Preference cache = settings.findPreference("cache");
		assertEquals("1.50KB", cache.getSummary().toString());
		ListView list = settings.getListView();
		// Row 0 of the preference list is the cache entry, and clicking it clears the folders.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("0KB", cache.getSummary().toString());
		assertEmptied();
	}

	@Test
	public void checkForUpdateClosesItsDialogWhenTheCheckCompletes() {
		AboutActivity about = about();
		about.findViewById(R.id.layout_update).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The check completes only once the main looper runs its queued work, which is what closes
		// the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rateOpensTheMarketOrTellsThereIsNoneAndShareSendsTheText() {
		AboutActivity about = about();
		ShadowActivity shadow = shadowOf(about);
		about.findViewById(R.id.layout_comment).performClick();
		assertEquals("market://details?id=" + about.getPackageName(), shadow.getNextStartedActivity().getDataString());
		about.findViewById(R.id.layout_share).performClick();
		Intent send = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("欢迎使用示例客户端！http"));
		// From here on a start with no matching activity fails, so the second rate click shows the
		// no-market alert and starts nothing.
		shadowOf(about.getApplication()).checkActivities(true);
		about.findViewById(R.id.layout_comment).performClick();
		assertNull(shadow.getNextStartedActivity());
		assertEquals("您的手机未安装任何应用市场！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void websiteGetsTheBlowfishTokenOfTheStoredPassword() throws Exception {
		AboutActivity about = about();
		about.findViewById(R.id.layout_official_website).performClick();
		// Before any login no password is stored, so the page opens without a "t" extra.
		assertNull(shadowOf(about).getNextStartedActivity().getStringExtra("t"));
		login(about);
		about.findViewById(R.id.layout_official_website).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewLoadActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("示例科技官网", web.getStringExtra("p"));
		assertEquals("UAS_DEV", web.getStringExtra("master"));
		Cipher blowfish = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
		// The Blowfish key is "00" followed by the "d" extra, so the token changes with that time
		// value.
		byte[] key = ("00" + web.getStringExtra("d")).getBytes(StandardCharsets.UTF_8);
		blowfish.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "Blowfish"));
		// "t" holds the cipher text as hex, and decrypting it must give back the password typed at
		// login.
		byte[] plain = blowfish.doFinal(HexFormat.of().parseHex(web.getStringExtra("t")));
		assertEquals("123456", new String(plain, StandardCharsets.UTF_8));
	}

	@Test
	public void showsTheAccountAndTicksPushOnAndOff() throws Exception {
		// the user had turned push off before
		CommonUtil.setSharedPreferences(TestEnv.app(), "isPush", false);
		login(about());
		// The controller is kept so the same screen can be paused and resumed after the push id
		// arrives.
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity about = controller.get();
		String address = text(about, R.id.tv_ipaddress);
		assertTrue(address, address.startsWith("127.0.0.1:" + server.port()) && server.baseUrl().startsWith("http://" + address));
		assertEquals("UAS(1001)", text(about, R.id.text_app_name));
		assertEquals("0.0.1", text(about, R.id.tv_icon_version));
		assertEquals("未注册", text(about, R.id.tv_push_key));
		CheckBox push = about.findViewById(R.id.cb_push_set);
		assertFalse(push.isChecked());
		push.performClick();
		assertTrue(CommonUtil.getSharedPreferencesBoolean(about, "isPush"));
		// Ticking push starts registration off the UI thread, so the test waits for push_id to be
		// stored.
		TestEnv.waitFor(() -> CommonUtil.getSharedPreferences(about, "push_id") != null);
		// The key label is refreshed only on resume.
		controller.pause().resume();
		assertEquals(CommonUtil.getSharedPreferences(about, "push_id"), text(about, R.id.tv_push_key));
		push.performClick();
		// Passing true as the default proves false was really written, not just missing.
		assertFalse(CommonUtil.getSharedPreferencesBoolean(about, "isPush", true));
		// an address shorter than 26 characters shows whole, less its scheme
		CommonUtil.setSharedPreferences(about, "erp_baseurl", "http://10.0.0.5/ERP/");
		assertEquals("10.0.0.5/ERP/", text(about(), R.id.tv_ipaddress));
	}

	@Test
	public void anotherUsersLoginLeavesNoValueOfTheFirstUser() throws Exception {
		TestEnv.login(server, "13800000001", "123456");
		// the second user has neither a UAS number nor a B2B account
		TestEnv.login(server, "13800000003", "888888");
		// The first user's B2B account must not survive a login by a user who has none.
		assertNull(CommonUtil.getSharedPreferences(TestEnv.app(), "b2b_uu"));
		assertEquals("UAS(未填写)", text(about(), R.id.text_app_name));
	}
}
