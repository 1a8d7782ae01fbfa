package com.erp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app settings, all kept in the SharedPreferences file "setting".
 */
public class CommonUtil {
	/** The same file the screens read directly with getSharedPreferences("setting", MODE_PRIVATE). */
	private static final String PREFS_NAME = "setting";

	private static SharedPreferences prefs(Context ct) {
		return ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return the stored string, or null when the key was never stored
	 */
	public static String getSharedPreferences(Context ct, String key) {
		return prefs(ct).getString(key, null);
	}

	/** A key never stored reads as false. */
	public static boolean getSharedPreferencesBoolean(Context ct, String key) {
		return prefs(ct).getBoolean(key, false);
	}

	public static boolean getSharedPreferencesBoolean(Context ct, String key, boolean defValue) {
		return prefs(ct).getBoolean(key, defValue);
	}

	public static void setSharedPreferences(Context ct, String key, String value) {
		prefs(ct).edit().putString(key, value).commit();
	}

	public static void setSharedPreferences(Context ct, String key, boolean value) {
		prefs(ct).edit().putBoolean(key, value).commit();
	}

	/** Removes the key, so it reads as absent again. */
	public static void clearSharedPreferences(Context ct, String key) {
		prefs(ct).edit().remove(key).commit();
	}

	/** dp to pixels for the screen's density, rounded. */
	public static int dip2px(Context ct, float dpValue) {
		final float scale = ct.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
