package app.ekyc3;

/**
 * Event callback that calls advance on its CardCaptureController every time it fires, without a
 * state check of its own.
 */
public final class ControllerRunnable implements VoidCallback {
    public final CardCaptureController controller;

    public ControllerRunnable(CardCaptureController cardCaptureController) {
        this.controller = cardCaptureController;
    }

    @Override
    public final void onEvent() {
        this.controller.advance();
    }
}
