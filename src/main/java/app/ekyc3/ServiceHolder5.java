/*
 * Holds one ChipVerificationFragment reference under the ScreenTag type.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class ServiceHolder5 implements ScreenTag {
   public final ChipVerificationFragment service;

   public ServiceHolder5(ChipVerificationFragment service) {
      this.service = service;
   }
}
