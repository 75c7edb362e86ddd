/*
 * Immutable pair of a VerificationInfo source and an int count; neither value is checked.
 */
package app.ekyc3;

public final class SourceCount extends Object {
    public final VerificationInfo source;
    public final int        count;

    public SourceCount(VerificationInfo source, int count) {
        this.source = source;
        this.count = count;
    }
}
