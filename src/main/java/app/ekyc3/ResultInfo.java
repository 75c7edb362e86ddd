package app.ekyc3;

/**
 * Immutable carrier of an error label, a numeric code and a message.
 */
public final class ResultInfo {
    public final LabelHolder type;
    public final int code;
    public final String message;

    public ResultInfo(
            LabelHolder type,
            int code,
            String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }
}
