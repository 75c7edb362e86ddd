package app.ekyc3;

/**
 * Next step of a three-capture flow with a review after each capture: first, second and third
 * capture each go to their review, a confirmed review to the next capture and a retake back to the
 * same capture. Matches steps by ordinal, as the other mappers do.
 */
public final class StateTransitionMapper implements Interceptor2 {
    @Override
    public final ChipFlowStep3 intercept(ChipFlowStep3 step) {
        switch (step.ordinal()) {
            case 0: return ChipFlowStep3.INIT_END;
            case 1: return ChipFlowStep3.CARD_CAPTURE_FIRST;
            case 2:
            case 3: return ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW;
            case 4: return ChipFlowStep3.CARD_CAPTURE_SECOND;
            case 5: return ChipFlowStep3.CARD_CAPTURE_FIRST;
            case 6:
            case 7: return ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_SECOND_IN_REVIEW;
            case 8: return ChipFlowStep3.CARD_CAPTURE_THIRD;
            case 9: return ChipFlowStep3.CARD_CAPTURE_SECOND;
            case 10:
            case 11: return ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_THIRD_IN_REVIEW;
            case 12: return ChipFlowStep3.CHECK_SEND_IMAGE;
            case 13: return ChipFlowStep3.CARD_CAPTURE_THIRD;
            case 14: return ChipFlowStep3.VERIFY_START;
            case 15: return ChipFlowStep3.VERIFY_WAIT;
            case 16: return ChipFlowStep3.END;
            case 17: return ChipFlowStep3.NOP;
            default:
                throw new IllegalStateException(String.format("Unexpected value: %s at %s", step, StateTransitionMapper.class.getSimpleName()));
        }
    }
}
