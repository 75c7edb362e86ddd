/*
 * Maps a card capture step to the step it leads to, by ordinal; the mapping is fixed in one
 * switch.
 */
package app.ekyc3;

public final class StateMapper2 implements StateTransform {
    @Override
    public CardCaptureStep transform(CardCaptureStep step) {
        // Ordinals 2 and 3 both go to the front review step, and 1 and 5 both go to front capture.
        switch (step.ordinal()) {
            case 0:
                return CardCaptureStep.INIT_END;
            case 1:
                return CardCaptureStep.CARD_CAPTURE_FRONT;
            case 2:
                return CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_IN_REVIEW;
            case 3:
                return CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_IN_REVIEW;
            case 4:
                return CardCaptureStep.VERIFY_START;
            case 5:
                return CardCaptureStep.CARD_CAPTURE_FRONT;
            case 14:
                return CardCaptureStep.VERIFY_WAIT;
            case 15:
                return CardCaptureStep.END;
            case 16:
                return CardCaptureStep.NOP;
            // Ordinals 6 to 13 and any above 16 throw IllegalStateException naming the step and
            // this class.
            default:
                throw new IllegalStateException(String.format("Unexpected value: %s at %s", step, StateMapper2.class.getSimpleName()));
        }
    }
}
