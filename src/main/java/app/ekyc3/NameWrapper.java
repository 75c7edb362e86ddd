/*
 * Holds a single name string, fixed at construction.
 */
package app.ekyc3;

public final class NameWrapper {
    public final String name;

    public NameWrapper(String name) {
        this.name = name;
    }
}
