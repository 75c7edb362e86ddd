/*
 * Interceptor that maps one ChipFlowStep3 value to another by ordinal, folding several source
 * steps onto the same target, and throws for any ordinal it has no case for.
 */
package app.ekyc3;

public final class CaptureStateMapper implements Interceptor2 {

    @Override
    public final ChipFlowStep3 intercept(ChipFlowStep3 state) {
        // Steps are matched by position; ordinals 6 to 9 have no mapping.
        switch (state.ordinal()) {
            case 0:
                return ChipFlowStep3.INIT_END;
            case 1:
                return ChipFlowStep3.CARD_CAPTURE_FIRST;
            // Ordinals 2 and 3 both go to REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW, and 10 and 11
            // both go to REVIEW_IMAGE_CARD_CAPTURE_THIRD_IN_REVIEW. Ordinals 1 and 5 share
            // CARD_CAPTURE_FIRST, and 4 and 13 share CARD_CAPTURE_THIRD.
            case 2:
                return ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW;
            case 3:
                return ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW;
            case 4:
                return ChipFlowStep3.CARD_CAPTURE_THIRD;
            case 5:
                return ChipFlowStep3.CARD_CAPTURE_FIRST;
            case 10:
                return ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_THIRD_IN_REVIEW;
            case 11:
                return ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_THIRD_IN_REVIEW;
            case 12:
                return ChipFlowStep3.CHECK_SEND_IMAGE;
            case 13:
                return ChipFlowStep3.CARD_CAPTURE_THIRD;
            case 14:
                return ChipFlowStep3.VERIFY_START;
            case 15:
                return ChipFlowStep3.VERIFY_WAIT;
            case 16:
                return ChipFlowStep3.END;
            case 17:
                return ChipFlowStep3.NOP;
            default:
                // The message names the state and this class, e.g. "Unexpected value: X at
                // CaptureStateMapper" for a state X with no case.
                throw new IllegalStateException(String.format(
                        "Unexpected value: %s at %s",
                        state, CaptureStateMapper.class.getSimpleName()
                ));
        }
    }
}
