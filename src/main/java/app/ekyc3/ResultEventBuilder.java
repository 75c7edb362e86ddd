/*
 * Fills the shared ChipSessionState in place with the outcome of a chip session. It reads the
 * session state machine, the current request frame, the tracker's path set and the logged fragment
 * values. When a document type is set, a nonzero StepCalculator code is logged as one KPI event
 * first. The result is then marked SUCCESS with code SE00000. Each remaining field is taken from
 * the verify result or from whichever request subtype is present; otherwise it gets null, false or
 * 0.
 */
package app.ekyc3;

import app.result.ResultStatus;

public final class ResultEventBuilder {

    public final ChipVerifier contextHolder;
    public final FrameHolder configHolder;
    public final ChipCaptureTracker client;
    public final ResultHolder3 logger;
    public final ChipDataMarker response;

    public final CaptureCommand eventSink;

    public ResultEventBuilder(ChipVerifier contextHolder,
                       FrameHolder configHolder,
                       ChipCaptureTracker client,
                       ResultHolder3 logger,
                       ChipDataMarker response,
                       CaptureCommand eventSink) {
        this.contextHolder = contextHolder;
        this.configHolder = configHolder;
        this.client = client;
        this.logger = logger;
        this.response = response;
        this.eventSink = eventSink;
    }

    public void buildResult() {
        SessionStateMachine context = contextHolder.state;
        // A missing frame is replaced by BaseRequest.EMPTY, so request.key below is read without a
        // null check.
        BaseRequest request = configHolder.frame == null ? BaseRequest.EMPTY : configHolder.frame;
        TransitionHolder timeline = client.pathSet;
        FragmentHolder metadata = logger.values;

        DocumentType idDocument = context.request;
        ComplyStep serviceType = context.camera;
        DocumentRequest idDocumentParams = context.sessionInfo;

        // KPI logging needs a document type. Without one, this block is skipped and the result is
        // still filled.
        if (idDocument != null) {
            CaptureCommand actualListenerKpi = eventSink;
            int selfCheckResultCode = StepCalculator.calculate(serviceType, idDocument, idDocumentParams, null);
            // A zero code means the self-check passed and nothing is logged. For example, code 5
            // gives ErrorInfo(2, 5, idDocument), whose code and result are sent as one event.
            ErrorInfo streamedError = selfCheckResultCode == 0 ? null : new ErrorInfo(2, selfCheckResultCode, idDocument);
            if (streamedError != null) {
                NameValue2 resultCode = streamedError.toResult(null);
                // eventSink must be an AnalyticsLogger here, or the cast throws
                // ClassCastException.
                EventPayload settleResultKpi = new EventPayload("eventId", streamedError.buildCode(), resultCode);
                ((AnalyticsLogger)actualListenerKpi).logKpi(settleResultKpi);
            }
        }

        // A null result becomes EMPTY, so every personal field below can be read directly.
        ChipVerifyResult verificationResult = context.verifyResult == null ? ChipVerifyResult.EMPTY : context.verifyResult;

        // The response must be the shared ChipSessionState. It is written in place and nothing is
        // returned.
        ChipSessionState result = (ChipSessionState) response;
        result.status = ResultStatus.SUCCESS.name();
        result.code = "SE00000";
        result.quality = new QualityConfig(metadata).buildResult();
        // Image data comes from an ApiRequest's imageData or a ChipCommandRequest's payload; any
        // other request gives null.
        result.imageData = request instanceof ApiRequest ? ((ApiRequest)request).imageData : request instanceof ChipCommandRequest ? ((ChipCommandRequest)request).payload : null;
        result.bitmap = timeline.animator.bitmap;
        result.documentType = idDocument;
        result.cipherText = request.key;
        result.name = verificationResult.name;
        result.personalData = verificationResult;
        // The four PersonalInfoRequest changed-value fields go into token, frontData, issuer and
        // result. Any other request type leaves all four null.
        result.token = request instanceof PersonalInfoRequest ? ((PersonalInfoRequest)request).changedName : null;
        result.frontData = request instanceof PersonalInfoRequest ? ((PersonalInfoRequest)request).changedPreviousName : null;
        result.address = verificationResult.address;
        result.issuer = request instanceof PersonalInfoRequest ? ((PersonalInfoRequest)request).changedNameKana : null;
        result.result = request instanceof PersonalInfoRequest ? ((PersonalInfoRequest)request).changedAddress : null;
        // The answer's expiry date wins. The ApiRequest2 endpoint (the card's expiry date) is used
        // only when that is null.
        result.expiry = verificationResult.expireDate != null ? verificationResult.expireDate : (request instanceof ApiRequest2 ? ((ApiRequest2)request).endpoint : null);
        result.label = request instanceof ApiRequest ? ((ApiRequest)request).transactionId : null;
        result.deviceId = request instanceof ApiRequest ? ((ApiRequest)request).deviceId : null;
        // Only an ApiRequest can set the debug flag; every other request gives false.
        result.flagW = request instanceof ApiRequest ? ((ApiRequest)request).debugMode : false;
        // Width and height follow the same choice as the image data: an ApiRequest's image size,
        // or a ChipCommandRequest's max and min length. Any other request gives 0.
        result.width = request instanceof ApiRequest ? ((ApiRequest)request).imageWidth : request instanceof ChipCommandRequest ? ((ChipCommandRequest)request).maxLength : 0;
        result.height = request instanceof ApiRequest ? ((ApiRequest)request).imageHeight : request instanceof ChipCommandRequest ? ((ChipCommandRequest)request).minLength : 0;
        // The boxed flags are unwrapped with false for null, so a missing nameChanged or
        // addressChanged never throws on unboxing.
        result.isChipOk = verificationResult.nameChanged != null ? verificationResult.nameChanged.booleanValue() : false;
        result.flagV = verificationResult.addressChanged != null ? verificationResult.addressChanged.booleanValue() : false;
        result.faceResult = verificationResult.foreignerJudgment;
    }
}
