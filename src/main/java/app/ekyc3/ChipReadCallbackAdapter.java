/*
 * Receives a chip read result for a RequestPipeline and writes the outcome into the pipeline's
 * shared FlowState2. A failure or a response whose error code ErrorCodeMapper4 recognises sets
 * attempts to 4; otherwise attempts becomes 3 and the result's detail is stored. A recognised
 * error may also be logged as a KPI event through the pipeline's component.
 */
package app.ekyc3;

public final class ChipReadCallbackAdapter implements ErrorResultCallback {
    public final RequestPipeline outer;

    public ChipReadCallbackAdapter(RequestPipeline pipeline) {
        this.outer = pipeline;
    }

    @Override
    public final void onError(Throwable e) {
        // Any failure marks the state as error 4.
        RequestPipeline pipeline = outer;
        pipeline.context.state.attempts = 4;
    }

    @Override
    public final void onSuccess(Object resultObj) {
        Result result = (Result) resultObj;
        ErrorCode response = ErrorCodeMapper4.fromResponse(result.errorCode);
        if (response != null) {
            // Known chip error: log a KPI event for it.
            RequestPipeline pipeline = outer;
            FlowState2 state = pipeline.context.state;
            state.attempts = 4;
            // With no document type, attempts is still 4 but nothing is logged.
            DocumentType dtype = state.getMyNumberType();
            if (dtype != null) {
                int iErrCode = 0;
                // Only ErrorCode ordinals 66, 67 and 68, plus 47 when the type is MY_NUMBER_CARD,
                // get a KPI index; e.g. ordinal 67 gives 63, which ErrorCodeMapper3 turns into
                // "IC21201".
                switch (response.ordinal()) {
                    case 66: iErrCode = 62; break;
                    case 67: iErrCode = 63; break;
                    case 68: iErrCode = 64; break;
                    case 47:
                        if (dtype == DocumentType.MY_NUMBER_CARD) {
                            iErrCode = 67;
                        }
                        break;
                }
                // The 0 guard matters because getErrorCode throws for 0; an unlisted error is
                // therefore skipped rather than logged.
                String kpiCode = iErrCode != 0 ? ErrorCodeMapper3.getErrorCode(iErrCode) : null;
                if (kpiCode != null) {
                    EventPayload payload;
                    // The event id is the request's native-method letter plus "s59" in the chip flow,
                    // or "a59" otherwise.
                    if (state.chipFlow) {
                        VerificationRequest screenInfo = state.verificationRequest;
                        NameValue2 entry = new NameValue2("errorKpiCode", kpiCode);
                        payload = new EventPayload("eventId",
                                Codes.toLetter(screenInfo.toNativeMethod()).concat("s59"), entry);
                    } else {
                        VerificationRequest screenInfo = state.verificationRequest;
                        NameValue2 entry = new NameValue2("errorKpiCode", kpiCode);
                        payload = new EventPayload("eventId",
                                Codes.toLetter(screenInfo.toNativeMethod()).concat("a59"), entry);
                    }
                    ((AnalyticsLogger) pipeline.component).logKpi(payload);
                }
            }
            // Returning here leaves errorDetail untouched for a recognised error.
            return;
        }
        // No mapped error: store state 3 with the returned detail.
        FlowState2 flowState = outer.context.state;
        flowState.attempts = 3;
        flowState.errorDetail = result.detail;
    }
}
