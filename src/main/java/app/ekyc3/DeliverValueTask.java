package app.ekyc3;

/**
 * Passes the stored value, which may be any object, to listener.delegate.onSuccess when run.
 */
public final class DeliverValueTask implements VoidCallback {
    public final RetryingCallback2 listener;
    public final Object value;

    public DeliverValueTask(RetryingCallback2 listener, Object value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public final void onEvent() {
        this.listener.delegate.onSuccess(this.value);
    }
}
