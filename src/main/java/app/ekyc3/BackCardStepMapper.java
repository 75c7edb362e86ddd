package app.ekyc3;

/**
 * Chooses the next VerificationStep from the current step's ordinal for a flow with front and back
 * captures. Reordering the enum changes the result. Unlisted ordinals throw, naming this mapper.
 */
public final class BackCardStepMapper implements FlowRunner {
    @Override
    public final VerificationStep transform(VerificationStep step) {
        switch (step.ordinal()) {
            case 0:
                return VerificationStep.INIT_END;
            case 1:
                return VerificationStep.CARD_CAPTURE_FRONT;
            case 2:
                return VerificationStep.CARD_CAPTURE_BACK;
            case 10:
                return VerificationStep.VERIFY_START;
            case 14:
                return VerificationStep.VERIFY_WAIT;
            case 15:
                return VerificationStep.END;
            case 16:
                return VerificationStep.NOP;
        }
        throw new IllegalStateException(String.format("Unexpected value: %s at %s", step, BackCardStepMapper.class.getSimpleName()));
    }
}
