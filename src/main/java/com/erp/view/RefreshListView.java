package com.erp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose position 0 is a hidden header. Pulling down past the header's height and
 * letting go calls onRefresh(); pulling up at the last row, or flinging to it, calls
 * onLoadMoring(). Neither is called again until onRefreshFinish().
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private TextView header;
	/** Full height of the header, and its top padding when fully shown. */
	private int headerHeight;
	private int headerPadding;
	private int state = STATE_PULL;
	private boolean isLoadingMore = false;
	private float downY = -1;
	private int scrollState = SCROLL_STATE_IDLE;
	private OnRefreshListener listener;

	public RefreshListView(Context context) {
		super(context);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		headerPadding = (int) (15 * getResources().getDisplayMetrics().density);
		header = new TextView(getContext());
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, headerPadding, 0, headerPadding);
		header.setText("下拉刷新");
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		showHeader(0, "下拉刷新");
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Ends a refresh or a load: hides the header and allows the next pull. */
	public void onRefreshFinish() {
		state = STATE_PULL;
		isLoadingMore = false;
		showHeader(0, "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				downY = ev.getY();
			}
			float dy = ev.getY() - downY;
			if (state != STATE_REFRESHING && !isLoadingMore && dy > 0 && getFirstVisiblePosition() == 0) {
				state = dy > headerHeight ? STATE_RELEASE : STATE_PULL;
				showHeader((int) dy, state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = downY < 0 ? 0 : ev.getY() - downY;
			downY = -1;
			if (state == STATE_RELEASE) {
				state = STATE_REFRESHING;
				showHeader(headerHeight, "正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (state != STATE_REFRESHING) {
				showHeader(0, "下拉刷新");
				if (moved < 0 && getLastVisiblePosition() >= getCount() - 1) {
					loadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a fling the user started counts; the first layout also reports the last row.
		if (scrollState == SCROLL_STATE_FLING && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	private void loadMore() {
		if (listener != null && !isLoadingMore && state != STATE_REFRESHING) {
			isLoadingMore = true;
			listener.onLoadMoring();
		}
	}

	/** Shows the header visibleHeight pixels tall (0 hides it) with the given text. */
	private void showHeader(int visibleHeight, String text) {
		header.setPadding(0, headerPadding - headerHeight + visibleHeight, 0, headerPadding);
		header.setText(text);
	}
}
