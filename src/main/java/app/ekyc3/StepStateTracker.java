/*
 * Records the latest step as an ErrorResult2 in a shared FlowState2 and, for reportable steps,
 * logs it through the listener cast to AnalyticsLogger. onStart logs the step name with an empty
 * value, while onError logs the exception and also copies two strings from a StringSource error.
 */
package app.ekyc3;

public final class StepStateTracker {

    public final CaptureCommand listener;

    public FlowState2 state = new FlowState2();

    public StepStateTracker(CaptureCommand sink) {
        this.listener = sink;
    }

    public final void onStart(ChipDelegate step) {
        // The step must be an ErrorCode, or this cast throws ClassCastException.
        ErrorCode current = (ErrorCode) step;
        state.request = new ErrorResult2(current);
        if (current.isReportable()) {
            CaptureCommand sink = listener;
            String stepName = current.name();
            ((AnalyticsLogger) sink).logWithValue(stepName, "");
        }
    }

    public final void onError(ChipDelegate step, Throwable error) {
        ErrorCode current = (ErrorCode) step;
        ErrorResult2 request = new ErrorResult2(current);
        // Any other throwable leaves message and detail unset.
        if (error instanceof StringSource) {
            StringSource source = (StringSource) error;
            request.message = source.getFirstValue();
            request.detail = source.getSecondValue();
        }
        // Replaces the previous request outright, so the last start or error call wins.
        state.request = request;
        if (current.isReportable()) {
            CaptureCommand sink = listener;
            String stepName = current.name();
            ((AnalyticsLogger) sink).logException(stepName, error);
        }
    }
}
