/*
 * Starts a chip read session and registers its verification request. start() resets the flow
 * controller and capture tracker, clears the debounce timer's recorded start times, and marks the
 * view ready. It then captures the document type, step and code label and hands registerRequest to
 * the executor, which decides when the registration runs. On failure, registration reports an
 * error to the flow controller and, when a document type is known, logs a KPI event.
 */
package app.ekyc3;

public final class ChipSubmitter {
    public final CaptureCommand analytics;
    public final DebounceTimer cache;
    public final FlowController2 session;
    public final ChipCaptureTracker state;
    public final DocumentLaunchArgs repository;
    public final ConfigSource request;
    public final ChipReaderListener executor;
    public final VerificationRequests clock;

    /**
     * Field names do not match their parameters: the flow controller is stored as session, the
     * verification requests as clock, and the task executor as executor; assignments follow
     * parameters, not field names.
     */
    public ChipSubmitter(DocumentLaunchArgs documentRequest2, FlowController2 flowController2, VerificationRequests verificationRequests, ConfigSource requestSource, AppScope taskExecutor, ChipCaptureTracker chipCaptureTracker, DebounceTimer debounceTimer, CaptureCommand captureCommand) {
        this.repository = documentRequest2;
        this.session = flowController2;
        this.clock = verificationRequests;
        this.request = requestSource;
        this.executor = taskExecutor;
        this.state = chipCaptureTracker;
        this.cache = debounceTimer;
        this.analytics = captureCommand;
    }

    public final void registerRequest(CodeLabel codeLabel, DocumentType documentType, ComplyStep complyStep) {
        try {
            this.clock.register(codeLabel, ReadParams.create(documentType, complyStep, this.repository.useIdDocumentVerification));
            // Set only when register returns without throwing, so firstDone stays unchanged after
            // a failed registration.
            this.session.state.firstDone = true;
        } catch (Exception e) {
            // Catches every Exception, so a failed registration is turned into a failure state
            // instead of propagating to the executor.
            this.session.onStateFailed(ErrorMapper.toErrorType(e), e);
            // With a null document type the failure is still reported to the session, but no KPI
            // event is logged.
            if (documentType != null) {
                VerifyRequest verifyRequest = new VerifyRequest(3, documentType, complyStep);
                NameValue2 result = verifyRequest.makeResult(null);
                EventPayload eventPayload = new EventPayload("eventId", verifyRequest.getKey(), result);
                ((AnalyticsLogger) this.analytics).logKpi(eventPayload);
            }
        }
    }

    public final void start() {
        this.session.reset();
        this.state.pathSet = new TransitionHolder();
        this.state.scale = 0.0d;
        this.cache.startTimes.clear();
        this.session.state.viewReady = true;
        // These values are read after reset(), so they reflect whatever state reset leaves, and
        // they are fixed now, so later changes to the session do not affect the deferred
        // registration.
        DocumentType documentType = this.session.state.documentType;
        ComplyStep complyStep = this.session.state.session;
        CodeLabel codeLabel = this.request.codeLabel;
        // Registration is deferred through the executor, so start() can return before
        // registerRequest runs.
        this.executor.onStart(() -> {
            registerRequest(codeLabel, documentType, complyStep);
        });
    }
}
