/* Stand-in for the Easemob (环信) IM demo helper's DefaultHXSDKModel (not served by Maven
 * Central): the SDK settings an app overrides, with their defaults (no Easemob roster, no debug
 * mode, the app's default process, named after its package). */
package com.easemob.applib;

import android.content.Context;

public class DefaultHXSDKModel {
	protected final Context context;

	public DefaultHXSDKModel(Context context) {
		this.context = context;
	}

	public boolean getUseHXRoster() {
		return false;
	}

	public boolean isDebugMode() {
		return false;
	}

	public String getAppProcessName() {
		return context.getPackageName();
	}
}
