package app.ekyc3;

/**
 * Chooses the next CardCaptureStep from the current step's ordinal for a flow with front and back
 * captures. Reordering the enum changes the result. Unlisted ordinals throw, naming this mapper.
 */
public final class BackCardStepMapper implements StateTransform {
    @Override
    public final CardCaptureStep transform(CardCaptureStep step) {
        switch (step.ordinal()) {
            case 0:
                return CardCaptureStep.INIT_END;
            case 1:
                return CardCaptureStep.CARD_CAPTURE_FRONT;
            case 2:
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
        throw new IllegalStateException(String.format("Unexpected value: %s at %s", step, BackCardStepMapper.class.getSimpleName()));
    }
}
