package app.ekyc3;

import app.result.ResultStatus;

/**
 * Mutable error record implementing Tag2. Title and message start null, severity defaults to
 * ResultStatus.ERROR, and text defaults to an empty string.
 */
public final class ErrorState extends Object implements Tag2 {

    public static final ResultStatus DEFAULT_SEVERITY = ResultStatus.ERROR;

    public String        errorTitle;
    public String errorMessage;

    public ResultStatus severity = DEFAULT_SEVERITY;
    public String text     = "";

}
