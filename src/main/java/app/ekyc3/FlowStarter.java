/*
 * Starts card submission. It reads the document type from the screen state and the code label from
 * the session source, then runs a SubmitCardTask with the request's native method code on
 * successTask and failureTask. A VerificationErrorCallback for this starter receives the outcome.
 */
package app.ekyc3;

public final class FlowStarter {
    public final VerificationRequest flow;
    public final ScanSession view;
    public final StepStateTracker screenStore;
    public final ConfigSource sessionSource;
    public final ChipRequestFactory tracker;
    public final ChipReaderListener successTask;
    public final ChipReaderListener failureTask;

    public FlowStarter(VerificationRequest a, ScanSession b, StepStateTracker c, ConfigSource d, ChipRequestFactory e, AppScope f, AppScope g) {
        this.flow = a;
        this.view = b;
        this.screenStore = c;
        this.sessionSource = d;
        this.tracker = e;
        this.successTask = f;
        this.failureTask = g;
    }

    public void start() {
        DocumentType documentType = this.screenStore.state.getMyNumberType();
        CodeLabel label = this.sessionSource.codeLabel;
        // Without a code label, NO_API_INFO is reported and capture stops, and no task is built.
        if (label == null) {
            this.screenStore.onStart(ErrorCode.NO_API_INFO);
            this.view.reader.onCaptureStop();
            return;
        }
        int code = this.flow.toNativeMethod();
        this.tracker.getClass();
        new ResponseAdapter(new SubmitCardTask(this.tracker, label, code, documentType)).buildWithExecutor(this.successTask).buildWithNext(this.failureTask).execute(new VerificationErrorCallback(this));
    }
}
