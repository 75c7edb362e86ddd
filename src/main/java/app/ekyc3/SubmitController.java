/*
 * Submits a verification registration for the current flow state on a scheduler thread and reports
 * any failure. submitRequest checks the code label and snapshots the document type and camera
 * step. It then schedules submitAndReport, which either registers and marks the camera ready or
 * maps and reports the exception.
 */
package app.ekyc3;

public final class SubmitController {
    public final DocumentLaunchArgs repository;
    public final StatusReporter store;
    public final ConfigSource validator;
    public final VerificationRequests submitter;
    public final ChipReaderListener scheduler;
    public final CaptureCommand errorReporter;


    public SubmitController( DocumentLaunchArgs repository, StatusReporter store, ConfigSource validator, VerificationRequests submitter, AppScope scheduler, CaptureCommand errorReporter ) {
        this.repository = repository;
        this.store = store;
        this.validator = validator;
        this.submitter = submitter;
        this.scheduler = scheduler;
        this.errorReporter = errorReporter;
    }

    /**
     * Runs on the scheduler thread. isCameraReady is set only when register returns normally. Any
     * failure is mapped, reported to the store, and sent as a KPI only when type is non-null.
     */
    public final void submitAndReport( CodeLabel label, DocumentType type, ComplyStep camera){
        try {
            submitter.register( label, ReadParams.create( type, camera, repository.useIdDocumentVerification ) );
            store.state.isCameraReady = true;
        }catch (Exception e) {
            VerificationError2 errorType = ErrorMapper.toErrorType( e );
            store.onError( errorType, e );
            if(type != null) {
                VerifyRequest kpiData = new VerifyRequest(3, type, camera);
                CaptureCommand f = errorReporter;
                NameValue2 yn = kpiData.makeResult(null);
                // errorReporter must be an AnalyticsLogger for the cast below, or a
                // ClassCastException escapes from this catch block.
                EventPayload payload = new EventPayload( "eventId", kpiData.getKey(), yn );
                ( (AnalyticsLogger) f ).logKpi(payload);
            }
        }
    }

    public final void submitRequest(){
        StatusReporter store = this.store;
        VerificationFlowState state = store.state;
        DocumentType reader = state.reader;
        ComplyStep camera = state.camera;
        CodeLabel label =  validator.codeLabel;
        // Without a code label nothing is scheduled, and the store only receives NO_API_INFO as a
        // status.
        if( null == label ){
            store.onStatus( VerificationError2.NO_API_INFO );
            return;
        }
        // reader and camera were read on the calling thread, so later changes to the state do not
        // reach this submission.
        scheduler.onStart( ()-> submitAndReport(label, reader, camera));
    }
}
