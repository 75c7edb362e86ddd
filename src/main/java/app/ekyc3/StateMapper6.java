/*
 * Maps a CardCaptureStep to another step by ordinal. Only ordinals 0, 1, 2, 6, 14, 15 and 16 are
 * handled.
 */
package app.ekyc3;

public final class StateMapper6 implements StateTransform {

    @Override
    public CardCaptureStep transform(CardCaptureStep state) {
        switch (state.ordinal()) {
            case 0:
                return CardCaptureStep.INIT_END;
            case 1:
                return CardCaptureStep.CARD_CAPTURE_FRONT;
            case 2:
                return CardCaptureStep.CARD_CAPTURE_DIAGONAL;
            case 6:
                return CardCaptureStep.VERIFY_START;
            case 14:
                return CardCaptureStep.VERIFY_WAIT;
            case 15:
                return CardCaptureStep.END;
            case 16:
                return CardCaptureStep.NOP;
        }
        // Any other ordinal throws IllegalStateException, with a message naming the step and this
        // class.
        throw new IllegalStateException(String.format("Unexpected value: %s at %s", state, StateMapper6.class.getSimpleName()));
    }
}
