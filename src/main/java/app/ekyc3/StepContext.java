package app.ekyc3;

/**
 * What the chip step reads when a read has finished: the analytics sink, the step state and the
 * result model the outcome is written to. All fixed at construction.
 */
public final class StepContext {
    public final CaptureCommand analytics;
    public final StepStateTracker tracker;
    public final ModelObserver resultHolder;

    public StepContext(CaptureCommand analytics, StepStateTracker tracker, ModelObserver resultHolder) {
        this.analytics = analytics;
        this.tracker = tracker;
        this.resultHolder = resultHolder;
    }
}
