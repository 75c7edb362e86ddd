package app.ekyc3;

/**
 * Pairs a name source with its name value.
 */
public final class NameSourcePair {
    public final NameSource source;
    public final NameValue nameValue;

    public NameSourcePair(NameSource source, NameValue nameValue) {
        this.source = source;
        this.nameValue = nameValue;
    }
}
