/*
 * Immutable wrapper around a single int size; the value is not checked.
 */
package app.ekyc3;

public final class SizeHolder extends Object {
    public final          int size;
    public SizeHolder(int size) {
        this.size = size;
    }
}
