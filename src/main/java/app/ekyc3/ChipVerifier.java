package app.ekyc3;

/**
 * Holds the document and chip flow state and records its errors; reportable errors are also
 * logged by name.
 */
public final class ChipVerifier {
    public final CaptureCommand listener;
    public SessionStateMachine state = new SessionStateMachine();

    public ChipVerifier(CaptureCommand listener) {
        this.listener = listener;
    }

    public final void onStateEntered(ErrorCode error) {
        state.primaryHandler = new ErrorResult2(error);
        if (error.isReportable()) {
            ((AnalyticsLogger) listener).logWithValue(error.name(), "");
        }
    }

    /** Message and detail come only from StringSource errors. */
    public final void onStateFailed(ErrorCode error, Throwable throwable) {
        ErrorResult2 result = new ErrorResult2(error);
        if (throwable instanceof StringSource) {
            StringSource source = (StringSource) throwable;
            result.message = source.getFirstValue();
            result.detail = source.getSecondValue();
        }
        state.primaryHandler = result;
        if (error.isReportable()) {
            ((AnalyticsLogger) listener).logException(error.name(), throwable);
        }
    }
}
