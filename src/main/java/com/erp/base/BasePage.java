package com.erp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A page of a screen that is not an Activity itself: it inflates its view when built, and its
 * host adds getRootView() to a layout.
 */
public abstract class BasePage {
	/** The host Activity. */
	public Context ct;
	public View view;

	public BasePage(Context context) {
		ct = context;
		view = initView(LayoutInflater.from(ct));
	}

	/** Builds the page's view; runs inside the constructor. */
	protected abstract View initView(LayoutInflater inflater);

	public abstract void initData();

	public View getRootView() {
		return view;
	}
}
