/*
 * Advances the current ChipResult to its next value, but only when no failure is recorded and both
 * values exist, and stores it in a slot chosen by the request.
 */
package app.ekyc3;

public final class ResultApplier {

    public final ChipVerifier source;

    public ResultApplier(ChipVerifier source) {
        this.source = source;
    }

    public final void applyResult() {
        SessionStateMachine state = source.state;
        if (state.primaryHandler != null) {
            return;
        }
        ChipResult current = state.currentState();
        if (current == null) {
            return;
        }
        ChipResult next = current.next();
        if (next == null) {
            return;
        }
        // request must be non-null here. Ordinal 0 sets initialState, 1 sets secondState, and 2 or
        // 19 set captureState; other ordinals change nothing.
        switch (state.request.ordinal()) {
            case 0:
                state.initialState = next;
                break;
            case 1:
                state.secondState = next;
                break;
            case 2:
            case 19:
                state.captureState = next;
                break;
            default:
                break;
        }
    }
}
