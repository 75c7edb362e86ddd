package app.ekyc3;

public final class RetryingErrorTask implements VoidCallback {
    public final RetryingCallback owner;
    public final Throwable error;

    public RetryingErrorTask(RetryingCallback a, Throwable b) {
        this.owner = a;
        this.error = b;
    }

    /**
     * Retries until attempts reaches maxRetries; after that the error goes to the delegate
     * instead.
     */
    @Override
    public final void onEvent() {
        RetryingCallback a = this.owner;
        if (a.attempts >= a.maxRetries) {
            a.delegate.onError(this.error);
        } else {
            ++a.attempts;
            FailureCallback v1 = a.retryPolicy;
            if (v1 != null) {
                v1.onFailure(this.error);
            }
            // The owner is passed back as callback, so a retry's failure returns here.
            this.owner.request.execute(this.owner);
        }
    }
}
