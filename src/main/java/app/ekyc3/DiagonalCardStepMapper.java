package app.ekyc3;

/**
 * Like the back mapper but with a diagonal capture between front and back. Ordinal 2 leads to
 * CARD_CAPTURE_DIAGONAL and ordinal 6 to CARD_CAPTURE_BACK. Unlisted ordinals throw, naming this
 * mapper.
 */
public final class DiagonalCardStepMapper implements FlowRunner {
    @Override
    public final VerificationStep transform(VerificationStep step) {
        switch (step.ordinal()) {
            case 0:
                return VerificationStep.INIT_END;
            case 1:
                return VerificationStep.CARD_CAPTURE_FRONT;
            case 2:
                return VerificationStep.CARD_CAPTURE_DIAGONAL;
            case 6:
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
        throw new IllegalStateException(String.format("Unexpected value: %s at %s", step, DiagonalCardStepMapper.class.getSimpleName()));
    }
}
