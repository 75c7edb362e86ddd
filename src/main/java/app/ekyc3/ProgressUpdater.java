package app.ekyc3;

public final class ProgressUpdater implements VoidCallback {
    public final DocumentCaptureHandler owner;

    public final int progress;

    public ProgressUpdater(DocumentCaptureHandler owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    /**
     * initialValue is set only while it is still 0; currentValue always takes the latest progress.
     */
    @Override
    public final void onEvent() {
        TokenStore counter = owner.analyzer;
        int val = progress;
        if (counter.initialValue == 0) {
            counter.initialValue = val;
        }
        counter.currentValue = val;
    }
}
