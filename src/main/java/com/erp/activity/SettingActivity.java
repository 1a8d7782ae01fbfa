/*
 * Preference screen that shows how much space the app's files and cache directories use, and
 * clears the cache when that entry is tapped. The size is measured once in onCreate and written as
 * the "cache" summary, and the click listener clears it through ViewUtil.clearAppCache.
 */
package com.erp.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.erp.app.MyActivityManager;
import com.erp.util.FileUtils;
import com.erp.util.MethodsCompat;
import com.erp.util.ViewUtil;
import com.ralmetec.pm.activity.R;

import java.io.File;

public class SettingActivity extends PreferenceActivity {
	/**
	 * Kept as a field so the click listener can reset its summary.
	 */
	Preference cache;

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// The total covers the internal files directory and the internal cache. The external cache
		// is added only from FROYO on.
		long fileSize = 0;
		String cacheSize = "0KB";
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();

		fileSize += FileUtils.getDirSize(filesDir);
		fileSize += FileUtils.getDirSize(cacheDir);
		if (MyActivityManager.isMethodsCompat(Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = MethodsCompat.getExternalCacheDir(this);
			fileSize += FileUtils.getDirSize(externalCacheDir);
		}
		// With nothing measured, the summary keeps the literal "0KB".
		if (fileSize > 0)
			cacheSize = FileUtils.formatFileSize(fileSize);

		// 缓存信息
		cache = findPreference("cache");
		cache.setSummary(cacheSize);
		cache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				ViewUtil.clearAppCache(SettingActivity.this);
				// The summary is reset to "0KB" without measuring again.
				cache.setSummary("0KB");
				return true;
			}
		});
	}
}
