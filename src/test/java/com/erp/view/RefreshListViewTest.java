/*
 * Tests how RefreshListView reacts to pulls by counting calls to its two listener methods while a
 * 30-row list is shown in a Robolectric activity. The drag, pullDown and pullUp helpers from
 * B2bListsTest make the gestures. Once a pull-down refresh or a pull-up load has started, further
 * pulls in either direction add nothing until onRefreshFinish is called.
 */
package com.erp.view;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.b2b.activity.B2bListsTest.drag;
import static com.b2b.activity.B2bListsTest.pullDown;
import static com.b2b.activity.B2bListsTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The pull rules of RefreshListView that the list screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {
	@Test
	public void eachPullCallsItsListenerOnceUntilTheRefreshFinishes() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> rows = new ArrayList<String>();
		for (int i = 1; i <= 30; i++) {
			rows.add("row " + i);
		}
		RefreshListView l = new RefreshListView(a);
		l.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, rows));
		// calls[0] counts onRefresh and calls[1] counts onLoadMoring; an array lets the anonymous
		// listener change the counts.
		final int[] calls = new int[2];
		l.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onLoadMoring() {
				calls[1]++;
			}
		});
		a.setContentView(l);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 0 of the list yields no row object, so the first data row sits after it.
		assertNull(l.getItemAtPosition(0));

		drag(l, 0, 20, 30); // shorter than the header: no refresh
		// Joining both counts into one string lets a single assertion report both of them.
		assertEquals("0 0", calls[0] + " " + calls[1]);
		// The first pull-down starts a refresh; the second pull-down and the pull-up come while it
		// runs and are ignored, which gives "1 0".
		pullDown(l);
		pullDown(l);
		pullUp(l);
		assertEquals("1 0", calls[0] + " " + calls[1]);
		l.onRefreshFinish();
		// After the finish, the first pull-up starts a load; the next pull-up and the pull-down
		// are ignored, which gives "1 1".
		pullUp(l);
		pullUp(l);
		pullDown(l);
		assertEquals("1 1", calls[0] + " " + calls[1]);
		l.onRefreshFinish();
		// A second finish makes the list respond again, so this pull-down raises the refresh count
		// to 2.
		pullDown(l);
		assertEquals("2 1", calls[0] + " " + calls[1]);
	}
}
