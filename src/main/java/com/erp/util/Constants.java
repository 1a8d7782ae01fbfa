package com.erp.util;

import android.content.Context;

/**
 * Server addresses.
 */
public class Constants {
	/**
	 * The ERP base address stored at login (erp_baseurl, ending with "/"); null or empty while
	 * no login address is stored.
	 */
	public static String getAppBaseUrl(Context ct) {
		return CommonUtil.getSharedPreferences(ct, "erp_baseurl");
	}
}
