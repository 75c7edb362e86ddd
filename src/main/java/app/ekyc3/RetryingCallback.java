/*
 * Result callback that holds the original request, a delegate callback, an executor, a retry
 * limit, a retry policy and an attempt counter. Neither outcome is handled on the calling thread.
 * Each is wrapped in a task, RetryingErrorTask or ObjectDelivery, that receives this instance and
 * is handed to the executor.
 */
package app.ekyc3;

public final class RetryingCallback implements ErrorResultCallback {
    public final DeferredTask request;
    public final ErrorResultCallback delegate;
    public final ChipReaderListener executor;
    public final int maxRetries;
    public final FailureCallback retryPolicy;
    /**
     * Starts at zero and is not changed by this class's own methods.
     */
    public int attempts = 0;

    public RetryingCallback(DeferredTask request, ErrorResultCallback delegate, ChipReaderListener executor, int maxRetries, FailureCallback retryPolicy) {
        this.request = request;
        this.delegate = delegate;
        this.executor = executor;
        this.maxRetries = maxRetries;
        this.retryPolicy = retryPolicy;
    }

    @Override
    public final void onError(Throwable e) {
        this.executor.onStart(new RetryingErrorTask(this, e));
    }

    @Override
    public final void onSuccess(Object result) {
        this.executor.onStart(new ObjectDelivery(this, result));
    }

}
