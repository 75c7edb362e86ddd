/*
 * A mutable int counter, starting at 0, that callers read and change directly.
 */
package app.ekyc3;

public final class ProgressCounter {
    public int count;
}
