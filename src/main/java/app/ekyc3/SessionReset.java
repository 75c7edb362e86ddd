package app.ekyc3;

public final class SessionReset implements VoidCallback {
    public final FaceVerificationPresenter host;

    public SessionReset(FaceVerificationPresenter host) {
        this.host = host;
    }

    @Override
    public final void onEvent() {
        // Reading state, scan result and metrics are replaced with new objects rather than cleared.
        // Both detector counters go back to zero and not done.
        FaceStateResetter stores = host.sessionComponents.stateResetter;
        stores.reporter.state = new ChipReadingState();
        stores.repository.cache = new ScanResult();
        stores.formState.validator = new SelfieResultHolder();
        // Throws ClassCastException if the checker's detector is not a FaceDetector.
        FaceDetector counter = (FaceDetector) stores.frameChecker.detector;
        counter.inputWidth = 0;
        counter.isRotated = false;
        counter.inputHeight = 0;
        counter.isLoaded = false;
        // -1L is used here, not 0.
        stores.timestampedEntry.lastTimestamp = -1L;
        // The verification is started again only after all state has been reset.
        host.sessionComponents.verificationStarter.start();
    }
}
