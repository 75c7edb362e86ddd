/*
 * Applies the presenter's recorded verification error to the view. It picks a ResultStatus and an
 * error code from the error's owner ordinal and cancels the shared handler's pending runner. When
 * a document type is set, it logs a KPI event with the code. It then resets the view as a
 * CaptureState and fills in the status, the code and, if an error exists, its texts.
 */
package app.ekyc3;

import app.result.ResultStatus;

public final class ErrorResultApplier {
    public final CardSource view;
    public final FlowController2 presenter;
    public final CaptureCommand context;
    public final EventDispatcher handler;

    public ErrorResultApplier(CardSource view, FlowController2 presenter, CaptureCommand context) {
        this.view = view;
        this.presenter = presenter;
        this.context = context;
        // The dispatcher is shared per context through SharedHandlerHolder, so removing its runner
        // also affects other users of the same instance.
        this.handler = SharedHandlerHolder.getInstance(context);
    }

    public final void applyError() {
        ResultStatus logLevel;
        String code;
        VerificationFlow state = presenter.state;
        PinEntryState error = state.errorHandler;
        // A null errorHandler is treated as UNEXPECTED, and its ordinal selects the branch. The
        // cases are VerificationError2 ordinals, so results follow that enum's declaration order,
        // and unlisted ordinals give ERROR with SE90000.
        switch ((error == null ? VerificationError2.UNEXPECTED : error.owner).ordinal()) {
            case 11:
                logLevel = ResultStatus.MAINTENANCE;
                code = "SE10001";
                break;
            case 12:
            case 24:
                logLevel = ResultStatus.MAINTENANCE;
                code = "SE10002";
                break;
            case 13:
                logLevel = ResultStatus.PERMISSION_NOT_ALLOWED;
                code = "SE10012";
                break;
            case 14:
                logLevel = ResultStatus.PERMISSION_NOT_ALLOWED;
                code = "SE10011";
                break;
            case 15:
                logLevel = ResultStatus.SCREEN_TIMEOUT;
                code = "SE10021";
                break;
            case 16:
                logLevel = ResultStatus.SESSION_TIMEOUT;
                code = "SE10022";
                break;
            case 18:
                logLevel = ResultStatus.ERROR;
                code = "SE90001";
                break;
            case 19:
                logLevel = ResultStatus.ERROR;
                code = "SE94002";
                break;
            case 20:
                logLevel = ResultStatus.ERROR;
                code = "SE94003";
                break;
            case 21:
                logLevel = ResultStatus.ERROR;
                code = "SE94004";
                break;
            case 22:
                logLevel = ResultStatus.UNSUPPORTED_DEVICE;
                code = "SE99999";
                break;
            case 23:
                logLevel = ResultStatus.ERROR;
                code = "SE90006";
                break;
            case 25:
                logLevel = ResultStatus.ERROR;
                code = "SE90003";
                break;
            default:
                logLevel = ResultStatus.ERROR;
                code = "SE90000";
                break;
        }
        // Removes any pending post of the shared runner before the error is applied, so a
        // scheduled run does not fire on top of the error state.
        this.handler.handler.removeCallbacks(this.handler.runner);
        DocumentType documentType = state.documentType;
        ComplyStep connection = state.session;
        if (documentType != null) {
            // The KPI event is built only when a document type is set; the session step may still
            // be null here.
            VerifyRequest filer = new VerifyRequest(5, documentType, connection);
            CaptureCommand params = context;
            NameValue2 result = filer.makeResult(code);
            EventPayload payload = new EventPayload("eventId", filer.getKey(), result);
            ((AnalyticsLogger) params).logKpi(payload);
        }
        ((CaptureState) view).reset();
        // The view must be a CaptureState. Its reset runs before these writes, so no status or
        // text from an earlier result remains.
        CaptureState capture = (CaptureState) view;
        capture.status = logLevel;
        capture.message = code;
        // The texts are copied only when an error exists; otherwise they keep the values reset
        // left.
        if (error != null) {
            capture.primaryText = error.inputText;
            capture.secondaryText = error.errorText;
        }
    }
}
