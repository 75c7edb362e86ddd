/*
 * Handles one failed attempt by notifying the optional retry policy and rerunning the owner's
 * request with the same callback, until attempts reach maxRetries. After that the error goes to
 * the delegate.
 */
package app.ekyc3;

public final class RetryingErrorTask implements VoidCallback {
    public final RetryingCallback owner;
    public final Throwable error;

    public RetryingErrorTask(RetryingCallback a, Throwable b) {
        this.owner = a;
        this.error = b;
    }

    @Override
    public final void onEvent() {
        RetryingCallback callback = this.owner;
        // With attempts starting at 0 and maxRetries 2, two reruns happen and the third error
        // reaches the delegate.
        if (callback.attempts >= callback.maxRetries) {
            callback.delegate.onError(this.error);
        } else {
            ++callback.attempts;
            FailureCallback retryPolicy = callback.retryPolicy;
            if (retryPolicy != null) {
                retryPolicy.onFailure(this.error);
            }
            this.owner.request.execute(this.owner);
        }
    }
}
