package app.ekyc3;

public final class StateUpdateTask implements VoidCallback {
    public final CapturePresenter presenter;
    public final int zoom;
    public final int count;

    public StateUpdateTask(CapturePresenter presenter, int i, int i2) {
        this.presenter = presenter;
        this.zoom = i;
        this.count = i2;
    }

    /**
     * Applies the zoom and count fixed at construction to the preview provider and the analyzer.
     */
    @Override
    public final void onEvent() {
        CapturePresenter presenter = this.presenter;
        int i = this.zoom;
        int i2 = this.count;
        presenter.previewProvider.count = i;
        TokenStore analyzer = presenter.analyzer;
        analyzer.count = i2;
    }
}
