package app.ekyc3;

/**
 * ScanCallbacks implementation in which both capture done and capture failed do nothing.
 */
public final class EmptyCallback implements ScanCallbacks {
    @Override
    public final void onCaptureDone() {
    }

    @Override
    public final void onCaptureFailed() {
    }
}
