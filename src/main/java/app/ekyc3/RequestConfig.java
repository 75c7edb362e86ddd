package app.ekyc3;

/**
 * The frame rectangles of one capture: the full guide frame, the crop inside it, and the width
 * they refer to.
 */
public final class RequestConfig {
    public final FrameRect fullRect;
    public final FrameRect cropRect;
    public final int referenceWidth;

    public RequestConfig(FrameRect fullRect, FrameRect cropRect, int referenceWidth) {
        this.fullRect = fullRect;
        this.cropRect = cropRect;
        this.referenceWidth = referenceWidth;
    }
}
