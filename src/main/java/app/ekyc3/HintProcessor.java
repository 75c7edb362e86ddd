package app.ekyc3;

/**
 * Quality check of the cropped card on each frame: the flow state, the detection images, the
 * quality analyzer, the phase timer, the kept-frame tracker and the logger.
 */
public final class HintProcessor {
    public final StatusReporter flowHolder;
    public final DetectionSourceHolder detectionHolder;
    public final CardQualityAnalyzer qualityChecker;
    public final PhaseTimer timing;
    public final ChipCaptureTracker resultHolder;
    public final CaptureCommand eventSink;

    public HintProcessor(StatusReporter flowHolder, DetectionSourceHolder detectionHolder, CardQualityAnalyzer qualityChecker,
                         PhaseTimer timing, ChipCaptureTracker resultHolder, CaptureCommand eventSink) {
        this.flowHolder = flowHolder;
        this.detectionHolder = detectionHolder;
        this.qualityChecker = qualityChecker;
        this.timing = timing;
        this.resultHolder = resultHolder;
        this.eventSink = eventSink;
    }
}
