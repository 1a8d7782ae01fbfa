/*
 * Shows a server-side news page inside a pull-to-refresh web view, with back and forward buttons
 * and a progress bar. initView binds the views and configures the web view. initData then builds
 * the news URL from the configured base URL and loads it with the stored session id. The back key
 * steps through web history before leaving the screen, and the inner WebChromeClient drives the
 * progress bar.
 */
package com.erp.activity;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.erp.base.BaseAcivity;
import com.erp.util.CommonUtil;
import com.erp.util.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralmetec.pm.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 新闻
 * 
 */
public class NewsActivity extends BaseAcivity implements View.OnClickListener {

	@ViewInject(R.id.bt_pre)
	private ImageView bt_pre;
	@ViewInject(R.id.bt_next)
	private ImageView bt_next;
	@ViewInject(R.id.tv_top_back_title)
	private TextView tv_top_back_title;
	@ViewInject(R.id.iv_back_setting)
	private TextView iv_back_setting;
	@ViewInject(R.id.rl_bottom_view)
	private RelativeLayout rl_bottom_view;
	@ViewInject(R.id.pb)
	private ProgressBar pb;
	@ViewInject(R.id.wv_news)
	private PullToRefreshWebView wv_news;

	/**
	 * Overwritten in initData before anything is loaded.
	 */
	private String url = "http://www.baidu.com";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_setting:
			onBackPressed();
			break;
		case R.id.bt_pre:
			wv_news.getRefreshableView().goBack();
			break;
		case R.id.bt_next:
			wv_news.getRefreshableView().goForward();
			break;
		}

	}

	@Override
	public void initView() {
		setContentView(R.layout.act_news_view);
		ViewUtils.inject(this);
		// JavaScript, zoom, a wide viewport and overview mode let pages scale to fit the screen.
		wv_news.getRefreshableView().getSettings().setJavaScriptEnabled(true);
		wv_news.getRefreshableView().getSettings().setSupportZoom(true);
		wv_news.getRefreshableView().getSettings().setBuiltInZoomControls(true);
		wv_news.getRefreshableView().getSettings().setUseWideViewPort(true);
		wv_news.getRefreshableView().getSettings().setLoadWithOverviewMode(true);
		bt_next.setOnClickListener(this);
		bt_pre.setOnClickListener(this);
		wv_news.getRefreshableView().setWebChromeClient(new WebChromeClient());
		pb.setMax(100);
		tv_top_back_title.setText("新闻");
		// Pulling is off, yet the chrome client still calls onRefreshComplete when loading
		// finishes.
		wv_news.setPullToRefreshEnabled(false);
		iv_back_setting.setOnClickListener(this);
	}

	
	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		String sessionId = CommonUtil.getSharedPreferences(this, "sessionId");
		url = Constants.getAppBaseUrl(this) + "mobile/news/view.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionId", sessionId);
		rl_bottom_view.getBackground().setAlpha(70);
		// The map is sent as extra HTTP request headers, so sessionId goes in a header rather than
		// the query string.
		wv_news.getRefreshableView().loadUrl(url, map);
		wv_news.getRefreshableView().setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

		});
	}

	@Override
	public void handlerUpdateUI(Message msg) {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through page history and leaves the screen only when there is none;
		// Menu and Home are consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wv_news.getRefreshableView().canGoBack()) {
				wv_news.getRefreshableView().goBack();
				return true; 
			}else{
				onBackPressed();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar shows at each progress step and hides at 100, which also ends any refresh
			// indicator.
			pb.setVisibility(View.VISIBLE);
			pb.setProgress(newProgress);
			if (newProgress == 100) {
				pb.setProgress(newProgress);
				pb.setVisibility(View.GONE);
				wv_news.onRefreshComplete();
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
