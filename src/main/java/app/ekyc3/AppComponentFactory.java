/*
 * Builds a CardReadPresenter together with the helpers it needs, starting from a Context. Three
 * shared objects are created on the first call and reused on later calls: the ChipVerifier in
 * ChipVerifierHolder.instance, the FrameHolder in ConfigStore.config and the ChipSessionState in
 * AppGlobals.sharedConfig. Through them, helpers from different calls see the same verifier,
 * counter and session. Each call also creates its own SessionState2 and passes it to several
 * helpers. All helpers are then packed into one ServiceLocator4, which goes to the presenter.
 */
package app.ekyc3;

import android.content.Context;

public abstract class AppComponentFactory {
  /**
   * Only the application context is passed on, so no helper keeps a reference to the caller's
   * Activity or other short-lived Context.
   */
  public static CardReadPresenter create(Context context) {
    Context context2 = context.getApplicationContext();

    Placeholder placeholder = new Placeholder();
    CaptureCommand featureTracker = ServiceLocator.getApiFacade();
    Context context3 = context2.getApplicationContext();
    CaptureCommand featureTracker2 = ServiceLocator.getApiFacade();
    Placeholder placeholder2 = new Placeholder();
    ChipVerifier eventBus = ChipVerifierHolder.instance;
    // The ChipVerifier is created once, with an API facade, and then reused. Every helper here
    // that takes eventBus gets this same instance.
    if (ChipVerifierHolder.instance == null) {
      CaptureCommand featureTracker3 = ServiceLocator.getApiFacade();
      ChipVerifierHolder.instance = new ChipVerifier(featureTracker3);
      eventBus = ChipVerifierHolder.instance;
    }

    FrameHolder counter;
    // The FrameHolder is created on first use. As counter, it is shared by StateResetter,
    // StateBundle, ResultEventBuilder, RequestFormHelper, ResultPair3 and CardCaptureController.
    if (ConfigStore.config == null) {
      ConfigStore.config = new FrameHolder();
    }
    counter = ConfigStore.config;

    ConfigSource cameraControl = ConfigSourceHolder.getInstance();

    VerificationRequests network = AppComponentProvider.getComponent(context3);

    ChipSessionState chipCaptureSession;
    // The session state wraps a YuvBitmapConverter built from the application context.
    // ErrorApplier and ResultEventBuilder both receive this one stored instance.
    if (AppGlobals.sharedConfig == null) {
      YuvBitmapConverter mrzStatusBridge = new YuvBitmapConverter(context3);
      AppGlobals.sharedConfig = new ChipSessionState(mrzStatusBridge);
    }
    chipCaptureSession = AppGlobals.sharedConfig;

    ChipCaptureTracker analytics = InstanceHolder.getInstance();
    ResultHolder3 result = LpSingleton.getInstance();
    LockHolder lockHolder = new LockHolder();
    // appScope and appScope2 always travel together, in this order, into RequestHelper,
    // RequestFormHelper, CapturePolicy and CardCaptureController.
    AppScope appScope = ExecutorRegistry.getNetworkMain(3);
    AppScope appScope2 = ExecutorRegistry.getChipProcessor();

    // A new scan state is made on every call. The helpers of one presenter therefore share it,
    // while another presenter gets a fresh one.
    SessionState2 scanState = new SessionState2();

    VideoDownloader storageHelper = CardReaderProvider.getReader(context3);

    CaptureBundle captureBundle =
        new CaptureBundle(scanState, eventBus);

    FinishChecker downloadStateChecker = new FinishChecker(eventBus, storageHelper);

    ResultHolder resultHolder =
        new ResultHolder(eventBus);

    StateResetter retryHelper = new StateResetter(eventBus, storageHelper, counter);

    ResultApplier scanFlowHelper = new ResultApplier(eventBus);

    StateBundle sessionBundle =
        new StateBundle(counter, eventBus);
    ServiceHolder4 readMetaDataHelper = new ServiceHolder4(eventBus);

    ResultHandler statusChecker = new ResultHandler(eventBus);

    SessionStateResetter stateReset = new SessionStateResetter(eventBus);

    RequestHelper requestHelper = new RequestHelper(
        scanState,
        eventBus,
        cameraControl,
        network,
        appScope,
        appScope2);
    ErrorApplier chipCardFlowHelper = new ErrorApplier(
        featureTracker2,
        eventBus,
        chipCaptureSession);

    ResultEventBuilder cardReadHelper = new ResultEventBuilder(eventBus,
        counter,
        analytics,
        result,
        chipCaptureSession,
        featureTracker2);

    RequestFormHelper requestFormHelper = new RequestFormHelper(
        featureTracker2,
        scanState,
        counter,
        eventBus,
        network,
        appScope,
        appScope2);
    ChipStepGuard chipStatusHelper =
        new ChipStepGuard(eventBus);
    CapturePolicy capturePolicy =
        new CapturePolicy(
            scanState,
            appScope,
            appScope2,
            network,
            result,
            eventBus);

    ResultPair3 configHelper =
        new ResultPair3(counter, eventBus);
    CardCaptureController shutterFlowHelper =
        new CardCaptureController(
            placeholder2,
            featureTracker2,
            scanState,
            appScope,
            appScope2,
            eventBus,
            counter,
            analytics,
            network);
    DependencyPair resultWriter =
        new DependencyPair(lockHolder, eventBus);
    ConfigHolder7 resultFileMover =
        new ConfigHolder7(eventBus);

    // Arguments are positional, so keep this order aligned with the ServiceLocator4 constructor
    // when adding or removing a helper.
    ServiceLocator4 container = new ServiceLocator4(
        scanState,
        captureBundle,
        downloadStateChecker,
        resultHolder,
        retryHelper,
        scanFlowHelper,
        sessionBundle,
        readMetaDataHelper,
        statusChecker,
        stateReset,
        requestHelper,
        chipCardFlowHelper,
        cardReadHelper,
        requestFormHelper,
        chipStatusHelper,
        capturePolicy,
        configHelper,
        shutterFlowHelper,
        resultWriter,
        resultFileMover);

    // The first placeholder and featureTracker go to the presenter itself. The helpers above got
    // placeholder2 and featureTracker2.
    return new CardReadPresenter(placeholder, featureTracker, container);
  }
}
