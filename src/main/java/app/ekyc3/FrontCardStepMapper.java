/*
 * Maps a CardCaptureStep by ordinal for a front-only flow. After the step at ordinal 2 it goes
 * straight to VERIFY_START, with no back or diagonal capture. Unlisted ordinals throw with this
 * class's name.
 */
package app.ekyc3;

public final class FrontCardStepMapper implements StateTransform {
    @Override
    public final CardCaptureStep transform(CardCaptureStep step) {
        switch (step.ordinal()) {
            case 0:
                return CardCaptureStep.INIT_END;
            case 1:
                return CardCaptureStep.CARD_CAPTURE_FRONT;
            case 2:
                return CardCaptureStep.VERIFY_START;
            case 14:
                return CardCaptureStep.VERIFY_WAIT;
            case 15:
                return CardCaptureStep.END;
            case 16:
                return CardCaptureStep.NOP;
            default:
                throw new IllegalStateException(String.format("Unexpected value: %s at %s", step, FrontCardStepMapper.class.getSimpleName()));
        }

    }
}
