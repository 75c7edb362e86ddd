/*
 * Holds one ChipRequestAdapter, fixed at construction.
 */
package app.ekyc3;

public final class StateHolder4 {
    public final ChipRequestAdapter state;

    public StateHolder4(ChipRequestAdapter state) {
        this.state = state;
    }
}
