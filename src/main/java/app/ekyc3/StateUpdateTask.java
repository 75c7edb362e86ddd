/*
 * Stores two integers into the presenter's collaborators when the event fires. zoom goes into
 * previewProvider.count and count into analyzer.count. For example, building it with 3 and 5 sets
 * them to 3 and 5.
 */
package app.ekyc3;

public final class StateUpdateTask implements VoidCallback {
    public final CapturePresenter presenter;
    public final int zoom;
    public final int count;

    public StateUpdateTask(CapturePresenter presenter, int zoom, int count) {
        this.presenter = presenter;
        this.zoom = zoom;
        this.count = count;
    }

    @Override
    public final void onEvent() {
        CapturePresenter presenter = this.presenter;
        int zoom = this.zoom;
        int count = this.count;
        presenter.previewProvider.count = zoom;
        TokenStore analyzer = presenter.analyzer;
        analyzer.count = count;
    }
}
