/*
 * Groups the seventeen collaborators a flow needs, each fixed at construction, and offers setters
 * that write listeners into the ScanSession held in context. The setter names differ from the
 * session field names they fill, as the comments below note.
 */
package app.ekyc3;

import core.FlowSessionState;

// Bundles all inject dependencies
public final class FlowDependencies {
    public final ScanSession context;
    public final Marker marker;
    public final StateStepper stateStepper;
    public final ConfigHolder8 stateHolder;
    public final ViewModelPair viewModel;
    public final DocumentStateChecker stateChecker;
    public final ChipFlowHolder flowHolder;
    public final ErrorStateSetter errorSetter;
    public final RepositoryHolder2 repositoryHolder;
    public final FlowStarter flowStarter;
    public final ChipDependencies chipDependencies;
    public final FlowSessionState sessionState;
    public final RequestPipeline pipeline;
    public final FlowStateHandler stateHandler;
    public final ImageLoadRequest imageRequest;
    public final FlowController flowController;
    public final ServiceHolder6 serviceHolder;

    /**
     * The marker argument is a VerificationTask but is stored as its Marker interface. No argument
     * is checked for null.
     */
    public FlowDependencies(ScanSession context, VerificationTask marker, StateStepper stateStepper, ConfigHolder8 stateHolder, ViewModelPair viewModel, DocumentStateChecker stateChecker, ChipFlowHolder flowHolder, ErrorStateSetter errorSetter, RepositoryHolder2 repositoryHolder, FlowStarter flowStarter, ChipDependencies chipDependencies, FlowSessionState sessionState, RequestPipeline pipeline, FlowStateHandler stateHandler, ImageLoadRequest imageRequest, FlowController flowController, ServiceHolder6 serviceHolder) {
        // The setters write into this session object, so every holder of the same ScanSession sees
        // the new listeners.
        this.context = context;
        this.marker = marker;
        this.stateStepper = stateStepper;
        this.stateHolder = stateHolder;
        this.viewModel = viewModel;
        this.stateChecker = stateChecker;
        this.flowHolder = flowHolder;
        this.errorSetter = errorSetter;
        this.repositoryHolder = repositoryHolder;
        this.flowStarter = flowStarter;
        this.chipDependencies = chipDependencies;
        this.sessionState = sessionState;
        this.pipeline = pipeline;
        this.stateHandler = stateHandler;
        this.imageRequest = imageRequest;
        this.flowController = flowController;
        this.serviceHolder = serviceHolder;
    }

    // Setter methods
    public final void setNetworkListener(ResultCallback7 callback) { context.processor = callback; }
    /**
     * Each setter replaces the listener set before. VerificationTask calls its session's
     * lifecycle listener (config) without a null check, so set that one before verification starts.
     */
    public final void setEventListener(ScanListener2 listener) { context.reader = listener; }
    /**
     * The view listener goes to the session's config field.
     */
    public final void setViewListener(ChipLifecycleListener listener) { context.config = listener; }
    /**
     * The error listener goes to the session's validator field and replaces any earlier one.
     */
    public final void setErrorListener(ErrorHandler handler) { context.validator = handler; }
    /**
     * The callback listener goes to the session's sink field.
     */
    public final void setCallbackListener(CaptureListener listener) { context.sink = listener; }
}
