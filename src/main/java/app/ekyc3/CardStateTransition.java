/*
 * Maps a ChipFlowStep3 to another step by matching its ordinal. Only ordinals 0, 1, 2, 6, 10 and
 * 14 to 17 are handled, and any other throws IllegalStateException naming the step and this class.
 * Reordering ChipFlowStep3 changes every case.
 */
package app.ekyc3;

public final class CardStateTransition implements Interceptor2 {

    @Override
    public final ChipFlowStep3 intercept(ChipFlowStep3 step) {
        switch (step.ordinal()) {
            case 0: return ChipFlowStep3.INIT_END;
            case 1: return ChipFlowStep3.CARD_CAPTURE_FIRST;
            case 2: return ChipFlowStep3.CARD_CAPTURE_SECOND;
            case 6: return ChipFlowStep3.CARD_CAPTURE_THIRD;
            case 10: return ChipFlowStep3.CHECK_SEND_IMAGE;
            case 14: return ChipFlowStep3.VERIFY_START;
            case 15: return ChipFlowStep3.VERIFY_WAIT;
            case 16: return ChipFlowStep3.END;
            case 17: return ChipFlowStep3.NOP;
            default:
                throw new IllegalStateException(String.format("Unexpected value: %s at %s", step, CardStateTransition.class.getSimpleName()));
        }
    }
}
