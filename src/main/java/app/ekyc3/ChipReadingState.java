package app.ekyc3;

public final class ChipReadingState {

    public boolean started;
    public boolean completed;
    public FaceStage faceStage;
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

    /**
     * retryCount, pinRetryCount and error keep Java defaults of 0, 0 and null, so hasError()
     * starts false.
     */
    public ChipReadingState() {
        started = false;
        completed = false;
        faceStage = FaceStage.INIT_START;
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
     * Returns the step tracker for the current face stage. Stages other than the three face stages
     * give null.
     */
    public final ScreenCapabilities currentStep() {
        switch (this.faceStage) {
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

    /**
     * The order of these checks matters. isFaceStep() is true for exactly the stages that
     * currentStep() maps, so current is never null when isVisible() is called.
     */
    public final boolean canShowCurrent() {
        if (this.hasError()) {
            return false;
        }
        if (!this.faceStage.isFaceStep()) {
            return false;
        }
        ScreenCapabilities current = this.currentStep();
        return current.isVisible();
    }
}
