package app.ekyc3;

/**
 * Finishes a verification step. Every path marks the flow completed, clears retrying and ends with
 * one onFailure or onComplete.
 */
public final class VerifyResultCallback implements ErrorResultCallback {
    public final FlowController owner;

    public VerifyResultCallback(FlowController presenterImpl) {
        this.owner = presenterImpl;
    }

    @Override
    public final void onError(Throwable e) {
        StepStateTracker tracker = this.owner.store;
        tracker.state.errorState = 4;
        // The cast assumes the Throwable is an Exception. An Error here would raise
        // ClassCastException.
        tracker.onError(ErrorTypeMapper.toErrorType((Exception) e), e);
        FlowController presenter = owner;
        FlowState2 flowState = presenter.store.state;
        flowState.completed = true;
        flowState.retrying = false;
        presenter.resolveCallback().onFailure();
    }

    @Override
    public final void onSuccess(Object resultObj) {
        Result result = (Result) resultObj;
        ChipFlowStep response = ErrorCodeMapper4.fromResponse(result.errorCode);
        if (response != null) {
            // Known chip error: hand it to the tracker and report failure.
            FlowController presenter = this.owner;
            StepStateTracker itemState = presenter.store;
            itemState.state.errorState = 4;
            itemState.onStart(response);
            FlowState2 flowState = presenter.store.state;
            flowState.completed = true;
            flowState.retrying = false;
            presenter.resolveCallback().onFailure();
            return;
        }
        // No mapped error: store state 3 with the returned detail.
        FlowController presenter = owner;
        FlowState2 flowState = presenter.store.state;
        flowState.errorState = 3;
        flowState.errorDetail = result.detail;
        flowState.completed = true;
        flowState.retrying = false;
        presenter.resolveCallback().onComplete();
    }
}
