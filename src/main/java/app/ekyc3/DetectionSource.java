/*
 * Mutable holder for one detection result: a confidence, card and trim frame rectangles with their
 * source images, and two scale factors linking screen, capture and model input sizes. Every field
 * starts at null or zero until a caller sets it.
 */
package app.ekyc3;

public final class DetectionSource {
    public float confidence = 0.0f;
    public FrameRect cardFrameRect = null;
    public FrameRect trimFrameRect = null;
    public ImageRotationState cardSource = null;
    public ImageRotationState trimSource = null;
    public float scaleScreenToCapture = 0.0f;
    public float scaleCaptureToTfliteInput = 0.0f;

    /**
     * Neither image is printed.
     */
    @Override
    public final String toString() {
        return "DetectionSource{, trimFrameRect=" + this.trimFrameRect + ", cardFrameRect=" + this.cardFrameRect + ", scaleScreenToCapture=" + this.scaleScreenToCapture + ", scaleCaptureToTfliteInput=" + this.scaleCaptureToTfliteInput + ", confidence=" + this.confidence + "}";
    }
}
