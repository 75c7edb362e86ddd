package app.ekyc3;

public final class ChipStopAction implements VoidCallback {

    public final DocumentCaptureHandler host;

    public ChipStopAction(DocumentCaptureHandler host) {
        this.host = host;
    }

    @Override
    public final void onEvent() {
        // Stops the session controller; no state is updated here.
        this.host.sessionState.controller.stop();
    }
}
