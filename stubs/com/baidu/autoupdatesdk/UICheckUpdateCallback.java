/* Stand-in for the Baidu auto-update SDK's UICheckUpdateCallback (not served by Maven Central):
 * told when an update check has finished. */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
