package app.ekyc3;

/**
 * When run, writes the value captured at construction into the analyzer's threshold, replacing
 * whatever was there.
 */
public final class ValueAssignTask implements VoidCallback {
    public final DocumentCaptureHandler target;
    public final int value;

    public ValueAssignTask(DocumentCaptureHandler documentCaptureHandler, int value) {
        this.target = documentCaptureHandler;
        this.value = value;
    }

    @Override
    public final void onEvent() {
        target.analyzer.threshold = this.value;
    }
}
