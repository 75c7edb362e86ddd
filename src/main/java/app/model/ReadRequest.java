/*
 * Immutable request naming a document type, a read option and two flags, created only through
 * ReadRequestBuilder. The builder keeps its values in a Selection and a Flags object and copies
 * them into the request on build().
 */
package app.model;

public class ReadRequest {

  private final DocumentType type;

  private final ReadOption option;

  private final boolean flagA;

  private final boolean flagB;

  private ReadRequest(final DocumentType type, final ReadOption option, final boolean flagA,
      final boolean flagB) {
    this.type = type;

    this.option = option;

    this.flagA = flagA;

    this.flagB = flagB;
  }

  public static class ReadRequestBuilder {
    private final Selection selection = new Selection();

    private final Flags flags = new Flags();

    /**
     * Type and option are fixed here and have no setters. The defaults are flagA true and flagB
     * false: new ReadRequestBuilder(PASSPORT, READ).build() gives flagA true and flagB false.
     */
    public ReadRequestBuilder(final DocumentType type, final ReadOption option) {
      Selection.setType(selection, type);
      Selection.setOption(selection, option);
      Flags.enableFlagA(flags);
      Flags.clearFlagB(flags);
    }

    public ReadRequestBuilder setFlagA(boolean flagA) {
      flags.flagA = flagA;
      return this;
    }

    public ReadRequestBuilder setFlagB(boolean flagB) {
      flags.flagB = flagB;
      return this;
    }

    /**
     * Each call makes a new request from the current builder state, so setter calls made
     * afterwards do not affect requests already built.
     */
    public ReadRequest build() {
      return new ReadRequest(selection.type, selection.option, flags.flagA, flags.flagB);
    }
  }

  public DocumentType getType() {
    return this.type;
  }

  public ReadOption getOption() {
    return this.option;
  }

  public boolean getFlagA() {
    return this.flagA;
  }

  public boolean getFlagB() {
    return flagB;
  }
}
