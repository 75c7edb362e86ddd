/*
 * Handles the asynchronous result of a verification call on behalf of its host step. On success, a
 * positive check stores the returned flags and sets secondDone, while a non-empty list of other
 * codes selects an error, parses card info, enters that error state and logs a KPI. With no codes
 * at all it schedules a new VerifyStartCallback after 1000 ms. On failure it moves the state to
 * failed and, if a document type is set, logs an exceedRetryLimit KPI.
 */
package app.ekyc3;

import android.text.TextUtils;

import java.util.Objects;

public final class ResultListenerImpl implements ErrorResultCallback {

    public final DocumentVerifyStep host;

    public ResultListenerImpl(DocumentVerifyStep host) {
        this.host = host;
    }

    @Override
    public void onSuccess(Object obj) {
        // The result must be a CodeFlagHolder, otherwise this cast throws ClassCastException.
        CodeFlagHolder verify = (CodeFlagHolder) obj;
        if (verify.hasValueOne()) {
            this.host.holder.values.fragment = verify.flags;
            this.host.state.state.secondDone = true;
        } else if (verify.flags.other.length > 0) {
            for (String item : verify.flags.other) {
            }
            // One ItemGroupMap feeds both the error selection and the card parsing, so both see
            // the same codes.
            ItemGroupMap map =
                    new ItemGroupMap(verify.flags.other);
            DocumentQualityError error = ScanCheckUtil.selectError(map);
            ItemParser cardInfo = ItemParser.parse(map.getGroup2Items());
            this.host.state.onStateEntered(error.reason);
            VerificationFlow flow = this.host.state.state;
            flow.cardInfo = cardInfo;
            // The KPI is logged only when a document type exists. Codes are joined with "-", so
            // ["A","B"] becomes "A-B".
            if (flow.documentType != null) {
                String codes = TextUtils.join("-", verify.flags.other);
                VerifyRequest request = new VerifyRequest(20, flow.documentType, flow.session);
                NameValue2 result = request.makeResult(codes);
                ((AnalyticsLogger) this.host.logger).logKpi(
                        new EventPayload("eventId", request.getKey(), result));
            }
        } else {
            // No error codes yet: try again after a short delay
            this.host.deliverOn.onProgress(new VerifyStartCallback(this), 1000L);
        }
    }

    @Override
    public void onError(Throwable th) {
        Objects.toString(th);
        // The cast requires th to be an Exception; any other Throwable throws ClassCastException
        // here.
        this.host.state.onStateFailed(
                ErrorMapper.toErrorType((Exception) th), th);
        VerificationFlow flow = this.host.state.state;
        if (flow.documentType != null) {
            VerifyRequest request = new VerifyRequest(20, flow.documentType, flow.session);
            NameValue2 result = request.makeResult("exceedRetryLimit");
            ((AnalyticsLogger) this.host.logger).logKpi(
                    new EventPayload("eventId", request.getKey(), result));
        }
    }
}
