/*
 * Mutable boolean pair; ReadRequestBuilder's defaults come from enableFlagA and clearFlagB.
 */
package app.model;

public final class Flags {
  public boolean flagA;

  public boolean flagB;

  public static void enableFlagA(final Flags state) {
    state.flagA = true;
  }

  public static void clearFlagB(final Flags state) {
    state.flagB = false;
  }
}
