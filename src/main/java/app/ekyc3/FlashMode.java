/*
 * Flash modes, each pairing a color resource with an index equal to its ordinal.
 */
package app.ekyc3;

import res.FlashColors;

public enum FlashMode {
  FLASH_SHOW(FlashColors.flashDefault, 0),
  FLASH_CYAN(FlashColors.flashCyan, 1),
  FLASH_BLACK(FlashColors.flashBlack, 2),
  FLASH_RANDOM(FlashColors.flashRandom, 3),
  /**
   * This reuses FLASH_SHOW's resource, so only the index tells them apart.
   */
  FLASH_HIDE(FlashColors.flashDefault, 4);

  public final int index;
  public final int resId;

  private FlashMode(int resId, int index) {
    this.resId = resId;
    this.index = index;
  }
}
