package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ChipIdentificationActivity;
import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

public final class ChipQuitTask implements VoidCallback {
    public final KycFlowPresenter presenter;

    public ChipQuitTask(KycFlowPresenter presenter ) {
        this.presenter = presenter;
    }

    @Override
    public final void onEvent() {
        FlowState2 state = this.presenter.eventBus.errorSetter.holder.state;
        CaptureStep currentStep;

        // With no request and a card step that has a next step, the flow only goes back to that step.
        // Otherwise a flow whose quit was not confirmed (enabled) shows the quit dialog and returns before the cancel and
        // guideline update below.
        if( ( null == state.request ) && ( currentStep = state.getCardState() ) != null && currentStep.nextStep() != null ) {
            this.presenter.eventBus.stateChecker.refreshState();
        } else {
            if( !state.enabled ) {
                QuitDialogType type = QuitDialogType.QUIT_VERIFY_CHIP;
                ChipIdentificationFragment2 fragment = (ChipIdentificationFragment2) this.presenter.view;
                FragmentUiHelper.showDialogOnUi( fragment, new QuitDialogLauncher() );
                return;
            }
            // A confirmed quit hands the state to ActivityCancelTask on the UI thread.
            ChipIdentificationActivity activity = (ChipIdentificationActivity) this.presenter.reader;
            activity.runOnUiThread( new ActivityCancelTask( activity, state ) );
        }

        this.presenter.eventBus.stateHandler.handleState();

        // 一時停止中のステップなら表示の遅延処理を取り消す
        if(null == state.request) {
            CaptureStep cardState = state.getCardState();
            if (null != cardState && cardState.isPaused()) {
                ChipIdentificationFragment2 view = (ChipIdentificationFragment2) this.presenter.view;
                view.mainHandler.removeCallbacks( view.lifecycleHelper );
            }
        }
        this.presenter.updateGuideline( state );
    }
}
