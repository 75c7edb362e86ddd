package app.ekyc3;

/**
 * Answer to a chip-data request (ChipDataRequest): the decrypted personal data (null when the
 * answer carries none), the server's error label (null on success), the HTTP status and the raw
 * body.
 */
public final class ChipVerifyResponse {
    public final ChipVerifyResult result;
    public final LabelHolder code;
    public final int statusCode;
    public final String message;

    public ChipVerifyResponse(ChipVerifyResult result, LabelHolder code, int statusCode, String message) {
        this.result = result;
        this.code = code;
        this.statusCode = statusCode;
        this.message = message;
    }

    public final LabelHolder label() {
        return code;
    }

    public final int statusCode() {
        return statusCode;
    }

    public final String message() {
        return message;
    }
}
