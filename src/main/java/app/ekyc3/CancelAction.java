/*
 * Forwards an event to the dispatcher's current delegate completion callback, read at event time,
 * and does nothing when no delegate is set.
 */
package app.ekyc3;

public final class CancelAction implements VoidCallback {
    public final CallbackDispatcher holder;

    public CancelAction(final CallbackDispatcher holder) {
        this.holder = holder;
    }

    @Override
    public final void onEvent() {
        final CompletionCallback cb = holder.delegate;
        if (cb != null) {
            cb.onComplete();
        }
    }
}
