/*
 * Holds a single integer identifier constant, referenced by its name.
 */
package app.ids;

public final class LayoutIds {
  public static final int layout_loader = 2130968701;
}
