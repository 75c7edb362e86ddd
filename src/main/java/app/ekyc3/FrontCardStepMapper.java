package app.ekyc3;

/**
 * Front-only flow: ordinal 2 goes straight to VERIFY_START with no back capture. Unlisted ordinals
 * throw, naming this mapper.
 */
public final class FrontCardStepMapper implements FlowRunner {
    @Override
    public final VerificationStep transform(VerificationStep step) {
        switch (step.ordinal()) {
            case 0:
                return VerificationStep.INIT_END;
            case 1:
                return VerificationStep.CARD_CAPTURE_FRONT;
            case 2:
                return VerificationStep.VERIFY_START;
            case 14:
                return VerificationStep.VERIFY_WAIT;
            case 15:
                return VerificationStep.END;
            case 16:
                return VerificationStep.NOP;
            default:
                throw new IllegalStateException(String.format("Unexpected value: %s at %s", step, FrontCardStepMapper.class.getSimpleName()));
        }

    }
}
