package app.ekyc3;

public final class RetryErrorTask implements VoidCallback {
    public final RetryPolicy retryPolicy;
    public final Throwable error;

    public RetryErrorTask(RetryPolicy retryPolicy, Throwable error) {
        this.retryPolicy = retryPolicy;
        this.error = error;
    }

    @Override
    public final void onEvent() {
        // Retries while retryCount is below maxRetries. For example, maxRetries 3 gives three
        // reschedules, then errorHandler.
        if (retryPolicy.retryCount < retryPolicy.maxRetries) {
            retryPolicy.retryCount++;
            if (retryPolicy.callback != null) {
                retryPolicy.callback.onError(error);
            }
            retryPolicy.scheduler.schedule(retryPolicy);
        } else {
            retryPolicy.errorHandler.onError(error);
        }
    }
}
