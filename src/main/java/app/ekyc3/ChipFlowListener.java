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
        FlowState2 state = this.controller.reader.tracker.holder.state;
        CaptureStep cardState;

        // Goes back one screen only when no request is pending and the card state has a next step. Otherwise a
        // quit request cancels on the UI thread.
        if (state.request == null && (cardState = state.getCardState()) != null && cardState.nextStep() != null) {
            this.controller.reader.documentStateChecker.refreshState();
        } else if (state.enabled) {
            ChipIdentificationActivity activity = (ChipIdentificationActivity) this.controller.stateTracker;
            activity.runOnUiThread(new ActivityCancelTask(activity, state));
        } else {
            Hook hook = this.controller.host;
            QuitDialogType quitType = QuitDialogType.QUIT_VERIFY_CHIP;
            asia.liquidinc.ekyc.repackage.ChipIdentificationFragment fragment = (asia.liquidinc.ekyc.repackage.ChipIdentificationFragment) hook;
            // Returns early, so the status view is not cleared and the read state is not updated
            // while the quit dialog is shown.
            FragmentUiHelper.showDialogOnUi(fragment, new QuitDialogLauncher());
            return;
        }

        this.controller.reader.flowStateHandler.handleState();

        if (state.request == null) {
            CaptureStep currentCardState = state.getCardState();
            // A paused card step clears the reader session and forwards its mapped NFC check
            // status. A null status is dropped.
            if (currentCardState != null && currentCardState.isPaused()) {
                asia.liquidinc.ekyc.repackage.ChipIdentificationFragment fragment = (asia.liquidinc.ekyc.repackage.ChipIdentificationFragment) this.controller.host;
                NfcPinController session = fragment.safetyHelper;
                session.guard.getClass();
                session.cardService.clearSession();
                NfcPinController currentSession = fragment.safetyHelper;
                currentSession.guard.getClass();
                StatusCode status = ErrorCodeMapper.toResultCode(currentSession.cardService.checkNfc(), currentSession.session);
                if (status != null) {
                    currentSession.cardView.onFailure(status);
                }
            }
        }

        this.controller.updateReadState(state);
    }
}
