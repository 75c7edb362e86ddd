package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ChipIdentificationActivity;

/**
 * FILE: ChipFlowListener.java
 *
 * Handles the end of a chip reading step: advances to the next step, hands over
 * to the activity or shows the quit dialog, then updates the read state.
 */
public final class ChipFlowListener implements VoidCallback {
    public final ReadingFlowController controller;

    public ChipFlowListener(ReadingFlowController controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent() {
        FlowState2 state = this.controller.reader.frontCallbacks.verifier.state;
        CaptureStep cardState;

        // Advances only when no request is pending and the card state has a next step. Otherwise a
        // quit request cancels on the UI thread.
        if (state.request == null && (cardState = state.getCardState()) != null && cardState.nextStep() != null) {
            this.controller.reader.cardModel.advance();
        } else if (state.quitRequested) {
            ChipIdentificationActivity activity = (ChipIdentificationActivity) this.controller.stateTracker;
            activity.runOnUiThread(new ActivityCancelTask(activity, state));
        } else {
            Hook hook = this.controller.host;
            QuitDialogType quitType = QuitDialogType.QUIT_VERIFY_CHIP;
            asia.liquidinc.ekyc.repackage.ChipIdentificationFragment fragment = (asia.liquidinc.ekyc.repackage.ChipIdentificationFragment) hook;
            // Returns early, so the status view is not cleared and the read state is not updated
            // while the quit dialog is shown.
            FragmentDialogs.show(fragment, new QuitDialogLauncher());
            return;
        }

        this.controller.reader.statusView.clear();

        if (state.request == null) {
            CaptureStep currentCardState = state.getCardState();
            // A paused card step pauses the reader and forwards its mapped status. A null status
            // is dropped.
            if (currentCardState != null && currentCardState.isPaused()) {
                asia.liquidinc.ekyc.repackage.ChipIdentificationFragment fragment = (asia.liquidinc.ekyc.repackage.ChipIdentificationFragment) this.controller.host;
                ChipReadSession session = fragment.chipSession;
                session.logger.getClass();
                session.cardReader.pause();
                ChipReadSession currentSession = fragment.chipSession;
                currentSession.logger.getClass();
                StatusCode status = StatusMapper.map(currentSession.cardReader.getResult(), currentSession.settings);
                if (status != null) {
                    currentSession.listener.onStatus(status);
                }
            }
        }

        this.controller.updateReadState(state);
    }
}
