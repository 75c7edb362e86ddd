/*
 * Supplies the starting AccessMode, ACTIVE, read by ReadConfig.ConfigBuilder's field initializer.
 */
package app.model;

public abstract class Defaults {
  public static final AccessMode defaultState = AccessMode.ACTIVE;

  public static AccessMode getDefaultState() {
    return defaultState;
  }
}
