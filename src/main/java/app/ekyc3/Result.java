package app.ekyc3;

/**
 * Outcome of the chip verification submit: the decrypted personal data (null on failure), the
 * server error code and message (null on success), the HTTP status and the raw body.
 */
public final class Result {
    public final PersonalInfo detail;
    public final KeyValuePair errorCode;
    public final int statusCode;
    public final String message;

    public Result(PersonalInfo detail, KeyValuePair errorCode, int statusCode, String message) {
        this.detail = detail;
        this.errorCode = errorCode;
        this.statusCode = statusCode;
        this.message = message;
    }
}
