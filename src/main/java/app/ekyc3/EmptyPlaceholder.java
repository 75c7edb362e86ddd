package app.ekyc3;

/**
 * Final class with no fields or methods; it can only be instantiated.
 */
public final class EmptyPlaceholder extends Object {
}
