/*
 * Turns the failure recorded in the verifier's SessionStateMachine into a ChipErrorCategory and an
 * error code string. When a document type is known, it logs a KPI event carrying that code. It
 * then stores the category and code in the shared ChipSessionState after clearing every other
 * field there. The category and code come from a switch over the failure type's ordinal, and no
 * recorded failure at all counts as a user cancel. The state machine's failure, request, camera
 * and sessionInfo are only read here.
 */
package app.ekyc3;

import chipreading.ChipErrorCategory;

public final class ErrorApplier {
    /**
     * Used for the card-read detail log and, cast to AnalyticsLogger, for KPI events; it must
     * implement AnalyticsLogger whenever a document type is set and a nonzero event type is
     * calculated.
     */
    public final CaptureCommand context;
    /**
     * Supplies the SessionStateMachine whose failure, document type, camera step and session info
     * drive every branch of applyError.
     */
    public final ChipVerifier resultSource;
    /**
     * Must be a ChipSessionState at runtime, because applyError casts it and overwrites its
     * fields.
     */
    public final ChipDataMarker logger;

    public ErrorApplier(CaptureCommand context, ChipVerifier resultSource, ChipDataMarker logger) {
        this.context = context;
        this.resultSource = resultSource;
        this.logger = logger;
    }

    public final void applyError() {
        SessionStateMachine state = resultSource.state;
        ErrorResult2 failure = state.primaryHandler;
        ChipErrorCategory logLevel;
        String code;
        // With no recorded failure, the result is USER_CANCEL with SE80001, and the message fields
        // stay null further down.
        if (failure == null) {
            logLevel = ChipErrorCategory.USER_CANCEL;
            code = "SE80001";
        } else {
            // The cases are errorType ordinals, so each outcome depends on that enum's declaration
            // order; reordering its constants changes which category and code an error gets.
            // Ordinals with no case fall to ERROR with SE90000.
            switch (failure.errorType.ordinal()) {
                case 3:
                    logLevel = ChipErrorCategory.IC_CHIP_NOT_AVAILABLE;
                    code = "SE22001";
                    break;
                case 13:
                    logLevel = ChipErrorCategory.MAINTENANCE;
                    code = "SE10001";
                    break;
                // Two ordinals share one outcome here, as do 28/29 and 32/67 below; for example
                // ordinal 26 also gives MAINTENANCE with SE10002.
                case 14:
                case 26:
                    logLevel = ChipErrorCategory.MAINTENANCE;
                    code = "SE10002";
                    break;
                case 15:
                    logLevel = ChipErrorCategory.PERMISSION_NOT_ALLOWED;
                    code = "SE10012";
                    break;
                case 16:
                    logLevel = ChipErrorCategory.PERMISSION_NOT_ALLOWED;
                    code = "SE10011";
                    break;
                case 17:
                    logLevel = ChipErrorCategory.SCREEN_TIMEOUT;
                    code = "SE10021";
                    break;
                case 18:
                    logLevel = ChipErrorCategory.SESSION_TIMEOUT;
                    code = "SE10022";
                    break;
                case 20:
                    logLevel = ChipErrorCategory.ERROR;
                    code = "SE90001";
                    break;
                case 21:
                    logLevel = ChipErrorCategory.ERROR;
                    code = "SE94002";
                    break;
                case 22:
                    logLevel = ChipErrorCategory.ERROR;
                    code = "SE94003";
                    break;
                case 23:
                    logLevel = ChipErrorCategory.ERROR;
                    code = "SE94004";
                    break;
                case 24:
                    logLevel = ChipErrorCategory.UNSUPPORTED_DEVICE_CAMERA;
                    code = "SE99999";
                    break;
                case 25:
                    logLevel = ChipErrorCategory.ERROR;
                    code = "SE90006";
                    break;
                case 27:
                    logLevel = ChipErrorCategory.ERROR;
                    code = "SE90003";
                    break;
                case 28:
                case 29:
                    logLevel = ChipErrorCategory.IC_CHIP_LOCKED;
                    code = "SE20001";
                    break;
                case 30:
                    logLevel = ChipErrorCategory.IC_CHIP_SPECIAL;
                    code = "SE21001";
                    break;
                case 31:
                    logLevel = ChipErrorCategory.IC_CHIP_SPECIAL_RESIDENCE;
                    code = "SE21101";
                    break;
                case 32:
                case 67:
                    logLevel = ChipErrorCategory.IC_CHIP_VERIFICATION_FAILURE;
                    code = "SE21201";
                    break;
                case 33:
                    logLevel = ChipErrorCategory.IC_CHIP_SPECIAL_RESIDENCE;
                    code = "SE21102";
                    break;
                case 34:
                    logLevel = ChipErrorCategory.IC_CHIP_SPECIAL_RESIDENCE;
                    code = "SE21103";
                    break;
                case 35:
                    logLevel = ChipErrorCategory.IC_CHIP_NO_EXTERNAL_CHARACTERS;
                    code = "SE23001";
                    break;
                case 36:
                    logLevel = ChipErrorCategory.ERROR;
                    code = "SE91018";
                    break;
                case 37: {
                    logLevel = ChipErrorCategory.IC_CHIP_EXPIRED;
                    DocumentType expiredType = state.request;
                    if (expiredType != null) {
                        ComplyStep expiredConnection = state.camera;
                        // Only this case writes an extra card-read detail entry, tagged IC21205,
                        // before the KPI event below; it is skipped when no document type is set.
                        CardEventLogger.logCardReadDetail(context, expiredType, expiredConnection, state.sessionInfo, "IC21205");
                    }
                    code = "SE21205";
                    break;
                }
                case 38:
                    logLevel = ChipErrorCategory.UNSUPPORTED_DEVICE_NFC;
                    code = "SE99998";
                    break;
                case 47:
                    logLevel = ChipErrorCategory.ERROR;
                    // state.request must be non-null on this path or ordinal() throws
                    // NullPointerException. The code follows the document type's ordinal: 0 gives
                    // SE91026, 1 gives SE91025, and anything else gives SE90000.
                    switch (state.request.ordinal()) {
                        case 0:
                            code = "SE91026";
                            break;
                        case 1:
                            code = "SE91025";
                            break;
                        default:
                            code = "SE90000";
                            break;
                    }
                    break;
                case 48:
                    logLevel = ChipErrorCategory.IC_CHIP_VERIFICATION_FAILURE;
                    code = "SE21203";
                    break;
                case 49:
                    logLevel = ChipErrorCategory.IC_CHIP_PIN_FAILURE;
                    code = "SE20005";
                    break;
                case 60:
                    logLevel = ChipErrorCategory.ERROR;
                    code = "SE91021";
                    break;
                case 65:
                    logLevel = ChipErrorCategory.ERROR;
                    code = "SE91032";
                    break;
                case 66:
                    logLevel = ChipErrorCategory.IC_CHIP_UNUSUAL_UPDATED;
                    code = "SE21011";
                    break;
                case 68:
                    logLevel = ChipErrorCategory.IC_CHIP_VERIFICATION_FAILURE;
                    code = "SE21202";
                    break;
                // Any ordinal without a case, for example 4, lands here as ERROR with SE90000.
                default:
                    logLevel = ChipErrorCategory.ERROR;
                    code = "SE90000";
                    break;
            }
        }
        DocumentType documentType = state.request;
        ComplyStep connection = state.camera;
        DocumentRequest sessionInfo = state.sessionInfo;
        // Without a document type no KPI event is sent, but the error state below is still
        // written.
        if (documentType != null) {
            CaptureCommand params = context;
            // A zero event type from StepCalculator means no ErrorInfo is built and so no KPI
            // event is logged.
            int eventType = StepCalculator.calculate(connection, documentType, sessionInfo, null);
            ErrorInfo error;
            if (eventType != 0) {
                error = new ErrorInfo(3, eventType, documentType);
            } else {
                error = null;
            }
            if (error != null) {
                // The chosen code is attached to the ErrorInfo result, so the KPI event reports
                // the same code stored in the session state.
                NameValue2 result = error.toResult(code);
                EventPayload payload = new EventPayload("eventId", error.buildCode(), result);
                ((AnalyticsLogger) params).logKpi(payload);
            }
        }
        // Clear any previously read data before storing the error.
        ChipSessionState output = (ChipSessionState) logger;
        // logger must be the shared ChipSessionState. Every field is reset, so no value from an
        // earlier read sits beside the error code.
        output.engine = null;
        output.status = null;
        output.label = null;
        output.rotation = 0;
        output.width = 0;
        output.height = 0;
        output.cipherText = null;
        output.bitmap = null;
        output.documentType = null;
        output.imageData = null;
        output.sessionId = null;
        output.requestId = null;
        output.photos = null;
        output.token = null;
        output.images = null;
        output.expiry = null;
        output.lastError = null;
        output.backData = null;
        output.lastHint = null;
        output.frontData = null;
        output.name = null;
        output.faceResult = null;
        output.address = null;
        output.issuer = null;
        output.isChipOk = false;
        output.flagV = false;
        output.flagW = false;
        output.deviceId = null;
        output.result = null;
        // Written after the reset, so the new category and code are the only non-default values
        // apart from the message fields.
        output.logLevel = logLevel;
        output.code = code;
        // lastError and lastHint come from the failure only when one exists; for a user cancel
        // both stay null from the reset above.
        if (failure != null) {
            output.lastError = failure.message;
            output.lastHint = failure.detail;
        }
    }
}
