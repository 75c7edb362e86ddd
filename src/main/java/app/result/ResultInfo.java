package app.result;

/**
 * Result of activation: status and SDK code, with the title and message the server gave for a
 * maintenance error.
 */
public final class ResultInfo {
    public final ResultStatus result;
    public final String code;
    public final String title;
    public final String message;

    public ResultInfo(ResultStatus result, String code) {
        this(result, code, null, null);
    }

    public ResultInfo(ResultStatus result, String code, String title, String message) {
        this.result = result;
        this.code = code;
        this.title = title;
        this.message = message;
    }
}
