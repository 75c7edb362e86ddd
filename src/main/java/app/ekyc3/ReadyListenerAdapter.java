/*
 * Adapts VoidCallback to FlowController: each onEvent call forwards to handleRetry on the stored
 * controller.
 */
package app.ekyc3;

public final class ReadyListenerAdapter implements VoidCallback {

    public final FlowController listener;

    public ReadyListenerAdapter(FlowController cb) {
        this.listener = cb;
    }

    @Override
    public final void onEvent() {
        listener.handleRetry();
    }
}
