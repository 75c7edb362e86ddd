/*
 * An immutable pair of two strings, a key and a value.
 */
package app.ekyc3;

public final class LabelPair {
    public final String key;
    public final String value;

    public LabelPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
