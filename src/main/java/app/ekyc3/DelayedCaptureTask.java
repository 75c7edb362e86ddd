/*
 * Runs a parent TaskBuilder through a ChipReaderListener's onProgress, creating one
 * CallbackDispatcher on the first execute and reusing it afterwards.
 */
package app.ekyc3;

public final class DelayedCaptureTask extends TaskBuilder {
    public CallbackDispatcher timer;
    public final TaskBuilder parent;
    public final ChipReaderListener listener;

    public DelayedCaptureTask(TaskBuilder op, ChipReaderListener listener, int retryCount, long timeout, ErrorCallback errorCallback) {
        this.parent = op;
        this.listener = listener;
        this.retryCount = retryCount;
        this.timeoutMillis = timeout;
        super.errorCallback = errorCallback;
    }

    @Override
    public final void execute(CompletionCallback callback) {
        // The dispatcher binds the callback from the first call; callbacks passed to later calls
        // are not used because the same timer is kept.
        if (timer == null) {
            timer = new CallbackDispatcher(parent, callback, listener, timeoutMillis);
        }

        // The first run is posted at once, later runs after the configured delay.
        CallbackDispatcher cbDispatcher = timer;
        if (cbDispatcher.active) {
            cbDispatcher.mainThread.onProgress(new CallbackTask(cbDispatcher), 0L);
            // Clearing active means every later execute posts with timeoutMillis as its delay;
            // e.g. with a timeout of 500 each following run is posted with 500.
            cbDispatcher.active = false;
        } else {
            long delay = cbDispatcher.timeoutMillis;
            cbDispatcher.mainThread.onProgress(new CallbackTask(cbDispatcher), delay);
        }
    }
}
