package app.ekyc3;

/**
 * Mutable error details. Severity defaults to ERROR and text to empty; title and message start
 * null.
 */
public final class ErrorState extends Object implements Tag2 {

    public static final LogLevels.Severity DEFAULT_SEVERITY = LogLevels.Severity.ERROR;

    public String        errorTitle;
    public String errorMessage;

    public LogLevels.Severity severity = DEFAULT_SEVERITY;
    public String text     = "";

}
