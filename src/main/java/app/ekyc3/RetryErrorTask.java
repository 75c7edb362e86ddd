package app.ekyc3;

public final class RetryErrorTask implements VoidCallback {
    public final RetryCompletionCallback retryPolicy;
    public final Throwable error;

    public RetryErrorTask(RetryCompletionCallback retryPolicy, Throwable error) {
        this.retryPolicy = retryPolicy;
        this.error = error;
    }

    @Override
    public final void onEvent() {
        // Retries while attempts is below index (the retry count). For example, index 3 gives three
        // reschedules, then the error goes to callback.
        if (retryPolicy.attempts < retryPolicy.index) {
            retryPolicy.attempts++;
            if (retryPolicy.errorCallback != null) {
                retryPolicy.errorCallback.onError(error);
            }
            retryPolicy.builder.execute(retryPolicy);
        } else {
            retryPolicy.callback.onError(error);
        }
    }
}
