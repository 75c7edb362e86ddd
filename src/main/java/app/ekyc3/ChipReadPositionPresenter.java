/*
 * Drives the chip-read-position screen from the StepState held in the model's navigator.
 * updatePosition advances the stage and opens a dialog chosen by the pending step's provider, and
 * onBackPressed steps back or finishes the activity. applyState and showHeader push the current
 * stage into the fragment. The state is changed in place, so every holder of the same StepState
 * sees each stage change. view and activity are cast to the concrete fragment and activity, so
 * they must be assigned before these methods run.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.support.ChipReadPositionDetectionActivity;
import asia.liquidinc.ekyc.applicant.document.chip.support.ui.ChipHeaderView;
import asia.liquidinc.ekyc.repackage.ChipReadPositionDetectionFragment;

public final class ChipReadPositionPresenter {

    /**
     * view and activity are assigned from outside and are used only through casts to
     * ChipReadPositionDetectionFragment and ChipReadPositionDetectionActivity.
     */
    public ScanTag view;

    public ActivityRef activity;

    public final ScreenDeps model;

    public final Callback router;

    public ChipReadPositionPresenter(ScreenDeps aModel, VibrationHelper aRouter) {
        this.model = aModel;
        this.router = aRouter;
    }

    /**
     * When the stage ordinal is 0, moves to stage 2 and refreshes; kind 1 keeps the stage, and anything
     * else throws. A pending step's provider ordinal then picks the dialog: 0 or 1 shows the
     * delayed mode dialog, 2 or 3 the category dialog.
     */
    public final void updatePosition() {
        StepState state = this.model.navigator.value.request;
        int kind = StateUtils.ordinal(state.stage);
        int nextStage;
        if (kind != 0) {
            if (kind != 1) {
                throw new IllegalStateException();
            }
            nextStage = 0;
        } else {
            nextStage = 2;
        }
        // A nonzero nextStage is written into the shared state before applyState and showHeader
        // run, so both of them see stage 2.
        if (nextStage != 0) {
            state.stage = nextStage;
            applyState(state);
            showHeader(state);
        }
        ProviderHolder detail = state.step;
        if (detail != null) {
            PositionKind event = detail.provider;
            PositionMode mode;
            if (event != null) {
                int ordinal = event.ordinal();
                if (ordinal == 0) {
                    mode = PositionMode.POSITION_DETECTED;
                } else if (ordinal == 1) {
                    mode = PositionMode.POSITION_REMEMBERED;
                } else {
                    mode = null;
                }
            } else {
                mode = null;
            }
            // The category branch is tried only when no mode was found. A null step, a null
            // provider or an ordinal above 3 shows no dialog.
            if (mode != null) {
                ChipReadPositionDetectionFragment fragment = (ChipReadPositionDetectionFragment) view;
                FragmentUiHelper.showDialogDelayed(fragment, new FragmentDialogShower(mode));
            } else {
                FlowCategory category = null;
                ProviderHolder detailAgain = state.step;
                if (detailAgain != null) {
                    PositionKind eventAgain = detailAgain.provider;
                    if (eventAgain != null) {
                        int ordinal = eventAgain.ordinal();
                        if (ordinal == 2) {
                            category = FlowCategory.FIRST;
                        } else if (ordinal == 3) {
                            category = FlowCategory.SECOND_OR_LATER;
                        }
                    }
                }
                if (category != null) {
                    ChipReadPositionDetectionFragment fragment = (ChipReadPositionDetectionFragment) view;
                    FragmentUiHelper.showDialogOnUi(fragment, new NameDialogLauncher(category));
                }
            }
        }
    }

    /**
     * Stage 0 throws NullPointerException and stage 1 finishes recording. Every other stage
     * disables the session request, pauses the video and removes the pending timeout runnable from
     * the handler.
     */
    public final void applyState(StepState state) {
        int stage = state.stage;
        if (stage == 0) {
            throw null;
        }
        if (stage == 1) {
            ((ChipReadPositionDetectionFragment) view).finishRecording();
        }
        int currentStage = state.stage;
        if (currentStage == 0) {
            throw null;
        }
        if (currentStage != 1) {
            ChipReadPositionDetectionFragment docUi = (ChipReadPositionDetectionFragment) view;
            ChipSessionHolder session = docUi.presenter;
            session.listener.getClass();
            session.request.disable();
            docUi.contentView.getWorkingView().videoView.pause();
            docUi.handler.removeCallbacks(docUi.timeoutRunnable);
        }
    }

    public final void onBackPressed() {
        StepState state = model.navigator.value.request;
        // A pending step skips the stage logic and always finishes the activity.
        if (state.step == null) {
            int stage = state.stage;
            if (stage == 0) {
                throw null;
            }
            // Stage 1 gives index 0 and falls through to finish the activity. Stage 2 gives 1 and
            // steps back to stage 1, and any other stage throws.
            int index = stage - 1;
            if (index != 0) {
                if (index != 1) {
                    throw new IllegalStateException();
                }
                state.stage = 1;
                applyState(state);
                showHeader(state);
                return;
            }
        }
        ((ChipReadPositionDetectionActivity) activity).finish();
    }

    /**
     * Updates the header only when the stage ordinal is 0. The back icon is hidden while the button stays
     * enabled.
     */
    public final void showHeader(StepState state) {
        ChipStatus status;
        if (StateUtils.ordinal(state.stage) != 0) {
            status = null;
        } else {
            status = ChipStatus.WORKING;
        }
        if (status != null) {
            ChipReadPositionDetectionFragment docUi = (ChipReadPositionDetectionFragment) view;
            ChipHeaderView header = docUi.headerView;
            header.titleView.setText(ReaderStatus.READER_POSITION_DETECTOR_WORKING.code);
            header.backButton.setVisibility(View.GONE);
            header.backButton.setEnabled(true);
            docUi.contentView.setState(status);
        }
    }
}
