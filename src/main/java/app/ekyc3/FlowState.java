/*
 * Seven screen states. Each capability query is true for a fixed set of constants, and nextStep
 * gives the following state. START is the only readable state and END the only cancelable one.
 */
package app.ekyc3;

public enum FlowState implements ScreenCapabilities {
    START,
    SHOW_TOAST,
    FACE_FRAME_OFF,
    FACE_FRAME_ON,
    OK,
    WAITING,
    END;

    @Override
    public boolean isReadable() {
        return this == START;
    }

    @Override
    public boolean isCancelable() {
        switch (this) {
            case END:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isDone() {
        // isDone is true only in FACE_FRAME_ON.
        switch (this) {
            case FACE_FRAME_ON:
                return true;
            default:
                return false;
        }
    }

    /**
     * The order runs START, SHOW_TOAST, FACE_FRAME_OFF, and FACE_FRAME_OFF returns itself, so
     * FACE_FRAME_ON is never reached through nextStep. From FACE_FRAME_ON the order is OK,
     * WAITING, END, and END stays at END.
     */
    @Override
    public ScreenCapabilities nextStep() {
        switch (this) {
            case START:
                return SHOW_TOAST;
            case SHOW_TOAST:
                return FACE_FRAME_OFF;
            case FACE_FRAME_OFF:
                return FACE_FRAME_OFF;
            case FACE_FRAME_ON:
                return OK;
            case OK:
                return WAITING;
            case WAITING:
                return END;
            case END:
                return this;
            default:
                throw new IllegalArgumentException("Unknown flow = " + this);
        }
    }

    @Override
    public boolean isVisible() {
        // Visible for the first four states, START through FACE_FRAME_ON; OK, WAITING and END are
        // hidden.
        switch (this) {
            case START:
                return true;
            case SHOW_TOAST:
                return true;
            case FACE_FRAME_OFF:
                return true;
            case FACE_FRAME_ON:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isEnabled() {
        // Only OK is enabled.
        switch (this) {
            case OK:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isRequired() {
        return this == SHOW_TOAST;
    }

    @Override
    public boolean isSkippable() {
        return this == FACE_FRAME_OFF;
    }

    @Override
    public boolean isLoading() {
        return this == WAITING;
    }

    @Override
    public boolean isFinished() {
        // True for SHOW_TOAST, both face frame states and WAITING; false for START, OK and END.
        switch (this) {
            case SHOW_TOAST:
                return true;
            case FACE_FRAME_OFF:
                return true;
            case FACE_FRAME_ON:
                return true;
            case WAITING:
                return true;
            default:
                return false;
        }
    }
}
