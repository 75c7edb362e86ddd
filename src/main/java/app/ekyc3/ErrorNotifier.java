/*
 * A deferred callback that forwards the captured throwable to the owner's delegate onError when
 * the event fires.
 */
package app.ekyc3;

public final class ErrorNotifier implements VoidCallback {
    public final DelayedRetryCallback owner;
    public final Throwable error;

    public ErrorNotifier(DelayedRetryCallback owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void onEvent() {
        owner.delegate.onError(error);
    }
}
