/*
 * Runs the app the way Android would and prints what its main screen shows, as a program run
 * through the test runner with no assertions. It starts the StubServer and routes the JVM's HTTP
 * proxy to it. It then builds the manifest's launcher activity and prints the tab titles, every
 * home grid cell, and the ERP and B2B status texts of the user page. Finally it stops the server.
 */
package com.ralmetec.pm.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.erp.model.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on this host: the server replacement on 127.0.0.1, then the launcher
 * activity of the manifest under Robolectric, as Android would start it; prints the main screen.
 * Run: mvn -B test -Dtest=StartApp (optional -Dport=8080).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Integer.getInteger yields 0 when the port property is unset.
		StubServer server = StubServer.start(Integer.getInteger("port", 0));
		// The standard proxy properties send HTTP requests made through java.net connections to
		// the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.out.println("server replacement: " + server.baseUrl());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralmetec.pm.activity");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(cls, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		TabWidget tabs = ((TabHost) main.findViewById(R.id.tabhost)).getTabWidget();
		StringBuilder line = new StringBuilder("tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView title = tabs.getChildTabViewAt(i).findViewById(R.id.tv_title);
			// The first title follows a space and each later one follows " / ", for example "tabs:
			// A / B".
			line.append(i == 0 ? " " : " / ").append(title.getText());
		}
		System.out.println(line);
		// This cast requires the launcher to be ViewPagerActivity; any other class throws
		// ClassCastException here.
		LocalActivityManager pages = ((ViewPagerActivity) main).manager;
		GridView grid = pages.getActivity("home").findViewById(R.id.gv_home_display);
		ListAdapter adapter = grid.getAdapter();
		System.out.println("home grid (" + adapter.getCount() + " cells):");
		for (int i = 0; i < adapter.getCount(); i++) {
			String msg = ((ImageInfo) adapter.getItem(i)).imageMsg;
			// An empty cell text prints as "blank", so empty cells still show up in the output.
			System.out.println("  [" + (msg.isEmpty() ? "blank" : msg) + "]");
		}
		Activity me = pages.getActivity("user");
		TextView erp = me.findViewById(R.id.tv_status_erp);
		TextView b2b = me.findViewById(R.id.tv_status_b2b);
		System.out.println("me: ERP " + erp.getText() + ", B2B " + b2b.getText());
		server.stop();
	}
}
