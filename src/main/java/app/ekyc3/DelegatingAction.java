/*
 * Event callback that forwards each event to the completion callback held by its
 * RetryCompletionCallback target.
 */
package app.ekyc3;

public final class DelegatingAction implements VoidCallback {
    public final RetryCompletionCallback target;

    public DelegatingAction(RetryCompletionCallback target) {
        this.target = target;
    }

    @Override
    public final void onEvent() {
        this.target.callback.onComplete();
    }
}
