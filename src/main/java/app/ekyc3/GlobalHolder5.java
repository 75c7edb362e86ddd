/*
 * Exposes one mutable ValueHolder to all callers through a static field.
 */
package app.ekyc3;

public abstract class GlobalHolder5 {
    public static ValueHolder instance;
}
