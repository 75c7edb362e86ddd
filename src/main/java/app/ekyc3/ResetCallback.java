package app.ekyc3;

public final class ResetCallback implements VoidCallback {
    public final CapturePresenter presenter;

    public ResetCallback(CapturePresenter capturePresenter) {
        this.presenter = capturePresenter;
    }

    @Override
    public final void onEvent() {
        // Resets the capture session and registers the read request again each time this fires.
        this.presenter.components.chipSubmitter.start();
    }
}
