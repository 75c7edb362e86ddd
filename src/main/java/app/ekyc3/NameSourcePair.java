/*
 * Pairs a BinaryPart source with a NameValue, both fixed at construction.
 */
package app.ekyc3;

public final class NameSourcePair {
    public final BinaryPart source;
    public final NameValue nameValue;

    public NameSourcePair(BinaryPart source, NameValue nameValue) {
        this.source = source;
        this.nameValue = nameValue;
    }
}
