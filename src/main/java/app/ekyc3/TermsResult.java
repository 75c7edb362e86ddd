package app.ekyc3;

/**
 * Result of the terms request: the data on success, the server's error code on a failure with a
 * JSON body, and the raw status and body.
 */
public final class TermsResult {
    public final TermsData data;
    public final TextWrapper errorCode;
    public final int statusCode;
    public final String body;

    public TermsResult(TermsData data, TextWrapper errorCode, int statusCode, String body) {
        this.data = data;
        this.errorCode = errorCode;
        this.statusCode = statusCode;
        this.body = body;
    }
}
