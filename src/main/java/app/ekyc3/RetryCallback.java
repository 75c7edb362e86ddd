/*
 * Uploads the capture kinds in types one after another, then sends the final request. When the
 * upload at position index finishes, the task for index + 1 is built on a scheduler chosen by
 * kind, and a new RetryCallback is chained for that position. Once the list is used up,
 * client.newRequest sends the scan result with RetryOnChipStatus as its callback. A failed upload
 * is reported to the remote source and logged as an exceedRetryLimit KPI event.
 */
package app.ekyc3;

import java.util.List;
import java.util.Objects;

public final class RetryCallback implements CompletionCallback {
    public final RequestProcessor processor;
    public final int index;
    public final List types;
    public final ScanResult result;

    public RetryCallback(RequestProcessor processor, int index, List types, ScanResult result) {
        this.processor = processor;
        this.index = index;
        this.types = types;
        this.result = result;
    }

    @Override
    public final void onError(Throwable error) {
        Objects.toString(error);
        // The throwable is cast to Exception for the mapper, so an Error here fails with
        // ClassCastException.
        processor.remoteSource.onStepFailed(VerificationErrorMapper.map((Exception) error), error);
        CaptureCommand command = processor.errorReporter;
        LivenessMode mode = processor.repository.callback;
        int code = StateUtils.ordinal(20);
        // The key is "errorCode" when the state ordinal for 20 is 3, "error" when it is 19, and
        // null otherwise.
        String errorCode = code != 3 ? (code != 19 ? null : "error") : "errorCode";
        // The event name is the liveness mode's label with code 20 appended.
        EventPayload kpi = new EventPayload("eventId", LogCodeFormatter.appendCode(20, new StringBuilder().append(mode.label)), new NameValue2(errorCode, "exceedRetryLimit"));
        AnalyticsLogger logger = (AnalyticsLogger) command;
        logger.logKpi(kpi);
    }

    @Override
    public final void onComplete() {
        // E.g. with two kinds, the callback for index 0 starts kind 1. The callback for index 1
        // then finds 2 not below 2 and sends the final request.
        int nextIndex = index + 1;
        if (nextIndex < types.size()) {
            int size = types.size();
            if (nextIndex < size) {
                CaptureMode kind = (CaptureMode) types.get(nextIndex);
                // Each upload kind runs on its own scheduler
                ChipReaderListener scheduler = processor.ioScheduler;
                // Ordinal 1 uses uiScheduler, ordinal 2 backgroundScheduler, any other ioScheduler.
                int ordinal = kind.ordinal();
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        scheduler = processor.backgroundScheduler;
                    }
                } else {
                    scheduler = processor.uiScheduler;
                }
                PhotoUploader uploader = processor.client;
                ChipReaderListener resultScheduler = processor.resultScheduler;
                ChallengeSubscriber action = new ChallengeSubscriber(uploader, kind, result);
                TaskBuilder task = new ResponseAdapter(action);
                // These are set before building, because buildWithExecutor passes on the current
                // values: a 2 second timeout, 3 retries and a no-op error handler.
                task.timeoutMillis = 2000L;
                task.retryCount = 3;
                task.errorCallback = new NoOpErrorHandler();
                task.buildWithExecutor(scheduler).buildWithNext(resultScheduler).execute(new RetryCallback(processor, nextIndex, types, result));
            } else {
                processor.client.newRequest(result, processor.ioScheduler, processor.resultScheduler).execute(new RetryOnChipStatus(processor));
            }
            return;
        }
        PhotoUploader client = processor.client;
        ScanResult scanResult = result;
        ChipReaderListener loader = processor.ioScheduler;
        ChipReaderListener transformer = processor.resultScheduler;
        client.newRequest(scanResult, loader, transformer).execute(new RetryOnChipStatus(processor));
    }
}
