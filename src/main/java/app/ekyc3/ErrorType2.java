/*
 * Lists the error screens the flow can show, each with a title and message resource id and, for
 * five of them, a numeric code. Two static lookups turn an error held by a session state machine
 * or by a flow-state response into one of these constants, keyed on the ordinal of its ErrorCode.
 * A missing error or an unlisted ordinal falls back to ERROR. The session lookup also reads the
 * document type for PIN and chip-lock errors, while the response lookup maps those to fixed
 * screens and adds chip-identification and My Number app errors.
 */
package app.ekyc3;
import res.CardLayoutConstants;


public enum ErrorType2 {
    MAINTENANCE(0, CardLayoutConstants.maintenanceTitle, CardLayoutConstants.maintenanceMessage),
    SCREEN_TIMEOUT(2, CardLayoutConstants.screenTimeoutTitle, CardLayoutConstants.screenTimeoutMessage),
    TOKEN_EXPIRED(3, CardLayoutConstants.tokenExpiredTitle, CardLayoutConstants.tokenExpiredMessage),
    ERROR(4, CardLayoutConstants.errorTitle, CardLayoutConstants.errorMessage),
    UNSUPPORTED_DEVICE_ERROR(6, CardLayoutConstants.unsupportedDeviceTitle, CardLayoutConstants.unsupportedDeviceMessage),
    DRIVER_LICENSE_PIN_LOCK_NOW(CardLayoutConstants.driverLicensePinLockedTitle, CardLayoutConstants.driverLicensePinLockNowMessage),
    DRIVER_LICENSE_PIN_ALREADY_LOCKED(CardLayoutConstants.driverLicensePinLockedTitle, CardLayoutConstants.driverLicensePinAlreadyLockedMessage),
    MY_NUMBER_PIN_LOCK_NOW(CardLayoutConstants.myNumberPinLockedTitle, CardLayoutConstants.myNumberPinLockNowMessage),
    MY_NUMBER_PIN_ALREADY_LOCKED(CardLayoutConstants.myNumberPinLockedTitle, CardLayoutConstants.myNumberPinAlreadyLockedMessage),
    MY_NUMBER_U15_OR_PIN_ALREADY_LOCKED(CardLayoutConstants.myNumberPinLockedTitle, CardLayoutConstants.myNumberU15OrPinAlreadyLockedMessage),
    IC_SPECIAL_DRIVER_LICENSE(CardLayoutConstants.icSpecialDriverLicenseTitle, CardLayoutConstants.icSpecialDriverLicenseMessage),
    INVALID_RESIDENCE_CARD_NOT_DIGITAL_SIGN(CardLayoutConstants.residenceCardNotDigitalSignTitle, CardLayoutConstants.residenceCardNotDigitalSignMessage),
    INVALID_RESIDENCE_CARD_UNDER_SIX_TEEN(CardLayoutConstants.residenceCardUnderSixteenTitle, CardLayoutConstants.residenceCardUnderSixteenMessage),
    INVALID_DIGITAL_SIGN_VERIFY(CardLayoutConstants.digitalSignVerifyTitle, CardLayoutConstants.digitalSignVerifyMessage),
    INVALID_IC_EXTERNAL_CHARACTER_SIZE(CardLayoutConstants.externalCharacterSizeTitle, CardLayoutConstants.externalCharacterSizeMessage),
    NFC_UNSUPPORTED_DEVICE(CardLayoutConstants.nfcUnsupportedDeviceTitle, CardLayoutConstants.nfcUnsupportedDeviceMessage),
    INVALID_IC_EXPIRED_DATE(CardLayoutConstants.icExpiredDateTitle, CardLayoutConstants.icExpiredDateMessage),
    IC_CHIP_LOCKED_RESIDENCE_CARD(CardLayoutConstants.chipLockedResidenceCardTitle, CardLayoutConstants.chipLockedMessage),
    IC_CHIP_LOCKED_PERMANENT(CardLayoutConstants.chipLockedPermanentTitle, CardLayoutConstants.chipLockedMessage),
    INVALID_RESIDENCE_CARD_FIXED_DIGITAL_SIGN(CardLayoutConstants.residenceCardFixedDigitalSignTitle, CardLayoutConstants.residenceCardFixedDigitalSignMessage),
    CHIP_SPECIAL_UPDATED(CardLayoutConstants.chipSpecialUpdatedTitle, CardLayoutConstants.chipSpecialUpdatedMessage),
    WA_NFC_UNSUPPORTED_DEVICE(CardLayoutConstants.waNfcUnsupportedDeviceTitle, CardLayoutConstants.waNfcUnsupportedDeviceMessage),
    WA_CHIP_IDENTIFY_DENIED(CardLayoutConstants.chipIdentifyDeniedTitle, CardLayoutConstants.chipIdentifyDeniedMessage),
    WA_CHIP_IDENTIFY_ERROR(CardLayoutConstants.chipIdentifyErrorTitle, CardLayoutConstants.chipIdentifyErrorMessage),
    WA_MYNA_ERROR_APP_NOT_INSTALLED(CardLayoutConstants.mynaAppTitle, CardLayoutConstants.mynaAppNotInstalledMessage),
    WA_MYNA_ERROR_UNKNOWN(CardLayoutConstants.mynaErrorTitle, CardLayoutConstants.mynaErrorUnknownMessage),
    WA_MYNA_ERROR_REMOTE_USE_RESTRICTED(CardLayoutConstants.mynaErrorTitle, CardLayoutConstants.mynaRemoteUseRestrictedMessage),
    WA_MYNA_ERROR_GPSE_SESSION_INVALID(CardLayoutConstants.mynaErrorTitle, CardLayoutConstants.mynaGpseSessionInvalidMessage),
    WA_MYNA_ERROR_APP_UNSUPPORTED_VERSION(CardLayoutConstants.mynaAppTitle, CardLayoutConstants.mynaAppUnsupportedVersionMessage);
    
    /**
     * detail and text are mutable and nothing in this enum sets them. Each constant is a single
     * shared instance, so a value written by one caller is seen by every later user of that
     * constant.
     */
    public String detail;
    public String text;
    /**
     * Not the ordinal: SCREEN_TIMEOUT has code 2 but ordinal 1. Only the first five constants
     * carry explicit codes (0, 2, 3, 4, 6).
     */
    public final int code;
    public final int messageId;
    public final int titleId;

    private ErrorType2(int code, int titleId2, int messageId2) {
        this.code = code;
        this.titleId = titleId2;
        this.messageId = messageId2;
    }

    /**
     * Every constant from DRIVER_LICENSE_PIN_LOCK_NOW onward uses this form, so its code is -1.
     */
    private ErrorType2(int titleId2, int messageId2) {
        this.titleId = titleId2;
        this.messageId = messageId2;
        this.code = -1;
    }

    /**
     * Returns ERROR when the session has no primaryHandler. A null errorType becomes -1 and falls
     * to the default. Because the switch keys on ErrorCode.ordinal(), reordering or inserting
     * ErrorCode constants changes which screen each error shows.
     */
    public static ErrorType2 fromSession(SessionStateMachine session) {
        ErrorResult2 err = session.primaryHandler;
        if (err == null) {
            return ERROR;
        }
        ErrorCode code = err.errorType;
        // Read for every error but only dereferenced for ordinals 28, 29 and 49. For those the
        // session's request must be non-null, or ordinal() throws NullPointerException.
        DocumentType docType = session.request;
        // maps the error code's ordinal, and for card locks the document type, to the error shown
        switch (code == null ? -1 : code.ordinal()) {
            case 13:
            case 14:
                return MAINTENANCE;
            case 17:
                return SCREEN_TIMEOUT;
            case 18:
                return TOKEN_EXPIRED;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return ERROR;
            case 26:
                return MAINTENANCE;
            case 27:
                return ERROR;
            // Example: an error of ordinal 28 on a document of ordinal 1 yields
            // MY_NUMBER_PIN_LOCK_NOW. The same error on a document of ordinal 2 yields ERROR.
            case 28:
                switch (docType.ordinal()) {
                    case 0:
                        return DRIVER_LICENSE_PIN_LOCK_NOW;
                    case 1:
                        return MY_NUMBER_PIN_LOCK_NOW;
                    default:
                        return ERROR;
                }
            case 29:
                switch (docType.ordinal()) {
                    case 0:
                        return DRIVER_LICENSE_PIN_ALREADY_LOCKED;
                    case 1:
                        return MY_NUMBER_PIN_ALREADY_LOCKED;
                    default:
                        return ERROR;
                }
            case 30:
                return IC_SPECIAL_DRIVER_LICENSE;
            case 31:
                return INVALID_RESIDENCE_CARD_UNDER_SIX_TEEN;
            case 32:
                return INVALID_DIGITAL_SIGN_VERIFY;
            case 33:
                return INVALID_RESIDENCE_CARD_FIXED_DIGITAL_SIGN;
            case 34:
                return INVALID_RESIDENCE_CARD_NOT_DIGITAL_SIGN;
            case 35:
                return INVALID_IC_EXTERNAL_CHARACTER_SIZE;
            case 36:
                return ERROR;
            case 37:
                return INVALID_IC_EXPIRED_DATE;
            case 38:
                return NFC_UNSUPPORTED_DEVICE;
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
                return ERROR;
            // Chip lock is split by document type: ordinal 2 gives the residence-card screen and
            // ordinal 19 the permanent screen. Any other document type shows ERROR.
            case 49:
                switch (docType.ordinal()) {
                    case 2:
                        return IC_CHIP_LOCKED_RESIDENCE_CARD;
                    case 19:
                        return IC_CHIP_LOCKED_PERMANENT;
                    default:
                        return ERROR;
                }
            case 60:
                return ERROR;
            case 66:
                return CHIP_SPECIAL_UPDATED;
            // Unlisted ordinals such as 45 or 50 show ERROR, the same as the explicit ERROR cases
            // above.
            default:
                return ERROR;
        }
    }

    /**
     * Unlike fromSession, errorType is not null-checked here, so a non-null request must carry a
     * non-null errorType. No document type is read: 28 and 29 always map to My Number screens, and
     * 49 always maps to the residence-card screen.
     */
    public static ErrorType2 fromResponse(FlowState2 response) {
        ErrorResult2 err = response.request;
        if (err == null) {
            return ERROR;
        }
        // maps the error code's ordinal to the error shown
        switch (err.errorType.ordinal()) {
            case 13:
            case 14:
                return MAINTENANCE;
            case 17:
                return SCREEN_TIMEOUT;
            case 18:
                return TOKEN_EXPIRED;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return ERROR;
            case 26:
                return MAINTENANCE;
            case 27:
                return ERROR;
            case 28:
                return MY_NUMBER_PIN_LOCK_NOW;
            case 29:
                return MY_NUMBER_U15_OR_PIN_ALREADY_LOCKED;
            case 30:
                return IC_SPECIAL_DRIVER_LICENSE;
            case 31:
                return INVALID_RESIDENCE_CARD_UNDER_SIX_TEEN;
            case 32:
                return INVALID_DIGITAL_SIGN_VERIFY;
            // Here 33 and 34 both show the not-digitally-signed screen, whereas fromSession gives
            // 33 its own fixed-signature screen.
            case 33:
            case 34:
                return INVALID_RESIDENCE_CARD_NOT_DIGITAL_SIGN;
            case 35:
                return INVALID_IC_EXTERNAL_CHARACTER_SIZE;
            case 36:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
                return ERROR;
            case 37:
                return INVALID_IC_EXPIRED_DATE;
            // 38 maps to the WA variant here, not to NFC_UNSUPPORTED_DEVICE as in fromSession.
            case 38:
                return WA_NFC_UNSUPPORTED_DEVICE;
            case 49:
                return IC_CHIP_LOCKED_RESIDENCE_CARD;
            case 59:
            case 60:
            case 61:
                return ERROR;
            case 62:
                return WA_CHIP_IDENTIFY_DENIED;
            case 63:
                return WA_CHIP_IDENTIFY_ERROR;
            case 64:
            case 65:
                return ERROR;
            // Both 76 and 81 lead to the unsupported-version screen.
            case 72:
                return WA_MYNA_ERROR_APP_NOT_INSTALLED;
            case 76:
                return WA_MYNA_ERROR_APP_UNSUPPORTED_VERSION;
            case 77:
                return WA_MYNA_ERROR_UNKNOWN;
            case 78:
                return WA_MYNA_ERROR_REMOTE_USE_RESTRICTED;
            case 79:
                return WA_MYNA_ERROR_GPSE_SESSION_INVALID;
            case 81:
                return WA_MYNA_ERROR_APP_UNSUPPORTED_VERSION;
            case 82:
            case 83:
            case 84:
            case 85:
            case 92:
                return ERROR;
            // Ordinal 66, which fromSession maps to CHIP_SPECIAL_UPDATED, falls through to ERROR
            // here, as do 45 to 48 and 67 to 71.
            default:
                return ERROR;
        }
    }
}
