/*
 * When fired, starts verification on the presenter's event-bus marker and always passes true. If
 * the marker is not a VerificationTask, the cast fails with ClassCastException.
 */
package app.ekyc3;

public final class DeferredEnableAction implements VoidCallback {

    public final KycFlowPresenter presenter;
    public final boolean enabled = true;

    public DeferredEnableAction(
            KycFlowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent() {
        ((VerificationTask) this.presenter.eventBus.marker)
                .startVerification(enabled);
    }

}
