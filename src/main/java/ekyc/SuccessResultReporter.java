package ekyc;

import app.ekyc3.BufferHolder;
import app.ekyc3.CaptureCommand;
import app.ekyc3.ModelObserver;
import app.ekyc3.StepStateTracker;
import app.ekyc3.VerificationRequest;

/**
 * What the chip step's successful result is written from: the request, the analytics sink, the
 * step state, the result model and the reader's buffered data. All fixed at construction.
 */
public final class SuccessResultReporter {
    public final VerificationRequest request;
    public final CaptureCommand analytics;
    public final StepStateTracker tracker;
    public final ModelObserver resultHolder;
    public final BufferHolder loaderSettings;

    public SuccessResultReporter(VerificationRequest request, CaptureCommand analytics, StepStateTracker tracker, ModelObserver resultHolder, BufferHolder loaderSettings) {
        this.request = request;
        this.analytics = analytics;
        this.tracker = tracker;
        this.resultHolder = resultHolder;
        this.loaderSettings = loaderSettings;
    }
}
