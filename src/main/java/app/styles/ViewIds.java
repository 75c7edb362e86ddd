/*
 * Holds three integer identifier constants referenced by name.
 */
package app.styles;

public final class ViewIds {
  public static final int accept_button = 2131362289;

  public static final int phrase_one = 2131363076;

  public static final int phrase_two = 2131364147;
}
