package app.ekyc3;

/**
 * Verify step of the auto-capture document screen: the thread the request runs on and the one
 * its answer comes back on, the document API, the result holder, the flow state and the logger.
 */
public final class ResultPoller {
    public final ChipReaderListener workScheduler;
    public final ChipReaderListener mainScheduler;
    public final VerificationRequests requester;
    public final ResultHolder3 holder;
    public final StatusReporter store;
    public final CaptureCommand logger;

    public ResultPoller(AppScope workScheduler, AppScope mainScheduler, VerificationRequests requester,
                        ResultHolder3 holder, StatusReporter store, CaptureCommand logger) {
        this.workScheduler = workScheduler;
        this.mainScheduler = mainScheduler;
        this.requester = requester;
        this.holder = holder;
        this.store = store;
        this.logger = logger;
    }
}
