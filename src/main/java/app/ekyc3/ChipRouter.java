/*
 * Groups four collaborators so they travel together as one object. The constructor takes the
 * capture tracker third and the flow controller fourth, which differs from the field order, so
 * positional calls must follow the parameter list.
 */
package app.ekyc3;

public final class ChipRouter {
    public final BitmapTransformer transformer;
    public final RequestBuilder2 requestBuilder;
    public final FlowController2 flowController;
    public final ChipCaptureTracker captureTracker;

    public ChipRouter(BitmapTransformer transformer, RequestBuilder2 requestBuilder, ChipCaptureTracker captureTracker, FlowController2 flowController) {
        this.transformer = transformer;
        this.requestBuilder = requestBuilder;
        this.captureTracker = captureTracker;
        this.flowController = flowController;
    }
}
