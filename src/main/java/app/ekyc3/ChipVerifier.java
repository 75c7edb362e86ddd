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

    /**
     * Takes the caller's chip data (null when the chip is read here) as the session's. Data whose
     * licence images hold a null element or one without data is refused as an invalid argument.
     */
    public final void validateInput(DocumentRequest request) throws asia.liquidinc.ekyc.repackage.ResultException {
        if (request != null && request.documentData instanceof app.model.DocumentRecord) {
            app.model.DocumentRecord record = (app.model.DocumentRecord) request.documentData;
            if (!DocumentRequest.allElementsValid(record.getImageFields()) || !DocumentRequest.allElementsValid(record.getTextFields())
                    || !DocumentRequest.allElementsValid(record.getExtraFields()) || !DocumentRequest.allElementsValid(record.getDateFields())
                    || !DocumentRequest.allElementsValid(record.getCodeFields()) || !DocumentRequest.allElementsValid(record.getCheckFields())) {
                throw new asia.liquidinc.ekyc.repackage.ResultException(ErrorCode.INVALID_FUNCTION_ARGUMENT);
            }
        }
        state.sessionInfo = request;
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
