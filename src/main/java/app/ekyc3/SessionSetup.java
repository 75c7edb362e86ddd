package app.ekyc3;

/**
 * What the document screen needs to start a fresh flow: its launch arguments, the flow state, the
 * send history, the screen timeout tracker and the logger.
 */
public final class SessionSetup {
    public final DocumentLaunchArgs request;
    public final FlowController2 flowController;
    public final ItemHolder2 itemHolder;
    public final EmptyMarker3 tracker;
    public final CaptureCommand analytics;

    public SessionSetup(DocumentLaunchArgs request, FlowController2 flowController, ItemHolder2 itemHolder,
                        EmptyMarker3 tracker, CaptureCommand analytics) {
        this.request = request;
        this.flowController = flowController;
        this.itemHolder = itemHolder;
        this.tracker = tracker;
        this.analytics = analytics;
    }
}
