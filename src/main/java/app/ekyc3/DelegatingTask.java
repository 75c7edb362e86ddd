/*
 * When its event fires, asks the KycFlowPresenter it holds to schedule an update.
 */
package app.ekyc3;

public final class DelegatingTask implements VoidCallback {

    public final KycFlowPresenter target;

    public DelegatingTask(KycFlowPresenter target) {
        this.target = target;
    }

    @Override
    public final void onEvent() {
        target.scheduleUpdate();
    }
}
