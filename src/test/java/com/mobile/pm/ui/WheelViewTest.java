/*
 * Checks that WheelView.scroll reports its changes in order. It sends scrolling start, then the
 * old-to-new item change, then scrolling end. A four-item adapter and one shared list of heard
 * events make the order visible.
 */
package com.mobile.pm.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	@Test
	public void scrollingReportsTheChangeBetweenStartAndEnd() {
		final String[] items = { "一月", "二月", "三月", "四月" };
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new WheelAdapter() {
			public int getItemsCount() {
				return items.length;
			}

			public String getItem(int index) {
				return items[index];
			}

			public int getMaximumLength() {
				// Each label has two characters, so the maximum length is 2.
				return 2;
			}
		});
		// Both kinds of listener append to this one list, so the assertion also checks the order
		// of their events.
		final List<String> heard = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				heard.add(oldValue + "->" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				heard.add("start");
			}

			public void onScrollingFinished(WheelView w) {
				heard.add("end");
			}
		});
		// Scrolling two items forward from item 0 lands on index 2.
		wheel.scroll(2, 400);
		assertEquals(Arrays.asList("start", "0->2", "end"), heard);
		assertEquals(2, wheel.getCurrentItem());
		// past the last item the wheel stops at it
		heard.clear();
		// Starting at index 2, a scroll of 5 would reach index 7, beyond the last index 3. The
		// wheel stops at 3, so the change is reported as "2->3".
		wheel.scroll(5, 400);
		assertEquals(Arrays.asList("start", "2->3", "end"), heard);
	}
}
