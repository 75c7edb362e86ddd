/*
 * Builds two int tables that turn the ordinal of a PinAction or CardApp constant into a fixed
 * small case number, so a switch on those enums can branch on stable numbers instead of ordinals.
 * The tables are filled once in the static initializer and are only read afterwards.
 */
package app.pelvevo;

import card.CardApp;
import card.PinAction;

// Ordinal lookup tables for switches over PinAction and CardApp.
final class ActionSwitchMap {
  /**
   * Sized from the enum at class load, so every constant has a slot; slots not assigned below stay
   * 0, which matches no case number.
   */
  static final int[] $SwitchMap$card$PinAction = new int[PinAction.values().length];
  static final int[] $SwitchMap$card$CardApp;
  
  static {
    // Each assignment sits in its own try so that a constant absent from the loaded enum raises
    // NoSuchFieldError for that entry only, and the rest of the table is still filled.
    try {
      $SwitchMap$card$PinAction[PinAction.showPinDialog.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$PinAction[PinAction.setPin.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$card$CardApp = new int[CardApp.values().length];
    try {
      $SwitchMap$card$CardApp[CardApp.signAndGetMyNumber.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.signAndGetBasicPersonalInfoAndMyNumber.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.getCardPrintInfoAndMyNumber.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.signAndGetBasicPersonalInfoAndPromptedPii.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.getDriverLicense.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.getMyNumber.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.getCardPrintInfo.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.getPromptedPii.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.sign.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.getBasicPersonalInfo.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.signAndGetBasicPersonalInfo.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.auth.ordinal()] = 12;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$card$CardApp[CardApp.getResidenceCard.ordinal()] = 13;
    } catch (NoSuchFieldError e) {}
  }
}
