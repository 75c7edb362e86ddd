/*
 * Immutable pair of two strings; equality is by identity, since equals is not overridden.
 */
package app.ekyc3;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
