/*
 * Reports a chip status failure. It maps the stored verification error to a result status and an
 * error code, writes both into the shared ConsentState, and logs a KPI event carrying the code.
 * config must be a ConsentState and sink an AnalyticsLogger, since both are cast without checks.
 */
package app.ekyc3;

import app.result.ResultStatus;

public final class ErrorEventReporter {

    public final BoolTaskPair pair;
    public final Marker5 config;
    public final ChipStatusReporter reporter;
    public final CaptureCommand sink;

    public ErrorEventReporter(BoolTaskPair pair, Marker5 config, ChipStatusReporter reporter, CaptureCommand sink) {
        this.pair = pair;
        this.config = config;
        this.reporter = reporter;
        this.sink = sink;
    }

    public final void report() {
        // The error is read once. When it is null, the owner falls back to UNEXPECTED and no title
        // or path is copied later.
        CardDataState cardState = reporter.state.error;
        VerificationError owner = cardState != null ? cardState.owner : VerificationError.UNEXPECTED;
        String code;
        ResultStatus kind;
        // Maps the verification error to the screen category and its error code
        switch (owner.ordinal()) {
            // Ordinals without a case fall to SE90000 with ERROR, and ordinals 18 and 30 share
            // SE10002. For example, ordinal 22 yields SE10022 with SESSION_TIMEOUT.
            case 17:
                code = "SE10001";
                kind = ResultStatus.MAINTENANCE;
                break;
            case 18:
            case 30:
                code = "SE10002";
                kind = ResultStatus.MAINTENANCE;
                break;
            case 19:
                code = "SE10012";
                kind = ResultStatus.PERMISSION_NOT_ALLOWED;
                break;
            case 20:
                code = "SE10011";
                kind = ResultStatus.PERMISSION_NOT_ALLOWED;
                break;
            case 21:
                code = "SE10021";
                kind = ResultStatus.SCREEN_TIMEOUT;
                break;
            case 22:
                code = "SE10022";
                kind = ResultStatus.SESSION_TIMEOUT;
                break;
            case 24:
                code = "SE90001";
                kind = ResultStatus.ERROR;
                break;
            case 25:
                code = "SE94002";
                kind = ResultStatus.ERROR;
                break;
            case 26:
                code = "SE94003";
                kind = ResultStatus.ERROR;
                break;
            case 27:
                code = "SE94004";
                kind = ResultStatus.ERROR;
                break;
            case 28:
                code = "SE99999";
                kind = ResultStatus.UNSUPPORTED_DEVICE;
                break;
            case 29:
                code = "SE90006";
                kind = ResultStatus.ERROR;
                break;
            default:
                code = "SE90000";
                kind = ResultStatus.ERROR;
                break;
        }
        // Every ConsentState field is cleared before writing, so nothing from an earlier report
        // survives. Severity is first set to DEFAULT_SEVERITY, then to the mapped kind.
        ConsentState setConfig = (ConsentState) this.config;
        setConfig.severity = ConsentState.DEFAULT_SEVERITY;
        setConfig.message = "";
        setConfig.source = null;
        setConfig.bitmap = null;
        setConfig.items = null;
        setConfig.title = null;
        setConfig.path = null;
        setConfig.severity = kind;
        setConfig.message = code;
        // Title and path come from the card state's text and hint only when an error was recorded.
        // Otherwise they stay null from the reset.
        if (cardState != null) {
            setConfig.title = cardState.text;
            setConfig.path = cardState.hint;
        }
        CaptureCommand captureCommand = this.sink;
        BoolTaskPair event = this.pair;
        String paramKey = null;
        // StateUtils.ordinal(4) picks the parameter key: 3 gives errorCode, 19 gives error, and
        // any other result leaves it null. The event id appends code 4 to the pair's callback
        // label, and the mapped code is the value.
        switch (StateUtils.ordinal(4)) {
            case 3:
                paramKey = "errorCode";
                break;
            case 19:
                paramKey = "error";
                break;
        }
        ((AnalyticsLogger) captureCommand).logKpi(new EventPayload("eventId", LogCodeFormatter.appendCode(4, new StringBuilder().append(event.callback.label)), new NameValue2(paramKey, code)));
    }
}
