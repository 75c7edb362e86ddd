/*
 * Single shared instance whose zza call returns the value of zzjf.zzc().
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.zzjf;

public final class l1 implements zzej {
  public static final l1 a = new l1();

  private l1() {
  }

  @Override
  public final Object zza() {
    zzx flag = zzei.zza;
    return zzjf.zzc();
  }
}
