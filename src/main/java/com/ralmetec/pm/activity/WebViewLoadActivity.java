package com.ralmetec.pm.activity;

import android.content.Intent;

import com.b2b.activity.WebViewCommActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the page of extra "url" under the title "p", sending the extras "t" (password token),
 * "d" (its time) and "master" as request headers when they are given.
 */
public class WebViewLoadActivity extends WebViewCommActivity {

	@Override
	protected void loadPage(String url) {
		Intent intent = getIntent();
		Map<String, String> headers = new HashMap<String, String>();
		for (String key : new String[] { "t", "d", "master" }) {
			if (intent.getStringExtra(key) != null) {
				headers.put(key, intent.getStringExtra(key));
			}
		}
		webView.loadUrl(url, headers);
	}
}
