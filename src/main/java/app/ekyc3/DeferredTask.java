/*
 * Base for a task that runs with an ErrorResultCallback; its retry count, timeout and failure
 * callback are handed to each TimedSource or DelayedObservable it creates.
 */
package app.ekyc3;

public abstract class DeferredTask {
    public int retryCount = 0;
    public long timeout = 0L;
    public FailureCallback config;

    public abstract void execute(ErrorResultCallback callback);

    /**
     * retryCount and timeout are passed by value, so later changes do not reach a source already
     * made.
     */
    public final TimedSource createOperation(ChipReaderListener callback) {
        return new TimedSource(this, callback, retryCount, timeout, config);
    }

    public final DelayedObservable createPoller(ChipReaderListener callback) {
        return new DelayedObservable(this, callback, retryCount, timeout, config);
    }
}
