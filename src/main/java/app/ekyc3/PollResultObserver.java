package app.ekyc3;

import android.text.TextUtils;

import java.util.Objects;

/**
 * Receives the verification result of the auto-capture document screen. A passed check stores the
 * flags and completes the input; error codes fail the flow with the matching quality error; no
 * codes yet puts the flow back to VERIFY_START after 1000 ms, so the next frame asks again.
 */
public final class PollResultObserver implements ErrorResultCallback {

    public final ResultPoller host;

    public PollResultObserver(ResultPoller host) {
        this.host = host;
    }

    @Override
    public void onSuccess(Object obj) {
        CodeFlagHolder verify = (CodeFlagHolder) obj;
        VerificationFlowState flow = this.host.store.state;
        if (verify.hasValueOne()) {
            this.host.holder.values.fragment = verify.flags;
            flow.isInputComplete = true;
        } else if (verify.flags.other.length > 0) {
            ItemGroupMap map = new ItemGroupMap(verify.flags.other);
            DocumentQualityError error = ScanCheckUtil.selectError(map);
            flow.resultHandler = ItemParser.parse(map.getGroup2Items());
            this.host.store.onStatus(error.reason);
            if (flow.reader != null) {
                VerifyRequest request = new VerifyRequest(20, flow.reader, flow.camera);
                NameValue2 result = request.makeResult(TextUtils.join("-", verify.flags.other));
                ((AnalyticsLogger) this.host.logger).logKpi(new EventPayload("eventId", request.getKey(), result));
            }
        } else {
            this.host.mainScheduler.onProgress(() -> this.host.store.state.verificationFlow = CardCaptureStep.VERIFY_START, 1000L);
        }
    }

    @Override
    public void onError(Throwable th) {
        Objects.toString(th);
        this.host.store.onError(ErrorMapper.toErrorType((Exception) th), th);
        VerificationFlowState flow = this.host.store.state;
        if (flow.reader != null) {
            VerifyRequest request = new VerifyRequest(20, flow.reader, flow.camera);
            NameValue2 result = request.makeResult("exceedRetryLimit");
            ((AnalyticsLogger) this.host.logger).logKpi(new EventPayload("eventId", request.getKey(), result));
        }
    }
}
