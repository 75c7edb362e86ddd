package app.pelvevo;

import operation.CardOperation;
import operation.PinEvent;

// Ordinal lookup tables for switches over PinEvent and CardOperation.
final class ActionSwitchMap {
  /**
   * The arrays are indexed by enum ordinal. Values 1 to n select case branches, and 0 means no
   * branch matches.
   */
  static final int[] $SwitchMap$operation$PinEvent = new int[PinEvent.values().length];
  static final int[] $SwitchMap$operation$CardOperation;
  
  static {
    try {
      $SwitchMap$operation$PinEvent[PinEvent.showPinDialog.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$PinEvent[PinEvent.setPin.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    // The array is sized from values() when the class loads, so the ordinals always match the enum
    // actually present at runtime.
    $SwitchMap$operation$CardOperation = new int[CardOperation.values().length];
    try {
      $SwitchMap$operation$CardOperation[CardOperation.signAndGetMyNumber.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.signAndGetBasicPersonalInfoAndGetMyNumber.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.getCardPrintInfoAndGetMyNumber.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.signAndGetBasicPersonalInfoAndGetPromptedPii.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.getDriverLicense.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.getMyNumber.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.getCardPrintInfo.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.getPromptedPii.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.sign.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.getBasicPersonalInfo.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.signAndGetBasicPersonalInfo.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.auth.ordinal()] = 12;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$operation$CardOperation[CardOperation.getResidenceCard.ordinal()] = 13;
    } catch (NoSuchFieldError e) {}
  }
}
