/*
 * Maps a CardCaptureStep to another step by its ordinal, so any change to the order of
 * CardCaptureStep's constants changes the result. An ordinal above 16 throws IllegalStateException
 * naming the step and this class.
 */
package app.ekyc3;

public final class StepMapper implements StateTransform {

    @Override
    public final CardCaptureStep transform(CardCaptureStep step) {
        // Some ordinals share a target: 2 and 3 both give the front review step, 6 and 7 the
        // diagonal review, and 10 and 11 the back review. Ordinal 5 leads back to
        // CARD_CAPTURE_FRONT, 9 to CARD_CAPTURE_DIAGONAL and 13 to CARD_CAPTURE_BACK.
        switch (step.ordinal()) {
            case 0:
                return CardCaptureStep.INIT_END;
            case 1:
                return CardCaptureStep.CARD_CAPTURE_FRONT;
            case 2:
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
                return CardCaptureStep.CARD_CAPTURE_BACK;
            case 9:
                return CardCaptureStep.CARD_CAPTURE_DIAGONAL;
            case 10:
            case 11:
                return CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_BACK_IN_REVIEW;
            case 12:
                return CardCaptureStep.VERIFY_START;
            case 13:
                return CardCaptureStep.CARD_CAPTURE_BACK;
            case 14:
                return CardCaptureStep.VERIFY_WAIT;
            case 15:
                return CardCaptureStep.END;
            case 16:
                return CardCaptureStep.NOP;
            default:
                throw new IllegalStateException(String.format("Unexpected value: %s at %s", step, StepMapper.class.getSimpleName()));
        }
    }
}
