package app.ekyc3;

/**
 * Finishes a verification step. Every path marks the flow completed, clears retrying and ends with
 * one onRetry (failure) or onFinished.
 */
public final class VerifyResultCallback implements ErrorResultCallback {
    public final FlowController owner;

    public VerifyResultCallback(FlowController presenterImpl) {
        this.owner = presenterImpl;
    }

    @Override
    public final void onError(Throwable e) {
        StepStateTracker tracker = this.owner.store;
        tracker.state.attempts = 4;
        // The cast assumes the Throwable is an Exception. An Error here would raise
        // ClassCastException.
        tracker.onError(ErrorTypeMapper.toErrorType((Exception) e), e);
        FlowController presenter = owner;
        FlowState2 flowState = presenter.store.state;
        flowState.locked = true;
        flowState.inProgress = false;
        presenter.resolveCallback().onRetry();
    }

    @Override
    public final void onSuccess(Object resultObj) {
        Result result = (Result) resultObj;
        ErrorCode response = ErrorCodeMapper4.fromResponse(result.errorCode);
        if (response != null) {
            // Known chip error: hand it to the tracker and report failure.
            FlowController presenter = this.owner;
            StepStateTracker itemState = presenter.store;
            itemState.state.attempts = 4;
            itemState.onStart(response);
            FlowState2 flowState = presenter.store.state;
            flowState.locked = true;
            flowState.inProgress = false;
            presenter.resolveCallback().onRetry();
            return;
        }
        // No mapped error: store state 3 with the returned detail.
        FlowController presenter = owner;
        FlowState2 flowState = presenter.store.state;
        flowState.attempts = 3;
        flowState.errorDetail = result.detail;
        flowState.locked = true;
        flowState.inProgress = false;
        presenter.resolveCallback().onFinished();
    }
}
