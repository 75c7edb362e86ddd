/*
 * Exposes a CompletionCallback through two calls: forward passes the error to onError, and fire
 * calls onComplete.
 */
package app.ekyc3;

public final class CompletionCallbackWrapper {
    public final CompletionCallback callback;

    public CompletionCallbackWrapper(CompletionCallback callback) {
        this.callback = callback;
    }

    public final void forward(asia.liquidinc.ekyc.repackage.ErrorCauseException error) {
        callback.onError(error);
    }

    public final void fire() {
        callback.onComplete();
    }
}
