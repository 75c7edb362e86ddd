/*
 * Groups the parts of the document capture screen into one object: the constructor stores each of
 * its twenty-five arguments in the field of the same name, and nothing in this class calls them or
 * changes them afterwards, so the class only carries the parts from whoever builds it to whoever
 * reads them.
 */
package app.ekyc3;

/**
 * The steps of the document capture screen that the fragment builds and the presenter drives. Each
 * step works on the same flow state.
 */
public final class CaptureComponents {
    /**
     * Fields are final and assigned once in the constructor, so which part sits in each slot never
     * changes after construction, though each part's own state can.
     */
    public final SessionSetup sessionSetup;
    public final FlowRunner flowRunner;
    public final DependencyHolder dependencyHolder;
    public final ChipPresenterHolder chipPresenterHolder;
    public final SessionResetter sessionResetter;
    public final ErrorResultApplier errorResultApplier;
    public final ChipFlowComponents chipFlowComponents;
    public final ConfigHolder configHolder;
    public final ChipSubmitter chipSubmitter;
    public final CameraErrorHandler cameraErrorHandler;
    public final IdDocVerifyTracker docVerifyTracker;
    public final ChipParamWrapper paramWrapper;
    public final ResultPair resultPair;
    public final CaptureSession captureSession;
    public final PayloadHolder payloadHolder;
    public final ComponentBundle componentBundle;
    public final ModelHolder modelHolder;
    public final ChipRouter chipRouter;
    public final StateHolder2 stateHolder;
    public final ChipScreenState chipScreenState;
    /**
     * The slot names are shorter than their types, such as navigator holding a ChipStepNavigator
     * and stateHolder a StateHolder2, so the type tells which part a slot is.
     */
    public final ChipStepNavigator navigator;
    public final CaptureProcessor captureProcessor;
    /**
     * Named scanSession but holds the DocumentVerifyStep argument; trace its uses by type as well
     * as by name.
     */
    public final DocumentVerifyStep scanSession;
    public final ClientHolder clientHolder;
    public final ReviewActionHandler reviewActionHandler;

    /**
     * Takes every part at once with no checks; a null argument becomes a null field and shows up
     * only when code later reads that field.
     */
    public CaptureComponents(SessionSetup sessionSetup, FlowRunner flowRunner, DependencyHolder dependencyHolder,
                             ChipPresenterHolder chipPresenterHolder, SessionResetter sessionResetter,
                             ErrorResultApplier errorResultApplier, ChipFlowComponents chipFlowComponents,
                             ConfigHolder configHolder, ChipSubmitter chipSubmitter, CameraErrorHandler cameraErrorHandler,
                             IdDocVerifyTracker docVerifyTracker, ChipParamWrapper paramWrapper, ResultPair resultPair,
                             CaptureSession captureSession, PayloadHolder payloadHolder, ComponentBundle componentBundle,
                             ModelHolder modelHolder, ChipRouter chipRouter, StateHolder2 stateHolder,
                             ChipScreenState chipScreenState, ChipStepNavigator navigator, CaptureProcessor captureProcessor,
                             DocumentVerifyStep scanSession, ClientHolder clientHolder, ReviewActionHandler reviewActionHandler) {
        // Each assignment copies the parameter of the same name; adding a part means a new
        // parameter, field and assignment, plus a change to every caller's argument list.
        this.sessionSetup = sessionSetup;
        this.flowRunner = flowRunner;
        this.dependencyHolder = dependencyHolder;
        this.chipPresenterHolder = chipPresenterHolder;
        this.sessionResetter = sessionResetter;
        this.errorResultApplier = errorResultApplier;
        this.chipFlowComponents = chipFlowComponents;
        this.configHolder = configHolder;
        this.chipSubmitter = chipSubmitter;
        this.cameraErrorHandler = cameraErrorHandler;
        this.docVerifyTracker = docVerifyTracker;
        this.paramWrapper = paramWrapper;
        this.resultPair = resultPair;
        this.captureSession = captureSession;
        this.payloadHolder = payloadHolder;
        this.componentBundle = componentBundle;
        this.modelHolder = modelHolder;
        this.chipRouter = chipRouter;
        this.stateHolder = stateHolder;
        this.chipScreenState = chipScreenState;
        this.navigator = navigator;
        this.captureProcessor = captureProcessor;
        this.scanSession = scanSession;
        this.clientHolder = clientHolder;
        this.reviewActionHandler = reviewActionHandler;
    }
}
