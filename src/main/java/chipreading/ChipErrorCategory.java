package chipreading;

/**
 * Outcome category of a chip-reading step, stored beside the SE error code when a read ends in an
 * error or a user cancel (see app.ekyc3.ErrorApplier).
 */
public enum ChipErrorCategory {
    ERROR,
    USER_CANCEL,
    MAINTENANCE,
    PERMISSION_NOT_ALLOWED,
    SCREEN_TIMEOUT,
    SESSION_TIMEOUT,
    UNSUPPORTED_DEVICE_CAMERA,
    UNSUPPORTED_DEVICE_NFC,
    IC_CHIP_NOT_AVAILABLE,
    IC_CHIP_LOCKED,
    IC_CHIP_SPECIAL,
    IC_CHIP_SPECIAL_RESIDENCE,
    IC_CHIP_VERIFICATION_FAILURE,
    IC_CHIP_NO_EXTERNAL_CHARACTERS,
    IC_CHIP_EXPIRED,
    IC_CHIP_PIN_FAILURE,
    IC_CHIP_UNUSUAL_UPDATED
}
