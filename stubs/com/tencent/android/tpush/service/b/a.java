/* Stand-in for an obfuscated internal class of the Tencent XG push SDK (com.tencent.android.tpush
 * .service.b.a, not served by Maven Central), with just the accessor that OuterRunnable calls.
 * The SDK's internal work behind it is not rebuilt: the accessor does nothing. */
package com.tencent.android.tpush.service.b;

class a {

	private a() {
	}

	static void access$4100(Object c, Object a, Object b) {
	}
}
