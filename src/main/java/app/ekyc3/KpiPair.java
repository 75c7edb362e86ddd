/*
 * Immutable key and value pair; toString shows the key in single quotes and the value through its
 * own toString.
 */
package app.ekyc3;

public final class KpiPair {

    public KpiPair(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public final String key;

    public final Object value;

    @Override
    public final String toString() {
        return "KpiPair{key='" + key + "', value=" + value + "}";
    }
}
