/* Stand-in for the pinned-section-listview library's PinnedSectionListView (not served by Maven
 * Central): a ListView that draws the header of the section being scrolled through over the top
 * of the list, pushed up by the next section's header as that one arrives. The adapter says
 * which view types are section headers. */
package com.hb.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			pinnedView = null;
		}

		@Override
		public void onInvalidated() {
			pinnedView = null;
		}
	};
	private ListAdapter observedAdapter;
	private View pinnedView;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		super.setAdapter(adapter);
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		pinnedView = null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		ListAdapter inner = adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		if (!(inner instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter sections = (PinnedSectionListAdapter) inner;
		int first = getFirstVisiblePosition();
		int section = first;
		while (section >= 0 && !sections.isItemViewTypePinned(adapter.getItemViewType(section))) {
			section--;
		}
		// no section yet, or its header is still wholly in place
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getListPaddingTop())) {
			return;
		}
		int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
		if (pinnedView == null || pinnedPosition != section || pinnedView.getWidth() != width) {
			pinnedView = adapter.getView(section, null, this);
			pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
			pinnedPosition = section;
		}
		// the next section's header pushes the pinned one up
		int top = getListPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			if (sections.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
				top = Math.min(top, getChildAt(i).getTop() - pinnedView.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getListPaddingLeft(), top);
		pinnedView.draw(canvas);
		canvas.restore();
	}
}
