package app.ekyc3;

/**
 * Mutable box for one SignedHashData. It is null until set.
 */
public final class ValueHolder {
    public SignedHashData value;
}
