/*
 * Completion hook for the card read presenter: it marks the executor state as pending and then
 * refreshes the UI, so the refresh already sees the flag.
 */
package app.ekyc3;

public final class FinishCallback2 implements VoidCallback {
    public final CardReadPresenter presenter;

    public FinishCallback2(CardReadPresenter cardReadPresenter) {
        this.presenter = cardReadPresenter;
    }

    @Override // app.ekyc3.VoidCallback
    public final void onEvent() {
        CardReadPresenter cardReadPresenter = this.presenter;
        cardReadPresenter.hub.serviceHolder.executor.state.pending = true;
        cardReadPresenter.refreshUi();
    }
}
