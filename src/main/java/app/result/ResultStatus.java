package app.result;

/**
 * Outcome of an SDK flow (face check, document check with chip reading, activation), handed back
 * to the app in the flow's result.
 */
public enum ResultStatus {
    SUCCESS,
    ERROR,
    USER_CANCEL,
    MAINTENANCE,
    PERMISSION_NOT_ALLOWED,
    SCREEN_TIMEOUT,
    SESSION_TIMEOUT,
    UNSUPPORTED_DEVICE,
    TERMS_DO_NOT_AGREE,
    COMMUNICATION_FAILURE,
    IC_CHIP_EXPIRED,
    IC_CHIP_IDENTIFY_DENIED,
    IC_CHIP_IDENTIFY_ERROR,
    MYNA_ERROR,
    MYNA_NOTHING_ERROR,
    IC_CHIP_NOT_AVAILABLE,
    IC_CHIP_LOCKED,
    IC_CHIP_FORGOT_PIN,
    UNSUPPORTED_DEVICE_CAMERA,
    UNSUPPORTED_DEVICE_NFC
}
