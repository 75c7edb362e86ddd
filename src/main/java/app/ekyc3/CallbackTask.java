/*
 * When fired, passes its dispatcher to that dispatcher's own request for execution.
 */
package app.ekyc3;

public final class CallbackTask implements VoidCallback {
    public final CallbackDispatcher owner;

    public CallbackTask(CallbackDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    public final void onEvent() {
        CallbackDispatcher dispatcher = this.owner;
        dispatcher.request.execute(dispatcher);
    }
}
