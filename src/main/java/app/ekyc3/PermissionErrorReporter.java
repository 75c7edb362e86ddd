/*
 * Translates a numeric error code into an ErrorCode and enters that state on the ChipVerifier
 * given at construction.
 */
package app.ekyc3;

public final class PermissionErrorReporter {
    public final ChipVerifier listener;

    public PermissionErrorReporter(ChipVerifier listener) {
        this.listener = listener;
    }

    /**
     * Only codes 1, 4, 5, 6 and 7 map to a ErrorCode. Any other code is ignored and no state
     * is entered.
     */
    public final void reportPermissionError(int errorCode) {
        // Codes 1 and 5 separate a camera permission that was already refused from one refused
        // just now. Code 4 is unexpected, 6 is an unsupported device and 7 is multi-window. Codes
        // 2 and 3, for example, fall to default.
        switch (errorCode) {
            case 4:
                listener.onStateEntered(ErrorCode.UNEXPECTED);
                break;
            case 6:
                listener.onStateEntered(ErrorCode.UNSUPPORTED_DEVICE);
                break;
            case 7:
                listener.onStateEntered(ErrorCode.MULTI_WINDOW_UNSUPPORTED);
                break;
            case 1:
                listener.onStateEntered(ErrorCode.CAMERA_PERMISSION_ALREADY_REFUSED);
                break;
            case 5:
                listener.onStateEntered(ErrorCode.CAMERA_PERMISSION_REFUSED_NOW);
                break;
            default:
                break;
        }
    }

}
