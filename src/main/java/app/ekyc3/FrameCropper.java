package app.ekyc3;

/**
 * Decodes, crops and scales the camera frame of a capture side: the flow state, the bitmap
 * transformer, the guide geometry, the image slots and the detection images.
 */
public final class FrameCropper {
    public final StatusReporter flowHolder;
    public final BitmapTransformer transformer;
    public final RequestBuilder2 metricsSource;
    public final ChipCaptureTracker transitionOwner;
    public final DetectionSourceHolder scanSession;

    public FrameCropper(StatusReporter flowHolder, BitmapTransformer transformer, RequestBuilder2 metricsSource,
                        ChipCaptureTracker transitionOwner, DetectionSourceHolder scanSession) {
        this.flowHolder = flowHolder;
        this.transformer = transformer;
        this.metricsSource = metricsSource;
        this.transitionOwner = transitionOwner;
        this.scanSession = scanSession;
    }
}
