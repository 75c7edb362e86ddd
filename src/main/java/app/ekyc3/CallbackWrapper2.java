package app.ekyc3;

/**
 * Hands errors and completion to the wrapped callback unchanged.
 */
public final class CallbackWrapper2 {
    public final CompletionCallback callback;

    public CallbackWrapper2(CompletionCallback callback) {
        this.callback = callback;
    }

    public final void forward(asia.liquidinc.ekyc.repackage.ErrorCauseException error) {
        callback.onError(error);
    }

    public final void fire() {
        callback.onComplete();
    }
}
