package app.ekyc3;

/**
 * Immutable holder for one StepStateTracker set at construction.
 */
public final class StateTrackerHolder {
    public final StepStateTracker stateTracker;
    public StateTrackerHolder(StepStateTracker stateTracker) {
        this.stateTracker = stateTracker;
    }
}
