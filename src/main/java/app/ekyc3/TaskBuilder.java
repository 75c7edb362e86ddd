/*
 * Base for a task that reports through a CompletionCallback and carries retry count, timeout and
 * error callback settings. Both build methods wrap this task with a scheduler and pass the
 * settings as they stand at that moment, so set them first.
 */
package app.ekyc3;

public abstract class TaskBuilder {
    public int retryCount = 0;
    public long timeoutMillis = 0L;
    public ErrorCallback errorCallback;

    public abstract void execute(CompletionCallback callback);

    public final DelayedCaptureTask buildWithExecutor(ChipReaderListener loader) {
        return new DelayedCaptureTask(this, loader, retryCount, timeoutMillis, errorCallback);
    }

    public final ScheduledUpstream buildWithNext(ChipReaderListener loader) {
        return new ScheduledUpstream(this, loader, retryCount, timeoutMillis, errorCallback);
    }
}
