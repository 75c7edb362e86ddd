/*
 * Mutable holder for a chosen DocumentType and ReadOption, which ReadRequestBuilder writes through
 * the static setters before build().
 */
package app.model;

public final class Selection {
  public DocumentType type;

  public ReadOption option;

  public static void setType(final Selection state, final DocumentType selection) {
    state.type = selection;
  }

  public static void setOption(final Selection state, final ReadOption option) {
    state.option = option;
  }
}
