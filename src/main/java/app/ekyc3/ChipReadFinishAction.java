/*
 * Callback that flags the reading state as finished and then schedules a presenter update, so the
 * update already sees the flag.
 */
package app.ekyc3;

public final class ChipReadFinishAction implements VoidCallback {

    public final KycFlowPresenter owner;

    public ChipReadFinishAction(KycFlowPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent() {
        this.owner.eventBus.stateHolder.config.state.finished = true;
        this.owner.scheduleUpdate();
    }
}
