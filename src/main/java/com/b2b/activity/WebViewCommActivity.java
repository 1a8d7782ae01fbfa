package com.b2b.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralmetec.pm.activity.R;

import java.nio.charset.StandardCharsets;

/**
 * Shows the page of extra "url" under the title of extra "p"; when extra "post" is given, that
 * form-encoded text is posted to the page, so that it stays out of the address.
 */
public class WebViewCommActivity extends Activity {

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview_comm);
		((TextView) findViewById(R.id.t_webview_title)).setText(getIntent().getStringExtra("p"));
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.wv_webview_comm);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		loadPage(getIntent().getStringExtra("url"));
	}

	protected void loadPage(String url) {
		String post = getIntent().getStringExtra("post");
		if (post != null) {
			webView.postUrl(url, post.getBytes(StandardCharsets.UTF_8));
		} else {
			webView.loadUrl(url);
		}
	}

	/** The back key goes back in the page history first. */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
