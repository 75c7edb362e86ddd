package app.ekyc3;

/**
 * What the chip verification screen crops each back-side frame with (ChipScanController): the
 * bitmap transformer, the layout builder giving crop and frame rects, the capture buffers, the
 * read settings, the shared verifier and the scan session whose store keeps the crop. All fixed at
 * construction.
 */
public final class ImageCandidateHolder3 {
    public final BitmapTransformer processor;
    public final RequestBuilder2 layoutProvider;
    public final ChipCaptureTracker bufferHolder;
    public final ReadContext settings;
    public final ChipVerifier sessionHolder;
    public final DetectionSourceHolder cropResult;

    public ImageCandidateHolder3(BitmapTransformer processor, RequestBuilder2 layoutProvider, ChipCaptureTracker bufferHolder, ReadContext settings, ChipVerifier sessionHolder, DetectionSourceHolder cropResult) {
        this.processor = processor;
        this.layoutProvider = layoutProvider;
        this.bufferHolder = bufferHolder;
        this.settings = settings;
        this.sessionHolder = sessionHolder;
        this.cropResult = cropResult;
    }
}
