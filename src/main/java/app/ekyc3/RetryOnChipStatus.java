/*
 * Handles a polled verification answer for a RequestProcessor. On success, code 2 among the
 * answer's codes stores a DocumentResult and the scan options and marks the remote source ready.
 * Otherwise, a non-null first tag is mapped to a FaceCheckError that ends the step with a KPI log,
 * and with no such tag the start task is scheduled again after one second. On failure, the error
 * is mapped, the step is failed and an exceedRetryLimit KPI is logged.
 */
package app.ekyc3;

import java.util.HashSet;

public final class RetryOnChipStatus implements ErrorResultCallback {
    public final RequestProcessor owner;

    public RetryOnChipStatus(RequestProcessor owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object response) {
        // response must be a ResultHolder2, or this cast throws ClassCastException.
        ResultHolder2 holder = (ResultHolder2) response;
        ChipResultHolder result = holder.result;
        // The codes are boxed into a set, so contains(2) matches Integer 2.
        final HashSet details = new HashSet<>();
        for (int code : result.context.codes) {
            details.add(code);
        }
        if (details.contains(2)) {
            ScanOptions context = result.context;
            // The selfie result holder keeps the answer as a DocumentResult; a face answer has no
            // ID-document passive values.
            owner.stateStore.validator.result = new DocumentResult(context.codes, context.maxAttempts, context.enabled,
                    context.timeout, context.verbose, context.strict, null, null, context.tags);

            owner.remoteSource.state.scanOptions = result.context;

            owner.remoteSource.markReady();
        } else {
            final String[] errorCodes = result.context.tags;
            String errorCode = null;
            // Only a non-null first tag ends polling; an empty array or a null first tag falls
            // through to the retry below.
            if ((errorCodes.length > 0 ? errorCodes[0] : null) != null) {
                if (errorCodes.length > 0) {
                    errorCode = errorCodes[0];
                }
                // Codes not found in FaceCheckError map to UNDEFINED.
                FaceCheckError status = FaceCheckError.UNDEFINED;
                for (FaceCheckError candidate : FaceCheckError.values()) {
                    if (candidate.key.equals(errorCode)) {
                        status = candidate;
                        break;
                    }
                }
                owner.remoteSource.onStepChanged(status.errorCode);

                ((AnalyticsLogger) owner.errorReporter).logKpi(new EventPayload("eventId", owner.repository.callback.label + "89", new NameValue2("error", errorCode)));
                return;
            }
            // StartVerificationTask, wrapping this same callback, runs again after 1000 ms, so
            // polling continues until code 2 or a tag arrives.
            owner.resultScheduler.onProgress(new StartVerificationTask(this), 1000L);
        }
    }

    @Override
    public final void onError(Throwable error) {
        // error must be an Exception, or the cast throws ClassCastException before the step is
        // failed.
        this.owner.remoteSource.onStepFailed(VerificationErrorMapper.map((Exception) error), error);

        final int kind = StateUtils.ordinal(20);
        // The KPI key depends on StateUtils.ordinal(20): 3 gives errorCode, 19 gives error, and
        // anything else gives null.
        final String key = kind != 3 ? (kind != 19 ? null : "error") : "errorCode";
        ((AnalyticsLogger) this.owner.errorReporter).logKpi(new EventPayload("eventId", LogCodeFormatter.appendCode(20, new StringBuilder().append(this.owner.repository.callback.label)), new NameValue2(key, "exceedRetryLimit")));
    }
}
