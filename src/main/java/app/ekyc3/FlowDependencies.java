package app.ekyc3;

// Bundles all inject dependencies
public final class FlowDependencies {
    /**
     * Fields are fixed at construction. The setters below write into this shared session, so every
     * holder of the same session sees the change.
     */
    public final ScanSession context;
    public final Marker marker;
    public final StateStepper stateStepper;
    public final ConfigHolder8 config;
    public final ViewModelPair viewModel;
    public final DocumentStateChecker stateChecker;
    public final ChipFlowHolder flowHolder;
    public final ErrorStateSetter errorSetter;
    public final RepositoryHolder2 repositoryHolder;
    public final FlowStarter flowStarter;
    public final ChipDependencies chipDependencies;
    public final FlowStateMachine stateMachine;
    public final RequestPipeline pipeline;
    public final FlowStateHandler stateHandler;
    public final ImageLoadRequest imageRequest;
    public final FlowController flowController;
    public final ServiceHolder6 serviceHolder;

    /**
     * The marker must be a VerificationTask, although the field keeps it only as a Marker.
     */
    public FlowDependencies(ScanSession context, VerificationTask marker, StateStepper stateStepper, ConfigHolder8 config, ViewModelPair viewModel, DocumentStateChecker stateChecker, ChipFlowHolder flowHolder, ErrorStateSetter errorSetter, RepositoryHolder2 repositoryHolder, FlowStarter flowStarter, ChipDependencies chipDependencies, FlowStateMachine stateMachine, RequestPipeline pipeline, FlowStateHandler stateHandler, ImageLoadRequest imageRequest, FlowController flowController, ServiceHolder6 serviceHolder) {
        this.context = context;
        this.marker = marker;
        this.stateStepper = stateStepper;
        this.config = config;
        this.viewModel = viewModel;
        this.stateChecker = stateChecker;
        this.flowHolder = flowHolder;
        this.errorSetter = errorSetter;
        this.repositoryHolder = repositoryHolder;
        this.flowStarter = flowStarter;
        this.chipDependencies = chipDependencies;
        this.stateMachine = stateMachine;
        this.pipeline = pipeline;
        this.stateHandler = stateHandler;
        this.imageRequest = imageRequest;
        this.flowController = flowController;
        this.serviceHolder = serviceHolder;
    }

    // Setter methods
    public final void setResultCallback(ResultCallback7 callback) { context.resultCallback = callback; }
    /**
     * Each setter replaces the listener set before. VerificationTask calls its session's
     * lifecycleListener without a null check, so set that one before verification starts.
     */
    public final void setScanListener(ScanListener2 listener) { context.scanListener = listener; }
    public final void setLifecycleListener(ChipLifecycleListener listener) { context.lifecycleListener = listener; }
    public final void setErrorHandler(ErrorHandler handler) { context.errorHandler = handler; }
    public final void setCaptureListener(CaptureListener listener) { context.captureListener = listener; }
}
