/*
 * Static helper that posts a runnable to a view's next animation frame.
 */
package com.easemob.widget;

import android.annotation.TargetApi;
import android.view.View;

/**
 * SDK16
 */
@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
