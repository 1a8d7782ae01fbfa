package com.erp.util;

import android.content.Context;

import java.io.File;

/**
 * Calls that only newer Android versions offer; the callers check the version first.
 */
public class MethodsCompat {
	/** The app's cache folder on external storage, or null when that storage is not available. */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
