/*
 * Pairs the value holder that receives the chosen card with the tracker whose state records that a
 * card was selected.
 */
package app.ekyc3;

public final class ChipFlowHolder {

    public final ValueHolder flow;
    public final StepStateTracker repository;

    public ChipFlowHolder(ValueHolder flow, StepStateTracker repository) {
        this.flow = flow;
        this.repository = repository;
    }
}
