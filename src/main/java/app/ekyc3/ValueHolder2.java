/*
 * Wraps one ChipStatusReporter, fixed at construction.
 */
package app.ekyc3;

public final class ValueHolder2 {
    public final ChipStatusReporter value;

    public ValueHolder2(ChipStatusReporter chipStatusReporter) {
        this.value = chipStatusReporter;
    }
}
