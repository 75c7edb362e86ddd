/*
 * Deferred task that wraps the ErrorResultCallback it is executed with in a CallbackWrapper and
 * hands it to the stored listener.
 */
package app.ekyc3;

public final class MessageForwarder extends DeferredTask {
    public final ResultListener3 callback;

    public MessageForwarder(ResultListener3 callback) {
        this.callback = callback;
    }

    /** {@inheritDoc} */
    @Override
    public final void execute(ErrorResultCallback callback) {
        CallbackWrapper chipCallback = new CallbackWrapper(callback);
        this.callback.onResult(chipCallback);
    }
}
