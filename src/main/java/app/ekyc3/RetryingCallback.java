package app.ekyc3;

/**
 * Both outcomes are posted to the executor rather than handled on the calling thread. attempts
 * starts at 0 and is not changed in this class.
 */
public final class RetryingCallback implements ResultListener {
    public final DeferredTask request;
    public final ResultListener delegate;
    public final ImageLoader executor;
    public final int maxRetries;
    public final FailureCallback retryPolicy;
    public int attempts = 0;

    public RetryingCallback(DeferredTask request, ResultListener delegate, ImageLoader executor, int maxRetries, FailureCallback retryPolicy) {
        this.request = request;
        this.delegate = delegate;
        this.executor = executor;
        this.maxRetries = maxRetries;
        this.retryPolicy = retryPolicy;
    }

    @Override
    public final void onError(Throwable e) {
        this.executor.post(new RetryingErrorTask(this, e));
    }

    @Override
    public final void onSuccess(Object result) {
        this.executor.post(new ObjectDelivery(this, result));
    }

}
