package com.ralmetec.pm.activity;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host-side mend: Robolectric's own TabHost shadow replaces addTab and leaves the TabWidget
 * empty; this empty shadow lets Android's real TabHost run.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
