/*
 * Bundles the twenty collaborators of one verification flow, injected once through the constructor
 * and read through public final fields. Its setters only write presenters and callbacks into the
 * shared SessionState2, so every other holder of that same state object sees them right away.
 */
package app.ekyc3;

public final class ServiceLocator4 {

    public final SessionState2 sessionState;
    public final CaptureBundle captureBundle;
    public final FinishChecker analytics;
    public final ResultHolder resultHolder;
    public final StateResetter stateResetter;
    public final ResultApplier resultApplier;
    public final StateBundle stateBundle;
    public final ServiceHolder4 serviceHolder;
    public final ResultHandler network;
    public final SessionStateResetter sessionStateResetter;
    public final RequestHelper requestHelper;
    public final ErrorApplier errorApplier;
    public final ResultEventBuilder resultEventBuilder;
    public final RequestFormHelper requestFormHelper;
    public final ChipStepGuard chipStepGuard;
    public final CapturePolicy capturePolicy;
    public final ResultPair3 pinHelper;
    public final CardCaptureController cardCaptureController;
    public final DependencyPair dependencyPair;
    public final ConfigHolder7 configHolder;

    /**
     * Each argument is stored as given, without null checks or copies; the field order matches the
     * parameter order.
     */
    public ServiceLocator4(SessionState2 sessionState, CaptureBundle captureBundle, FinishChecker analytics, ResultHolder resultHolder, StateResetter stateResetter, ResultApplier resultApplier, StateBundle stateBundle, ServiceHolder4 serviceHolder, ResultHandler network, SessionStateResetter sessionStateResetter,
                           RequestHelper requestHelper, ErrorApplier errorApplier, ResultEventBuilder resultEventBuilder, RequestFormHelper requestFormHelper, ChipStepGuard chipStepGuard, CapturePolicy capturePolicy, ResultPair3 pinHelper, CardCaptureController cardCaptureController, DependencyPair dependencyPair, ConfigHolder7 configHolder) {
        this.sessionState = sessionState;
        this.captureBundle = captureBundle;
        this.analytics = analytics;
        this.resultHolder = resultHolder;
        this.stateResetter = stateResetter;
        this.resultApplier = resultApplier;
        this.stateBundle = stateBundle;
        this.serviceHolder = serviceHolder;
        this.network = network;
        this.sessionStateResetter = sessionStateResetter;
        this.requestHelper = requestHelper;
        this.errorApplier = errorApplier;
        this.resultEventBuilder = resultEventBuilder;
        this.requestFormHelper = requestFormHelper;
        this.chipStepGuard = chipStepGuard;
        this.capturePolicy = capturePolicy;
        this.pinHelper = pinHelper;
        this.cardCaptureController = cardCaptureController;
        this.dependencyPair = dependencyPair;
        this.configHolder = configHolder;

    }

    /**
     * This stores the callbacks in the session state's documentInfo field and replaces any earlier
     * value.
     */
    public final void setCaptureState(CaptureStepCallbacks callbacks) {
        sessionState.documentInfo = callbacks;
    }

    /**
     * The scan listener is stored as the session's progressListener.
     */
    public final void setPreviewState(ScanCallbacks listener) {
        sessionState.progressListener = listener;
    }


    /**
     * Result, front and back presenters occupy three separate slots, so setting one leaves the
     * other two as they were.
     */
    public final void setResultState(CardReadPresenter presenter) {
        sessionState.resultPresenter = presenter;
    }

    /**
     * This assigns only the front slot.
     */
    public final void setFrontState(CardReadPresenter presenter) {
        this.sessionState.frontPresenter = presenter;
    }

    /**
     * This assigns only the back slot.
     */
    public final void setBackState(CardReadPresenter presenter) {
        sessionState.backPresenter = presenter;
    }

}
