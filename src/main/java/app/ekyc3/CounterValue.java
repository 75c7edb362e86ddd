/*
 * Immutable holder for one int value set at construction.
 */
package app.ekyc3;

public final class CounterValue {

    public final int value;

    public CounterValue(int value) {
        this.value = value;
    }
}
