package app.ekyc3;

/**
 * Verify step of the document screen: the thread the request runs on and the one its answer comes
 * back on, the document API, the result holder, the flow state and the logger.
 */
public final class DocumentVerifyStep {
    public final ChipReaderListener requestOn;
    public final ChipReaderListener deliverOn;
    public final VerificationRequests client;
    public final ResultHolder3 holder;
    public final FlowController2 state;
    public final CaptureCommand logger;

    public DocumentVerifyStep(AppScope requestOn, AppScope deliverOn, VerificationRequests client, ResultHolder3 holder,
                        FlowController2 state, CaptureCommand logger) {
        this.requestOn = requestOn;
        this.deliverOn = deliverOn;
        this.client = client;
        this.holder = holder;
        this.state = state;
        this.logger = logger;
    }
}
