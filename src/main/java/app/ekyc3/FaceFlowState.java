/*
 * Six face-capture flow states; nextStep gives each state's successor, and each predicate is true
 * for a fixed set of states. From START the chain runs to SHOW_TOAST and then FACE_FRAME_OFF,
 * which nextStep keeps. FACE_FRAME_ON leads to OK and then END, which also stays where it is.
 */
package app.ekyc3;

public enum FaceFlowState implements ScreenCapabilities {
    START,
    SHOW_TOAST,
    FACE_FRAME_OFF,
    FACE_FRAME_ON,
    OK,
    END;

    FaceFlowState() {
    }

    @Override
    public ScreenCapabilities nextStep() {
        // Dispatches on ordinal, so reordering the constants changes every transition and
        // predicate.
        int ordinal = ordinal();
        ScreenCapabilities next;
        if (ordinal == 0) {
            next = SHOW_TOAST;
        } else if (ordinal == 1 || ordinal == 2) {
            next = FACE_FRAME_OFF;
        } else if (ordinal == 3) {
            next = OK;
        } else if (ordinal == 4) {
            next = END;
        } else if (ordinal == 5) {
            next = this;
        } else {
            throw new IllegalArgumentException("Unknown flow = " + this);
        }
        return next;
    }

    @Override
    public boolean isDone() {
        return this == FACE_FRAME_ON;
    }

    @Override
    public boolean isCancelable() {
        // Only END, ordinal 5, is cancelable.
        return ordinal() == 5;
    }

    @Override
    public boolean isReadable() {
        return this == START;
    }

    @Override
    public boolean isFinished() {
        int ordinal = ordinal();
        // True for SHOW_TOAST, FACE_FRAME_OFF and FACE_FRAME_ON.
        return ordinal == 1 || ordinal == 2 || ordinal == 3;
    }

    @Override
    public boolean isLoading() {
        // No state reports loading.
        return false;
    }

    @Override
    public boolean isVisible() {
        int ordinal = ordinal();
        return ordinal == 2 || ordinal == 3;
    }

    @Override
    public boolean isEnabled() {
        return this == OK;
    }

    @Override
    public boolean isRequired() {
        return this == SHOW_TOAST;
    }

    @Override
    public boolean isSkippable() {
        return this == FACE_FRAME_OFF;
    }
}
