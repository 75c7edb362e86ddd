/*
 * Immutable bundle of a ChipCaptureTracker, a DocumentLaunchArgs and a FlowController2. The
 * constructor takes them in a different order from the field declarations: args first, then
 * controller, then tracker.
 */
package app.ekyc3;

public final class ChipScreenState {
    public final ChipCaptureTracker readerState;
    public final DocumentLaunchArgs frameState;
    public final FlowController2 cardState;

    public ChipScreenState(DocumentLaunchArgs documentRequest2, FlowController2 flowController2, ChipCaptureTracker chipCaptureTracker) {
        this.frameState = documentRequest2;
        this.cardState = flowController2;
        this.readerState = chipCaptureTracker;
    }
}
