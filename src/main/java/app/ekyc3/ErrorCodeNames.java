/*
 * Turns an int error code from 1 to 66 into its constant name as a String. The names cover NFC and
 * setup checks, PIN handling, card and HTTPS connection failures, personal-info reads and
 * signature or certificate checks. They also cover MYNA-tagged results that carry a numeric code,
 * and invalid data. Any other code throws.
 */
package app.ekyc3;

/**
 * Has no instance members; its one static method is called on the class itself.
 */
public abstract class ErrorCodeNames {

    /**
     * Each case maps one number to exactly one name, e.g. 16 gives FAILURE_PIN_LOCK and 17 gives
     * FAILURE_PIN_LOCKED_NUMBER. A new code needs a new case. Renumbering an existing case changes
     * the name every caller gets for that number.
     */
    public static String toErrorName(int code) {

        switch (code) {

            // Codes 1 to 13 cover setup and argument problems, such as no NFC support or NFC
            // disabled, unset intent, activity, card info, PIN or data, invalid timeouts, hash
            // algorithm, Base64 decode and PIN values.
            case 1:
                return "UNSUPPORTED_NFC";
            case 2:
                return "NOT_ENABLE_NFC";
            case 3:
                return "NOT_SET_INTENT";
            case 4:
                return "NOT_SET_ACTIVITY";
            case 5:
                return "NOT_INITIALIZED";
            case 6:
                return "NOT_SET_CARD_INFO";
            case 7:
                return "NOT_SET_PIN";
            case 8:
                return "NOT_SET_TBS_DATA";
            case 9:
                return "INVALID_SET_CARD_CONNECTION_TIMEOUT";
            case 10:
                return "NOT_SUPPORTED_HASH_ALGORITHM";
            case 11:
                return "FAIL_BASE64_DECODE";
            case 12:
                return "INVALID_PIN_NUM";
            case 13:
                return "INVALID_PIN_TYPE";
            // Codes 14 to 22 cover a cancelled PIN dialog, card connection failure, the PIN lock
            // states, a connection error, PIN mismatch and a failed card read.
            case 14:
                return "CANCEL_INPUT_PIN_DIALOG";
            case 15:
                return "FAILURE_CARD_CONNECTION";
            case 16:
                return "FAILURE_PIN_LOCK";
            case 17:
                return "FAILURE_PIN_LOCKED_NUMBER";
            case 18:
                return "FAILURE_PIN_LOCKED";
            case 19:
                return "FAILURE_CONNECTION_ERROR";
            case 20:
                return "FAILURE_PIN_UNMATCHED";
            case 21:
                return "FAILURE_PIN_UNMATCHED_LOCKED";
            case 22:
                return "FAILURE_READ_CARD";
            // Codes 23 to 28 cover an unset app id, invalid HTTPS timeout settings, and HTTP,
            // HTTPS-timeout and HTTPS failures.
            case 23:
                return "NOT_SET_APP_ID";
            case 24:
                return "INVALID_SET_HTTPS_CONNECTION_TIMEOUT";
            case 25:
                return "INVALID_SET_HTTPS_RESPONSE_TIMEOUT";
            case 26:
                return "FAILURE_HTTP_ERROR";
            case 27:
                return "FAILURE_HTTPS_TIMEOUT";
            case 28:
                return "FAILURE_HTTPS_ERROR";
            // Codes 29 to 36 cover failed personal-info reads per field, including extra-character
            // variants for name and address, then a failed signature check and a missing
            // certificate.
            case 29:
                return "FAIL_READ_BASIC_PERSONAL_INFO_NAME";
            case 30:
                return "FAIL_READ_BASIC_PERSONAL_INFO_GENDER";
            case 31:
                return "FAIL_READ_BASIC_PERSONAL_INFO_BIRTHDAY";
            case 32:
                return "FAIL_READ_BASIC_PERSONAL_INFO_ADDRESS";
            case 33:
                return "FAIL_READ_BASIC_PERSONAL_INFO_NAME_EXTRA_CHARACTER";
            case 34:
                return "FAIL_READ_BASIC_PERSONAL_INFO_ADDRESS_EXTRA_CHARACTER";
            case 35:
                return "FAILURE_DIGITAL_SIGN_VERIFY";
            case 36:
                return "FAILURE_NO_DIGITAL_CERTIFICATE";
            case 37:
                return "USER_PIN_FORGOT";
            case 38:
                return "MYNA_APP_NOT_INSTALLED";
            // Codes 39 to 58 embed a numeric code in the name after MYNA_, e.g. 45 gives
            // MYNA_20003_GPSE_SESSION_INVALID. Code 51 stands for a whole range, written 21XXX.
            case 39:
                return "MYNA_12009_TBS_DATA_ARRAY_ZERO";
            case 40:
                return "MYNA_12010_TBS_DATA_ARRAY_EXCESS";
            case 41:
                return "MYNA_12011_TBS_DATA_ARRAY_CONTAINS_EMPTY";
            case 42:
                return "MYNA_20000_ACTIVITY_NOT_FOUND";
            case 43:
                return "MYNA_20001_UNKNOWN";
            case 44:
                return "MYNA_20002_REMOTE_USE_RESTRICTED";
            case 45:
                return "MYNA_20003_GPSE_SESSION_INVALID";
            case 46:
                return "MYNA_20004_AUTHENTICATION_FAILED";
            case 47:
                return "MYNA_20005_APP_UNSUPPORTED_VERSION";
            case 48:
                return "MYNA_20006_ERROR_IN_APP_LINKAGE";
            case 49:
                return "MYNA_20007_NOT_WHITELISTED";
            case 50:
                return "MYNA_20008_PIN_ENTRY_CANCELED";
            case 51:
                return "MYNA_21XXX_MISSING_DATA";
            case 52:
                return "MYNA_22000_DATA_NOT_RECEIVED";
            case 53:
                return "MYNA_22001_SIGNATURE_NOT_BASE64_ENCODED";
            case 54:
                return "MYNA_22002_CERTIFICATE_NOT_BASE64_ENCODED";
            case 55:
                return "MYNA_22004_SIGNATURE_HAS_INVALID_NUMBER_OF_ELEMENTS";
            case 56:
                return "MYNA_22005_CERTIFICATE_HAS_INVALID_FORMAT";
            case 57:
                return "MYNA_22007_UNEXPECTED_CERTIFICATE_TYPE";
            case 58:
                return "MYNA_29999_UNEXPECTED";
            // 59 is the generic UNEXPECTED, distinct from 58, MYNA_29999_UNEXPECTED.
            case 59:
                return "UNEXPECTED";
            // Codes 60 to 66 report invalid data: birthday format, two residence-card checks,
            // external character format and size, image decode and JSON encode.
            case 60:
                return "INVALID_DATA_BIRTHDAY_FORMAT";
            case 61:
                return "INVALID_DATA_RESIDENCE_CARD_UNDER_SIXTEEN";
            case 62:
                return "INVALID_DATA_RESIDENCE_CARD_NO_CERTIFICATE";
            case 63:
                return "INVALID_DATA_EXTERNAL_CHARACTER_FORMAT";
            case 64:
                return "INVALID_DATA_EXTERNAL_CHARACTER_SIZE";
            case 65:
                return "INVALID_DATA_IMAGE_DECODE";
            case 66:
                return "INVALID_DATA_TBS_DATA_JSON_ENCODE";
            // throw null raises a NullPointerException, so 0, negatives and anything above 66
            // fail. Unlike FaceStateNames, there is no fallback string.
            default:
                throw null;
        }
    }
}
