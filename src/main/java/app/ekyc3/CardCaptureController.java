/*
 * Two switches run on the ChipVerifier's shared SessionStateMachine: advance() switches on
 * state.step and processCapture() on state.retryCount, each grouped through StateUtils.ordinal. In
 * both, group 1 posts a runnable to the handler with a 500 ms delay, and group 3 starts an
 * asynchronous request whose handler keeps a reference to this controller. reportResult is the
 * entry point: it blocks re-entry with isCancelled, may log an error KPI, and then calls
 * processCapture.
 */
package app.ekyc3;

/**
 * Drives the verification requests that follow card capture and reports the outcome through
 * CaptureStepCallbacks callbacks.
 */
public final class CardCaptureController {
    public final Placeholder lock;
    public final SessionState2 uiHost;
    public final ChipReaderListener frontCallbacks;
    public final CaptureCommand eventLogger;
    public final ChipReaderListener handler;
    public final VerificationRequests pipeline;
    public final ChipCaptureTracker capture;
    public final ChipVerifier cardModel;
    public final FrameHolder settings;

    /**
     * frontCallbacks and handler arrive as AppScope but are stored in ChipReaderListener fields,
     * so AppScope must be assignable to ChipReaderListener.
     */
    public CardCaptureController(
            Placeholder lock,
            CaptureCommand eventLogger,
            SessionState2 uiHost,
            AppScope frontCallbacks,
            AppScope handler,
            ChipVerifier cardModel,
            FrameHolder settings,
            ChipCaptureTracker capture,
            VerificationRequests pipeline
    ) {
        this.lock = lock;
        this.eventLogger = eventLogger;
        this.uiHost = uiHost;
        this.frontCallbacks = frontCallbacks;
        this.handler = handler;
        this.pipeline = pipeline;
        this.capture = capture;
        this.cardModel = cardModel;
        this.settings = settings;
    }

    public final void advance() {
        int captureState = cardModel.state.step;
        lock.getClass();
        switch (StateUtils.ordinal(captureState)) {
            case 0:
                lock.getClass();
                break;
            case 1:
                // Posts a ControllerRunnable holding this controller to the handler with a 500 ms
                // delay.
                handler.onProgress(new ControllerRunnable(this), 500L);
                break;
            case 2:
                // isFinalized is set before onFinished. A later reportResult then gets past its
                // isCancelled check, sets isCancelled again, and returns at the isFinalized check,
                // as long as no primaryHandler is set.
                cardModel.state.isFinalized = true;
                cardModel.state.isCancelled = false;
                getCallbacks().onFinished();
                break;
            case 3: {
                ImageRotationState image = capture.pathSet.animator;
                // step is set to 2 before the back-side chip call starts. The call uses the
                // capture tracker's rotation state, and TaskErrorHandler receives the outcome.
                cardModel.state.step = 2;
                ScheduledUpstream call = pipeline.createChipCall(CardSide.BACK, image, frontCallbacks, handler);
                call.execute(new TaskErrorHandler(this));
                break;
            }
        }
    }

    public final void processCapture() {
        int captureState = cardModel.state.retryCount;
        lock.getClass();
        switch (StateUtils.ordinal(captureState)) {
            case 0:
                lock.getClass();
                break;
            case 1:
                handler.onProgress(new StopAction(this), 500L);
                break;
            case 2: {
                SessionStateMachine state = cardModel.state;
                DocumentRequest request = state.sessionInfo;
                DocumentType type = state.request;
                boolean hasChipData;
                // Document type ordinals 2 and 19 depend on the request: chip data counts as
                // present only when a DocumentRequest exists and its useChip is true, so a null
                // request counts as none. Every other type counts as having chip data.
                switch (type.ordinal()) {
                    case 2:
                    case 19:
                        hasChipData = request != null && request.useChip;
                        break;
                    default:
                        hasChipData = true;
                }
                // Without chip data, control passes to advance(), and onFinished is not called
                // here.
                if (!hasChipData) {
                    advance();
                    return;
                }
                state.isFinalized = true;
                state.isCancelled = false;
                getCallbacks().onFinished();
                break;
            }
            case 3: {
                ErrorResult2 failure = cardModel.state.failure;
                if (failure != null) {
                    ErrorCode errorType = failure.errorType;
                    if (errorType != null) {
                        // Error ordinals 9, 67 and 68 end the loop: retryCount becomes 4, the code
                        // is recorded through onStateEntered, and onRetry is called instead of
                        // sending another request. Any other error, or no failure at all, falls
                        // through to a new chip data request.
                        switch (errorType.ordinal()) {
                            case 9:
                            case 67:
                            case 68: {
                                ErrorCode fatalCode = failure.errorType;
                                cardModel.state.retryCount = 4;
                                cardModel.onStateEntered(fatalCode);
                                cardModel.state.isFinalized = true;
                                cardModel.state.isCancelled = false;
                                getCallbacks().onRetry();
                                return;
                            }
                        }
                    }
                }
                FrameHolder settings = this.settings;
                BaseRequest config = settings.frame;
                if (config == null) {
                    // A missing frame config falls back to BaseRequest.EMPTY.
                    config = BaseRequest.EMPTY;
                }
                DelegateHolder timer;
                // A config whose kind falls in group 1 gets an IndexedTask that also carries the
                // frame holder's index. Every other kind gets a plain DelegateHolder.
                int stepFlag = StateUtils.ordinal(config.kind);
                if (stepFlag != 1) {
                    timer = new DelegateHolder(config);
                } else {
                    timer = new IndexedTask(config, settings.index);
                }
                // retryCount is set to 2 before the request is sent, so the switch later sees the
                // new value instead of group 3.
                cardModel.state.retryCount = 2;
                ChipDataRequest call = new ChipDataRequest(pipeline, timer);
                DeferredTask task = new MessageForwarder(call);
                // The task's timeout is set to 2000 and its retryCount to 2, with a
                // ConsoleThrowableLogger as its config. The poller runs on frontCallbacks, the
                // operation on handler, and ResultHandler2 gets the result.
                task.timeout = 2000L;
                task.retryCount = 2;
                task.config = new ConsoleThrowableLogger();
                task.createPoller(this.frontCallbacks).createOperation(this.handler).execute(new ResultHandler2(this));
                break;
            }
        }
    }

    public final void reportResult() {
        SessionStateMachine state = cardModel.state;
        // isCancelled works as a re-entry guard: the first call sets it, and any call made while
        // it is set returns at once.
        if (state.isCancelled) {
            return;
        }
        state.isCancelled = true;
        // When a primaryHandler is present, onRetry is reported and the guard is cleared, so
        // reportResult can run again. processCapture is not reached.
        if (state.primaryHandler != null) {
            getCallbacks().onRetry();
            cardModel.state.isCancelled = false;
            return;
        }
        if (state.isFinalized) {
            return;
        }
        DocumentType request = state.request;
        ComplyStep connection = state.camera;
        DocumentRequest sessionInfo = state.sessionInfo;
        CaptureCommand analytics = eventLogger;
        int errorCode = StepCalculator.calculate(connection, request, sessionInfo, null);
        // A non-zero code from StepCalculator produces an ErrorInfo with event code 24 that is
        // logged as a KPI. A zero code logs nothing.
        ErrorInfo errorInfo = errorCode != 0 ? new ErrorInfo(24, errorCode, request) : null;
        if (errorInfo != null) {
            NameValue2 params = errorInfo.toResult(null);
            EventPayload payload = new EventPayload("eventId", errorInfo.buildCode(), params);
            AnalyticsLogger logger = (AnalyticsLogger) analytics;
            logger.logKpi(payload);
        }
        // processCapture runs whether or not an error event was logged.
        processCapture();
    }

    public final CaptureStepCallbacks getCallbacks() {
        CaptureStepCallbacks result = null;
        // Uses the host's documentInfo callbacks when they are set. Otherwise each call builds a
        // new ListenerAdapter around this controller.
        CaptureStepCallbacks kycCallbacks = uiHost.documentInfo;
        if (kycCallbacks != null) {
            result = kycCallbacks;
        }
        if (result == null) {
            result = new ListenerAdapter(this);
        }
        return result;
    }
}
