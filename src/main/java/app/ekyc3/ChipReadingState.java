/*
 * Mutable flags and step values for one capture session. The stage field selects which of three
 * step fields is current: faceStep, flowStep or verificationStep. isCapturing combines the error,
 * the stage and that step's visibility.
 */
package app.ekyc3;

public final class ChipReadingState {

    public boolean started;
    public boolean completed;
    /**
     * Starts at INIT_START; only FACE_FRONT, FACE_MUSCLE and FACE_FLASH map to a step in
     * currentStep.
     */
    public FaceStage stage;
    /**
     * Never set by the constructor, so it starts null; any non-null value makes hasError true and
     * isCapturing false.
     */
    public CardDataState error;
    public boolean cancelled;
    public boolean finished;
    public boolean locked;
    public ScanOptions scanOptions;
    public ScreenCapabilities faceStep;
    public ScreenCapabilities flowStep;
    public ScreenCapabilities verificationStep;
    public int retryCount;
    public int pinRetryCount;
    public boolean visible;
    public boolean enabled;
    public boolean readable;
    public boolean loading;
    public boolean skippable;
    public boolean required;
    // Set by the session start; no frame is handled before it.
    public boolean initialized;
    public boolean paused;
    public boolean settingsPending;
    public boolean multiWindowDetected;
    // Frame-off request that the phase tracker applies once per frame and then clears, beside
    // started (advance request, ChipStatusReporter.markReady) and completed (frame-on request,
    // markDone).
    public boolean frameOffRequested;
    public boolean reviewHandled;
    public boolean resultSaved;
    // Per-stage flags that make each stage's end event follow its start event.
    public boolean faceStarted;
    public boolean flowStarted;
    public boolean verificationStarted;
    public int detectionResult;
    public int flashProgress;

    /**
     * Fields not assigned here keep Java defaults: error is null, the counters are 0 and the other
     * flags are false; visible, enabled and readable start true.
     */
    public ChipReadingState() {
        started = false;
        completed = false;
        stage = FaceStage.INIT_START;
        cancelled = false;
        finished = false;
        locked = false;
        scanOptions = null;
        faceStep = FaceFlowState.START;
        flowStep = FlowState.START;
        verificationStep = VerificationPhase.START;
        visible = true;
        enabled = true;
        readable = true;
        loading = false;
        skippable = false;
        required = false;
    }

    /**
     * Returns null for every other stage, e.g. INIT_START or COMPLETE gives null.
     */
    public final ScreenCapabilities currentStep() {
        switch (this.stage) {
            case FACE_FRONT:
                return this.faceStep;
            case FACE_MUSCLE:
                return this.flowStep;
            case FACE_FLASH:
                return this.verificationStep;
            default:
                return null;
        }
    }

    public final boolean hasError() {
        return error != null;
    }

    public final boolean isCapturing() {
        if (this.hasError()) {
            return false;
        }
        // Checked before currentStep, so the null that currentStep returns for non-face stages is
        // never dereferenced below.
        if (!this.stage.isFaceStep()) {
            return false;
        }
        ScreenCapabilities current = this.currentStep();
        return current.isVisible();
    }
}
