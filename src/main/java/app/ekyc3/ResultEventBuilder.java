package app.ekyc3;

import status.ResultStatus;

/**
 * Fills the shared response object from the session state, current request and timeline. A KPI
 * event is logged first when the self-check code is nonzero.
 */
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
        // A null frame becomes EMPTY, so the request reads below need no null checks.
        BaseRequest request = configHolder.frame == null ? BaseRequest.EMPTY : configHolder.frame;
        TransitionHolder timeline = client.pathSet;
        FragmentHolder metadata = logger.values;

        DocumentType idDocument = context.request;
        ComplyStep serviceType = context.connection;
        DocumentRequest idDocumentParams = context.sessionInfo;

        // KPI logging needs a document type. A zero code means no error, so nothing is logged.
        if (idDocument != null) {
            CaptureCommand actualListenerKpi = eventSink;
            int selfCheckResultCode = StepCalculator.computeCode(serviceType, idDocument, idDocumentParams, null);
            ErrorInfo streamedError = selfCheckResultCode == 0 ? null : new ErrorInfo(2, selfCheckResultCode, idDocument);
            if (streamedError != null) {
                NameValue2 resultCode = streamedError.toResult(null);
                EventPayload settleResultKpi = new EventPayload("eventId", streamedError.buildCode(), resultCode);
                ((AnalyticsLogger)actualListenerKpi).logKpi(settleResultKpi);
            }
        }

        // A null failure becomes EMPTY, so every verification field below can be read directly.
        VerificationResult verificationResult = context.failure == null ? VerificationResult.EMPTY : context.failure;

        // The response must be a ChipResultData. It is written in place and nothing is returned.
        ChipResultData result = (ChipResultData) response;
        // Status and code are always success, even when a KPI error was logged above.
        result.status = ResultStatus.SUCCESS;
        result.errorCode = "SE00000";
        result.errorMessage = new QualityConfig(metadata).buildResult();
        // The image comes from ApiRequest or ChipCommandRequest. Any other request type leaves it
        // null.
        result.image = request instanceof ApiRequest ? ((ApiRequest)request).imageData : request instanceof ChipCommandRequest ? ((ChipCommandRequest)request).payload : null;
        result.step = timeline.animator.value;
        result.documentType = idDocument;
        result.side = request.side;
        result.identityVerificationResult = verificationResult.identityVerificationResult;
        result.compareResult = verificationResult.compareResult;
        result.transactionId = request instanceof SelfieRequest ? ((SelfieRequest)request).transactionId : null;
        result.transactionIdProof = verificationResult.transactionIdProof;
        result.transactionIdSelfie = request instanceof SelfieRequest ? ((SelfieRequest)request).transactionIdSelfie : null;
        result.requestId = verificationResult.requestId;
        result.sign = verificationResult.sign;
        result.personalId = request instanceof SelfieRequest ? ((SelfieRequest)request).personalId : null;
        result.personalIdSelfie = request instanceof SelfieRequest ? ((SelfieRequest)request).personalIdSelfie : null;
        // The verification IP wins. The ApiRequest2 endpoint is used only when that IP is null.
        result.ip = verificationResult.ip != null ? verificationResult.ip : (request instanceof ApiRequest2 ? ((ApiRequest2)request).endpoint : null);
        result.latitude = verificationResult.latitude;
        result.longitude = verificationResult.longitude;
        result.checkResult = verificationResult.checkResult;
        result.transactionIdBackImage = request instanceof ApiRequest ? ((ApiRequest)request).transactionId : null;
        result.deviceId = request instanceof ApiRequest ? ((ApiRequest)request).deviceId : null;
        result.debugMode = request instanceof ApiRequest ? ((ApiRequest)request).debugMode : false;
        // For a ChipCommandRequest, width and height come from maxLength and minLength. Other
        // non-ApiRequest types give 0.
        result.backImageWidth = request instanceof ApiRequest ? ((ApiRequest)request).imageWidth : request instanceof ChipCommandRequest ? ((ChipCommandRequest)request).maxLength : 0;
        result.backImageHeight = request instanceof ApiRequest ? ((ApiRequest)request).imageHeight : request instanceof ChipCommandRequest ? ((ChipCommandRequest)request).minLength : 0;
        // A null Boolean counts as false for both flags.
        result.finished = verificationResult.finished != null ? verificationResult.finished.booleanValue() : false;
        result.remainPinTry = verificationResult.remainPinTry != null ? verificationResult.remainPinTry.booleanValue() : false;
        result.idType = verificationResult.idType;
        result.issuingNfcOrgCode = verificationResult.issuingNfcOrgCode;
        result.issuingOrgCode = verificationResult.issuingOrgCode;
    }
}
