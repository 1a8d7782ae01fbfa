package com.ralmetec.pm.activity;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host-side mend: lets Android's real TabHost.TabSpec run (see ShadowRealTabHost). */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
