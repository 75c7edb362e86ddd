/*
 * Translates a flow step into the step reported for it, keyed on the input's ordinal.
 */
package app.ekyc3;

/**
 * 出力をステータスに紐づけるだけのInterceptor
 */
public final class ScreenStateMapper implements Interceptor2 {

    @Override
    public final ChipFlowStep3 intercept(ChipFlowStep3 input) {
        // Only ordinals 0, 1, 2, 10, 14, 15, 16 and 17 are mapped; ordinal 2, for example, yields
        // CARD_CAPTURE_THIRD. Any other ordinal throws IllegalStateException naming the input and
        // this class. Reordering ChipFlowStep3's constants changes the mapping.
        switch (input.ordinal()) {
            case 0:
                return ChipFlowStep3.INIT_END;
            case 1:
                return ChipFlowStep3.CARD_CAPTURE_FIRST;
            case 2:
                return ChipFlowStep3.CARD_CAPTURE_THIRD;
            case 10:
                return ChipFlowStep3.CHECK_SEND_IMAGE;
            case 14:
                return ChipFlowStep3.VERIFY_START;
            case 15:
                return ChipFlowStep3.VERIFY_WAIT;
            case 16:
                return ChipFlowStep3.END;
            case 17:
                return ChipFlowStep3.NOP;

            default:
                throw new IllegalStateException(String.format("Unexpected value: %s at %s", input, ScreenStateMapper.class.getSimpleName()));
        }
    }
}
