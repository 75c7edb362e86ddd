/*
 * Tracks the capture state of one card side as one of the numbers named in CaptureStates, starting
 * at 1 (START). advance moves the state forward, the two boolean methods test for the waiting
 * states, and toString adds the state's name.
 */
package app.ekyc3;

public final class CardCaptureFlow {
    public final Placeholder logger = HttpClientFactory.createClient();
    public int state = 1;

    /**
     * Chooses the next state from StateUtils.ordinal of the current one. Groups 2, 5, 7 and 8 leave
     * the state unchanged, and an unlisted group throws, naming the state.
     */
    public final void advance() {
        int currentState = state;
        switch (StateUtils.ordinal(currentState)) {
            case 2:
            case 5:
            case 7:
            case 8:
                return;
        }
        // Every other group moves to one fixed state. For example, group 0 sets 2
        // (UPDATE_CARD_FRAME_HEIGHT), group 9 sets 11 (SEND_IMAGE), and groups 10 and 11 both set
        // 12 (END).
        switch (StateUtils.ordinal(currentState)) {
            case 0:
                state = 2;
                break;
            case 1:
                state = 3;
                break;
            case 2:
                state = 4;
                break;
            case 3:
                state = 5;
                break;
            case 4:
                state = 6;
                break;
            case 5:
                state = 7;
                break;
            case 6:
                state = 8;
                break;
            case 7:
                state = 9;
                break;
            case 8:
                state = 10;
                break;
            case 9:
                state = 11;
                break;
            case 10:
            case 11:
                state = 12;
                break;
            default:
                // The message uses the state's name, so a number outside 1 to 12 appears as
                // "null".
                throw new IllegalStateException("Unexpected value: " + CaptureStates.stateName(currentState));
        }
        logger.getClass();
    }

    public final boolean isWaitingFrameHeight() {
        // State 3 is WAIT_CARD_FRAME_HEIGHT_CHANGED.
        return state == 3;
    }

    public final boolean isWaitingTakePicture() {
        // State 8 is WAIT_TAKE_PICTURE.
        return state == 8;
    }

    @Override
    public final String toString() {
        return super.toString() +
                "\n cardCaptureFlow: " +
                CaptureStates.stateName(state);
    }
}
