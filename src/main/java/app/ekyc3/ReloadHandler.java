/*
 * Callback that restarts a CardReadPresenter's camera preview and then, in that order, its
 * capture.
 */
package app.ekyc3;

public final class ReloadHandler implements VoidCallback {
    public final CardReadPresenter presenter;

    public ReloadHandler(CardReadPresenter cardReadPresenter) {
        this.presenter = cardReadPresenter;
    }

    @Override
    public final void onEvent() {
        CardReadPresenter cardReadPresenter = this.presenter;

        cardReadPresenter.cameraView.restartPreview();

        cardReadPresenter.restartCapture();
    }
}
