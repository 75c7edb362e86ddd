/*
 * Maps a ChipFlowStep3 to another step by its ordinal, covering ordinals 0 to 5 and 14 to 17.
 * Ordinals 2 and 3 both lead to the first-card review step, and 5 leads back to the first card
 * capture. Any other ordinal throws IllegalStateException, and reordering the enum changes every
 * case.
 */
package app.ekyc3;

public final class InitStateTransition implements Interceptor2 {
    @Override
    public final ChipFlowStep3 intercept(ChipFlowStep3 step) {
        switch (step.ordinal()) {
            case 0: return ChipFlowStep3.INIT_END;
            case 1: return ChipFlowStep3.CARD_CAPTURE_FIRST;
            case 2: return ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW;
            case 3: return ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW;
            case 4: return ChipFlowStep3.CHECK_SEND_IMAGE;
            case 5: return ChipFlowStep3.CARD_CAPTURE_FIRST;
            case 14: return ChipFlowStep3.VERIFY_START;
            case 15: return ChipFlowStep3.VERIFY_WAIT;
            case 16: return ChipFlowStep3.END;
            case 17: return ChipFlowStep3.NOP;
            default:
                throw new IllegalStateException(String.format("Unexpected value: %s at %s", step, InitStateTransition.class.getSimpleName()));
        }
    }
}
