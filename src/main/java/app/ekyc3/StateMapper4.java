/*
 * Maps each card capture step, chosen by its ordinal, to another step of the card capture flow.
 * Ordinals 10 to 13 and any other unlisted ordinal throw IllegalStateException, naming the step
 * and this class.
 */
package app.ekyc3;

public final class StateMapper4 implements StateTransform {
    @Override // app.ekyc3.StateTransform
    public final CardCaptureStep transform(CardCaptureStep cardCaptureStep) {
        // Switching on the ordinal ties this table to the declaration order of CardCaptureStep.
        // Inserting or reordering constants silently changes the mapping.
        switch (cardCaptureStep.ordinal()) {
            case 0:
                return CardCaptureStep.INIT_END;
            case 1:
                return CardCaptureStep.CARD_CAPTURE_FRONT;
            case 2:
            // Ordinals 2 and 3 both map to the front review step, just as 6 and 7 both map to the
            // diagonal review step.
            case 3:
                return CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_IN_REVIEW;
            case 4:
                return CardCaptureStep.CARD_CAPTURE_DIAGONAL;
            case 5:
                return CardCaptureStep.CARD_CAPTURE_FRONT;
            case 6:
            case 7:
                return CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_DIAGONAL_IN_REVIEW;
            case 8:
                return CardCaptureStep.VERIFY_START;
            case 9:
                return CardCaptureStep.CARD_CAPTURE_DIAGONAL;
            case 10:
            case 11:
            case 12:
            case 13:
            default:
                throw new IllegalStateException(String.format("Unexpected value: %s at %s", cardCaptureStep, StateMapper4.class.getSimpleName()));
            case 14:
                return CardCaptureStep.VERIFY_WAIT;
            case 15:
                return CardCaptureStep.END;
            case 16:
                return CardCaptureStep.NOP;
        }
    }
}
