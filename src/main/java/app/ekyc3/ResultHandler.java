/*
 * Stores an ErrorResult2 with the code and the int as the verifier's primary handler, even for
 * codes that are not reportable. For reportable codes it also logs the code's name with an empty
 * value through the verifier's AnalyticsLogger.
 */
package app.ekyc3;

public final class ResultHandler {
    public final ChipVerifier flow;

    public ResultHandler(ChipVerifier chipVerifier1) {
        this.flow = chipVerifier1;
    }

    public final void report(ErrorCode errorCode, int i) {
        ChipVerifier chipVerifier = this.flow;
        chipVerifier.state.primaryHandler = new ErrorResult2(errorCode, i);
        if (errorCode.isReportable()) {
            ((AnalyticsLogger) chipVerifier.listener).logWithValue(errorCode.name(), "");
        }
    }
}
