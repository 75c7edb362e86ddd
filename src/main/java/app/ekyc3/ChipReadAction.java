/*
 * Decides what the chip screen does on one event, based on the session state machine reached
 * through the presenter.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.chip.he.ChipVerificationActivity;

public final class ChipReadAction implements VoidCallback {
    public final CardReadPresenter presenter;

    public ChipReadAction(CardReadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onEvent() {
        CardReadPresenter presenter = this.presenter;
        SessionStateMachine machine = presenter.hub.serviceHolder.executor.state;
        ChipResult nextState;
        // Applies the pending result only when no primary handler is set and the current state has
        // a next state.
        if (machine.primaryHandler == null && (nextState = machine.currentState()) != null && nextState.next() != null) {
            presenter.hub.resultApplier.applyResult();
        } else {
            // With no session info and no result, the event means going back, and the return skips
            // the busy-flag and guidance updates below.
            if (machine.sessionInfo == null && !machine.hasResult) {
                presenter.navigator.onBack();
                return;
            }
            ((ChipVerificationActivity) presenter.host).showRoute(ReadingMethod.READ_CHIP);
        }
        presenter.hub.chipStepGuard.updateBusyFlags();
        if (machine.primaryHandler == null) {
            // The current state is read again after the branch above.
            ChipResult nextState2 = machine.currentState();
            if (nextState2 != null && nextState2.isSendingChipData()) {
                presenter.navigator.onStart();
            }
        }
        presenter.updateGuidance(machine);
    }
}
