/*
 * Starts the challenge and photo upload for one capture mode. process records the mode in the task
 * queue and picks a scheduler by mode. It then wraps a ChallengeSubscriber in a task with timeout
 * and retry settings and chains it to resultScheduler. Finally it executes the task with an
 * UploadCallback tied to this processor and mode.
 */
package app.ekyc3;

public final class RequestProcessor {
    public final BoolTaskPair repository;
    public final ChipStatusReporter remoteSource;
    public final PhotoUploader client;
    public final Repository cache;
    public final ChipReaderListener ioScheduler;
    public final ChipReaderListener uiScheduler;
    public final ChipReaderListener backgroundScheduler;
    public final ChipReaderListener resultScheduler;
    public final ChipFormState stateStore;
    public final ChipEntryList taskQueue;
    public final CaptureCommand errorReporter;

    public RequestProcessor( BoolTaskPair repository, ChipStatusReporter remoteSource, PhotoUploader client, Repository cache, AppScope ioScheduler, AppScope uiScheduler, AppScope backgroundScheduler, AppScope resultScheduler, ChipFormState stateStore, ChipEntryList taskQueue, CaptureCommand errorReporter) {
        this.repository = repository;
        this.remoteSource = remoteSource;
        this.client = client;
        this.cache = cache;
        this.ioScheduler = ioScheduler;
        this.uiScheduler = uiScheduler;
        this.backgroundScheduler = backgroundScheduler;
        this.resultScheduler = resultScheduler;
        this.stateStore = stateStore;
        this.taskQueue = taskQueue;
        this.errorReporter = errorReporter;
    }

    public final void process( CaptureMode mode, ScanResult result ) {
        // The entry is added before the task is scheduled, so the queue already lists the mode
        // while the upload runs.
        taskQueue.entries.add( new CursorState( mode ) );

        ChipReaderListener scheduler = this.ioScheduler;

        // Mode ordinal 1 uses uiScheduler, ordinal 2 uses backgroundScheduler, and every other
        // ordinal keeps ioScheduler.
        switch( mode.ordinal() ) {
            case 1:
                scheduler = this.uiScheduler;
                break;
            case 2:
                scheduler = this.backgroundScheduler;
                break;
        }
        ChallengeSubscriber subscriber = new ChallengeSubscriber( client, mode, result );
        TaskBuilder task = new ResponseAdapter( subscriber );
        task.timeoutMillis = 2000L;
        task.retryCount = 3;
        task.errorCallback = new NoOpErrorHandler();
        task.buildWithExecutor( scheduler ).buildWithNext( resultScheduler ).execute( new UploadCallback( this, mode ) );
    }
}
