/*
 * Completion callback for a request step. On error it reports a network failure and logs an
 * exceedRetryLimit KPI event. On completion it either sends the scan result at once or first
 * starts an upload for pending capture modes. Pending modes are the sources of task queue entries
 * whose position has state 3. The first pending mode is sent through a retryable
 * ChallengeSubscriber call, and RetryCallback receives the whole list starting at index 0.
 */
package app.ekyc3;

import java.util.ArrayList;

public final class RetryRequestHandler implements CompletionCallback {
    public final RequestProcessor state;
    public final ScanResult request;

    public RetryRequestHandler(RequestProcessor requestProcessor, ScanResult scanResult) {
        this.state = requestProcessor;
        this.request = scanResult;
    }

    @Override
    public final void onError(Throwable error) {
        RequestProcessor processor = this.state;
        // Every error here is reported as NETWORK_ERROR, whatever the throwable's type.
        processor.remoteSource.onStepFailed(VerificationError.NETWORK_ERROR, error);
        RequestProcessor processor2 = this.state;
        CaptureCommand errorReporter = processor2.errorReporter;
        BoolTaskPair repository = processor2.repository;
        // The entry key depends on this result: 3 gives errorCode, 19 gives error, and any other
        // value leaves the key null.
        int kind = StateUtils.ordinal(20);
        String str = null;
        if (kind == 3) {
            str = "errorCode";
        } else if (kind == 19) {
            str = "error";
        }
        NameValue2 nameValue = new NameValue2(str, "exceedRetryLimit");
        StringBuilder sb = new StringBuilder();
        sb.append(repository.callback.label);
        // The value is the repository callback's label followed by whatever LogCodeFormatter
        // appends for code 20; logKpi drops the event if it comes out empty.
        EventPayload payload = new EventPayload("eventId", LogCodeFormatter.appendCode(20, sb), nameValue);
        ((AnalyticsLogger) errorReporter).logKpi(payload);
    }

    @Override
    public final void onComplete() {
        ArrayList<CursorState> entries = this.state.taskQueue.entries;
        ArrayList pendingModes = new ArrayList();
        // Keeps queue order, so the mode taken below comes from the earliest matching entry.
        for (CursorState cursorState : entries) {
            if (StateUtils.hasState(cursorState.position, 3)) {
                pendingModes.add(cursorState.source);
            }
        }
        // With nothing pending, the scan result is sent now: it runs on the io scheduler and its
        // result is delivered on the result scheduler.
        if (pendingModes.isEmpty()) {
            RequestProcessor processor = this.state;
            ScanResult scanResult = this.request;
            processor.client.newRequest(scanResult, processor.ioScheduler, processor.resultScheduler).execute(new RetryOnChipStatus(processor));
        } else {
            RequestProcessor processor2 = this.state;
            int size = pendingModes.size();
            ScanResult scanResult = this.request;
            if (size > 0) {
                processor2.getClass();
                CaptureMode captureMode = (CaptureMode) pendingModes.get(0);
                ChipReaderListener io = processor2.ioScheduler;

                // Ordinal 1 runs on the UI scheduler, ordinal 2 on the background scheduler, and
                // any other ordinal on the io scheduler.
                int ordinal = captureMode.ordinal();
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        io = processor2.backgroundScheduler;
                    }
                } else {
                    io = processor2.uiScheduler;
                }

                PhotoUploader uploader = processor2.client;
                ChipReaderListener main = processor2.resultScheduler;
                uploader.getClass();

                ChallengeSubscriber call = new ChallengeSubscriber(uploader, captureMode, scanResult);
                TaskBuilder retryable = new ResponseAdapter(call);
                // A 2000 ms timeout, retry count 3 and a NoOpErrorHandler are set on the builder
                // before it is bound to executors.
                retryable.timeoutMillis = 2000L;
                retryable.retryCount = 3;
                retryable.errorCallback = new NoOpErrorHandler();
                // Runs on the chosen executor and delivers on the result scheduler; RetryCallback
                // receives index 0, the full pending list and the scan result.
                retryable.buildWithExecutor(io).buildWithNext(main).execute(new RetryCallback(processor2, 0, pendingModes, scanResult));

            } else {
                processor2.client.newRequest(scanResult, processor2.ioScheduler, processor2.resultScheduler).execute(new RetryOnChipStatus(processor2));
            }
        }
    }
}
