package asia.liquidinc.ekyc.repackage;

/**
 * Thrown when the server answers with a status the call does not accept; keeps the response body
 * as received and the HTTP status code, which the error mappers read.
 */
public final class ErrorInfo extends Exception {
    public final String body;
    public final int statusCode;

    public ErrorInfo(String body, int statusCode) {
        super("HTTP status " + statusCode);
        this.body = body;
        this.statusCode = statusCode;
    }
}
