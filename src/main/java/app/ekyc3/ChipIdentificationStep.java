/*
 * Event callback that drives the chip identification flow. It advances the stepper and acts on the
 * current mode phase. It then lets the current capture step run the pipeline, cancel and possibly
 * restart, and refreshes the guideline and completion views. An update is scheduled only when no
 * request is pending and either the step has timed out or, with no step, the mode is phase 1 or 4.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ChipIdentificationActivity;
import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

public final class ChipIdentificationStep implements VoidCallback {

    public final KycFlowPresenter owner;

    public ChipIdentificationStep(KycFlowPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent() {
        FlowDependencies holder = this.owner.eventBus;
        // The state is captured before the stepper advances, and the same object is used for every
        // check below.
        FlowState2 state = holder.errorSetter.holder.state;
        // The stepper advances on every event, before any phase handling.
        holder.stateStepper.advance();

        // Phase index 3 runs the verify step, 4 restarts image loading after 3 s, 6 reports OK on the
        // UI thread.
        final int phase = StateUtils.ordinal(state.mode);
        if (phase == 3) {
            this.owner.eventBus.flowController.onEvent();
        } else if (phase == 4) {
            ImageLoadRequest loader = this.owner.eventBus.imageRequest;
            // The error count is cleared before the delayed callback is queued, so the reload
            // starts from zero errors.
            loader.callback.state.errorCount = 0;
            loader.frontImage.onProgress(new DismissCallback(loader), 3000L);
        } else if (phase == 6) {
            // Assumes the owner's reader is the chip identification activity; any other type
            // throws ClassCastException.
            ChipIdentificationActivity activity = (ChipIdentificationActivity) this.owner.reader;
            activity.runOnUiThread(new ActivityStartTask(activity, ResultCode.OK));
        }

        final CaptureStep step = state.getCardState();
        if (step != null) {
            if (step.isVisible()) {
                this.owner.eventBus.pipeline.run();
            }
            // Cancel runs on every non-null step, after the visibility check and before the
            // running check.
            step.cancel();
            if (step.isRunning()) {
                // Restart the pending task after a short delay.
                ChipIdentificationFragment2 fragment = (ChipIdentificationFragment2) this.owner.view;
                // Removing before posting keeps at most one pending copy of the task, so repeated
                // events only push the 400 ms delay back.
                fragment.mainHandler.removeCallbacks(fragment.lifecycleHelper);
                fragment.mainHandler.postDelayed(fragment.lifecycleHelper, 400L);
            }
        }

        this.owner.updateGuideline(state);
        this.owner.onCompleted(state);
        // A pending request suppresses the update entirely.
        if (state.request != null) {
            return;
        }
        final CaptureStep captureState = state.getCardState();
        if (captureState != null) {
            if (!captureState.isTimedOut()) {
                return;
            }
        } else {
            final int flow = StateUtils.ordinal(state.mode);
            // With no capture step, only mode phases 1 and 4 go on to schedule an update; phase 3,
            // for example, returns here.
            if (flow != 1 && flow != 4) {
                return;
            }
        }
        this.owner.scheduleUpdate();
    }
}
