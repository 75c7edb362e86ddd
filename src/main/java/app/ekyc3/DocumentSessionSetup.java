package app.ekyc3;

/**
 * What the auto-capture document screen needs to start a fresh flow: its launch arguments, the
 * flow state, the send history, the screen timeout tracker and the logger.
 */
public final class DocumentSessionSetup {
    public final DocumentLaunchArgs request;
    public final StatusReporter store;
    public final ItemHolder2 scheduler;
    public final EmptyMarker3 timer;
    public final CaptureCommand eventSink;

    public DocumentSessionSetup(DocumentLaunchArgs request, StatusReporter store, ItemHolder2 scheduler,
                              EmptyMarker3 timer, CaptureCommand eventSink) {
        this.request = request;
        this.store = store;
        this.scheduler = scheduler;
        this.timer = timer;
        this.eventSink = eventSink;
    }
}
