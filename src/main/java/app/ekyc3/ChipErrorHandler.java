/*
 * Handles a chip read failure for a ChipIdentificationFragment2. It cancels the view's pending
 * lifecycleHelper callback, maps the status code to an ErrorCode and records the error on the step
 * state reached through the presenter's event bus. It then either completes the step or, for two
 * error codes, reports the error, clears it and lets the document state checker refresh.
 */
package app.ekyc3;

import java.util.Objects;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

public final class ChipErrorHandler {
    public final ChipIdentificationFragment2 activity;

    public ChipErrorHandler(ChipIdentificationFragment2 activity) {
        this.activity = activity;
    }

    public final void onChipError(final StatusCode chipError) {
        final KycFlowPresenter presenter = activity.presenter;
        Objects.toString(chipError);
        // presenter.view must be a ChipIdentificationFragment2, or this cast throws
        // ClassCastException.
        final ChipIdentificationFragment2 view = (ChipIdentificationFragment2) presenter.view;
        view.mainHandler.removeCallbacks(view.lifecycleHelper);
        // cardStepContext is the same object as holder.state, so a request stored on holder.state
        // below is visible through cardStepContext.
        final FlowState2 cardStepContext = presenter.eventBus.errorSetter.holder.state;
        final ErrorCode errorCode = ChipErrorMapper.fromCode(chipError.code);
        final CounterValue errorExtra;
        // Only a status code whose ordinal is 50 carries a size payload, which is wrapped in a
        // CounterValue and stored with the error.
        if (StateUtils.ordinal(chipError.code) == 50) {
            final SizeHolder extra = chipError.payload;
            // Since payload is typed SizeHolder, this check fails only when it is null, and a null
            // payload raises IllegalStateException.
            if (extra instanceof SizeHolder) {
                errorExtra = new CounterValue(extra.size);
            } else {
                throw new IllegalStateException("Unexpected chipErrorExtra: " + extra);
            }
        } else {
            errorExtra = null;
        }
        // With an extra, the ErrorResult2 is written straight onto the state and logged only if
        // reportable; without one, setError takes the code and subCode.
        if (errorExtra != null) {
            final StepStateTracker holder = presenter.eventBus.errorSetter.holder;
            holder.state.request = new ErrorResult2(errorCode, errorExtra);
            if (errorCode.isReportable()) {
                ((AnalyticsLogger) holder.listener).logWithValue(errorCode.name(), "");
            }
        } else {
            presenter.eventBus.errorSetter.setError(errorCode, chipError.subCode);
        }
        // Two error codes take the fallback path instead of completing the step
        final int ordinal = errorCode.ordinal();
        if (ordinal != 84 && ordinal != 86) {
            presenter.updateGuideline(cardStepContext);
            presenter.onCompleted(cardStepContext);
            presenter.reportError(cardStepContext);
        } else {
            // reportError runs while request still holds the error; request is cleared only
            // afterwards, before the state checker refreshes.
            presenter.reportError(cardStepContext);
            cardStepContext.request = null;
            final DocumentStateChecker fallback = presenter.eventBus.stateChecker;
            fallback.refreshState();
            presenter.updateGuideline(cardStepContext);
        }
    }
}
