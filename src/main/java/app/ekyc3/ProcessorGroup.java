package app.ekyc3;

/**
 * Per-frame parts of the auto-capture document screen (DocumentCaptureHandler's processors): crop,
 * quality hint, kept image, image send, the three side step machines and the result poll.
 */
public final class ProcessorGroup {
    public final FrameCropper captureProcessor;
    public final HintProcessor hintProcessor;
    public final ApiResolverPair imageSaver;
    public final CaptureDispatcher captureDispatcher;
    public final CaptureSideHandler frontHandler;
    public final CaptureSideHandler diagonalHandler;
    public final CaptureSideHandler backHandler;
    public final ResultPoller resultPoller;

    public ProcessorGroup(FrameCropper captureProcessor, HintProcessor hintProcessor, ApiResolverPair imageSaver,
                          CaptureDispatcher captureDispatcher, CaptureSideHandler frontHandler,
                          CaptureSideHandler diagonalHandler, CaptureSideHandler backHandler, ResultPoller resultPoller) {
        this.captureProcessor = captureProcessor;
        this.hintProcessor = hintProcessor;
        this.imageSaver = imageSaver;
        this.captureDispatcher = captureDispatcher;
        this.frontHandler = frontHandler;
        this.diagonalHandler = diagonalHandler;
        this.backHandler = backHandler;
        this.resultPoller = resultPoller;
    }
}
