package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ChipIdentificationActivity;
import asia.liquidinc.ekyc.repackage.ChipReadingFragment;

public final class ChipQuitTask implements VoidCallback {
    public final KycFlowPresenter presenter;

    public ChipQuitTask(KycFlowPresenter presenter ) {
        this.presenter = presenter;
    }

    @Override
    public final void onEvent() {
        FlowStateTracker fe = this.presenter.eventBus.stateTracker;
        FlowState2 state = fe.state.flowState;
        CaptureStep currentStep;

        // With no request and a card step that has a next step, only the scope is dismissed.
        // Otherwise an unfinished flow shows the quit dialog and returns before the cancel and
        // guideline update below.
        if( ( null == state.request ) && ( currentStep = state.getCardState() ) != null && currentStep.nextStep() != null ) {
            this.presenter.eventBus.scope.dismiss();
        } else {
            if( !state.finished ) {
                QuitDialogType type = QuitDialogType.QUIT_VERIFY_CHIP;
                ChipReadingFragment fragment = (ChipReadingFragment) this.presenter.view;
                DialogHelper.show( fragment, new QuitVerifyDialog() );
                return;
            }
            // A finished flow hands its state to ChipStateTask on the UI thread.
            ChipIdentificationActivity activity = (ChipIdentificationActivity) this.presenter.reader;
            activity.runOnUiThread( new ChipStateTask( activity, state ) );
        }

        this.presenter.eventBus.nextCheck.cancel();

        // 一時停止中のステップなら表示の遅延処理を取り消す
        if(null == state.request) {
            CaptureStep cardState = state.getCardState();
            if (null != cardState && cardState.isPaused()) {
                ChipReadingFragment view = (ChipReadingFragment) this.presenter.view;
                view.guideView.removeCallbacks( view.guideHideTask );
            }
        }
        this.presenter.updateGuideline( state );
    }
}
