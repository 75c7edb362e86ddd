package app.ekyc3;

/**
 * Holds the dependencies built for one session; the setters write listeners and presenters into
 * the shared session state.
 */
public final class ServiceLocator4 {

    public final SessionState2 sessionState;
    public final ScanSession2 scanSession;
    public final ZoneConfig zoneConfig;
    public final ResultEventBuilder resultEventBuilder;
    public final HubLink hubLink;
    public final ResultListener6 resultListener;
    public final StateStore stateStore;
    public final ServiceHolder4 serviceHolder;
    public final ImageRotator imageRotator;
    public final SessionStateResetter sessionStateResetter;
    public final ResetHandler resetHandler;
    public final ImageWrapperLoader imageWrapperLoader;
    public final ResultEventFactory resultEventFactory;
    public final Logger3 logger;
    public final ChipStepGuard chipStepGuard;
    public final SubmissionTask submissionTask;
    public final ResultPair3 resultPair;
    public final CardCaptureController cardCaptureController;
    public final DependencyPair dependencyPair;
    public final ConfigHolder7 configHolder;

    public ServiceLocator4(SessionState2 sessionState, ScanSession2 scanSession, ZoneConfig zoneConfig, ResultEventBuilder resultEventBuilder, HubLink hubLink, ResultListener6 resultListener, StateStore stateStore, ServiceHolder4 serviceHolder, ImageRotator imageRotator, SessionStateResetter sessionStateResetter,
                           ResetHandler resetHandler, ImageWrapperLoader imageWrapperLoader, ResultEventFactory resultEventFactory, Logger3 logger, ChipStepGuard chipStepGuard, SubmissionTask submissionTask, ResultPair3 resultPair, CardCaptureController cardCaptureController, DependencyPair dependencyPair, ConfigHolder7 configHolder) {
        this.sessionState = sessionState;
        this.scanSession = scanSession;
        this.zoneConfig = zoneConfig;
        this.resultEventBuilder = resultEventBuilder;
        this.hubLink = hubLink;
        this.resultListener = resultListener;
        this.stateStore = stateStore;
        this.serviceHolder = serviceHolder;
        this.imageRotator = imageRotator;
        this.sessionStateResetter = sessionStateResetter;
        this.resetHandler = resetHandler;
        this.imageWrapperLoader = imageWrapperLoader;
        this.resultEventFactory = resultEventFactory;
        this.logger = logger;
        this.chipStepGuard = chipStepGuard;
        this.submissionTask = submissionTask;
        this.resultPair = resultPair;
        this.cardCaptureController = cardCaptureController;
        this.dependencyPair = dependencyPair;
        this.configHolder = configHolder;

    }

    /**
     * Each setter replaces the previous value; the last call wins.
     */
    public final void setCaptureState(CaptureCallbacks callbacks) {
        sessionState.captureCallbacks = callbacks;
    }

    public final void setPreviewState(ProgressListener listener) {
        sessionState.progressListener = listener;
    }


    public final void setResultState(CardReadPresenter presenter) {
        sessionState.resultPresenter = presenter;
    }

    /**
     * Front, back and result presenters have separate slots, so setting one leaves the others
     * unchanged.
     */
    public final void setFrontState(CardReadPresenter presenter) {
        this.sessionState.frontPresenter = presenter;
    }

    public final void setBackState(CardReadPresenter presenter) {
        sessionState.backPresenter = presenter;
    }

}
