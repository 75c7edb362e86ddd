package core;

import app.ekyc3.BufferHolder;
import app.ekyc3.CaptureCommand;
import app.ekyc3.Marker6;
import app.ekyc3.StepStateTracker;
import app.ekyc3.VerificationRequest;

/**
 * What the chip step's result is written from once the read ends: the request, the analytics sink,
 * the step state, the result model and the reader's buffered data. All fixed at construction.
 */
public final class FlowSessionState {
    public final VerificationRequest request;
    public final CaptureCommand analytics;
    public final StepStateTracker stateHolder;
    public final Marker6 resultModel;
    public final BufferHolder viewModel;

    public FlowSessionState(VerificationRequest request, CaptureCommand analytics, StepStateTracker stateHolder, Marker6 resultModel, BufferHolder viewModel) {
        this.request = request;
        this.analytics = analytics;
        this.stateHolder = stateHolder;
        this.resultModel = resultModel;
        this.viewModel = viewModel;
    }
}
