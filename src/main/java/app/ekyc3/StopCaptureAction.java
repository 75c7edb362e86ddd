package app.ekyc3;

/**
 * Advances the capture step once the message has faded out.
 */
public final class StopCaptureAction implements VoidCallback {
    public final ChipScanController controller;

    public StopCaptureAction(ChipScanController controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent() {
        // Step 6 moves on to 7 (FlowStepRunner); nothing else is done.
        controller.session.storage.advance();
    }
}
