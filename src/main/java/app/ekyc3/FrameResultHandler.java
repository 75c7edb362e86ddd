package app.ekyc3;

/**
 * Flash step of the face capture: checks the face on each flash frame and keeps the colour-lit
 * frames. flashCounter counts the frames of the flash sequence and colors holds the random flash
 * colour. The presenter runs the step from these parts.
 */
public final class FrameResultHandler {
    public final CardFrameChecker faceChecker;
    public final ChipStatusReporter statusReporter;
    public final Repository repository;
    public final RetryCounter flashCounter;
    public final CounterHolder colors;
    public final Callback vibration;

    public FrameResultHandler(CardFrameChecker faceChecker, ChipStatusReporter statusReporter, Repository repository, RetryCounter flashCounter, CounterHolder colors, VibrationHelper vibration) {
        this.faceChecker = faceChecker;
        this.statusReporter = statusReporter;
        this.repository = repository;
        this.flashCounter = flashCounter;
        this.colors = colors;
        this.vibration = vibration;
    }
}
