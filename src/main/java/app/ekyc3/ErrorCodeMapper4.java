/*
 * Maps the key of a response key/value pair to an ErrorCode; only the key is read.
 */
package app.ekyc3;

public abstract class ErrorCodeMapper4 {
    public static ErrorCode fromResponse(KeyValuePair pair) {
        if (pair == null) {
            return null;
        }
        String key = pair.key;
        if (key == null) {
            return null;
        }
        // Only these four keys map to codes; a null pair, a null key or any other key gives null,
        // so callers must handle null.
        switch (key) {
            case "5005":
                return ErrorCode.INVALID_APPLICATION_STATUS;
            case "5002":
                return ErrorCode.FACE_JPKI_NOT_MATCH;
            case "5015":
                return ErrorCode.IC_EXPIRED_DATE;
            case "5019":
                return ErrorCode.CHIP_INVALID_DATA_BIRTHDAY_FORMAT;
            default:
                return null;
        }
    }
}
