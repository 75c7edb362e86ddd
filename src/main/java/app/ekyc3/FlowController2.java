package app.ekyc3;

/**
 * Holds the document photo flow and records its latest error; MAINTENANCE to
 * INVALID_FUNCTION_ARGUMENT (ordinals 11 to 25) are also logged by name, as StatusReporter does.
 */
public final class FlowController2 {
    public final CaptureCommand logger;
    public VerificationFlow state = new VerificationFlow();

    public FlowController2(CaptureCommand logger) {
        this.logger = logger;
    }

    /** Starts a new flow; the previous one and its error are dropped. */
    public final void reset() {
        state = new VerificationFlow();
    }

    public final void onStateEntered(VerificationError2 error) {
        state.errorHandler = new PinEntryState(error);
        if (error.ordinal() >= 11) {
            ((AnalyticsLogger) logger).logWithValue(error.name(), "");
        }
    }

    /** Only StringSource throwables supply the title and message texts. */
    public final void onStateFailed(VerificationError2 error, Throwable throwable) {
        PinEntryState entry = new PinEntryState(error);
        if (throwable instanceof StringSource) {
            StringSource source = (StringSource) throwable;
            entry.inputText = source.getFirstValue();
            entry.errorText = source.getSecondValue();
        }
        state.errorHandler = entry;
        if (error.ordinal() >= 11) {
            ((AnalyticsLogger) logger).logException(error.name(), throwable);
        }
    }
}
