package app.ekyc3;

/**
 * Passes the stored value, which may be any object, to listener.delegate.onSuccess when run.
 */
public final class DeliverValueTask implements VoidCallback {
    public final DelayedRetryCallback listener;
    public final Object value;

    public DeliverValueTask(DelayedRetryCallback listener, Object value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public final void onEvent() {
        this.listener.delegate.onSuccess(this.value);
    }
}
