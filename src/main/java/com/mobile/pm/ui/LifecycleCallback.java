/*
 * Callbacks signalling when an implementer is shown and when it is removed.
 */
package com.mobile.pm.ui;

public interface LifecycleCallback {
	void onDisplayed();
	void onRemoved();
}
