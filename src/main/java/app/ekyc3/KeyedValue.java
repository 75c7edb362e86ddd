/*
 * Immutable pair of a string key and a DocumentType2 value.
 */
package app.ekyc3;

public final class KeyedValue {

    public final String key;
    public final DocumentType2 value;

    public KeyedValue(String key, DocumentType2 value) {
        this.key = key;
        this.value = value;
    }
}
