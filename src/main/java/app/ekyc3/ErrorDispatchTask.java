/*
 * Callback that, when fired, passes the Throwable captured at construction to the holder
 * delegate's onError.
 */
package app.ekyc3;

public final class ErrorDispatchTask implements VoidCallback {
    public final CallbackDispatcher holder;
    public final Throwable error;

    public ErrorDispatchTask(CallbackDispatcher a, Throwable b) {
        this.holder = a;
        this.error = b;
    }

    @Override
    public final void onEvent() {
        this.holder.delegate.onError(this.error);
    }
}
