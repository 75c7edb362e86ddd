/*
 * Converts a one-based integer chip failure code into an ErrorCode constant through a single
 * switch. Codes 1 to 65 each select a distinct constant in a fixed order. Code 0 throws, and every
 * other value falls back to ErrorCode.UNEXPECTED, so the order of the cases is the contract with
 * whatever produces the codes.
 */
package app.ekyc3;

public abstract class ChipErrorMapper {
    /**
     * Subtracts one and switches on the result, so input code n selects case n - 1: code 1 gives
     * NFC_UNSUPPORTED_DEVICE and code 65 gives CHIP_INVALID_DATA_IMAGE_DECODE. Inserting or
     * reordering a case shifts every later mapping.
     */
    public static ErrorCode fromCode(int code) {
        // Zero is the only value rejected outright: throw null raises a NullPointerException
        // instead of returning UNEXPECTED.
        if (code == 0) {
            throw null;
        }
        // Negative codes give negative indexes and reach the fallback. Integer.MIN_VALUE wraps to
        // Integer.MAX_VALUE here and also reaches the fallback, so no input other than 0 throws.
        int caseIndex = code - 1;
        switch (caseIndex) {
            case 0: {
                return ErrorCode.NFC_UNSUPPORTED_DEVICE;
            }
            case 1: {
                return ErrorCode.DISABLE_NFC;
            }
            case 2: {
                return ErrorCode.CHIP_NOT_SET_INTENT;
            }
            case 3: {
                return ErrorCode.CHIP_NOT_SET_ACTIVITY;
            }
            case 4: {
                return ErrorCode.CHIP_NOT_INITIALIZED;
            }
            case 5: {
                return ErrorCode.CHIP_NOT_SET_CARD_INFO;
            }
            case 6: {
                return ErrorCode.IC_NOT_SET_PIN;
            }
            case 7: {
                return ErrorCode.IC_NOT_SET_TBS_DATA;
            }
            case 8: {
                return ErrorCode.CHIP_INVALID_SET_CARD_CONNECTION_TIMEOUT;
            }
            case 9: {
                return ErrorCode.IC_NOT_SUPPORTED_HASH_ALGORITHM;
            }
            case 10: {
                return ErrorCode.IC_FAIL_BASE64_DECODE;
            }
            case 11: {
                return ErrorCode.CHIP_INVALID_PIN_NUM;
            }
            case 12: {
                return ErrorCode.CHIP_INVALID_PIN_TYPE;
            }
            case 13: {
                return ErrorCode.CHIP_CANCEL_INPUT_PIN_DIALOG;
            }
            case 14: {
                return ErrorCode.CHIP_FAILURE_CARD_CONNECTION;
            }
            // Codes 16 to 18 map to the three CHIP_PIN_LOCK constants, and code 19 returns a
            // connection constant separate from the one for code 15.
            case 15: {
                return ErrorCode.CHIP_PIN_LOCK;
            }
            case 16: {
                return ErrorCode.CHIP_PIN_LOCKED_NUMBER;
            }
            case 17: {
                return ErrorCode.CHIP_PIN_LOCKED;
            }
            case 18: {
                return ErrorCode.CHIP_FAILURE_CONNECTION_ERROR;
            }
            case 19: {
                return ErrorCode.CHIP_PIN_ERROR_RESIDENCE;
            }
            case 20: {
                return ErrorCode.CHIP_PIN_ERROR_RESIDENCE_LOCKED;
            }
            case 21: {
                return ErrorCode.CHIP_FAILURE_READ_CARD;
            }
            // Code 23 maps to CHIP_NOT_SET_APP_ID, apart from the other CHIP_NOT_SET constants at
            // codes 3, 4 and 6.
            case 22: {
                return ErrorCode.CHIP_NOT_SET_APP_ID;
            }
            // Codes 24 to 28 cover the two HTTPS timeout settings and then the HTTP and HTTPS
            // failure constants.
            case 23: {
                return ErrorCode.CHIP_INVALID_SET_HTTPS_CONNECTION_TIMEOUT;
            }
            case 24: {
                return ErrorCode.CHIP_INVALID_SET_HTTPS_RESPONSE_TIMEOUT;
            }
            case 25: {
                return ErrorCode.CHIP_FAILURE_HTTP_ERROR;
            }
            case 26: {
                return ErrorCode.CHIP_FAILURE_HTTPS_TIMEOUT;
            }
            case 27: {
                return ErrorCode.CHIP_FAILURE_HTTPS_ERROR;
            }
            // Codes 29 to 34 select the CHIP_FAILURE_BASIC_PERSONAL_INFO family: name, gender,
            // birthday and address, then the two extra-character variants.
            case 28: {
                return ErrorCode.CHIP_FAILURE_BASIC_PERSONAL_INFO_NAME;
            }
            case 29: {
                return ErrorCode.CHIP_FAILURE_BASIC_PERSONAL_INFO_GENDER;
            }
            case 30: {
                return ErrorCode.CHIP_FAILURE_BASIC_PERSONAL_INFO_BIRTHDAY;
            }
            case 31: {
                return ErrorCode.CHIP_FAILURE_BASIC_PERSONAL_INFO_ADDRESS;
            }
            case 32: {
                return ErrorCode.CHIP_FAILURE_BASIC_PERSONAL_INFO_NAME_EXTRA_CHARACTER;
            }
            case 33: {
                return ErrorCode.CHIP_FAILURE_BASIC_PERSONAL_INFO_ADDRESS_EXTRA_CHARACTER;
            }
            // Codes 35 and 36 return the two digital-signature constants, and code 62 returns a
            // further residence-card signature constant.
            case 34: {
                return ErrorCode.INVALID_DIGITAL_SIGN_VERIFY;
            }
            case 35: {
                return ErrorCode.INVALID_IC_CHIP_RESIDENCE_CARD_DIGITAL_SIGN_CONSTANT;
            }
            case 36: {
                return ErrorCode.CHIP_FORGOT_PIN;
            }
            // Codes 38 to 58 map to the MYNA constants, whose numeric suffixes rise with the code
            // but do not equal it: code 39 selects MYNA_12009 and code 58 selects MYNA_29999.
            case 37: {
                return ErrorCode.MYNA_APP_NOT_INSTALLED;
            }
            case 38: {
                return ErrorCode.MYNA_12009_TBS_DATA_ARRAY_ZERO;
            }
            case 39: {
                return ErrorCode.MYNA_12010_TBS_DATA_ARRAY_EXCESS;
            }
            case 40: {
                return ErrorCode.MYNA_12011_TBS_DATA_ARRAY_CONTAINS_EMPTY;
            }
            case 41: {
                return ErrorCode.MYNA_20000_ACTIVITY_NOT_FOUND;
            }
            case 42: {
                return ErrorCode.MYNA_20001_UNKNOWN;
            }
            case 43: {
                return ErrorCode.MYNA_20002_REMOTE_USE_RESTRICTED;
            }
            case 44: {
                return ErrorCode.MYNA_20003_GPSE_SESSION_INVALID;
            }
            case 45: {
                return ErrorCode.MYNA_20004_AUTHENTICATION_FAILED;
            }
            case 46: {
                return ErrorCode.MYNA_20005_APP_UNSUPPORTED_VERSION;
            }
            case 47: {
                return ErrorCode.MYNA_20006_ERROR_IN_APP_LINKAGE;
            }
            case 48: {
                return ErrorCode.MYNA_20007_NOT_WHITELISTED;
            }
            case 49: {
                return ErrorCode.MYNA_20008_PIN_ENTRY_CANCELED;
            }
            case 50: {
                return ErrorCode.MYNA_21XXX_MISSING_DATA;
            }
            case 51: {
                return ErrorCode.MYNA_22000_DATA_NOT_RECEIVED;
            }
            case 52: {
                return ErrorCode.MYNA_22001_SIGNATURE_NOT_BASE64_ENCODED;
            }
            case 53: {
                return ErrorCode.MYNA_22002_CERTIFICATE_NOT_BASE64_ENCODED;
            }
            case 54: {
                return ErrorCode.MYNA_22004_SIGNATURE_HAS_INVALID_NUMBER_OF_ELEMENTS;
            }
            case 55: {
                return ErrorCode.MYNA_22005_CERTIFICATE_HAS_INVALID_FORMAT;
            }
            case 56: {
                return ErrorCode.MYNA_22007_UNEXPECTED_CERTIFICATE_TYPE;
            }
            case 57: {
                return ErrorCode.MYNA_29999_UNEXPECTED;
            }
            // Code 59 returns IC_UNEXPECTED, a constant separate from the UNEXPECTED used for
            // codes outside the table.
            case 58: {
                return ErrorCode.IC_UNEXPECTED;
            }
            // Codes 60 to 65 are the last mapped values, and any code from 66 upward returns
            // UNEXPECTED.
            case 59: {
                return ErrorCode.CHIP_INVALID_DATA_BIRTHDAY_FORMAT;
            }
            case 60: {
                return ErrorCode.INVALID_IC_CHIP_RESIDENCE_CARD_UNDER_SIXTEEN;
            }
            case 61: {
                return ErrorCode.INVALID_IC_CHIP_RESIDENCE_CARD_DIGITAL_SIGN_NOT_EXIST;
            }
            case 62: {
                return ErrorCode.INVALID_IC_CHIP_EXTERNAL_CHAR;
            }
            case 63: {
                return ErrorCode.INVALID_IC_EXTERNAL_CHARACTER_SIZE;
            }
            case 64: {
                return ErrorCode.CHIP_INVALID_DATA_IMAGE_DECODE;
            }
        }
        // Reached by every index without a case, that is any code below 0 or above 65, so callers
        // cannot tell such a code from a genuine unexpected failure.
        return ErrorCode.UNEXPECTED;
    }
}
