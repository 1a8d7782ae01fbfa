package com.erp.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.erp.app.MyActivityManager;

/**
 * Back once shows a hint; back again within EXIT_INTERVAL finishes the app's activities.
 */
public class DoubleClickExitHelper {
	/** Time in ms within which the second back press exits. */
	private static final long EXIT_INTERVAL = 2000;

	private final Activity mActivity;
	/** Time of the last first press; 0 when no press is pending. */
	private long mFirstPressTime = 0;
	private Toast mBackToast;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Handles back only.
	 * @return true when back was handled, false for other keys
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		if (mFirstPressTime != 0 && now - mFirstPressTime <= EXIT_INTERVAL) {
			mFirstPressTime = 0;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			MyActivityManager.getInstance().exit();
		} else {
			mFirstPressTime = now;
			mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
			mBackToast.show();
		}
		return true;
	}
}
