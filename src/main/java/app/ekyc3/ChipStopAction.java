package app.ekyc3;

public final class ChipStopAction implements VoidCallback {

    public final DocumentCaptureHandler host;

    public ChipStopAction(DocumentCaptureHandler host) {
        this.host = host;
    }

    @Override
    public final void onEvent() {
        // Restarts the session: the flow state is reset and the read request registered again.
        this.host.sessionState.controller.start();
    }
}
