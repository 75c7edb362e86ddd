/*
 * Hosts the camera-based capture of an identity document. It builds a DocumentCaptureHandler, with
 * its capture pipeline and frame processors, when the fragment attaches with no handler yet. It
 * then binds the layout's views and passes lifecycle, permission, dialog, review and configuration
 * events to that handler. The handler reaches the shared VerificationFlowState through
 * sessionState; onViewCreated resets that state, and onStart, onStop and the permission result
 * read and change it. The camera runs through cameraController and the texture view's surface
 * listener, and static helpers find dialogs by tag and show them through
 * FragmentUiHelper.showDialogOnUi.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.common.ui.FullWidthTextureView;
import asia.liquidinc.ekyc.applicant.common.ui.ProgressOverlayView;
import asia.liquidinc.ekyc.applicant.common.ui.widget.LiquidReclinableCroppedOverlayView;
import asia.liquidinc.ekyc.applicant.document.common.ui.DocumentFrameView;
import asia.liquidinc.ekyc.applicant.document.common.ui.DocumentHandToastView;
import asia.liquidinc.ekyc.applicant.document.common.ui.DocumentHeaderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;


import app.ekyc3.AnalyticsLogger;
import app.ekyc3.AppScope;
import app.ekyc3.BackHandler;
import app.ekyc3.ButtonClickListener;
import app.ekyc3.CameraController;
import app.ekyc3.CameraPermissions;
import app.ekyc3.CameraTextureListener;
import app.ekyc3.CaptureCallback;
import app.ekyc3.CaptureProcessor;
import app.ekyc3.CardCaptureStep;
import app.ekyc3.CardError;
import app.ekyc3.ChildSizeListener;
import app.ekyc3.ChipExtraKey;
import app.ekyc3.ChipMarker2;
import app.ekyc3.ChipSessionHolder;
import app.ekyc3.ChipStopAction;
import app.ekyc3.ComplyStep;
import app.ekyc3.DocumentCaptureHandler;
import app.ekyc3.DocumentCapturePipeline;
import app.ekyc3.DocumentLaunchArgs;
import app.ekyc3.DocumentType;
import app.ekyc3.DocumentType2;
import app.ekyc3.DoneCallback;
import app.ekyc3.EkycDialogLauncher;
import app.ekyc3.ErrorKind;
import app.ekyc3.NameValue2;
import app.ekyc3.EventReporter;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.TitleFadeOutRunnable;
import app.ekyc3.FlowListener;
import app.ekyc3.FragmentUiHelper;
import app.ekyc3.FrameUpdater;
import app.ekyc3.HandlerLookup;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.HeaderUpdater;
import app.ekyc3.HintFadeOut;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.ImagePositionListener;
import app.ekyc3.InstanceHolder;
import app.ekyc3.InstanceHolder3;
import app.ekyc3.ItemParser;
import app.ekyc3.KeyedValue;
import app.ekyc3.LayoutListener;
import app.ekyc3.Lifecycle;
import app.ekyc3.MultiWindowChecker;
import app.ekyc3.MultiWindowState;
import app.ekyc3.OverlayField;
import app.ekyc3.OverlayLayoutListener;
import app.ekyc3.Placeholder;
import app.ekyc3.ProgressListener;
import app.ekyc3.ReaderSingleton;
import app.ekyc3.EventDispatcher;
import app.ekyc3.RequestBuilder2;
import app.ekyc3.ResultCode;
import app.ekyc3.ResultCodeUtil;
import app.ekyc3.MultiWindowErrorDialogListener;
import app.ekyc3.ReviewAction;
import app.ekyc3.ScanListener;
import app.ekyc3.SharedDetectionSourceHolder;
import app.ekyc3.ServiceLocator;
import app.ekyc3.ServiceRegistry;
import app.ekyc3.SessionInitializer;
import app.ekyc3.DocumentSessionSetup;
import app.ekyc3.PhaseTimerHolder;
import app.ekyc3.SharedState;
import app.ekyc3.StatusListener;
import app.ekyc3.StatusUpdateTask;
import app.ekyc3.TopPositionListener;
import app.ekyc3.UncaughtExceptionForwarder;
import app.ekyc3.VerificationError2;
import app.ekyc3.VerificationFlowState;
import app.ekyc3.VerificationType;
import app.ekyc3.VerifyRequest;
import app.ekyc3.EventPayload;
import app.ekyc3.CardCaptureState;
import app.ekyc3.PinEntryState;
import app.ekyc3.StateTransform;
import app.ekyc3.ConfigDiffDescriber;
import app.ekyc3.TimeoutTracker;
import app.ekyc3.TfliteCardDetector;
import app.ekyc3.StepTransitionMapper;
import app.ekyc3.BackCardStepMapper;
import app.ekyc3.StepMapper;
import app.ekyc3.DiagonalCardStepMapper;
import app.ekyc3.StateMapper2;
import app.ekyc3.FrontCardStepMapper;
import app.ekyc3.StateMapper4;
import app.ekyc3.StateMapper6;
import app.ekyc3.LayoutHeightListener;
import app.ekyc3.ApiResolverPair;
import app.ekyc3.AppComponentProvider;
import app.ekyc3.CardQualityAnalyzerHolder;
import app.ekyc3.BitmapTransformer;
import app.ekyc3.CameraClientHolder;
import app.ekyc3.CameraErrorMapper;
import app.ekyc3.CaptureCommand;
import app.ekyc3.CaptureDispatcher;
import app.ekyc3.CaptureEventReporter;
import app.ekyc3.CaptureSideHandler;
import app.ekyc3.CaptureState;
import app.ekyc3.CaptureStepFactory;
import app.ekyc3.CardQualityAnalyzer;
import app.ekyc3.ChipCaptureTracker;
import app.ekyc3.ChipServiceHolder;
import app.ekyc3.ChipServiceLocator;
import app.ekyc3.ChipSettingsHolder;
import app.ekyc3.ChipStateHolder;
import app.ekyc3.ChipStateResetter;
import app.ekyc3.ConfigSource;
import app.ekyc3.DebounceTimer;
import app.ekyc3.EmptyListener;
import app.ekyc3.EmptyMarker3;
import app.ekyc3.EmptyPlaceholder;
import app.ekyc3.EmptyPlaceholder2;
import app.ekyc3.ErrorReporter2;
import app.ekyc3.FrameCropper;
import app.ekyc3.GlobalConfigHolder;
import app.ekyc3.GlobalRefHolder;
import app.ekyc3.HintProcessor;
import app.ekyc3.IdDocVerifyTracker;
import app.ekyc3.ItemHolder2;
import app.ekyc3.LpSingleton;
import app.ekyc3.PhaseTimer;
import app.ekyc3.ProcessorGroup;
import app.ekyc3.ReadContext;
import app.ekyc3.ResultHolder3;
import app.ekyc3.ResultPoller;
import app.ekyc3.ReviewCardCaptureController;
import app.ekyc3.DetectionSourceHolder;
import app.ekyc3.ServiceBundle2;
import app.ekyc3.ServiceComponents;
import app.ekyc3.DebounceTimerHolder;
import app.ekyc3.SessionStarter;
import app.ekyc3.ConfigSourceHolder;
import app.ekyc3.SharedStoreHolder;
import app.ekyc3.StatusReporter;
import app.ekyc3.StoreHolder;
import app.ekyc3.SubmitController;
import app.ekyc3.TimeoutChecker;
import app.ekyc3.TokenStore;
import app.ekyc3.VerificationRequests;
import app.ekyc3.VibrationHelper;

/**
 * Serves as the view the handler drives: handler code casts handler.view back to this class to
 * show progress, dialogs and the preview. The interfaces also let dialogs, the camera and the flow
 * call back into this fragment.
 */
public class DocumentCaptureFragment2 extends Fragment implements ChipMarker2, DoneCallback, ScanListener, ProgressListener, Lifecycle, CaptureCallback, FlowListener, MultiWindowErrorDialogListener {
    /**
     * Created in onAttach by CaptureStepFactory.createStep. onStop releases the camera and marks
     * it closing, and onProgress or startCameraPreview open it again.
     */
    public CameraController cameraController;
    /**
     * Stays null until bindViews runs, so updateDisplayRotation and configurePreviewSize return
     * early while it is unset.
     */
    public FullWidthTextureView textureView = null;
    public final Placeholder previewLog = HttpClientFactory.createClient();
    /**
     * Set only in onAttach and only while still null, so one handler and its flow state last for
     * the life of this fragment instance. Lifecycle and callback methods use it without a null
     * check, so onAttach must run before them.
     */
    public DocumentCaptureHandler presenter;
    /**
     * Captured when the fragment is built; onStart overwrites it with the default handler in force at
     * that moment, and onStop puts that one back.
     */
    public Thread.UncaughtExceptionHandler previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    public final HintFadeOut viewListener = new HintFadeOut(this);

    public LiquidReclinableCroppedOverlayView overlayView;

    public DocumentHeaderView headerView;
    public DocumentFrameView frameView;

    public TextView titleText;

    public TextView hintText;
    public ProgressOverlayView progressOverlay;
    public DocumentHandToastView toastView;
    /**
     * Created and registered in onActivityCreated and removed in onDestroy, so onDestroy depends
     * on onActivityCreated having run.
     */
    public BackHandler lifecycleObserver;

    public final HeaderUpdater eventSource = new HeaderUpdater();
    public final StatusUpdateTask sessionHolder = new StatusUpdateTask();
    public final FrameUpdater stateHolder = new FrameUpdater();
    public final TitleFadeOutRunnable surfaceListener;
    /**
     * Set to true only in onProgress, just before the preview size is reconfigured; nothing in
     * this class sets it back to false.
     */
    public boolean previewReady = false;
    /**
     * onConfigurationChanged diffs each new configuration against this snapshot. It is always
     * stored as a copy, so later changes to the framework's object don't alter it.
     */
    public Configuration lastConfiguration = new Configuration();

    public DocumentCaptureFragment2() {
        this.surfaceListener = new TitleFadeOutRunnable(this);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A second attach of the same instance skips this block and keeps the existing handler and
        // flow state. Only the view and session are bound again below.
        if (this.presenter == null) {
            // requireArguments throws IllegalStateException when no arguments were set. A missing
            // key reads as 0 for the ints and false for the booleans.
            BaseBundle arguments = requireArguments();
            int documentTypeCode = arguments.getInt(ChipExtraKey.DOCUMENT_TYPE.key);
            int verificationMethodCode = arguments.getInt(ChipExtraKey.VERIFICATION_METHOD.key);
            boolean showReviewScreen = arguments.getBoolean(ChipExtraKey.IS_SHOW_REVIEW_SCREEN.key);
            boolean useIdDocumentVerification = arguments.getBoolean(ChipExtraKey.IS_USE_ID_DOCUMENT_VERIFICATION.key);
            DocumentLaunchArgs request = new DocumentLaunchArgs(documentTypeCode, verificationMethodCode, showReviewScreen, useIdDocumentVerification);
            Context applicationContext = context.getApplicationContext();

            RequestBuilder2 requestBuilder2 = InstanceHolder3.getInstance();
            // The holders keep static fields. The first attach creates the shared TokenStore,
            // PhaseTimer and other objects here, and later fragments reuse the same instances.
            if (ChipServiceHolder.service == null) {
                ChipServiceHolder.service = new TokenStore();
            }
            TokenStore serviceRegistry = ChipServiceHolder.service;
            ReadContext cardReader = ReaderSingleton.getInstance();
            if (PhaseTimerHolder.instance == null) {
                EmptyPlaceholder2 config = new EmptyPlaceholder2();
                PhaseTimerHolder.instance = new PhaseTimer(config);
            }
            PhaseTimer sharedState = PhaseTimerHolder.instance;
            CardQualityAnalyzer fileStore = CardQualityAnalyzerHolder.getInstance(context);
            ChipCaptureTracker scheduler = InstanceHolder.getInstance();
            ResultCodeUtil resultCodeUtil = new ResultCodeUtil();

            // Dependencies of the document capture pipeline
            Context appContext = applicationContext.getApplicationContext();
            // flowStore wraps the API facade. It is passed to every pipeline part below except
            // committer, which works on documentStore instead.
            if (ChipSettingsHolder.settings == null) {
                CaptureCommand sink = ServiceLocator.getApiFacade();
                ChipSettingsHolder.settings = new StatusReporter(sink);
            }
            StatusReporter flowStore = ChipSettingsHolder.settings;
            if (GlobalConfigHolder.instance == null) {
                GlobalConfigHolder.instance = new CaptureState();
            }
            CaptureState documentStore = GlobalConfigHolder.instance;
            ChipCaptureTracker pipelineScheduler = InstanceHolder.getInstance();
            RequestBuilder2 pipelineRequestBuilder = InstanceHolder3.getInstance();
            ConfigSource apiInfo = ConfigSourceHolder.getInstance();
            VerificationRequests api = AppComponentProvider.getComponent(appContext);
            ResultHolder3 resultHolder = LpSingleton.getInstance();
            if (SharedStoreHolder.instance == null) {
                SharedStoreHolder.instance = new ItemHolder2();
            }
            ItemHolder2 sendHistory = SharedStoreHolder.instance;
            EmptyMarker3 timeoutTracker = ChipServiceLocator.getInstance();
            DebounceTimer debounceTimer = DebounceTimerHolder.getInstance();
            ReadContext pipelineReader = ReaderSingleton.getInstance();
            // Read from the same static holder as sharedState above, so the handler and the
            // timeout and capture parts share one PhaseTimer.
            PhaseTimer pipelineState = PhaseTimerHolder.instance;
            CaptureCommand eventSink = ServiceLocator.getApiFacade();
            // DocumentSessionSetup holds the launch request, flowStore, the sendHistory list
            // holder and the timer. onViewCreated uses it through sessionState.setup to reset and
            // start the flow.
            DocumentSessionSetup initializer = new DocumentSessionSetup(request, flowStore, sendHistory, timeoutTracker, eventSink);
            StoreHolder flowProvider = new StoreHolder(flowStore);
            TimeoutChecker timeoutChecker = new TimeoutChecker(flowStore, timeoutTracker, pipelineState, eventSink);
            ChipStateHolder chipState = new ChipStateHolder(flowStore);
            ServiceBundle2 bundle = new ServiceBundle2(documentStore, flowStore, eventSink);
            if (GlobalRefHolder.instance == null) {
                GlobalRefHolder.instance = new EmptyPlaceholder();
            }
            EmptyPlaceholder hintRegistry = GlobalRefHolder.instance;
            Placeholder pipelineLog = new Placeholder();
            ServiceComponents hintPresenter = new ServiceComponents(hintRegistry, serviceRegistry, flowStore, pipelineLog);
            CameraErrorMapper reporter = new CameraErrorMapper(flowStore);
            ErrorReporter2 cleaner = new ErrorReporter2(documentStore, flowStore, eventSink);
            ChipStateResetter stopper = new ChipStateResetter(pipelineScheduler, flowStore, pipelineRequestBuilder);
            IdDocVerifyTracker committer = new IdDocVerifyTracker(request, documentStore, pipelineScheduler, resultHolder, eventSink);
            AppScope workerScope = ExecutorRegistry.getNetworkMain(1);
            // The session starter and the submit controller each get a scope from a separate
            // getNetworkMain(1) call, together with the same api and apiInfo.
            SessionStarter processor = new SessionStarter(request, flowStore, api, apiInfo, workerScope, pipelineScheduler, debounceTimer, eventSink);
            AppScope starterScope = ExecutorRegistry.getNetworkMain(1);
            SubmitController cameraStarter = new SubmitController(request, flowStore, apiInfo, api, starterScope, eventSink);
            ReviewCardCaptureController sideSelector = new ReviewCardCaptureController(flowStore);
            CaptureEventReporter captureSaver = new CaptureEventReporter(flowStore, pipelineReader, pipelineState, eventSink);
            // The pipeline owns flow state, session start, upload, errors, the result and the
            // reset; the handler reaches these parts through sessionState.
            DocumentCapturePipeline pipeline = new DocumentCapturePipeline(initializer, flowProvider, timeoutChecker, chipState, bundle, hintPresenter, reporter, cleaner, stopper, committer, processor, cameraStarter, sideSelector, captureSaver);

            // Dependencies of the camera frame processors
            BitmapTransformer transformer = CameraClientHolder.getClient(applicationContext);
            if (SharedDetectionSourceHolder.service == null) {
                SharedDetectionSourceHolder.service = new DetectionSourceHolder();
            }
            DetectionSourceHolder detection = SharedDetectionSourceHolder.service;
            // chipQualityChecker comes from the same holder call as fileStore above, given the
            // application context instead of the attach context.
            CardQualityAnalyzer chipQualityChecker = CardQualityAnalyzerHolder.getInstance(applicationContext);
            ChipCaptureTracker chipScheduler = InstanceHolder.getInstance();
            RequestBuilder2 chipRequestBuilder = InstanceHolder3.getInstance();
            PhaseTimer chipTimer = PhaseTimerHolder.instance;
            VibrationHelper vibrator = new VibrationHelper(applicationContext, new EmptyListener());
            FrameCropper cropper = new FrameCropper(flowStore, transformer, chipRequestBuilder, chipScheduler, detection);
            HintProcessor hintProcessor = new HintProcessor(flowStore, detection, chipQualityChecker, chipTimer, chipScheduler, eventSink);
            ApiResolverPair imageSaver = new ApiResolverPair(flowStore, chipScheduler);
            AppScope chipWorkerScope = ExecutorRegistry.getNetworkMain(1);
            AppScope analyzerScope = ExecutorRegistry.getNetworkSub1(1);
            AppScope recorderScope = ExecutorRegistry.getNetworkSub2(1);
            AppScope ioScope = ExecutorRegistry.getImageProcessor(1);
            CaptureDispatcher frameDispatcher = new CaptureDispatcher(flowStore, chipScheduler, chipWorkerScope, analyzerScope, recorderScope, ioScope, api, sendHistory);
            // Three side handlers are built with identical arguments, one for each of the front,
            // diagonal and back sides. They share the timer, debounce timer and vibrator and
            // differ only as instances.
            CaptureSideHandler frontAnalyzer = new CaptureSideHandler(flowStore, chipTimer, debounceTimer, vibrator, chipScheduler, eventSink);
            CaptureSideHandler diagonalAnalyzer = new CaptureSideHandler(flowStore, chipTimer, debounceTimer, vibrator, chipScheduler, eventSink);
            CaptureSideHandler backAnalyzer = new CaptureSideHandler(flowStore, chipTimer, debounceTimer, vibrator, chipScheduler, eventSink);
            AppScope pollScope = ExecutorRegistry.getNetworkMain(1);
            AppScope deliverScope = ExecutorRegistry.getImageProcessor(1);
            // The poller stores into the same resultHolder that committer receives, and that link
            // is how polled results reach the pipeline.
            ResultPoller poller = new ResultPoller(pollScope, deliverScope, api, resultHolder, flowStore, eventSink);
            // The processors crop, rate, keep and send the frames of each side and poll the result,
            // all on the same flowStore.
            ProcessorGroup dispatcher = new ProcessorGroup(cropper, hintProcessor, imageSaver, frameDispatcher, frontAnalyzer, diagonalAnalyzer, backAnalyzer, poller);

            Placeholder handlerLog = new Placeholder();
            CaptureCommand handlerSink = ServiceLocator.getApiFacade();
            // The handler takes the first group of dependencies directly, with the pipeline as its
            // sessionState parts and the processor group as its frame path.
            DocumentCaptureHandler handler = new DocumentCaptureHandler(requestBuilder2, serviceRegistry, cardReader, sharedState, fileStore, scheduler, resultCodeUtil, pipeline, dispatcher, handlerLog, handlerSink);
            this.presenter = handler;
            // The handler fills two parameter slots of createStep, and the fragment is the third.
            // The controller can therefore report back both to the handler and to this fragment.
            cameraController = CaptureStepFactory.createStep(this, handler, handler, 1);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A host that isn't a StatusListener gets an "OnAttachError" log and an error shown.
            // The method then returns, leaving view and session as they were, which is null on a
            // first attach.
            if (!(activity instanceof StatusListener)) {
                DocumentCaptureHandler presenter = this.presenter;
                presenter.logger.getClass();
                ((AnalyticsLogger) presenter.eventSink).logWithValue("OnAttachError", "");
                presenter.showError(ErrorKind.ERROR);
                return;
            }
            DocumentCaptureHandler presenter = this.presenter;
            // From here the handler calls back into this fragment as its view and sends the final
            // result to the activity through session.onResult.
            presenter.view = this;
            presenter.session = (StatusListener) activity;
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // addCallback without a lifecycle owner keeps the callback active until remove() is
        // called, which happens in onDestroy.
        this.lifecycleObserver = new BackHandler(this);
        requireActivity().getOnBackPressedDispatcher().addCallback(this.lifecycleObserver);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(LayoutIds.documentCapture, viewGroup, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the review-screen result listener through a posted UI action. Each
        // ReviewAction result is then routed to handleCameraAction.
        showCameraSettingsDialog();
        this.lastConfiguration = new Configuration(getResources().getConfiguration());
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        boolean isCameraDenied = CameraPermissions.isCameraDenied(requireContext());
        DocumentCaptureHandler handler = this.presenter;
        ((DocumentCaptureFragment2) handler.view).bindViews();
        // On recreation the handler's flow state is kept, and completeStep resumes it. The full
        // reset and camera start below run only on a fresh view.
        if (bundle != null) {
            handler.sessionState.flow.store.state.completeStep();
            return;
        }
        DocumentSessionSetup initializer = handler.sessionState.setup;
        VerificationFlowState flowState = initializer.store.state;
        // Puts the flow back at INIT_START. Each of the three side counters returns to step 1 with
        // zero detection status and stable count. task, the failure slot checked after setup, is
        // cleared.
        flowState.verificationFlow = CardCaptureStep.INIT_START;
        flowState.isViewReady = false;
        CardCaptureState firstCounter = flowState.frontProgress;
        firstCounter.flowStep = 1;
        firstCounter.detectionStatus = 0;
        firstCounter.stableCounter = 0;
        firstCounter.isActive = true;
        CardCaptureState secondCounter = flowState.diagonalProgress;
        secondCounter.flowStep = 1;
        secondCounter.detectionStatus = 0;
        secondCounter.stableCounter = 0;
        secondCounter.isActive = true;
        CardCaptureState thirdCounter = flowState.backProgress;
        thirdCounter.flowStep = 1;
        thirdCounter.detectionStatus = 0;
        thirdCounter.stableCounter = 0;
        thirdCounter.isActive = true;
        flowState.task = null;
        flowState.isCameraReady = false;
        flowState.isPaused = false;
        flowState.isStopped = false;
        flowState.isFinalized = false;
        DocumentLaunchArgs request = initializer.request;
        // The launch codes are converted to enums and stored on the flow state. The same
        // conversions are repeated into locals for choosing the sequence.
        flowState.reader = DocumentType.fromOrdinal(request.documentType);
        flowState.camera = ComplyStep.fromCode(request.verificationMethod);
        DocumentType documentType = DocumentType.fromOrdinal(request.documentType);
        ComplyStep verificationMethod = ComplyStep.fromCode(request.verificationMethod);
        boolean showReviewScreen = request.showReviewScreen;
        // Pick the capture sequence for the document type and verification method
        StateTransform sequence;
        // My Number cards choose by read-only and review: read-only with review gives StateMapper4
        // and without gives StateMapper6; otherwise StateMapper2 or FrontCardStepMapper.
        if (documentType == DocumentType.MY_NUMBER_CARD) {
            sequence = verificationMethod.isReadOnly()
                    ? showReviewScreen ? new StateMapper4() : new StateMapper6()
                    : showReviewScreen ? new StateMapper2() : new FrontCardStepMapper();
        } else if (verificationMethod.isReadOnly() && verificationMethod.isEligibleForBack()) {
            sequence = showReviewScreen ? new StepMapper() : new DiagonalCardStepMapper();
        } else if (!verificationMethod.isReadOnly() && verificationMethod.isEligibleForBack()) {
            sequence = showReviewScreen ? new StepTransitionMapper() : new BackCardStepMapper();
        } else {
            // Reached only when the method isn't eligible for the back side. A read-only method
            // then throws, so only a method that is neither read-only nor back-eligible gets the
            // front-only sequence.
            if (verificationMethod.isReadOnly() || verificationMethod.isEligibleForBack()) {
                throw new UnsupportedOperationException(String.format("DocumentType : '%s' - VerificationMethod : '%s'",
                        documentType, verificationMethod));
            }
            sequence = showReviewScreen ? new StateMapper2() : new FrontCardStepMapper();
        }
        flowState.flowController = sequence;
        // isViewReady becomes true only after flowController is set, so readers of the flag always
        // see a sequence.
        initializer.store.state.isViewReady = true;
        ItemHolder2 captureScheduler = initializer.scheduler;
        captureScheduler.getClass();
        // Replaces the scheduler's list with a new empty one and drops entries from any earlier
        // run.
        captureScheduler.items = new ArrayList<>();
        DocumentLaunchArgs initRequest = initializer.request;
        DocumentType2 cardType = DocumentType2.fromCardType(ComplyStep.fromCode(initRequest.verificationMethod), 1);
        DocumentType requestedType = DocumentType.fromOrdinal(initRequest.documentType);
        KeyedValue keyedValue = null;
        try {
            // An IllegalArgumentException from the lookup is swallowed and leaves keyedValue null,
            // which counts the same as no match.
            keyedValue = HandlerLookup.find(cardType, requestedType);
        } catch (IllegalArgumentException ignored) {
        }
        // Only a match whose inner value is 1 goes on to load the model. A null or any other value
        // records INVALID_FUNCTION_ARGUMENT and logs a KPI event for the type and method.
        if (keyedValue == null || keyedValue.value.value != 1) {
            initializer.store.onStatus(VerificationError2.INVALID_FUNCTION_ARGUMENT);
            DocumentType failedType = DocumentType.fromOrdinal(initializer.request.documentType);
            ComplyStep failedMethod = ComplyStep.fromCode(initializer.request.verificationMethod);
            VerifyRequest verifyRequest = new VerifyRequest(3, failedType, failedMethod);
            CaptureCommand eventSink = initializer.eventSink;
            NameValue2 params = verifyRequest.makeResult(null);
            EventPayload event = new EventPayload("eventId", verifyRequest.getKey(), params);
            ((AnalyticsLogger) eventSink).logKpi(event);
        } else {
            try {
                CardQualityAnalyzer files = handler.qualityChecker;
                files.getClass();
                // A failed model load is wrapped and recorded as UNEXPECTED. The timing start below
                // still runs, so the failure shows up only in the check after this block.
                try {
                    ((TfliteCardDetector) files.detector).loadModel();
                } catch (IOException ioException) {
                    throw new IoFailureException(ioException);
                }
            } catch (IoFailureException e) {
                initializer.store.onError(VerificationError2.UNEXPECTED, e);
            }
            EmptyMarker3 timer = initializer.timer;
            VerificationType verificationType = VerificationType.DOCUMENT;
            // Stamps the start of the document phase with elapsedRealtime, a monotonic clock that
            // keeps counting through device sleep.
            TimeoutTracker recorder = (TimeoutTracker) timer;
            recorder.clock.getClass();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            recorder.timestamps.put(verificationType, elapsedRealtime);
        }
        VerificationFlowState flowState2 = handler.sessionState.flow.store.state;
        PinEntryState failure = flowState2.task;
        // Any recorded failure, from the lookup or the model load, ends setup here before the
        // camera is touched.
        if (failure != null) {
            handler.handleFailure(failure);
            return;
        }
        // The dispatcher is given the current type and method, and sent is cleared so that a later
        // event for this run can be sent once.
        EventDispatcher requestBuilder = handler.timeout;
        DocumentType currentType = flowState2.reader;
        ComplyStep complyStep = flowState2.camera;
        requestBuilder.session = currentType;
        requestBuilder.target = complyStep;
        requestBuilder.sent = false;
        // With a denied permission only the dialog is shown; the camera starts later from A1 or
        // onStart.
        if (isCameraDenied) {
            DocumentCaptureFragment2 captureFragment = (DocumentCaptureFragment2) handler.view;
            captureFragment.getClass();
            FragmentUiHelper.showDialogOnUi(captureFragment, new EkycDialogLauncher());
        } else {
            ((DocumentCaptureFragment2) handler.view).showProgressOnUiThread();
            // The progress overlay is shown first, and then the submit controller starts the
            // request that leads to the camera start.
            handler.sessionState.cameraStarter.submitRequest();
        }
    }

    @Override
    public final void onResult(MultiWindowState state) {
        DocumentCaptureHandler handler = this.presenter;

        handler.getClass();
        // Only the first MultiWindowState constant acts; every other state returns without
        // changes.
        if (state.ordinal() != 0) {
            return;
        }

        // Reports first, then cleans and stops, and only then hands CANCEL to the session.
        // onDone runs the same steps without the report.
        handler.sessionState.reporter.onCameraError(7);
        // After the report, the failure is reported, the chip state is reset and CANCEL goes to
        // the activity, in that order, the same as in onDone.
        handler.sessionState.cleaner.reportFailure();
        handler.sessionState.stopper.reset();
        handler.session.onResult(ResultCode.CANCEL);
    }

    public static void dismissReviewScreen(Activity activity, FragmentManager fragmentManager) {
        // When nothing is under the tag or the fragment is of another type, the lookup yields null
        // and nothing is dismissed.
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag("common.ui.ReviewScreenFragment");
        BaseReviewScreenFragment reviewScreen = findFragmentByTag instanceof BaseReviewScreenFragment ? (BaseReviewScreenFragment) findFragmentByTag : null;
        if (reviewScreen != null) {
            reviewScreen.dismissReviewScreen();
        }
    }

    public static void showReviewScreen(Bitmap imageBitmap, Activity activity, FragmentManager fragmentManager) {
        // A new review fragment is built on each call. The bitmap is set before it is shown in
        // reviewContainer, so the screen has its image when it appears.
        BaseReviewScreenFragment reviewScreenFragment = new ChipVerificationLayoutConfig();
        reviewScreenFragment.capturedImage = imageBitmap;
        reviewScreenFragment.showReviewScreen(ViewIds.reviewContainer, fragmentManager);
    }

    public static void updateDisplayRotation(DocumentCaptureFragment2 baseIdScannerFragment) {
        FragmentActivity theActivity = baseIdScannerFragment.getActivity();
        // Returns at once while the texture view isn't bound or the fragment has no activity.
        if (baseIdScannerFragment.textureView == null || theActivity == null) {
            return;
        }
        baseIdScannerFragment.getActivity().getWindowManager().getDefaultDisplay().getRotation();
        baseIdScannerFragment.textureView.getClass();
    }

    public static void showReasonsDialog(CardError error, ItemParser itemParser, Activity activity, FragmentManager fragmentManager) {
        Bundle arguments = new Bundle();
        // "name" holds the error's enum constant name. "reasons" is added only for a non-null
        // parser: items with keys A and B give ["A", "B"], and a null parser leaves the key out
        // entirely.
        arguments.putString("name", error.name());
        if (itemParser != null) {
            ArrayList<String> arrayList = new ArrayList<>();
            Iterator iterator = itemParser.items.iterator();
            while (iterator.hasNext()) {
                arrayList.add(((OverlayField) iterator.next()).key);
            }
            arguments.putStringArrayList("reasons", arrayList);
        }
        ErrorReasonsDialogFragment reasonsDialogFragment = new ErrorReasonsDialogFragment();
        reasonsDialogFragment.setArguments(arguments);
        // showIfAbsent is given the fragment manager, so the dialog class decides whether an
        // instance is already on screen.
        reasonsDialogFragment.showIfAbsent(fragmentManager);
    }

    /**
     * Acts only on an existing dialog under this tag whose getDialog() is non-null.
     */
    public static void refreshPermissionRefusedDialog(Activity activity, FragmentManager fragmentManager) {
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag("common.ui.camera.CameraPermissionRefusedDialogFragment");
        CameraPermissionRefusedDialogFragment dialog = findFragmentByTag instanceof CameraPermissionRefusedDialogFragment ? (CameraPermissionRefusedDialogFragment) findFragmentByTag : null;
        if (dialog == null || dialog.getDialog() == null) {
            return;
        }
        // dismiss is reached only when the tagged dialog exists and is showing a Dialog.
        dialog.dismiss();
    }

    public static void showPermissionRefusedDialogIfAbsent(Activity activity, FragmentManager fragmentManager) {
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag("common.ui.camera.CameraPermissionRefusedDialogFragment");
        // The tag lookup stops a second refused-permission dialog from being stacked over one that
        // is already shown.
        if ((findFragmentByTag instanceof CameraPermissionRefusedDialogFragment ? (CameraPermissionRefusedDialogFragment) findFragmentByTag : null) != null) {
            return;
        }
        new CameraPermissionRefusedDialogFragment().showIfAbsent(fragmentManager);
    }

    public final void bindViews() {
        View rootView = getView();

        // Before onCreateView has returned a view there is nothing to bind, and every view field
        // keeps its old value.
        if (rootView == null) {
            return;
        }

        // Global layout listeners fire on every layout pass of their view tree, so these handlers
        // re-measure the views after each layout, not just the first.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHeightListener(this, rootView));

        // The texture view must be bound before its own tree gets the ChildSizeListener and before
        // any preview sizing.
        this.textureView = rootView.findViewById(ViewIds.textureView);

        this.textureView.getViewTreeObserver().addOnGlobalLayoutListener(new ChildSizeListener(this));

        this.overlayView = rootView.findViewById(ViewIds.overlayView);

        this.headerView = rootView.findViewById(ViewIds.headerView);

        // The header's back button goes through ButtonClickListener, separately from the system
        // back callback registered in onActivityCreated.
        this.headerView.setBackButtonListener(new ButtonClickListener(this));

        this.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new TopPositionListener(this));

        this.frameView = rootView.findViewById(ViewIds.frameView);
        this.frameView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

        ImageView im = rootView.findViewById(ViewIds.frameImage);

        im.getViewTreeObserver().addOnGlobalLayoutListener(new ImagePositionListener(this, im));

        RelativeLayout relativeLayout = rootView.findViewById(ViewIds.guideLayout);

        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OverlayLayoutListener(this, relativeLayout));

        this.titleText = rootView.findViewById(ViewIds.titleText);
        this.hintText = rootView.findViewById(ViewIds.hintText);
        this.progressOverlay = rootView.findViewById(ViewIds.progressOverlay);
        this.toastView = rootView.findViewById(ViewIds.handToast);
    }

    @Override
    public final void cancelCapture() {
        // Same effect as onRetry: both hand cancellation to the handler's onUserCancel.
        this.presenter.onUserCancel();
    }

    @Override
    public final void requestCameraPermission() {
        Fragment fragment = (DocumentCaptureFragment2) this.presenter.view;
        fragment.getClass();
        // Request code 200 must match the check in onRequestPermissionsResult; results that arrive
        // with any other code are ignored there.
        fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 200);
    }

    public final void onRetry() {
        this.presenter.onUserCancel();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The multi-window check runs first. In multi-window mode the flow is finalized, the
        // dialog is shown and the method returns before the crash handler or the surface listener
        // is set.
        boolean isInMultiWindow = MultiWindowChecker.isInMultiWindow(getActivity());
        boolean isCameraDenied = CameraPermissions.isCameraDenied(requireContext());
        DocumentCaptureHandler handler = this.presenter;
        VerificationFlowState flowState2 = handler.sessionState.flow.store.state;
        if (isInMultiWindow) {
            flowState2.isFinalized = true;
            MultiWindowState unsupported = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
            ((DocumentCaptureFragment2) handler.view).showMultiWindowUnsupportedDialog();
            return;
        }
        // isPaused is set when the permission was refused without a rationale. When the screen
        // returns, a still-denied permission shows the dialog again, and a granted one clears the
        // flag, dismisses the dialog and starts the camera.
        if (flowState2.isPaused) {
            if (isCameraDenied) {
                ((DocumentCaptureFragment2) handler.view).requestPermissionRefusedDialog();
            } else {
                flowState2.isPaused = false;
                ((DocumentCaptureFragment2) handler.view).refreshPermissionDialog();
                ((DocumentCaptureFragment2) handler.view).showProgressOnUiThread();
                handler.sessionState.cameraStarter.submitRequest();
            }
        }
        // Even after the multi-window return above, onStop still runs and restores whatever
        // previousExceptionHandler holds at that point.
        DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) handler.view;
        fragment.previewLog.getClass();
        // The current default handler is saved before the forwarder replaces it; onStop restores the
        // saved one and releases executor 1.
        fragment.previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        UncaughtExceptionForwarder forwarder = new UncaughtExceptionForwarder(fragment);
        Thread.setDefaultUncaughtExceptionHandler(forwarder);
        ExecutorRegistry.setExceptionHandler(1, forwarder);
        // The surface listener starts only with permission granted and a step that isn't in
        // review.
        if (!isCameraDenied && !flowState2.verificationFlow.isInReview()) {
            ((DocumentCaptureFragment2) handler.view).startSurfaceListener();
        }
    }

    /**
     * Closes the camera and pauses both timers before the crash handler is restored; onStart undoes
     * each of these steps.
     */
    @Override
    public final void onStop() {
        super.onStop();
        DocumentCaptureHandler presenter = this.presenter;
        DocumentCaptureFragment2 captureFragment = (DocumentCaptureFragment2) presenter.view;
        CameraController cameraController = captureFragment.cameraController;
        // Release, closing and finishing both listeners happen together; onProgress undoes them by
        // clearing closing and cancelling the listeners before reopening the camera.
        cameraController.releaseCamera();
        cameraController.closing = true;
        cameraController.workerThread.onFinish();
        cameraController.readerListener.onFinish();
        VerificationFlowState flowState = presenter.sessionState.flow.store.state;
        // A frame event is reported only when the flow stops during front capture; other steps
        // stop without it.
        if (flowState.verificationFlow == CardCaptureStep.CARD_CAPTURE_FRONT) {
            presenter.reportFrameEvent(flowState);
        }
        DocumentCaptureFragment2 documentCaptureFragment2 = (DocumentCaptureFragment2) presenter.view;
        documentCaptureFragment2.previewLog.getClass();
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = documentCaptureFragment2.previousExceptionHandler;
        // A null saved handler is skipped, so in that case the forwarder stays the default
        // handler.
        if (uncaughtExceptionHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
        ExecutorRegistry.clearExceptionHandlers(1);
    }

    @Override
    public final void onDestroy() {
        // The back callback is removed before super.onDestroy, so back presses stop reaching this
        // fragment once it is destroyed.
        this.lifecycleObserver.remove();
        super.onDestroy();
    }

    @Override
    public final void onRetakeSelected() {
        // The progress overlay is shown at once, while the stop itself is posted to the
        // presenter's worker. presenter.lock must be a HandlerThreadRunner or the cast throws.
        DocumentCaptureHandler presenter = this.presenter;
        ((DocumentCaptureFragment2) presenter.view).showProgressOnUiThread();
        AppScope worker = presenter.lock;
        // ChipStopAction holds the presenter and runs on the handler's worker once posted through
        // the runner.
        ChipStopAction stopAction = new ChipStopAction(presenter);
        HandlerThreadRunner runner = (HandlerThreadRunner) worker;
        runner.onStart(stopAction);
    }

    @Override
    public final void onCameraPermissionDeclined() {
        // Declining passes false; onCancel passes true. A permission refused while a rationale can
        // still be shown also cancels with false.
        this.presenter.cancelWithFlag(false);
    }

    public final void onStopCapture() {
        // Same steps as onRetakeSelected.
        DocumentCaptureHandler presenter = this.presenter;
        ((DocumentCaptureFragment2) presenter.view).showProgressOnUiThread();
        AppScope worker = presenter.lock;
        ChipStopAction stopAction = new ChipStopAction(presenter);
        HandlerThreadRunner runner = (HandlerThreadRunner) worker;
        runner.onStart(stopAction);
    }

    @Override
    public final void onCancel() {
        this.presenter.cancelWithFlag(true);
    }

    @Override
    public final void openAppSettings() {
        Fragment baseIdScannerFragment = (DocumentCaptureFragment2) this.presenter.view;
        baseIdScannerFragment.getClass();
        // The settings intent uses a package: URI built from the app's own package name, which
        // opens that app's details page in system settings.
        String packageName = baseIdScannerFragment.requireContext().getPackageName();
        baseIdScannerFragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null)));
    }

    public final void showMultiWindowUnsupportedDialog() {
        MultiWindowState ub = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
        // The state is captured by the lambda, which builds the dialog only when FragmentUiHelper
        // runs the action.
        FragmentUiHelper.showDialogOnUi(this, (activity, fragmentManager) -> MultiWindowErrorDialogFragment.newInstance(ub).showDialog(fragmentManager));
    }

    public final void refreshPermissionDialog() {
        FragmentUiHelper.showDialogOnUi(this, DocumentCaptureFragment2::refreshPermissionRefusedDialog);
    }

    public final void startCameraPreview() {
        Context context = getContext();
        // startSurfaceListener posts this with a delay, and by then the fragment may be detached;
        // a null context skips the camera open.
        if (context == null) {
            return;
        }
        CameraController cameraController = this.cameraController;
        cameraController.openCamera(context, 2);
    }

    public final void resetPreviewReady() {
        CameraController cameraController = this.cameraController;
        // The controller's monitor is held while running is cleared, so the write doesn't
        // interleave with other code that synchronizes on the same controller.
        synchronized (cameraController) {
            cameraController.running = false;
        }
    }

    public final void configurePreviewSize(int width, int height) {
        FragmentActivity theActivity = getActivity();
        if (this.textureView == null || theActivity == null) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getRotation();
        // The orientation comes from the current resources, so the preview is sized for the
        // orientation in force at the time of the call.
        int orientation = getResources().getConfiguration().orientation;
        this.textureView.getClass();

        try {
            this.textureView.configurePreview(width, height, orientation);
        } catch (ChipSizeException e) {
            // A ChipSizeException is logged as "ConfigurePreviewSizeError" and reported as ERROR,
            // and the preview stays unconfigured.
            DocumentCaptureHandler idScannerHandler = this.presenter;
            idScannerHandler.logger.getClass();
            ((AnalyticsLogger) idScannerHandler.eventSink).logException("ConfigurePreviewSizeError", e);
            idScannerHandler.showError(ErrorKind.ERROR);
        }
    }

    public final void requestPermissionRefusedDialog() {
        FragmentUiHelper.showDialogOnUi(this, DocumentCaptureFragment2::showPermissionRefusedDialogIfAbsent);
    }

    public final void showProgress() {
        // Must run on the UI thread; showProgressOnUiThread is the wrapper for callers on other
        // threads.
        this.progressOverlay.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        this.progressOverlay.setVisibility(View.GONE);
    }

    public final void showProgressOnUiThread() {
        Runnable runnable = this::showProgress;
        Activity activity = getActivity();
        // runOnUiThread runs at once when already on the UI thread and posts otherwise. With no
        // activity the change is dropped.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public final void hideProgressOnUiThread() {
        Runnable runnable = this::hideProgress;
        Activity activity = getActivity();
        // Same rule as showProgressOnUiThread: a detached fragment drops the request.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public final void showReviewScreenAsync(Bitmap bitmap) {
        // The bitmap is captured by the lambda and handed to showReviewScreen when the posted
        // action runs.
        FragmentUiHelper.showDialogOnUi(this, (activity, fragmentManager) -> showReviewScreen(bitmap, activity, fragmentManager));
    }

    public final void showReviewDialog() {
        // Despite its name, this posts dismissReviewScreen and removes the review fragment if one
        // is present.
        FragmentUiHelper.showDialogOnUi(this, DocumentCaptureFragment2::dismissReviewScreen);
    }

    public final void showReasonsAsync(final CardError error, final ItemParser reasons) {
        // Both values are final and captured, so the dialog shows the error and reasons as they
        // were at the time of the call.
        FragmentUiHelper.showDialogOnUi(this, (activity, manager) -> showReasonsDialog(error, reasons, activity, manager));
    }

    @Override
    public final void onDone() {
        DocumentCaptureHandler handler = this.presenter;
        // The same sequence as onResult without the camera error report: report the failure,
        // reset, then CANCEL to the activity.
        handler.sessionState.cleaner.reportFailure();
        handler.sessionState.stopper.reset();
        handler.session.onResult(ResultCode.CANCEL);
    }

    public final void showCameraSettingsDialog() {
        FragmentUiHelper.showDialogOnUi(this, (activity, fragmentManager) -> BaseReviewScreenFragment.registerResultListener(fragmentManager, this, this::handleCameraAction));
    }

    public final void handleCameraAction(ReviewAction dialogResult) {
        // The first action calls onReviewAction(1) and the second calls onReviewAction(2); any
        // other action does nothing. Both handled cases then set isStopped and start the surface
        // listener again.
        int ordinal = dialogResult.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                DocumentCaptureHandler handler = this.presenter;
                handler.sessionState.sideSelector.onReviewAction(2);
                handler.sessionState.flow.store.state.isStopped = true;
                ((DocumentCaptureFragment2) handler.view).startSurfaceListener();
                return;
            }
            return;
        }
        DocumentCaptureHandler handler = this.presenter;
        handler.sessionState.sideSelector.onReviewAction(1);
        handler.sessionState.flow.store.state.isStopped = true;
        ((DocumentCaptureFragment2) handler.view).startSurfaceListener();
    }

    @Override
    public final void onProgress(int progress, int max) {
        Placeholder log = this.previewLog;
        textureView.getPreviewWidth();
        textureView.getPreviewHeight();
        log.getClass();
        // The preview already has the requested size: restart the camera instead of resizing
        if ((textureView.getPreviewWidth() == progress || textureView.getPreviewWidth() == max) && (textureView.getPreviewHeight() == max || textureView.getPreviewHeight() == progress)) {
            // Example: a 1920x1080 preview and a call with (1080, 1920) gives width 1920 equal to
            // max and height 1080 equal to progress, so the camera reopens. A call with (1280,
            // 720) reconfigures the size instead.
            Context context = getContext();
            if (context != null) {
                CameraController controller = this.cameraController;
                // Undoes what onStop set: clears closing and cancels the finish on both listeners
                // before opening the camera again.
                controller.closing = false;
                controller.workerThread.onCancel();
                controller.readerListener.onCancel();
                controller.openCamera(context, 2);
                return;
            }
            return;
        }
        this.previewReady = true;
        configurePreviewSize(progress, max);
    }

    public final void startSurfaceListener() {
        // The listener is always replaced. A TextureView that is already available won't report
        // availability to a new listener, so that case posts startCameraPreview after
        // DEFAULT_DELAY.
        this.textureView.setSurfaceTextureListener(new CameraTextureListener(this));
        if (this.textureView.isAvailable()) {
            Runnable runnable = this::startCameraPreview;

            Context context = getActivity();
            if (context != null) {
                new Handler(context.getMainLooper()).postDelayed(runnable, FullWidthTextureView.DEFAULT_DELAY);
            }
        }
    }

    @Override
    public final void onFinish() throws PreviewException {
        // A PreviewException from the controller reaches the caller unchanged.
        this.cameraController.onSurfaceUpdated(this.textureView.getSurfaceTexture());
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        DocumentCaptureHandler handler = this.presenter;
        Configuration configuration2 = this.lastConfiguration;
        handler.getClass();
        // diff has a bit set for each field that differs from the previous snapshot.
        int diff = configuration.diff(configuration2);
        Placeholder logger = handler.logger;
        ConfigDiffDescriber.describe(diff);
        logger.getClass();
        // Orientation or screen size changed
        if ((diff & 1024) != 0 || (diff & 2048) != 0) {
            handler.sessionState.flow.store.state.completeStep();
        }
        // The snapshot is updated on every call, so the next diff measures only the changes since
        // this one.
        this.lastConfiguration = new Configuration(configuration);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Read before the request code check. shouldShowRequestPermissionRationale is false after
        // "don't ask again", and it is also false before the permission was ever requested.
        boolean isCameraDenied = !shouldShowRequestPermissionRationale("android.permission.CAMERA");
        DocumentCaptureHandler handler = this.presenter;
        // Only request code 200, used in requestCameraPermission, is handled; any other code
        // returns.
        if (i != 200) {
            handler.getClass();
            return;
        }
        handler.guide.getClass();
        boolean isSuccess = ResultCodeUtil.isSuccess(iArr);
        if (isSuccess) {
            ((DocumentCaptureFragment2) handler.view).showProgressOnUiThread();
            VerificationFlowState flowState = handler.sessionState.flow.store.state;
            DocumentType documentType = flowState.reader;
            ComplyStep verificationMethod = flowState.camera;
            // The KPI event is logged only when the flow state has a document type; the camera
            // start below runs either way.
            if (documentType != null) {
                VerifyRequest verifyRequest = new VerifyRequest(7, documentType, verificationMethod);
                CaptureCommand eventSink = handler.eventSink;
                NameValue2 params = verifyRequest.makeResult(null);
                EventPayload event = new EventPayload("eventId", verifyRequest.getKey(), params);
                ((AnalyticsLogger) eventSink).logKpi(event);
            }
            handler.sessionState.cameraStarter.submitRequest();
        } else if (isCameraDenied) {
            // The flag lets onStart check the permission again when the screen returns.
            handler.sessionState.flow.store.state.isPaused = true;
            ((DocumentCaptureFragment2) handler.view).requestPermissionRefusedDialog();
        } else {
            // Reached when the permission was refused but a rationale can still be shown; the flow
            // is cancelled with false, the same as onCameraPermissionDeclined.
            handler.cancelWithFlag(false);
        }
    }
}
