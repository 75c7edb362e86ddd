/*
 * Pair of two strings, a key and a value, fixed at construction.
 */
package app.ekyc3;

public final class KeyValuePair2 {
    public final String key;
    public final String value;

    public KeyValuePair2(String keyStr, String valueStr) {
        this.key = keyStr;
        this.value = valueStr;
    }
}
