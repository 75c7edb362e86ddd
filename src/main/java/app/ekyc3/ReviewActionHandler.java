/*
 * Turns a review action into a stage change on the flow's VerificationFlow. Both confirm and
 * retake apply only while the stage is in review, and each finishes with advanceStage().
 */
package app.ekyc3;

public final class ReviewActionHandler {

    public final FlowController2 flow;

    public ReviewActionHandler(FlowController2 flow) {
        this.flow = flow;
    }

    // actionType is 1-based: 1 confirms the reviewed image, 2 requests a retake
    public final void handleReviewAction(int actionType) {
        // Action 0 raises NullPointerException through throw null; any value other than 1 or 2
        // matches no case and does nothing.
        if (actionType == 0) {
            throw null;
        }
        switch (actionType - 1) {
            case 0:
                okAction();
                break;
            case 1:
                retake();
                break;
        }
    }

    private void okAction() {
        VerificationFlow flow = this.flow.state;
        if (flow.stage.isInReview()) {
            // Ordinals 3, 7 and 11 are the review stages of the first, second and third capture. A
            // stage in review at any other ordinal keeps its stage but still advances.
            switch (flow.stage.ordinal()) {
                case 3:
                    flow.stage = ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_CONFIRMED;
                    break;
                case 7:
                    flow.stage = ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_SECOND_CONFIRMED;
                    break;
                case 11:
                    flow.stage = ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_THIRD_CONFIRMED;
                    break;
            }
            // Runs for every stage in review, after any confirmed stage has been set, so the
            // advance starts from the new stage.
            flow.advanceStage();
        }
    }

    private void retake() {
        VerificationFlow flow = this.flow.state;
        if (flow.stage.isInReview()) {
            // Retake also resets the matching capture's progress to 1 before advancing. For
            // example, at ordinal 7 the stage becomes the second retake and setSecondProgress(1)
            // runs.
            switch (flow.stage.ordinal()) {
                case 3:
                    flow.stage = ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_RETAKE;
                    flow.setFirstProgress(1);
                    break;
                case 7:
                    flow.stage = ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_SECOND_RETAKE;
                    flow.setSecondProgress(1);
                    break;
                case 11:
                    flow.stage = ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_THIRD_RETAKE;
                    flow.setThirdProgress(1);
                    break;
            }
            flow.advanceStage();
        }
    }
}
