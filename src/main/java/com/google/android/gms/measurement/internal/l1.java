package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.ed_2;

public final class l1 implements g3_2 {
  /**
   * Single shared instance; the constructor is private.
   */
  public static final l1 a = new l1();

  private l1() {
  }

  @Override
  public final Object a() {
    i3_2 flag = j3_2.c;
    return ed_2.n();
  }
}
