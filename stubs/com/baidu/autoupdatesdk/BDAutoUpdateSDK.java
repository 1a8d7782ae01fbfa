/* Stand-in for the Baidu auto-update SDK's BDAutoUpdateSDK (not served by Maven Central; its
 * update server cannot be reached here): every check finds no newer version, so no update dialog
 * is shown, and the callback hears that the check is complete, on the main thread. */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BDAutoUpdateSDK {

	private BDAutoUpdateSDK() {
	}

	public static void uiUpdateAction(final Context context, final UICheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i("BDAutoUpdateSDK", context.getPackageName() + ": no update");
				callback.onCheckComplete();
			}
		});
	}
}
