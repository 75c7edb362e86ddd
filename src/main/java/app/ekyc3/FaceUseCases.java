/*
 * Bundles the twenty-four parts of one face session into final fields, each set once by the
 * constructor, so the presenter reaches every step through a single object. No method here runs a
 * step or checks a value; the class only carries references.
 */
package app.ekyc3;

/**
 * The use cases of one face capture session, built by FaceCaptureFragment and run by
 * FaceVerificationPresenter. Every part works on the same shared ChipStatusReporter.
 */
public final class FaceUseCases {
    public final ScreenDependencies frontStep;
    public final ScreenResultPair autoAdvancer;
    public final ErrorReporter errorReporter;
    public final VerificationStarter verificationStarter;
    public final ChipResultHandler2 muscleStep;
    public final FrameResultHandler flashStep;
    public final FlowConfigBundle frameProcessor;
    public final ConsentRecorder resultBuilder;
    public final RequestProcessor uploader;
    public final EventReporter phaseTracker;
    public final RetryHandler flashSequencer;
    /**
     * Has the same type as stateAccessor, so the two can be swapped in a constructor call without
     * any compile error; keep the argument order in step with the declarations.
     */
    public final ChipStatusReporterHolder stageHolder;
    public final ErrorEventReporter resultReporter;
    public final ConfigHolder5 resultProvider;
    public final FaceStateResetter stateResetter;
    public final ValueHolder2 errorState;
    public final StepRecorder exitReporter;
    public final ReaderSessionPair screenTimeout;
    /**
     * Second ChipStatusReporterHolder; it may be the same instance as stageHolder or a different
     * one, as the caller decides.
     */
    public final ChipStatusReporterHolder stateAccessor;
    public final ChipDependencies2 faceLocator;
    public final ChipTaskHolder frameOutChecker;
    public final StoreLoggerPair muscleTimeout;
    public final ChipCardInfo info;
    public final ReviewStateUpdater reviewActionRecorder;

    /**
     * Takes the parts by position with no null checks; a null argument is stored as is and fails
     * only when a step first uses that field.
     */
    public FaceUseCases(ScreenDependencies frontStep, ScreenResultPair autoAdvancer, ErrorReporter errorReporter, VerificationStarter verificationStarter,
            ChipResultHandler2 muscleStep, FrameResultHandler flashStep, FlowConfigBundle frameProcessor, ConsentRecorder resultBuilder,
            RequestProcessor uploader, EventReporter phaseTracker, RetryHandler flashSequencer, ChipStatusReporterHolder stageHolder,
            ErrorEventReporter resultReporter, ConfigHolder5 resultProvider, FaceStateResetter stateResetter, ValueHolder2 errorState,
            StepRecorder exitReporter, ReaderSessionPair screenTimeout, ChipStatusReporterHolder stateAccessor, ChipDependencies2 faceLocator,
            ChipTaskHolder frameOutChecker, StoreLoggerPair muscleTimeout, ChipCardInfo info, ReviewStateUpdater reviewActionRecorder) {
        this.frontStep = frontStep;
        this.autoAdvancer = autoAdvancer;
        this.errorReporter = errorReporter;
        this.verificationStarter = verificationStarter;
        this.muscleStep = muscleStep;
        this.flashStep = flashStep;
        this.frameProcessor = frameProcessor;
        this.resultBuilder = resultBuilder;
        this.uploader = uploader;
        this.phaseTracker = phaseTracker;
        this.flashSequencer = flashSequencer;
        this.stageHolder = stageHolder;
        this.resultReporter = resultReporter;
        this.resultProvider = resultProvider;
        this.stateResetter = stateResetter;
        this.errorState = errorState;
        this.exitReporter = exitReporter;
        this.screenTimeout = screenTimeout;
        this.stateAccessor = stateAccessor;
        this.faceLocator = faceLocator;
        this.frameOutChecker = frameOutChecker;
        this.muscleTimeout = muscleTimeout;
        this.info = info;
        // Every final field must be assigned in this constructor, so adding a part means adding
        // both a parameter and an assignment, or compilation fails.
        this.reviewActionRecorder = reviewActionRecorder;
    }
}
