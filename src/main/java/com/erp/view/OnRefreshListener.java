package com.erp.view;

/**
 * Callbacks of a RefreshListView.
 */
public interface OnRefreshListener {
	/** The list was pulled down past its header: reload from the start. */
	void onRefresh();

	/** The list reached its last row: load the next page. */
	void onLoadMoring();
}
