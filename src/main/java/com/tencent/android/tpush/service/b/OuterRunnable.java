/*
 * A Runnable that, when run, hands three fields of the held b object to a.access$4100.
 */
package com.tencent.android.tpush.service.b;

class OuterRunnable
  implements Runnable
{
  final b outer;

  OuterRunnable(b outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
	   a.access$4100(outer.c_3, outer.a_4, outer.b);
  }
}
