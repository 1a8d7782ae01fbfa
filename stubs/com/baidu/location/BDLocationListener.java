/* Stand-in for the Baidu location SDK's BDLocationListener (not served by Maven Central): hears
 * each new location fix from a LocationClient. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
