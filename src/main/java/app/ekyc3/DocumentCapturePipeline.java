/*
 * Bundles fourteen parts built elsewhere so that one object can hand each of them to the screen.
 * It holds no logic of its own and calls none of them. Every field is final and set once in the
 * constructor, so which parts are held is fixed for the object's life, though each part may still
 * change inside.
 */
package app.ekyc3;

/**
 * Flow parts of the auto-capture document screen (DocumentCaptureHandler's sessionState), all
 * sharing one StatusReporter: session start and restart, the read request, the timeout check,
 * review actions, phase timing, error reporting, the success result and the reset.
 */
public final class DocumentCapturePipeline {
    public final DocumentSessionSetup setup;
    public final StoreHolder flow;
    public final TimeoutChecker timeoutChecker;
    public final ChipStateHolder chipState;
    public final ServiceBundle2 bundle;
    public final ServiceComponents serviceComponents;
    /**
     * From here on, the type tells what a field holds, not its name: reporter holds a
     * CameraErrorMapper, cleaner an ErrorReporter2 and controller a SessionStarter.
     */
    public final CameraErrorMapper reporter;
    public final ErrorReporter2 cleaner;
    public final ChipStateResetter stopper;
    public final IdDocVerifyTracker docVerifyTracker;
    public final SessionStarter controller;
    public final SubmitController cameraStarter;
    public final ReviewCardCaptureController sideSelector;
    public final CaptureEventReporter captureTrigger;

    /**
     * Each argument goes to the field in the same position and none is checked for null, so
     * swapping two arguments of the same type would go unnoticed here.
     */
    public DocumentCapturePipeline(DocumentSessionSetup setup, StoreHolder flow, TimeoutChecker timeoutChecker,
                                   ChipStateHolder chipState, ServiceBundle2 bundle, ServiceComponents serviceComponents,
                                   CameraErrorMapper reporter, ErrorReporter2 cleaner, ChipStateResetter stopper,
                                   IdDocVerifyTracker docVerifyTracker, SessionStarter controller,
                                   SubmitController cameraStarter, ReviewCardCaptureController sideSelector,
                                   CaptureEventReporter captureTrigger) {
        this.setup = setup;
        this.flow = flow;
        this.timeoutChecker = timeoutChecker;
        this.chipState = chipState;
        this.bundle = bundle;
        this.serviceComponents = serviceComponents;
        this.reporter = reporter;
        this.cleaner = cleaner;
        this.stopper = stopper;
        this.docVerifyTracker = docVerifyTracker;
        this.controller = controller;
        this.cameraStarter = cameraStarter;
        this.sideSelector = sideSelector;
        this.captureTrigger = captureTrigger;
    }
}
