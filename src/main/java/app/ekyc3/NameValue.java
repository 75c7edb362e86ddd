/*
 * Immutable pair of a name string and a value string.
 */
package app.ekyc3;

public final class NameValue {
    public final String name;
    public final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
