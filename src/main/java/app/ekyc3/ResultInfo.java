package app.ekyc3;

/**
 * Immutable carrier of an error type, a numeric code and a message.
 */
public final class ResultInfo {
    public final ErrorInfo type;
    public final int code;
    public final String message;

    public ResultInfo(
            ErrorInfo type,
            int code,
            String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }
}
