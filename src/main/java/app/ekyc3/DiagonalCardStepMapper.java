/*
 * Maps a CardCaptureStep by ordinal to the next step for a flow that captures front, diagonal and
 * back sides. Any unlisted ordinal throws and names this class. Unlike BackCardStepMapper, ordinal
 * 2 leads to diagonal capture and ordinal 6 leads to back capture.
 */
package app.ekyc3;

public final class DiagonalCardStepMapper implements StateTransform {
    @Override
    public final CardCaptureStep transform(CardCaptureStep step) {
        switch (step.ordinal()) {
            case 0:
                return CardCaptureStep.INIT_END;
            case 1:
                return CardCaptureStep.CARD_CAPTURE_FRONT;
            case 2:
                return CardCaptureStep.CARD_CAPTURE_DIAGONAL;
            case 6:
                return CardCaptureStep.CARD_CAPTURE_BACK;
            case 10:
                return CardCaptureStep.VERIFY_START;
            case 14:
                return CardCaptureStep.VERIFY_WAIT;
            case 15:
                return CardCaptureStep.END;
            case 16:
                return CardCaptureStep.NOP;
        }
        throw new IllegalStateException(String.format("Unexpected value: %s at %s", step, DiagonalCardStepMapper.class.getSimpleName()));
    }
}
