/*
 * Callback that checks its toast state against the face presenter's current reading stage and logs
 * and returns when they do not match. When they match, it calls the error reporter and, during an
 * unfinished FACE_MUSCLE step, refreshes the chip reader's last timestamp. A ChipEmptyException
 * reports an ERROR status and logs the dismissal failure.
 */
package app.ekyc3;

import android.os.SystemClock;

import asia.liquidinc.ekyc.repackage.ChipEmptyException;

public final class ToastFlowTask implements VoidCallback {

    public final FaceVerificationPresenter owner;
    public final CaptureMode3 toastState;

    public ToastFlowTask(FaceVerificationPresenter owner, CaptureMode3 toastState) {
        this.owner = owner;
        this.toastState = toastState;
    }

    @Override
    public void onEvent() {
        ChipReadingState readingState = owner.sessionComponents.stageHolder.result.state;
        // The message is built before the check so both logging paths can include it.
        String logMessage = String.format("toastViewModel: %s, currentFlow: %s, currentSubFlow: %s",
                toastState,
                readingState.stage,
                readingState.currentStep());

        FaceStage currentFlow = readingState.stage;

        // each toast state is only handled while the flow is at its matching stage
        boolean shouldProcess;
        // Toast ordinal 0 needs flow ordinal 2, ordinal 1 needs flow ordinal 3, and ordinal 2
        // needs isComplete; any later ordinal is skipped.
        switch (toastState.ordinal()) {
            case 0:
                shouldProcess = currentFlow.ordinal() == 2;
                break;
            case 1:
                shouldProcess = currentFlow.ordinal() == 3;
                break;
            case 2:
                shouldProcess = currentFlow.isComplete();
                break;
            default:
                shouldProcess = false;
                break;
        }

        if (!shouldProcess) {
            ((AnalyticsLogger) owner.analytics).logWithValue("onToastViewModelCurrentFlowConsidered", logMessage);
            return;
        }

        try {
            owner.sessionComponents.errorReporter.report();

            ChipCardInfo model =  owner.sessionComponents.info;
            ChipStatusReporter info = model.cardInfo;
            ChipReadingState flow2 = info.state;

            if(flow2.stage == FaceStage.FACE_MUSCLE)
            {
                if(!flow2.currentStep().isFinished())
                {
                    TimestampedEntry
                            controller = model.chipReader;

                    controller.listener.getClass();

                    // elapsedRealtime is monotonic and keeps counting during deep sleep, so
                    // wall-clock changes do not affect the timestamp.
                    controller.lastTimestamp = SystemClock.elapsedRealtime();

                }
            }
        } catch (ChipEmptyException e) {
            owner.reportStatus(ErrorCategory.ERROR);
            owner.logger.getClass();
            ((AnalyticsLogger) owner.analytics).logWithValue("onDismissToastError", logMessage);
        }
    }
}
