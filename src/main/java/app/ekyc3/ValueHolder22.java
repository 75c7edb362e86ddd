/*
 * Wraps one ChipRequestAdapter, fixed at construction.
 */
package app.ekyc3;

public final class ValueHolder22 {
    public final ChipRequestAdapter value;

    public ValueHolder22(ChipRequestAdapter chipRequestAdapter) {
        this.value = chipRequestAdapter;
    }
}
