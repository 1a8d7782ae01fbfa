package com.ralmetec.pm.activity;

import android.content.Context;
import android.os.Looper;

import com.erp.util.CommonUtil;
import com.erp.util.ViewUtil;
import com.mobile.pm.service.EmployeeTrackService;
import com.mobile.pm.service.HistoryIPService;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test set-up: the server replacement on 127.0.0.1 (the B2B hosts reach it through the
 * JVM proxy properties), the real login, and waiting for worker threads.
 */
public final class TestEnv {
	private TestEnv() {
	}

	/** Starts the server, points the B2B hosts at it and clears the app's process-wide state. */
	public static StubServer start() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		HistoryIPService.setInstance(null);
		Field track = EmployeeTrackService.class.getDeclaredField("instance");
		track.setAccessible(true);
		track.set(null, null);
		ViewUtil.ct = null;
		return server;
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (worker threads answer meanwhile). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Stores what the login dialog stores, then logs in through the app's own login and waits for
	 * its answer (a sessionId other than the one stored before).
	 */
	public static void login(StubServer server, String phone, String password) throws InterruptedException {
		Context ct = app();
		CommonUtil.setSharedPreferences(ct, "erp_baseurl", server.baseUrl());
		CommonUtil.setSharedPreferences(ct, "user_phone", phone);
		CommonUtil.setSharedPreferences(ct, "user_password", password);
		String before = CommonUtil.getSharedPreferences(ct, "sessionId");
		ViewUtil.LoginTask(phone, password, ct);
		waitFor(() -> {
			String now = CommonUtil.getSharedPreferences(ct, "sessionId");
			return now != null && !now.equals(before);
		});
	}
}
