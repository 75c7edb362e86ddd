package app.ekyc3;

/**
 * FLASH_SHOW and FLASH_HIDE share the default colour. index matches declaration order, 0 to 4.
 */
public enum FlashMode {
  FLASH_SHOW(resources.FlashColors.flashDefault, 0),
  FLASH_CYAN(resources.FlashColors.flashCyan, 1),
  FLASH_BLACK(resources.FlashColors.flashBlack, 2),
  FLASH_RANDOM(resources.FlashColors.flashRandom, 3),
  FLASH_HIDE(resources.FlashColors.flashDefault, 4);

  public final int index;
  public final int resId;

  private FlashMode(int resId, int index) {
    this.resId = resId;
    this.index = index;
  }
}
