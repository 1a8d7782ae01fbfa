/* Stand-in for the Tencent XG push SDK's XGPushManager (not served by Maven Central; the push
 * service cannot be reached here): registering binds this device to an account and answers a
 * token made from the device id and the account (the same pair always gets the same token),
 * kept in memory; unregistering drops it, and fails when nothing is registered. The callback
 * hears the answer on the main thread. */
package com.tencent.android.tpush;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class XGPushManager {
	/** errCode when unregistering a device that is not registered */
	private static final int ERROR_NOT_REGISTERED = 10004;
	private static final String PROCESS_DEVICE_ID = UUID.randomUUID().toString();
	private static String token;

	private XGPushManager() {
	}

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		String device = null;
		try {
			device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (RuntimeException e) {
			// no settings provider: the device id of this process stands in
		}
		final String registered = UUID.nameUUIDFromBytes(((device != null ? device : PROCESS_DEVICE_ID)
				+ "/" + account).getBytes(StandardCharsets.UTF_8)).toString();
		token = registered;
		deliver(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(registered, 0);
			}
		}, callback);
	}

	public static void unregisterPush(Context context, final XGIOperateCallback callback) {
		final boolean wasRegistered = token != null;
		token = null;
		deliver(new Runnable() {
			@Override
			public void run() {
				if (wasRegistered) {
					callback.onSuccess(null, 0);
				} else {
					callback.onFail(null, ERROR_NOT_REGISTERED, "not registered");
				}
			}
		}, callback);
	}

	private static void deliver(Runnable answer, XGIOperateCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(answer);
		}
	}
}
