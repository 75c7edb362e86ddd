/*
 * Tracks the card-capture flow as a CardCaptureStep plus readiness flags and per-side progress.
 * advanceFlow moves to the step that flowController returns, but only when the current step's
 * condition holds. Step 0 needs the view and camera both ready, capture steps 2, 6 and 10 need
 * their side's flowStep to reach 13, step 15 needs input complete, and several steps advance
 * unconditionally. A non-null task blocks every advance. completeStep sets the current capture
 * side's flowStep to 1 and then tries to advance.
 */
package app.ekyc3;

import java.util.Objects;

public final class VerificationFlowState {

    public ComplyStep camera;

    public DocumentType reader;

    public StateTransform flowController;

    public ItemParser resultHandler;

    public PinEntryState task;

    /**
     * Starts at INIT_START; every later change goes through flowController.transform in
     * advanceFlow.
     */
    public CardCaptureStep verificationFlow = CardCaptureStep.INIT_START;

    public boolean isViewReady = false;
    public boolean isCameraReady = false;

    public boolean isInputComplete = false;

    public final CardCaptureState frontProgress = new CardCaptureState();

    public final CardCaptureState backProgress = new CardCaptureState();

    public final CardCaptureState diagonalProgress = new CardCaptureState();

    public final Placeholder logger = HttpClientFactory.createClient();

    public boolean isPaused = false;
    public boolean isStopped = false;
    public boolean isFinalized = false;

    public final void completeStep() {
        // Only the front (2), diagonal (6) and back (10) capture steps
        switch (verificationFlow.ordinal()) {
            case 2:
            case 6:
            case 10:
                break;
            default:
                return;
        }

        // flowStep is set to 1 before advanceFlow runs, and for these steps advanceFlow moves on
        // only once the matching flowStep equals 13.
        switch (verificationFlow.ordinal()) {
            case 2:
                frontProgress.flowStep = 1;
                break;
            case 10:
                backProgress.flowStep = 1;
                break;
            case 6:
                diagonalProgress.flowStep = 1;
                break;
        }

        advanceFlow();
    }

    /**
     * Ordinals 3, 7 and 11, and any ordinal above 16, never advance from here.
     */
    public final void advanceFlow() {
        if (task != null) {
            return;
        }

        boolean nextStep;

        switch (verificationFlow.ordinal()) {
            case 0:
                nextStep = isViewReady && isCameraReady;
                break;
            case 1:
            case 4:
            case 5:
            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            case 16:
                nextStep = true;
                break;
            case 2:
                nextStep = (frontProgress.flowStep == 13);
                break;
            case 6:
                nextStep = (diagonalProgress.flowStep == 13);
                break;
            case 10:
                nextStep = (backProgress.flowStep == 13);
                break;
            case 15:
                nextStep = isInputComplete;
                break;
            default:
                nextStep = false;
        }

        if (!nextStep) {
            return;
        }

        // flowController has no default, so it must be assigned before any step qualifies; the
        // returned step replaces the current one.
        verificationFlow = flowController.transform(verificationFlow);

        Objects.toString(verificationFlow);
        logger.getClass();
    }

    /**
     * True only while the flow is at CARD_CAPTURE_DIAGONAL.
     */
    public final boolean isDiagonalCapture() {
        return verificationFlow == CardCaptureStep.CARD_CAPTURE_DIAGONAL;
    }

    @Override
    public final String toString() {
        // Starts with a newline and lists the step, view readiness and the three progress objects;
        // the camera, input, task and pause flags are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("\n");

        builder.append(" verificationFlow: ").append(this.verificationFlow).append("\n");
        builder.append(" isViewReady: ").append(this.isViewReady).append("\n");
        builder.append(" frontProgress: ").append(this.frontProgress).append("\n");
        builder.append(" diagonalProgress: ").append(this.diagonalProgress).append("\n");
        builder.append(" backProgress: ").append(this.backProgress);

        return builder.toString();
    }
}
