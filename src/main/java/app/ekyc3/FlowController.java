/*
 * Drives the retry and verify step of a flow through the FlowState2 held by the StepStateTracker.
 * onEvent blocks re-entry with inProgress and either forwards to a pending request or logs a KPI
 * event and calls handleRetry. handleRetry branches on the attempts phase: wait and retry, lock
 * and finish, or build and run a verify task. Screen callbacks come from resolveCallback.
 */
package app.ekyc3;

public final class FlowController {
    public final Placeholder api;
    public final CaptureCommand resolver;
    public final ScanSession client;
    public final ChipReaderListener startTask;
    public final ChipReaderListener retryTask;
    public final ChipRequestFactory tracker;
    public final StepStateTracker store;
    public final ValueHolder flowRunner;

    public FlowController(Placeholder o2, CaptureCommand g, ScanSession h, AppScope startTask, AppScope retryTask, StepStateTracker n, ValueHolder d, ChipRequestFactory factory) {
        this.api = o2;
        this.resolver = g;
        this.client = h;
        this.startTask = startTask;
        this.retryTask = retryTask;
        this.tracker = factory;
        this.store = n;
        this.flowRunner = d;
    }

    public void handleRetry() {
        int phase = this.store.state.attempts;
        this.api.getClass();
        // StateUtils.ordinal maps the attempts value to a case. Case 0 and unlisted values do
        // nothing.
        switch (StateUtils.ordinal(phase)) {
            case 0:
                this.api.getClass();
                return;
            case 1:
                // Hands a ReadyListenerAdapter for this controller to retryTask together with
                // 500L; no state changes here.
                this.retryTask.onProgress(new ReadyListenerAdapter(this), 500L);
                return;
            case 2: {
                // Locks the flow and clears inProgress before reporting onFinished, so a later
                // onEvent with no pending request stops at the locked check.
                FlowState2 state = this.store.state;
                state.locked = true;
                state.inProgress = false;
                resolveCallback().onFinished();
                return;
            }
            case 3: {
                SignedHashData payload = this.flowRunner.value;
                // attempts is set to 2 before the task is started.
                this.store.state.attempts = 2;
                ChipRequestFactory factory = this.tracker;
                ChipReaderListener start = this.startTask;
                ChipReaderListener retry = this.retryTask;
                factory.getClass();
                DeferredTask task = new MessageForwarder(new VerifyTask(factory, payload));
                // The task gets timeout 2000L, two retries and a NoOpFailureCallback, then
                // startTask through createPoller and retryTask through createOperation. It reports
                // to a VerifyResultCallback for this controller.
                task.timeout = 2000L;
                task.retryCount = 2;
                task.config = new NoOpFailureCallback();
                task.createPoller(start).createOperation(retry).execute(new VerifyResultCallback(this));
                return;
            }
            default:
                return;
        }
    }

    public void onEvent() {
        FlowState2 state = this.store.state;
        // inProgress blocks re-entry. In this class it is cleared only in the pending-request path
        // and in the lock branch of handleRetry.
        if (state.inProgress) {
            return;
        }
        state.inProgress = true;
        // A pending request takes priority: the callback gets onRetry, inProgress is cleared, and
        // no KPI event is logged.
        if (state.request != null) {
            resolveCallback().onRetry();
            this.store.state.inProgress = false;
            return;
        }
        if (state.locked) {
            // A locked flow returns here with inProgress still true, so later calls stop at the
            // first check.
            return;
        }
        EventPayload payload;
        // The event id is the letter code of the request's native method plus a suffix: s81 for
        // the chip flow and a81 otherwise.
        if (state.chipFlow) {
            VerificationRequest request = state.verificationRequest;
            NameValue2 params = new NameValue2(null, null);
            payload = new EventPayload("eventId", Codes.toLetter(request.toNativeMethod()).concat("s81"), params);
        } else {
            VerificationRequest request = state.verificationRequest;
            NameValue2 params = new NameValue2(null, null);
            payload = new EventPayload("eventId", Codes.toLetter(request.toNativeMethod()).concat("a81"), params);
        }
        ((AnalyticsLogger) this.resolver).logKpi(payload);
        handleRetry();
    }

    /**
     * Returns the session's sink when it is set. Otherwise each call builds a new LifecycleAdapter
     * around this controller.
     */
    public CaptureListener resolveCallback() {
        CaptureListener sink = this.client.sink;
        if (sink != null) {
            return sink;
        }
        return new LifecycleAdapter(this);
    }
}
