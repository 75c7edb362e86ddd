/*
 * Holds twenty collaborators of one verification flow as final fields, all fixed at construction,
 * so one object can pass the whole set around. The setters do not change these fields. Each setter
 * writes one listener into a slot of the shared scan session, so any code that holds the same
 * session sees the change. Every setter dereferences the session, so a null session fails on the
 * first setter call.
 */
package app.ekyc3;

import ekyc.SuccessResultReporter;

public final class ComponentGraph {

    public final ScanSession session;
    public final Marker verifier;
    public final StateStepper stepper;
    public final ConfigHolder8 storage;
    public final ViewModelPair viewModelPair;
    public final DocumentStateChecker documentStateChecker;
    public final ChipFlowHolder camera;
    public final DataHolder permissions;
    public final ErrorStateSetter tracker;
    public final RepositoryHolder2 repositoryHolder;
    public final FlowStarter flowStarter;
    public final StepContext eventListener;
    public final SuccessResultReporter successReporter;
    public final RequestPipeline pipeline;
    public final FlowStateHandler flowStateHandler;
    public final ImageLoadRequest imageLoadRequest;
    public final StateTrackerHolder stateTracker;
    public final FlowController flowController;
    public final SessionConfig sessionConfig;
    public final ServiceHolder6 serviceHolder;

    /**
     * The verifier argument is a VerificationTask but is stored in a field of type Marker, so
     * callers must cast it back to reach task methods.
     */
    public ComponentGraph(ScanSession session, VerificationTask verifier, StateStepper stepper, ConfigHolder8 storage,
                          ViewModelPair viewModelPair, DocumentStateChecker documentStateChecker, ChipFlowHolder camera, DataHolder permissions,
                          ErrorStateSetter tracker, RepositoryHolder2 repositoryHolder, FlowStarter flowStarter, StepContext eventListener,
                          SuccessResultReporter successReporter, RequestPipeline pipeline, FlowStateHandler flowStateHandler, ImageLoadRequest imageLoadRequest,
                          StateTrackerHolder stateTracker, FlowController flowController, SessionConfig sessionConfig, ServiceHolder6 serviceHolder) {
        this.session = session;
        this.verifier = verifier;
        this.stepper = stepper;
        this.storage = storage;
        this.viewModelPair = viewModelPair;
        this.documentStateChecker = documentStateChecker;
        this.camera = camera;
        this.permissions = permissions;
        this.tracker = tracker;
        this.repositoryHolder = repositoryHolder;
        this.flowStarter = flowStarter;
        this.eventListener = eventListener;
        this.successReporter = successReporter;
        this.pipeline = pipeline;
        this.flowStateHandler = flowStateHandler;
        this.imageLoadRequest = imageLoadRequest;
        this.stateTracker = stateTracker;
        this.flowController = flowController;
        this.sessionConfig = sessionConfig;
        this.serviceHolder = serviceHolder;
    }

    /**
     * Each slot holds one listener, and calling a setter again replaces the previous listener in
     * that slot.
     */
    public void setErrorListener(ErrorHandler errorListener) {
        this.session.validator = errorListener;
    }

    /**
     * The view listener goes into the session's config slot.
     */
    public void setViewListener(ChipLifecycleListener viewListener) {
        this.session.config = (viewListener);
    }

    public void setNetworkListener(ResultCallback7 networkListener) {
        this.session.processor = (networkListener);
    }

    /**
     * The event listener goes into the session's reader slot. It is unrelated to the eventListener
     * field, which keeps the StepContext passed to the constructor.
     */
    public void setEventListener(ScanListener2 eventListener) {
        this.session.reader = (eventListener);
    }

    public void setCallbackListener(CaptureListener callbackListener) {
        this.session.sink = callbackListener;
    }

}
