/*
 * Holds a single integer identifier constant, grouped under string identifiers.
 */
package app.ids;

public final class StringIds {
  public static final int phrase_password_hint = 2131886303;
}
