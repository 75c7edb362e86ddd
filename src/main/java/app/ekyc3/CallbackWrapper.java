/*
 * Thin forwarder that passes errors and successes straight through to the wrapped
 * ErrorResultCallback, with no handling of its own.
 */
package app.ekyc3;

public final class CallbackWrapper {
    public final ErrorResultCallback callback;

    public CallbackWrapper(ErrorResultCallback errorResultCallback) {
        this.callback = errorResultCallback;
    }

    public final void onError(Exception exception) {
        this.callback.onError(exception);
    }

    public final void onSuccess(Object object) {
        this.callback.onSuccess(object);
    }
}
