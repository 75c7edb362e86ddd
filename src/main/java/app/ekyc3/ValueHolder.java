package app.ekyc3;

/**
 * Mutable box for one HeldValue. It is null until set.
 */
public final class ValueHolder {
    public HeldValue value;
}
