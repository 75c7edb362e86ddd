/*
 * An immutable pair of two strings, a key and a value.
 */
package app.ekyc3;

public final class KeyValue {
    public final String key;
    public final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
