package app.ekyc3;

/**
 * Flash sequencer of the face capture: moves through the flash colours, counting frames in
 * flashCounter, picks the random colour into colors and logs the start of the sequence.
 */
public final class RetryHandler {
    public final BoolTaskPair config;
    public final ChipStatusReporter statusReporter;
    public final RetryCounter flashCounter;
    public final CounterHolder colors;
    public final CaptureCommand analytics;

    public RetryHandler(BoolTaskPair config, ChipStatusReporter statusReporter, RetryCounter flashCounter, CounterHolder colors, CaptureCommand analytics) {
        this.config = config;
        this.statusReporter = statusReporter;
        this.flashCounter = flashCounter;
        this.colors = colors;
        this.analytics = analytics;
    }
}
