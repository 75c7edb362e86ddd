/*
 * Applies a review screen's confirm or retake choice to the shared VerificationFlowState held by
 * the StatusReporter. It acts only while the flow is in a review step and picks the side from the
 * step's ordinal. It then sets the matching confirmed or retake step and calls advanceFlow.
 */
package app.ekyc3;

public final class ReviewCardCaptureController {
    public final StatusReporter reviewHost;

    public ReviewCardCaptureController(StatusReporter statusReporter) {
        this.reviewHost = statusReporter;
    }

    /**
     * Code 1 confirms and 2 retakes; any other non-zero code does nothing. Code 0 throws
     * NullPointerException through throw null.
     */
    public final void onReviewAction(int actionCode) {
        if (actionCode == 0) {
            throw null;
        }
        int step = actionCode - 1;
        if (step != 0) {
            if (step == 1) {
                VerificationFlowState state = this.reviewHost.state;
                if (state.verificationFlow.isInReview()) {
                    // Ordinals 3, 7 and 11 lead to the front, diagonal and back steps, so
                    // reordering CardCaptureStep changes this mapping. Any other in-review ordinal
                    // keeps the current step but still calls advanceFlow.
                    int ordinal = state.verificationFlow.ordinal();
                    if (ordinal != 3) {
                        if (ordinal != 7) {
                            if (ordinal == 11) {
                                state.verificationFlow = CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_BACK_RETAKE;
                                // A retake also sets that side's progress step back to 1.
                                state.backProgress.flowStep = 1;
                            }
                        } else {
                            state.verificationFlow = CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_DIAGONAL_RETAKE;
                            state.diagonalProgress.flowStep = 1;
                        }
                    } else {
                        state.verificationFlow = CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_RETAKE;
                        state.frontProgress.flowStep = 1;
                    }
                    state.advanceFlow();
                }
            }
        } else {
            VerificationFlowState state = this.reviewHost.state;
            if (state.verificationFlow.isInReview()) {
                // Confirming only changes the step. Unlike a retake, it leaves that side's
                // progress step as it was.
                int ordinal = state.verificationFlow.ordinal();
                if (ordinal != 3) {
                    if (ordinal != 7) {
                        if (ordinal == 11) {
                            state.verificationFlow = CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_BACK_CONFIRMED;
                        }
                    } else {
                        state.verificationFlow = CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_DIAGONAL_CONFIRMED;
                    }
                } else {
                    state.verificationFlow = CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_CONFIRMED;
                }
                state.advanceFlow();
            }
        }
    }
}
