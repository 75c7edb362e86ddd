package app.ekyc3;

/**
 * Mutable detection values. Rects and rotations start null, and numbers start at zero.
 */
public final class DetectionSource {
    public float confidence = 0.0f;
    public FrameRect frameRectCard = null;
    public FrameRect frameRectTrim = null;
    public ImageRotationState imageRotation = null;
    public ImageRotationState imageRotation2 = null;
    public float scale1 = 0.0f;
    public float scale2 = 0.0f;

    /**
     * Neither rotation field is printed. scale1 prints as screen-to-capture and scale2 as
     * capture-to-tflite-input.
     */
    @Override
    public final String toString() {
        return "DetectionSource{, trimFrameRect=" + this.frameRectTrim + ", cardFrameRect=" + this.frameRectCard + ", scaleScreenToCapture=" + this.scale1 + ", scaleCaptureToTfliteInput=" + this.scale2 + ", confidence=" + this.confidence + "}";
    }
}
