/*
 * Maps each card capture step to the step that follows it, using the enum ordinal of the input.
 * Several ordinals share a target; for example, 1 and 5 both lead to CARD_CAPTURE_FRONT. Ordinals
 * 6 to 9 have no case and throw an IllegalStateException naming the step and this class.
 */
package app.ekyc3;

public final class StepTransitionMapper implements StateTransform {

    // Maps a step to its target step by the enum ordinal
    @Override
    public final CardCaptureStep transform(CardCaptureStep cardCaptureStep) {
        switch (cardCaptureStep.ordinal()) {
            case 0:
                return CardCaptureStep.INIT_END;
            case 1:
            case 5:
                return CardCaptureStep.CARD_CAPTURE_FRONT;
            case 2:
            case 3:
                return CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_IN_REVIEW;
            case 4:
            case 13:
                return CardCaptureStep.CARD_CAPTURE_BACK;
            case 10:
            case 11:
                return CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_BACK_IN_REVIEW;
            case 12:
                return CardCaptureStep.VERIFY_START;
            case 14:
                return CardCaptureStep.VERIFY_WAIT;
            case 15:
                return CardCaptureStep.END;
            case 16:
                return CardCaptureStep.NOP;
            // Because the cases depend on ordinals, reordering or inserting CardCaptureStep
            // constants changes the mappings without any compile error.
            default:
                throw new IllegalStateException(
                        String.format("Unexpected value: %s at %s", cardCaptureStep, StepTransitionMapper.class.getSimpleName()));
        }
    }
}
