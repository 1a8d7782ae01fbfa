/* Stand-in for an obfuscated internal class of the Tencent XG push SDK (com.tencent.android.tpush
 * .service.b.b, not served by Maven Central), with just the fields that OuterRunnable reads. */
package com.tencent.android.tpush.service.b;

class b {
	Object c_3;
	Object a_4;
	Object b;
}
