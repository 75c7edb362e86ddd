/*
 * Adapts a deferred source to a scheduler by keeping one DelayedRetryCallback across executions.
 * Each time, it posts a ResultDispatcher for that callback through the callback's loader.
 */
package app.ekyc3;

/**
 * Schedules the source task on the given {@link ChipReaderListener}: immediately the first time,
 * afterwards with the delay kept by the retrying callback.
 */
public final class DelayedObservable extends DeferredTask {
    public DelayedRetryCallback delayedTask;
    public final DeferredTask source;
    public final ChipReaderListener scheduler;

    public DelayedObservable(DeferredTask source, ChipReaderListener scheduler, int retryCount, long timeout, FailureCallback failureCallback) {
        this.source = source;
        this.scheduler = scheduler;
        this.retryCount = retryCount;
        this.timeout = timeout;
        this.config = failureCallback;
    }

    @Override
    public final void execute(ErrorResultCallback listener) {
        // The callback is built only on the first execute, so later listeners passed in are
        // ignored and the original one keeps receiving results.
        if( null == delayedTask  )  {
            delayedTask = new DelayedRetryCallback(listener, source, scheduler, timeout);
        }
        DelayedRetryCallback task = delayedTask;
        if( task.active ) {
            task.loader.onProgress( new ResultDispatcher( task ), 0 );
            // Clearing active makes every later execute use delayMillis instead of 0.
            task.active = false;
        }else{
            long d = task.delayMillis;
            task.loader.onProgress( new ResultDispatcher( task ), d );
        }
    }

}
