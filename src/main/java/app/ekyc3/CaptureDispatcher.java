/*
 * Starts a chip capture call for one card side. It picks the listener for that side, records a
 * CaptureAttempt in the shared queue, and hands the call to the VerificationRequests runner. A
 * TaskCallback that holds this dispatcher and the side receives the result.
 */
package app.ekyc3;

public final class CaptureDispatcher {
    public final StatusReporter api;
    public final ChipCaptureTracker resolver;
    public final ChipReaderListener startTask;
    public final ChipReaderListener retryTask;
    public final ChipReaderListener successTask;

    public final ChipReaderListener failureTask;
    public final VerificationRequests flowRunner;
    public final ItemHolder2 queue;

    public CaptureDispatcher(StatusReporter p, ChipCaptureTracker r, AppScope asyncCard,
            AppScope asyncCardRetry, AppScope asyncSendOnlySuccess,
            AppScope asyncSendOnlyFailure, VerificationRequests flowRunner, ItemHolder2 queue) {
        this.api = p;
        this.resolver = r;
        this.startTask = asyncCard;
        this.retryTask = asyncCardRetry;
        this.successTask = asyncSendOnlySuccess;
        this.failureTask = asyncSendOnlyFailure;
        this.flowRunner = flowRunner;
        this.queue = queue;
    }

    public void dispatch(ImageRotationState rotatedResult, CardSide side) {
        ChipReaderListener chipReaderListener = this.startTask;
        // Side ordinal 1 uses retryTask and 2 uses successTask. Every other ordinal, including 0,
        // keeps startTask, and failureTask is always passed as the second listener.
        switch (side.ordinal()) {
            case 1:
                chipReaderListener = this.retryTask;
                break;
            case 2:
                chipReaderListener = this.successTask;
                break;
            default:
                break;
        }
        // The attempt is queued before the call is created and executed, so it is already in
        // queue.items when the call starts.
        this.queue.items.add(new CaptureAttempt(side));
        this.flowRunner.createChipCall(side, rotatedResult, chipReaderListener, this.failureTask).execute(new TaskCallback(this, side));
    }
}
