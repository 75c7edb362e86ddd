/*
 * Maps a ChipFlowStep3 to the state that follows it, by ordinal. Only ordinals 0, 1, 2 and 14 to
 * 17 have a successor; any other state throws IllegalStateException naming the state and this
 * class. Example: ordinal 16 yields END.
 */
package app.ekyc3;

final public class NextStateMapper implements Interceptor2 {

    @Override
    public final ChipFlowStep3 intercept(ChipFlowStep3 state) {
        switch (state.ordinal()) {
            case 0:
                return ChipFlowStep3.INIT_END;
            case 1:
                return ChipFlowStep3.CARD_CAPTURE_FIRST;
            case 2:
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
                throw new IllegalStateException(String.format("Unexpected value: %s at %s", state, NextStateMapper.class.getSimpleName()));
        }
    }
}
