/*
 * Callback that asks the capture handler's session trigger to report its phase on each event.
 */
package app.ekyc3;

public final class ControllerCallback implements VoidCallback {
    public final DocumentCaptureHandler controller;

    public ControllerCallback(DocumentCaptureHandler controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent() {
        // A null controller, sessionState or captureTrigger throws NullPointerException here.
        controller.sessionState.captureTrigger.reportPhase();
    }
}
