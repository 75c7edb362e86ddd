package app.ekyc3;

import java.util.Date;

/**
 * Shared collaborators of the document verification requests: the document API client, image
 * converter, cipher, JSON reader and the helpers that turn an error response into an exception.
 */
public final class VerificationRequests {
    public final DocumentApiClient client;
    public final Converter storage;
    public final ChipEvent cipher;
    public final JsonFieldReader resultStore;
    public final DeviceInfoJson deviceInfo;
    public final MaintenanceParser parser;
    public final ResultCallback3 formatter;
    public final ChipListener2 errorFactory;
    public final RequestJsonBuilder serializer;

    public VerificationRequests(DocumentApiClient client, YuvBitmapConverter storage, CryptoHelper cipher,
            JsonFieldReader resultStore, DeviceInfoJson deviceInfo, MaintenanceParser parser,
            DateRangeFormatter formatter, ContextHolder errorFactory, RequestJsonBuilder serializer) {
        this.client = client;
        this.storage = storage;
        this.cipher = cipher;
        this.resultStore = resultStore;
        this.deviceInfo = deviceInfo;
        this.parser = parser;
        this.formatter = formatter;
        this.errorFactory = errorFactory;
        this.serializer = serializer;
    }

    /**
     * Starts a document session: the shared client gets a new session id and an HTTP client for
     * the label, then the init request is sent. Only status 201 passes; anything else is thrown as
     * mapError maps it.
     */
    public final void register(CodeLabel codeLabel, ReadParams readParams) throws Exception {
        String sessionId = DeviceInfoJson.build();
        this.client.api = new HttpRequestClient(codeLabel.title, codeLabel.token, this.client.config);
        this.client.sessionId = sessionId;
        try {
            ResultInfo response = this.client.initDocument(readParams);
            if (response.code != 201) {
                throw new asia.liquidinc.ekyc.repackage.ErrorInfo(response.message, response.code);
            }
        } catch (asia.liquidinc.ekyc.repackage.ErrorInfo errorInfo) {
            throw mapError(errorInfo);
        }
    }

    /**
     * Upload of one side's image through ChallengeUploader: it runs on executor and reports on
     * resultExecutor.
     */
    public final ScheduledUpstream createChipCall(CardSide side, ImageRotationState image, ChipReaderListener executor, ChipReaderListener resultExecutor) {
        return new ResponseAdapter(new ChallengeUploader(this, image, side)).buildWithExecutor(executor).buildWithNext(resultExecutor);
    }

    /**
     * Fetch of the verification result: it runs on requestOn, and its CodeFlagHolder is
     * delivered on deliverOn.
     */
    public final TimedSource request(ChipReaderListener requestOn, ChipReaderListener deliverOn) {
        return new MessageForwarder(new HttpResponseHandler(this)).createPoller(requestOn).createOperation(deliverOn);
    }

    /**
     * Maps an error response to an exception by its status. Only a TitledException gets its title
     * and message filled from the maintenance body; an unparsable body gives
     * ResourceErrorException.
     */
    public final Exception mapError(asia.liquidinc.ekyc.repackage.ErrorInfo errorInfo) {
        Exception exception = ErrorFactory.createException(errorInfo.statusCode);
        if (exception instanceof asia.liquidinc.ekyc.repackage.TitledException) {
            try {
                MaintenanceInfo info = MaintenanceParser.parseMaintenance(errorInfo.body);
                Date start = info.startDate;
                Date end = info.endDate;
                String message = ((DateRangeFormatter) this.formatter).formatDateRange(info.message, start, end);
                ((asia.liquidinc.ekyc.repackage.TitledException) exception).title = info.title;
                ((asia.liquidinc.ekyc.repackage.TitledException) exception).message = message;
            } catch (asia.liquidinc.ekyc.repackage.ErrorMessage e) {
                exception = new asia.liquidinc.ekyc.repackage.ResourceErrorException(e, this.errorFactory);
            }
        }
        return exception;
    }
}
