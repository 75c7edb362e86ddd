/*
 * When fired, sets the chip flow stage in the listener's host state to VERIFY_START.
 */
package app.ekyc3;

public final class VerifyStartCallback implements VoidCallback {
    public final ResultListenerImpl listener;

    public VerifyStartCallback(ResultListenerImpl resultListenerImpl) {
        this.listener = resultListenerImpl;
    }

    @Override
    public final void onEvent() {
        this.listener.host.state.state.stage = ChipFlowStep3.VERIFY_START;
    }
}
