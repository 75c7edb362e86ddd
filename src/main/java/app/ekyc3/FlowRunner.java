/*
 * Starts a registration request for the current verification flow. start checks that API info is
 * present and hands the request to the app scope executor. sendRequest then registers read
 * parameters built from the flow's document type, step and launch options. Success sets the flow's
 * firstDone flag, while failure reports the mapped error to the flow controller and logs a KPI
 * event.
 */
package app.ekyc3;

public final class FlowRunner {
    public final VerificationRequests api;
    public final ConfigSource apiInfoHolder;
    public final CaptureCommand eventSink;
    public final AppScope executor;
    public final DocumentLaunchArgs context;
    public final FlowController2 state;

    public FlowRunner(DocumentLaunchArgs documentRequest2, FlowController2 flowController2, ConfigSource apiInfoHolder, VerificationRequests verificationRequests, AppScope taskRunner, CaptureCommand captureCommand) {
        this.context = documentRequest2;
        this.state = flowController2;
        this.apiInfoHolder = apiInfoHolder;
        this.api = verificationRequests;
        this.executor = taskRunner;
        this.eventSink = captureCommand;
    }

    public final void start() {
        FlowController2 flowController2 = this.state;
        // Document type and step are read here, before the task is queued, so the request uses the
        // values current when start was called.
        VerificationFlow verificationFlow = flowController2.state;
        DocumentType documentType = verificationFlow.documentType;
        ComplyStep complyStep = verificationFlow.session;
        CodeLabel codeLabel = this.apiInfoHolder.codeLabel;
        if (codeLabel == null) {
            flowController2.onStateEntered(VerificationError2.NO_API_INFO);
        } else {
            this.executor.onStart(() -> sendRequest(codeLabel, documentType, complyStep));
        }
    }

    public final void sendRequest(CodeLabel codeLabel, DocumentType documentType, ComplyStep complyStep) {
        try {
            ReadParams create = ReadParams.create(documentType, complyStep, this.context.useIdDocumentVerification);
            this.api.register(codeLabel, create);
            // Reached only when register returns without throwing.
            this.state.state.firstDone = true;
        } catch (Exception e) {
            this.state.onStateFailed(ErrorMapper.toErrorType(e), e);
            // Without a document type no KPI event is logged, though the failure has still been
            // reported to the flow controller.
            if (documentType != null) {
                VerifyRequest verifyRequest = new VerifyRequest(3, documentType, complyStep);
                CaptureCommand eventSink = this.eventSink;
                NameValue2 result = verifyRequest.makeResult(null);
                EventPayload logEvent = new EventPayload("eventId", verifyRequest.getKey(), result);
                ((AnalyticsLogger) eventSink).logKpi(logEvent);
            }
        }
    }
}
