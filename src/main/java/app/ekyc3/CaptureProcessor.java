package app.ekyc3;

/**
 * Sends again the card images whose first send failed: one network thread per card side, the
 * document API, the flow, the send history and the captured images.
 */
public final class CaptureProcessor {
    public final ChipReaderListener firstLoader;
    public final ChipReaderListener secondLoader;
    public final ChipReaderListener thirdLoader;
    public final ChipReaderListener sendConfig;
    public final VerificationRequests sender;
    public final FlowController2 flow;
    public final ItemHolder2 images;
    public final ChipCaptureTracker tracker;
    public final CaptureCommand eventSink;

    public CaptureProcessor(AppScope firstLoader, AppScope secondLoader, AppScope thirdLoader, AppScope sendConfig,
                            VerificationRequests sender, FlowController2 flow, ItemHolder2 images,
                            ChipCaptureTracker tracker, CaptureCommand eventSink) {
        this.firstLoader = firstLoader;
        this.secondLoader = secondLoader;
        this.thirdLoader = thirdLoader;
        this.sendConfig = sendConfig;
        this.sender = sender;
        this.flow = flow;
        this.images = images;
        this.tracker = tracker;
        this.eventSink = eventSink;
    }
}
