package com.erp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.pm.net.HttpClient;

import java.util.Map;

/**
 * Base of the ERP screens: onCreate sets ct, then runs initView() and initData(). Network calls
 * run on a worker thread and hand the answer back under the bundle key "result".
 */
public abstract class BaseAcivity extends Activity {
	public Context ct;
	public String TAG = getClass().getSimpleName();

	/** Passes the answers of startNetThread to handlerUpdateUI on the UI thread. */
	private final Handler netHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handlerUpdateUI(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = this;
		initView();
		initData();
	}

	public abstract void initView();

	public abstract void initData();

	/**
	 * Receives the answer of startNetThread on the UI thread:
	 * msg.getData().getString("result") is the body, or null when the call failed.
	 */
	public void handlerUpdateUI(Message msg) {
	}

	/** POSTs params to url on a worker thread; the answer goes to handlerUpdateUI. */
	public void startNetThread(final String url, final Map<String, String> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putString("result", post(url, params));
				Message msg = netHandler.obtainMessage();
				msg.setData(bundle);
				netHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * POSTs params to url on a worker thread, puts the answer under "result" in bundle (keeping
	 * what it already holds) and sends msg with what to handler.
	 */
	public void startHandlerThread(final String url, final Map<String, String> params,
			final Handler handler, final int what, final Message msg, final Bundle bundle) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				bundle.putString("result", post(url, params));
				msg.what = what;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** @return the body, or null when the request failed */
	private String post(String url, Map<String, String> params) {
		try {
			return new HttpClient().sendPostRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
