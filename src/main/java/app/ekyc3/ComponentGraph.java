package app.ekyc3;

/**
 * Holds the flow's collaborators, all fixed at construction. Only the session's listener slots
 * change afterwards.
 */
public final class ComponentGraph {

    public final ScanSession session;
    public final Marker verifier;
    public final StateStepper stepper;
    public final ConfigHolder8 storage;
    public final ViewModelPair viewModels;
    public final ListenerHub callbacks;
    public final ChipFlowHolder camera;
    public final TimerHolder timer;
    public final ErrorStateSetter tracker;
    public final DocumentStateChecker documentChecker;
    public final ElapsedClock clock;
    public final FlowStarter flowStarter;
    public final ResourceHolder resources;
    public final ScanHandler scanHandler;
    public final FlowStateHandler display;
    public final DataHolder permissions;
    public final ChipFlowTracker chipFlowTracker;
    public final ImageLoadRequest imageLoadRequest;
    public final SensorHolder sensors;
    public final FlowController flowController;

    /**
     * verifier arrives as a VerificationTask but is stored under the wider Marker type, so callers
     * needing the task must cast it back.
     */
    public ComponentGraph(ScanSession session, VerificationTask verifier, StateStepper stepper,
                          ConfigHolder8 storage, ViewModelPair viewModels, ListenerHub callbacks,
                          ChipFlowHolder camera, TimerHolder timer, ErrorStateSetter tracker,
                          DocumentStateChecker documentChecker, ElapsedClock clock, FlowStarter flowStarter,
                          ResourceHolder resources, ScanHandler scanHandler,
                          FlowStateHandler display, DataHolder permissions, ChipFlowTracker chipFlowTracker,
                          ImageLoadRequest imageLoadRequest, SensorHolder sensors,
                          FlowController flowController) {
        this.session = session;
        this.verifier = verifier;
        this.stepper = stepper;
        this.storage = storage;
        this.viewModels = viewModels;
        this.callbacks = callbacks;
        this.camera = camera;
        this.timer = timer;
        this.tracker = tracker;
        this.documentChecker = documentChecker;
        this.clock = clock;
        this.flowStarter = flowStarter;
        this.resources = resources;
        this.scanHandler = scanHandler;
        this.display = display;
        this.permissions = permissions;
        this.chipFlowTracker = chipFlowTracker;
        this.imageLoadRequest = imageLoadRequest;
        this.sensors = sensors;
        this.flowController = flowController;
    }

    /**
     * Each setter overwrites one slot on the shared session, so the last registration for a slot
     * wins.
     */
    public void setErrorListener(ErrorHandler errorListener) {
        this.session.validator = errorListener;
    }

    /**
     * The slot names differ from the setter names: the view listener goes to config, the network
     * listener to processor, the event listener to reader and the callback listener to sink.
     */
    public void setViewListener(ChipLifecycleListener viewListener) {
        this.session.config = (viewListener);
    }

    public void setNetworkListener(ResultCallback7 networkListener) {
        this.session.processor = (networkListener);
    }

    public void setEventListener(ScanListener2 eventListener) {
        this.session.reader = (eventListener);
    }

    public void setCallbackListener(CaptureListener callbackListener) {
        this.session.sink = callbackListener;
    }

}
