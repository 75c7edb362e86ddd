/*
 * Immutable wrapper holding one StepStateTracker reference, set at construction.
 */
package app.ekyc3;

public final class DataHolder {
    public final StepStateTracker data;

    public DataHolder(StepStateTracker data2) {
        this.data = data2;
    }
}
