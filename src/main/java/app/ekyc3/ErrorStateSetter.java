/*
 * Stores the error and its subcode as the tracked state's request, replacing any earlier one. When
 * the error is reportable, it logs the error's name with an empty value.
 */
package app.ekyc3;

public final class ErrorStateSetter {

    public final StepStateTracker holder;

    public ErrorStateSetter(StepStateTracker holder) {
        this.holder = holder;
    }

    public final void setError(ErrorCode error, int subCode) {
        this.holder.state.request = new ErrorResult2(error, subCode);
        if (error.isReportable()) {
            ((AnalyticsLogger) this.holder.listener).logWithValue(error.name(), "");
        }
    }
}
