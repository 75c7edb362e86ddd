package app.ekyc3;

/**
 * Response of the JPKI verification endpoint: the verification on success, the error code and
 * message otherwise, and the HTTP status.
 */
public final class VerifyResult {
    public final VerificationInfo verification;
    public final KeyValuePair error;
    public final int statusCode;

    public VerifyResult(VerificationInfo verification, KeyValuePair error, int statusCode) {
        this.verification = verification;
        this.error = error;
        this.statusCode = statusCode;
    }
}
