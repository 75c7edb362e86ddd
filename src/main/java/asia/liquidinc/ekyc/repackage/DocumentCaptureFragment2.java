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


import app.ekyc3.AnalyticsEvent;
import app.ekyc3.AnalyticsLogger;
import app.ekyc3.AppScope;
import app.ekyc3.AttemptCounter;
import app.ekyc3.BackAnalyzer;
import app.ekyc3.BackHandler;
import app.ekyc3.ButtonClickListener;
import app.ekyc3.CameraConfigurator;
import app.ekyc3.CameraController;
import app.ekyc3.CameraControllerFactory;
import app.ekyc3.CameraDevice;
import app.ekyc3.CameraDeviceProvider;
import app.ekyc3.CameraPermissions;
import app.ekyc3.CameraStarter;
import app.ekyc3.CameraTextureListener;
import app.ekyc3.CaptureCallback;
import app.ekyc3.CaptureCleaner;
import app.ekyc3.CaptureFailure;
import app.ekyc3.CaptureFinisher;
import app.ekyc3.CaptureProcessor;
import app.ekyc3.CaptureResumer;
import app.ekyc3.CaptureSaver;
import app.ekyc3.CaptureSequence;
import app.ekyc3.CaptureStopper;
import app.ekyc3.CardCaptureStep;
import app.ekyc3.CardDetector;
import app.ekyc3.CardError;
import app.ekyc3.CardReader;
import app.ekyc3.ChildSizeListener;
import app.ekyc3.ChipCaptureDispatcher;
import app.ekyc3.ChipCaptureScheduler;
import app.ekyc3.ChipExtraKey;
import app.ekyc3.ChipMarker2;
import app.ekyc3.ChipSession;
import app.ekyc3.ChipSessionHolder;
import app.ekyc3.ChipStopAction;
import app.ekyc3.ComplyStep;
import app.ekyc3.ConfigChangeLogger;
import app.ekyc3.DetectionModel;
import app.ekyc3.DetectorProvider;
import app.ekyc3.DocumentCaptureHandler;
import app.ekyc3.DocumentCapturePipeline;
import app.ekyc3.DocumentCommitter;
import app.ekyc3.DocumentRequest2;
import app.ekyc3.DocumentStore;
import app.ekyc3.DocumentStoreHolder;
import app.ekyc3.DocumentType;
import app.ekyc3.DocumentType2;
import app.ekyc3.DocumentUploader;
import app.ekyc3.DoneCallback;
import app.ekyc3.EkycDialogLauncher;
import app.ekyc3.ElapsedTimeRecorder;
import app.ekyc3.ErrorKind;
import app.ekyc3.ErrorPresenter;
import app.ekyc3.NameValue2;
import app.ekyc3.EventReporter;
import app.ekyc3.EventSink;
import app.ekyc3.EventSinkProvider;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.FadeOutRunnable2;
import app.ekyc3.FileStore;
import app.ekyc3.FileStoreHolder;
import app.ekyc3.FlowListener;
import app.ekyc3.FlowStateObserver;
import app.ekyc3.FlowStateProvider;
import app.ekyc3.FlowStateStore;
import app.ekyc3.FlowStateStoreHolder;
import app.ekyc3.FlowStateUpdater;
import app.ekyc3.FocusController;
import app.ekyc3.FragmentUiHelper;
import app.ekyc3.FrameConverter;
import app.ekyc3.FrameDecoder;
import app.ekyc3.FrameDispatcher;
import app.ekyc3.FrameProcessor;
import app.ekyc3.FrameUpdater;
import app.ekyc3.FrontAnalyzer;
import app.ekyc3.FrontBackReviewSequence;
import app.ekyc3.FrontBackSequence;
import app.ekyc3.FrontBackThicknessReviewSequence;
import app.ekyc3.FrontBackThicknessSequence;
import app.ekyc3.FrontReviewSequence;
import app.ekyc3.FrontSequence;
import app.ekyc3.HandlerLookup;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.HeaderUpdater;
import app.ekyc3.HintFadeOut;
import app.ekyc3.HintPresenter;
import app.ekyc3.HintRegistry;
import app.ekyc3.HintRegistryHolder;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.ImagePositionListener;
import app.ekyc3.ImageProcessor;
import app.ekyc3.ImageProcessorProvider;
import app.ekyc3.InstanceHolder;
import app.ekyc3.InstanceHolder3;
import app.ekyc3.ItemParser;
import app.ekyc3.KeyedValue;
import app.ekyc3.LayoutListener;
import app.ekyc3.Lifecycle;
import app.ekyc3.ModelProvider;
import app.ekyc3.MultiWindowChecker;
import app.ekyc3.MultiWindowState;
import app.ekyc3.MyNumberThicknessReviewSequence;
import app.ekyc3.MyNumberThicknessSequence;
import app.ekyc3.OverlayField;
import app.ekyc3.OverlayLayoutListener;
import app.ekyc3.Placeholder;
import app.ekyc3.PreviewAnalyzer;
import app.ekyc3.ProgressListener;
import app.ekyc3.QualityChecker;
import app.ekyc3.QualityCheckerProvider;
import app.ekyc3.ReaderSingleton;
import app.ekyc3.RelativeLayoutListener;
import app.ekyc3.RequestBuilder;
import app.ekyc3.RequestBuilder2;
import app.ekyc3.ResultCode;
import app.ekyc3.ResultCodeUtil;
import app.ekyc3.ResultListener6;
import app.ekyc3.ReviewAction;
import app.ekyc3.ScanListener;
import app.ekyc3.SchedulerHolder;
import app.ekyc3.ServiceHolder3;
import app.ekyc3.ServiceLocator;
import app.ekyc3.ServiceRegistry;
import app.ekyc3.SessionInitializer;
import app.ekyc3.SharedHolder3;
import app.ekyc3.SharedState;
import app.ekyc3.SharedStateConfig;
import app.ekyc3.SideSelector;
import app.ekyc3.StatusListener;
import app.ekyc3.StatusUpdateTask;
import app.ekyc3.TaskScheduler;
import app.ekyc3.TimingRecorder;
import app.ekyc3.TimingRecorderProvider;
import app.ekyc3.TopPositionListener;
import app.ekyc3.UncaughtExceptionForwarder;
import app.ekyc3.VerificationError2;
import app.ekyc3.VerificationFlowState;
import app.ekyc3.VerificationType;
import app.ekyc3.VerifyRequest;

/**
 * Screen that captures identity document images with the camera. Capture logic lives in
 * DocumentCaptureHandler (presenter); it reaches the UI through its view field, which is cast back
 * to this class everywhere, so that field must always hold a DocumentCaptureFragment2.
 */
public class DocumentCaptureFragment2 extends Fragment implements ChipMarker2, DoneCallback, ScanListener, ProgressListener, Lifecycle, CaptureCallback, FlowListener, ResultListener6 {
    public CameraController cameraController;
    public FullWidthTextureView textureView = null;
    public final Placeholder previewLog = HttpClientFactory.createClient();
    public DocumentCaptureHandler presenter;
    /**
     * Captured when the fragment is built; B1 overwrites it with the default handler in force at
     * that moment, and w1 puts that one back.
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
    public BackHandler lifecycleObserver;

    public final HeaderUpdater eventSource = new HeaderUpdater();
    public final StatusUpdateTask sessionHolder = new StatusUpdateTask();
    public final FrameUpdater stateHolder = new FrameUpdater();
    public final FadeOutRunnable2 surfaceListener;
    public boolean previewReady = false;
    public Configuration lastConfiguration = new Configuration();

    public DocumentCaptureFragment2() {
        this.surfaceListener = new FadeOutRunnable2(this);
    }

    /**
     * Builds the presenter and camera controller only on the first call that finds presenter null;
     * later calls reuse them and only rebind the host activity.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (this.presenter == null) {
            // The ints default to 0 and the booleans to false when an argument is missing.
            BaseBundle arguments = requireArguments();
            int documentTypeCode = arguments.getInt(ChipExtraKey.DOCUMENT_TYPE.key);
            int verificationMethodCode = arguments.getInt(ChipExtraKey.VERIFICATION_METHOD.key);
            boolean showReviewScreen = arguments.getBoolean(ChipExtraKey.IS_SHOW_REVIEW_SCREEN.key);
            boolean useIdDocumentVerification = arguments.getBoolean(ChipExtraKey.IS_USE_ID_DOCUMENT_VERIFICATION.key);
            DocumentRequest2 request = new DocumentRequest2(documentTypeCode, verificationMethodCode, showReviewScreen, useIdDocumentVerification);
            Context applicationContext = context.getApplicationContext();

            RequestBuilder2 requestBuilder2 = InstanceHolder3.getInstance();
            // Each shared holder is filled on first use and then reused, so the repeated null
            // checks below always return the same instance once it exists.
            if (ServiceLocator.instance == null) {
                ServiceLocator.instance = new ServiceRegistry();
            }
            ServiceRegistry serviceRegistry = ServiceLocator.instance;
            CardReader cardReader = ReaderSingleton.get();
            if (SharedHolder3.instance == null) {
                SharedStateConfig config = new SharedStateConfig();
                SharedHolder3.instance = new SharedState(config);
            }
            SharedState sharedState = SharedHolder3.instance;
            FileStoreHolder fileStore = ServiceHolder3.from(context);
            TaskScheduler scheduler = InstanceHolder.get();
            ResultCodeUtil resultCodeUtil = new ResultCodeUtil();

            // Dependencies of the document capture pipeline
            Context appContext = applicationContext.getApplicationContext();
            FileStoreHolder appFileStore = ServiceHolder3.from(appContext);
            if (FlowStateStoreHolder.instance == null) {
                EventSink sink = EventSinkProvider.get();
                FlowStateStoreHolder.instance = new FlowStateStore(sink);
            }
            FlowStateStore flowStore = FlowStateStoreHolder.instance;
            if (DocumentStoreHolder.instance == null) {
                DocumentStoreHolder.instance = new DocumentStore();
            }
            DocumentStore documentStore = DocumentStoreHolder.instance;
            TaskScheduler pipelineScheduler = InstanceHolder.get();
            RequestBuilder2 pipelineRequestBuilder = InstanceHolder3.getInstance();
            ImageProcessor imageProcessor = ImageProcessorProvider.get();
            // Each worker(1) call is made separately for the processor, the camera starter and the
            // frame dispatcher below.
            AppScope workerScope = ExecutorRegistry.worker(1);
            CardDetector detector = DetectorProvider.create(appContext);
            QualityChecker qualityChecker = QualityCheckerProvider.get();
            if (SchedulerHolder.instance == null) {
                SchedulerHolder.instance = new ChipCaptureScheduler();
            }
            ChipCaptureScheduler captureScheduler = SchedulerHolder.instance;
            Placeholder pipelineLog = new Placeholder();
            TimingRecorder timingRecorder = TimingRecorderProvider.get();
            DetectionModel model = ModelProvider.get();
            CardReader pipelineReader = ReaderSingleton.get();
            if (SharedHolder3.instance == null) {
                SharedStateConfig config = new SharedStateConfig();
                SharedHolder3.instance = new SharedState(config);
            }
            SharedState pipelineState = SharedHolder3.instance;
            EventSink eventSink = EventSinkProvider.get();
            SessionInitializer initializer = new SessionInitializer(request, flowStore, appFileStore, captureScheduler, timingRecorder, eventSink);
            FlowStateProvider flowProvider = new FlowStateProvider(flowStore);
            FlowStateObserver flowObserver = new FlowStateObserver(flowStore);
            FlowStateUpdater flowUpdater = new FlowStateUpdater(flowStore);
            CaptureSaver captureSaver = new CaptureSaver(flowStore, pipelineReader, pipelineState, eventSink);
            DocumentUploader uploader = new DocumentUploader(request, documentStore, pipelineScheduler, qualityChecker, eventSink);
            if (HintRegistryHolder.instance == null) {
                HintRegistryHolder.instance = new HintRegistry();
            }
            HintRegistry hintRegistry = HintRegistryHolder.instance;
            if (ServiceLocator.instance == null) {
                ServiceLocator.instance = new ServiceRegistry();
            }
            ServiceRegistry pipelineRegistry = ServiceLocator.instance;
            HintPresenter hintPresenter = new HintPresenter(hintRegistry, pipelineRegistry, flowStore, pipelineLog);
            CaptureStopper stopper = new CaptureStopper(pipelineScheduler, flowStore, pipelineRequestBuilder);
            ErrorPresenter errorPresenter = new ErrorPresenter(flowStore);
            CaptureCleaner cleaner = new CaptureCleaner(documentStore, flowStore, eventSink);
            DocumentCommitter committer = new DocumentCommitter(documentStore, flowStore, eventSink);
            CaptureProcessor processor = new CaptureProcessor(request, flowStore, detector, imageProcessor, workerScope, pipelineScheduler, model, eventSink);
            EventReporter reporter = new EventReporter(flowStore);
            AppScope starterScope = ExecutorRegistry.worker(1);
            CameraStarter cameraStarter = new CameraStarter(request, flowStore, imageProcessor, detector, starterScope, eventSink);
            CardReader resumerReader = ReaderSingleton.get();
            EventSink resumerSink = EventSinkProvider.get();
            CaptureResumer resumer = new CaptureResumer(timingRecorder, flowStore, pipelineState, resumerReader, resumerSink);
            SideSelector sideSelector = new SideSelector(flowStore);
            // The pipeline owns flow state, saving, upload, hints, cleanup and camera start; the
            // handler reaches these parts through sessionState.
            DocumentCapturePipeline pipeline = new DocumentCapturePipeline(initializer, flowProvider, flowObserver, flowUpdater, captureSaver, uploader, hintPresenter, stopper, errorPresenter, cleaner, committer, processor, reporter, cameraStarter, resumer, sideSelector);

            // Dependencies of the camera frame dispatcher
            FileStoreHolder chipFileStore = ServiceHolder3.from(applicationContext);
            if (FlowStateStoreHolder.instance == null) {
                EventSink sink = EventSinkProvider.get();
                FlowStateStoreHolder.instance = new FlowStateStore(sink);
            }
            FlowStateStore chipFlowStore = FlowStateStoreHolder.instance;
            CameraDevice cameraDevice = CameraDeviceProvider.get(applicationContext);
            TaskScheduler chipScheduler = InstanceHolder.get();
            RequestBuilder2 chipRequestBuilder = InstanceHolder3.getInstance();
            CardReader chipReader = ReaderSingleton.get();
            AppScope chipWorkerScope = ExecutorRegistry.worker(1);
            AppScope analyzerScope = ExecutorRegistry.analyzer(1);
            AppScope recorderScope = ExecutorRegistry.recorder(1);
            AppScope ioScope = ExecutorRegistry.io(1);
            CardDetector chipDetector = DetectorProvider.create(applicationContext);
            QualityChecker chipQualityChecker = QualityCheckerProvider.get();
            TaskScheduler finishScheduler = InstanceHolder.get();
            if (SchedulerHolder.instance == null) {
                SchedulerHolder.instance = new ChipCaptureScheduler();
            }
            ChipCaptureScheduler chipCaptureScheduler = SchedulerHolder.instance;
            if (ChipSessionHolder.instance == null) {
                ChipSessionHolder.instance = new ChipSession();
            }
            ChipSession chipSession = ChipSessionHolder.instance;
            FrameConverter frameConverter = new FrameConverter();
            FrameDecoder frameDecoder = new FrameDecoder(applicationContext, frameConverter);
            DetectionModel chipModel = ModelProvider.get();
            if (SharedHolder3.instance == null) {
                SharedStateConfig config = new SharedStateConfig();
                SharedHolder3.instance = new SharedState(config);
            }
            SharedState chipState = SharedHolder3.instance;
            EventSink chipSink = EventSinkProvider.get();
            PreviewAnalyzer previewAnalyzer = new PreviewAnalyzer(chipFlowStore, chipReader, frameDecoder, chipModel, finishScheduler, chipState, chipSink);
            FrontAnalyzer frontAnalyzer = new FrontAnalyzer(chipFlowStore, chipReader, frameDecoder, chipModel, chipSink);
            BackAnalyzer backAnalyzer = new BackAnalyzer(chipFlowStore, chipReader, frameDecoder, chipModel, chipSink);
            CameraConfigurator configurator = new CameraConfigurator(cameraDevice, chipRequestBuilder, chipScheduler, chipReader, chipFlowStore, chipSession);
            FocusController focusController = new FocusController(chipFlowStore, chipScheduler);
            FrameDispatcher frameDispatcher = new FrameDispatcher(chipFlowStore, chipScheduler, chipWorkerScope, analyzerScope, recorderScope, ioScope, chipDetector, chipCaptureScheduler);
            FrameProcessor frameProcessor = new FrameProcessor(chipWorkerScope, analyzerScope, recorderScope, ioScope, chipDetector, chipQualityChecker, chipFlowStore, chipCaptureScheduler, chipScheduler, chipSink);
            CaptureFinisher finisher = new CaptureFinisher(chipReader, chipFileStore, chipFlowStore, chipSession, finishScheduler, chipState, chipSink);
            // The dispatcher groups the preview, front and back analyzers with the camera, focus
            // and frame components that share chipFlowStore.
            ChipCaptureDispatcher dispatcher = new ChipCaptureDispatcher(previewAnalyzer, frontAnalyzer, backAnalyzer, configurator, focusController, frameDispatcher, frameProcessor, finisher);

            Placeholder handlerLog = new Placeholder();
            EventSink handlerSink = EventSinkProvider.get();
            DocumentCaptureHandler handler = new DocumentCaptureHandler(requestBuilder2, serviceRegistry, cardReader, sharedState, fileStore, scheduler, resultCodeUtil, pipeline, dispatcher, handlerLog, handlerSink);
            this.presenter = handler;
            // The handler fills both listener parameters of the controller.
            cameraController = CameraControllerFactory.create(this, handler, handler, 1);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The host activity must implement StatusListener. Otherwise an error is logged and
            // shown, and this call binds neither view nor session.
            if (!(activity instanceof StatusListener)) {
                DocumentCaptureHandler presenter = this.presenter;
                presenter.logger.getClass();
                ((AnalyticsLogger) presenter.eventSink).logMessage("OnAttachError", "");
                presenter.showError(ErrorKind.ERROR);
                return;
            }
            DocumentCaptureHandler presenter = this.presenter;
            // Set on every call with an activity, so the presenter always points at this fragment
            // instance.
            presenter.view = this;
            presenter.session = (StatusListener) activity;
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // Registered here and removed again in l1; the two must stay paired.
        this.lifecycleObserver = new BackHandler(this);
        requireActivity().getOnBackPressedDispatcher().addCallback(this.lifecycleObserver);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.documentCapture, viewGroup, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showCameraSettingsDialog();
        // Copied rather than referenced so that later changes to the live configuration don't
        // alter this baseline for onConfigurationChanged.
        this.lastConfiguration = new Configuration(getResources().getConfiguration());
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Read before any flow work so a denied permission can divert to the dialog at the end.
        boolean isCameraDenied = CameraPermissions.isCameraDenied(requireContext());
        DocumentCaptureHandler handler = this.presenter;
        ((DocumentCaptureFragment2) handler.view).bindViews();
        // With saved state only the capture is reset; the flow keeps its step, counters and
        // sequence instead of starting over.
        if (bundle != null) {
            handler.sessionState.flow.store.state.resetCapture();
            return;
        }
        // Fresh start: every field of the flow state is reset, each of the three counters to
        // attempt 1 with no failures or successes.
        SessionInitializer initializer = handler.sessionState.setup;
        VerificationFlowState flowState = initializer.store.state;
        flowState.step = CardCaptureStep.INIT_START;
        flowState.finished = false;
        AttemptCounter firstCounter = flowState.firstCounter;
        firstCounter.attempt = 1;
        firstCounter.failures = 0;
        firstCounter.successes = 0;
        firstCounter.active = true;
        AttemptCounter secondCounter = flowState.secondCounter;
        secondCounter.attempt = 1;
        secondCounter.failures = 0;
        secondCounter.successes = 0;
        secondCounter.active = true;
        AttemptCounter thirdCounter = flowState.thirdCounter;
        thirdCounter.attempt = 1;
        thirdCounter.failures = 0;
        thirdCounter.successes = 0;
        thirdCounter.active = true;
        flowState.failure = null;
        flowState.processing = false;
        flowState.awaitingPermission = false;
        flowState.retaking = false;
        flowState.multiWindow = false;
        DocumentRequest2 request = initializer.request;
        flowState.documentType = DocumentType.fromCode(request.documentTypeCode);
        flowState.verificationMethod = ComplyStep.fromCode(request.verificationMethodCode);
        DocumentType documentType = DocumentType.fromCode(request.documentTypeCode);
        ComplyStep verificationMethod = ComplyStep.fromCode(request.verificationMethodCode);
        boolean showReviewScreen = request.showReviewScreen;
        // Pick the capture sequence for the document type and verification method
        CaptureSequence sequence;
        // For MY_NUMBER_CARD only the thickness flag counts and hasBack is ignored. Other types
        // need back, back and thickness, or neither.
        if (documentType == DocumentType.MY_NUMBER_CARD) {
            sequence = verificationMethod.hasThickness()
                    ? showReviewScreen ? new MyNumberThicknessReviewSequence() : new MyNumberThicknessSequence()
                    : showReviewScreen ? new FrontReviewSequence() : new FrontSequence();
        } else if (verificationMethod.hasThickness() && verificationMethod.hasBack()) {
            sequence = showReviewScreen ? new FrontBackThicknessReviewSequence() : new FrontBackThicknessSequence();
        } else if (!verificationMethod.hasThickness() && verificationMethod.hasBack()) {
            sequence = showReviewScreen ? new FrontBackReviewSequence() : new FrontBackSequence();
        } else {
            // Only thickness without back reaches here, and it is rejected for every type other
            // than MY_NUMBER_CARD.
            if (verificationMethod.hasThickness() || verificationMethod.hasBack()) {
                throw new UnsupportedOperationException(String.format("DocumentType : '%s' - VerificationMethod : '%s'",
                        documentType, verificationMethod));
            }
            sequence = showReviewScreen ? new FrontReviewSequence() : new FrontSequence();
        }
        flowState.stepSequence = sequence;
        // Marked initialized only after a sequence has been chosen; the throw above leaves it
        // unset.
        initializer.store.state.initialized = true;
        ChipCaptureScheduler captureScheduler = initializer.scheduler;
        captureScheduler.getClass();
        // Pending scheduler entries from an earlier run are dropped.
        captureScheduler.entries = new ArrayList<>();
        DocumentRequest2 initRequest = initializer.request;
        DocumentType2 cardType = DocumentType2.fromCardType(ComplyStep.fromCode(initRequest.verificationMethodCode), 1);
        DocumentType requestedType = DocumentType.fromCode(initRequest.documentTypeCode);
        KeyedValue keyedValue = null;
        // An IllegalArgumentException from the lookup counts the same as finding nothing.
        try {
            keyedValue = HandlerLookup.find(cardType, requestedType);
        } catch (IllegalArgumentException ignored) {
        }
        // Continues only when a handler is found and its code is 1. Otherwise the flow fails with
        // INVALID_FUNCTION_ARGUMENT and an analytics event records the rejected pair.
        if (keyedValue == null || keyedValue.value.code != 1) {
            initializer.store.fail(VerificationError2.INVALID_FUNCTION_ARGUMENT);
            DocumentType failedType = DocumentType.fromCode(initializer.request.documentTypeCode);
            ComplyStep failedMethod = ComplyStep.fromCode(initializer.request.verificationMethodCode);
            VerifyRequest verifyRequest = new VerifyRequest(3, failedType, failedMethod);
            EventSink eventSink = initializer.eventSink;
            NameValue2 params = verifyRequest.makeResult(null);
            AnalyticsEvent event = new AnalyticsEvent("eventId", verifyRequest.eventCode(), params);
            ((AnalyticsLogger) eventSink).send(event);
        } else {
            try {
                FileStoreHolder files = initializer.files;
                files.getClass();
                // A failed clear is wrapped and recorded as UNEXPECTED. The timing start below
                // still runs, so the failure shows up only in the check after this block.
                try {
                    ((FileStore) files.store).clear();
                } catch (IOException ioException) {
                    throw new IoFailureException(ioException);
                }
            } catch (IoFailureException e) {
                initializer.store.failWithCause(VerificationError2.UNEXPECTED, e);
            }
            TimingRecorder timer = initializer.timer;
            VerificationType verificationType = VerificationType.DOCUMENT;
            ElapsedTimeRecorder recorder = (ElapsedTimeRecorder) timer;
            recorder.clock.getClass();
            // The start time is kept per verification type; a later run of the same type replaces
            // it.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            recorder.startTimes.put(verificationType, elapsedRealtime);
        }
        VerificationFlowState flowState2 = handler.sessionState.flow.store.state;
        CaptureFailure failure = flowState2.failure;
        // Any recorded failure, from the lookup or the file clear, ends setup here before the
        // camera is touched.
        if (failure != null) {
            handler.handleFailure(failure);
            return;
        }
        RequestBuilder requestBuilder = handler.requestBuilder;
        DocumentType currentType = flowState2.documentType;
        ComplyStep complyStep = flowState2.verificationMethod;
        // The builder takes the type and method from flow state and is marked not completed before
        // the camera starts.
        requestBuilder.documentType = currentType;
        requestBuilder.verificationMethod = complyStep;
        requestBuilder.completed = false;
        // With a denied permission only the dialog is shown; the camera starts later from A1 or
        // B1.
        if (isCameraDenied) {
            DocumentCaptureFragment2 captureFragment = (DocumentCaptureFragment2) handler.view;
            captureFragment.getClass();
            FragmentUiHelper.showDialogOnUi(captureFragment, new EkycDialogLauncher());
        } else {
            ((DocumentCaptureFragment2) handler.view).showProgressOnUiThread();
            handler.sessionState.cameraStarter.start();
        }
    }

    @Override
    public final void onComplete(MultiWindowState state) {
        DocumentCaptureHandler handler = this.presenter;

        handler.getClass();
        // Only the first MultiWindowState constant cancels; every other value is ignored.
        if (state.ordinal() != 0) {
            return;
        }

        // Reports first, then cleans and stops, and only then hands CANCEL to the session.
        // cancelCapture runs the same steps without the report.
        handler.sessionState.reporter.report(7);
        handler.sessionState.cleaner.clean();
        handler.sessionState.stopper.stop();
        handler.session.onResult(ResultCode.CANCEL);
    }

    public static void dismissReviewScreen(Activity activity, FragmentManager fragmentManager) {
        // A missing fragment, or one of another type under this tag, makes this a no-op.
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag("common.ui.ReviewScreenFragment");
        BaseReviewScreenFragment reviewScreen = (ReviewScreenFragment) (findFragmentByTag instanceof BaseReviewScreenFragment ? (BaseReviewScreenFragment) findFragmentByTag : null);
        if (reviewScreen != null) {
            reviewScreen.dismissReviewScreen();
        }
    }

    public static void showReviewScreen(Bitmap imageBitmap, Activity activity, FragmentManager fragmentManager) {
        BaseReviewScreenFragment reviewScreenFragment = new ReviewScreenFragment();
        reviewScreenFragment.capturedImage = imageBitmap;
        reviewScreenFragment.showReviewScreen(ViewIds.reviewContainer, fragmentManager);
    }

    public static void updateDisplayRotation(DocumentCaptureFragment2 baseIdScannerFragment) {
        FragmentActivity theActivity = baseIdScannerFragment.getActivity();
        if (baseIdScannerFragment.textureView == null || theActivity == null) {
            return;
        }
        baseIdScannerFragment.getActivity().getWindowManager().getDefaultDisplay().getRotation();
        baseIdScannerFragment.textureView.getClass();
    }

    /**
     * The "name" key always holds the error constant's name. The "reasons" list is added only when
     * itemParser is non-null, so a null parser gives no key, not an empty list.
     */
    public static void showReasonsDialog(CardError error, ItemParser itemParser, Activity activity, FragmentManager fragmentManager) {
        Bundle arguments = new Bundle();
        arguments.putString("name", error.name());
        if (itemParser != null) {
            ArrayList<String> arrayList = new ArrayList<>();
            Iterator iterator = itemParser.items.iterator();
            while (iterator.hasNext()) {
                arrayList.add(((OverlayField) iterator.next()).key);
            }
            arguments.putStringArrayList("reasons", arrayList);
        }
        ReasonsDialogFragment reasonsDialogFragment = new ReasonsDialogFragment();
        reasonsDialogFragment.u2(arguments);
        reasonsDialogFragment.e3(fragmentManager);
    }

    /**
     * Acts only on an existing dialog under this tag whose l0() is non-null.
     */
    public static void refreshPermissionRefusedDialog(Activity activity, FragmentManager fragmentManager) {
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag("common.ui.camera.CameraPermissionRefusedDialogFragment");
        CameraPermissionRefusedDialogFragment dialog = findFragmentByTag instanceof CameraPermissionRefusedDialogFragment ? (CameraPermissionRefusedDialogFragment) findFragmentByTag : null;
        if (dialog == null || dialog.l0() == null) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Shows the dialog only if none is under this tag yet, so repeated calls never stack copies.
     */
    public static void showPermissionRefusedDialogIfAbsent(Activity activity, FragmentManager fragmentManager) {
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag("common.ui.camera.CameraPermissionRefusedDialogFragment");
        if ((findFragmentByTag instanceof CameraPermissionRefusedDialogFragment ? (CameraPermissionRefusedDialogFragment) findFragmentByTag : null) != null) {
            return;
        }
        new CameraPermissionRefusedDialogFragment().e3(fragmentManager);
    }

    /**
     * Does nothing while the fragment has no root view, leaving all view fields as they were.
     */
    public final void bindViews() {
        View rootView = getView();

        if (rootView == null) {
            return;
        }

        // Each of these layout listeners receives this fragment and reacts to size or position
        // changes of its view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new RelativeLayoutListener(this, rootView));

        this.textureView = rootView.findViewById(ViewIds.textureView);

        this.textureView.getViewTreeObserver().addOnGlobalLayoutListener(new ChildSizeListener(this));

        this.overlayView = rootView.findViewById(ViewIds.overlayView);

        this.headerView = rootView.findViewById(ViewIds.headerView);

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
    public final void onStart() {
        this.presenter.restart();
    }

    /**
     * Request code 200 must match the check at the top of A1, or the result is ignored there.
     */
    @Override
    public final void requestCameraPermission() {
        Fragment fragment = (DocumentCaptureFragment2) this.presenter.view;
        fragment.getClass();
        fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 200);
    }

    @Override
    public final void onRetry() {
        this.presenter.restart();
    }

    /**
     * Runs the multi-window check first; in multi-window mode it returns before the crash handler
     * is installed or the surface is started.
     */
    @Override
    public final void onStart() {
        super.onStart();
        boolean isInMultiWindow = MultiWindowChecker.isInMultiWindow(getActivity());
        boolean isCameraDenied = CameraPermissions.isCameraDenied(requireContext());
        DocumentCaptureHandler handler = this.presenter;
        VerificationFlowState flowState2 = handler.sessionState.flow.store.state;
        if (isInMultiWindow) {
            flowState2.multiWindow = true;
            MultiWindowState unsupported = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
            ((DocumentCaptureFragment2) handler.view).showMultiWindowUnsupportedDialog();
            return;
        }
        // A denial recorded by A1 is checked again, since the user may have granted the permission
        // in settings in the meantime.
        if (flowState2.awaitingPermission) {
            if (isCameraDenied) {
                ((DocumentCaptureFragment2) handler.view).requestPermissionRefusedDialog();
            } else {
                flowState2.awaitingPermission = false;
                ((DocumentCaptureFragment2) handler.view).refreshPermissionDialog();
                ((DocumentCaptureFragment2) handler.view).showProgressOnUiThread();
                handler.sessionState.cameraStarter.start();
            }
        }
        DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) handler.view;
        fragment.previewLog.getClass();
        // The current default handler is saved before the forwarder replaces it; w1 restores the
        // saved one and releases executor 1.
        fragment.previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        UncaughtExceptionForwarder forwarder = new UncaughtExceptionForwarder(fragment);
        Thread.setDefaultUncaughtExceptionHandler(forwarder);
        ExecutorRegistry.setCrashHandler(1, forwarder);
        // The surface listener starts only with permission granted and a step that isn't finished
        // yet.
        if (!isCameraDenied && !flowState2.step.isFinished()) {
            ((DocumentCaptureFragment2) handler.view).startSurfaceListener();
        }
    }

    /**
     * Closes the camera and pauses both timers before the crash handler is restored; B1 undoes
     * each of these steps.
     */
    @Override
    public final void onPause() {
        super.onPause();
        DocumentCaptureHandler presenter = this.presenter;
        DocumentCaptureFragment2 captureFragment = (DocumentCaptureFragment2) presenter.view;
        CameraController cameraController = captureFragment.cameraController;
        cameraController.close();
        cameraController.paused = true;
        cameraController.frameTimer.pause();
        cameraController.hintTimer.pause();
        VerificationFlowState flowState = presenter.sessionState.flow.store.state;
        // A frame event is reported only when the camera stops during front capture.
        if (flowState.step == CardCaptureStep.CARD_CAPTURE_FRONT) {
            presenter.reportFrameEvent(flowState);
        }
        DocumentCaptureFragment2 documentCaptureFragment2 = (DocumentCaptureFragment2) presenter.view;
        documentCaptureFragment2.previewLog.getClass();
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = documentCaptureFragment2.previousExceptionHandler;
        // A null saved handler leaves the forwarder installed as the default.
        if (uncaughtExceptionHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
        ExecutorRegistry.release(1);
    }

    @Override
    public final void onDestroy() {
        this.lifecycleObserver.remove();
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // The progress overlay is shown at once, while the stop itself is posted to the
        // presenter's worker. presenter.worker must be a HandlerThreadRunner or the cast throws.
        DocumentCaptureHandler presenter = this.presenter;
        ((DocumentCaptureFragment2) presenter.view).showProgressOnUiThread();
        AppScope worker = presenter.worker;
        ChipStopAction stopAction = new ChipStopAction(presenter);
        HandlerThreadRunner runner = (HandlerThreadRunner) worker;
        runner.post(stopAction);
    }

    @Override
    public final void onCancel() {
        this.presenter.cancelWithFlag(false);
    }

    @Override
    public final void onStopCapture() {
        // Same steps as onStop.
        DocumentCaptureHandler presenter = this.presenter;
        ((DocumentCaptureFragment2) presenter.view).showProgressOnUiThread();
        AppScope worker = presenter.worker;
        ChipStopAction stopAction = new ChipStopAction(presenter);
        HandlerThreadRunner runner = (HandlerThreadRunner) worker;
        runner.post(stopAction);
    }

    @Override
    public final void onFinish() {
        this.presenter.cancelWithFlag(true);
    }

    @Override
    public final void openAppSettings() {
        Fragment baseIdScannerFragment = (DocumentCaptureFragment2) this.presenter.view;
        baseIdScannerFragment.getClass();
        String packageName = baseIdScannerFragment.requireContext().getPackageName();
        // Opens the system app-details settings screen for this package, where the camera
        // permission can be changed.
        baseIdScannerFragment.I2(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null)));
    }

    public final void showMultiWindowUnsupportedDialog() {
        MultiWindowState ub = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
        FragmentUiHelper.showDialogOnUi(this, (activity, fragmentManager) -> MultiWindowErrorDialogFragment.newInstance(ub).e3(fragmentManager));
    }

    public final void refreshPermissionDialog() {
        FragmentUiHelper.showDialogOnUi(this, DocumentCaptureFragment2::refreshPermissionRefusedDialog);
    }

    /**
     * Without a context the open is skipped. Mode 2 matches the restart in onProgress.
     */
    public final void startCameraPreview() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        CameraController cameraController = this.cameraController;
        cameraController.open(context, 2);
    }

    /**
     * The controller's flag is written under the controller's own lock, and other access must take
     * the same lock. The fragment's own previewReady field is separate and isn't touched here.
     */
    public final void resetPreviewReady() {
        CameraController cameraController = this.cameraController;
        synchronized (cameraController) {
            cameraController.previewReady = false;
        }
    }

    /**
     * Skips quietly without a texture view or activity. A ChipSizeException is logged and shown as
     * an error, not thrown.
     */
    public final void configurePreviewSize(int width, int height) {
        FragmentActivity theActivity = getActivity();
        if (this.textureView == null || theActivity == null) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int orientation = getResources().getConfiguration().orientation;
        this.textureView.getClass();

        try {
            this.textureView.configure(width, height, orientation);
        } catch (ChipSizeException e) {
            DocumentCaptureHandler idScannerHandler = this.presenter;
            idScannerHandler.logger.getClass();
            ((AnalyticsLogger) idScannerHandler.eventSink).logError("ConfigurePreviewSizeError", e);
            idScannerHandler.showError(ErrorKind.ERROR);
        }
    }

    public final void requestPermissionRefusedDialog() {
        FragmentUiHelper.showDialogOnUi(this, DocumentCaptureFragment2::showPermissionRefusedDialogIfAbsent);
    }

    public final void showProgress() {
        // 0 is View.VISIBLE.
        this.progressOverlay.setVisibility(0);
    }

    public final void hideProgress() {
        // 8 is View.GONE.
        this.progressOverlay.setVisibility(8);
    }

    /**
     * If the fragment has no activity the request is dropped, and the overlay is not shown.
     */
    public final void showProgressOnUiThread() {
        Runnable runnable = this::showProgress;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public final void hideProgressOnUiThread() {
        Runnable runnable = this::hideProgress;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public final void showReviewScreenAsync(Bitmap bitmap) {
        FragmentUiHelper.showDialogOnUi(this, (activity, fragmentManager) -> showReviewScreen(bitmap, activity, fragmentManager));
    }

    public final void showReviewDialog() {
        FragmentUiHelper.showDialogOnUi(this, DocumentCaptureFragment2::dismissReviewScreen);
    }

    public final void showReasonsAsync(final CardError error, final ItemParser reasons) {
        FragmentUiHelper.showDialogOnUi(this, (activity, manager) -> showReasonsDialog(error, reasons, activity, manager));
    }

    @Override
    public final void cancelCapture() {
        DocumentCaptureHandler handler = this.presenter;
        handler.sessionState.cleaner.clean();
        handler.sessionState.stopper.stop();
        handler.session.onResult(ResultCode.CANCEL);
    }

    /**
     * Despite the name, this registers handleCameraAction as the result listener for review screen
     * results.
     */
    public final void showCameraSettingsDialog() {
        FragmentUiHelper.showDialogOnUi(this, (activity, fragmentManager) -> BaseReviewScreenFragment.registerResultListener(fragmentManager, this, this::handleCameraAction));
    }

    /**
     * The first ReviewAction selects side 1 and the second selects side 2; both set retaking and
     * restart the surface. Any other action is ignored.
     */
    public final void handleCameraAction(ReviewAction dialogResult) {
        int ordinal = dialogResult.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                DocumentCaptureHandler handler = this.presenter;
                handler.sessionState.sideSelector.select(2);
                handler.sessionState.flow.store.state.retaking = true;
                ((DocumentCaptureFragment2) handler.view).startSurfaceListener();
                return;
            }
            return;
        }
        DocumentCaptureHandler handler = this.presenter;
        handler.sessionState.sideSelector.select(1);
        handler.sessionState.flow.store.state.retaking = true;
        ((DocumentCaptureFragment2) handler.view).startSurfaceListener();
    }

    /**
     * progress and max are compared in either order, so a rotated size still matches. For example,
     * a 1080x1920 preview with progress 1920 and max 1080 resumes the timers and restarts the
     * camera without resizing.
     */
    @Override
    public final void onProgress(int progress, int max) {
        Placeholder log = this.previewLog;
        textureView.getPreviewWidth();
        textureView.getPreviewHeight();
        log.getClass();
        // The preview already has the requested size: restart the camera instead of resizing
        if ((textureView.getPreviewWidth() == progress || textureView.getPreviewWidth() == max) && (textureView.getPreviewHeight() == max || textureView.getPreviewHeight() == progress)) {
            Context context = getContext();
            if (context != null) {
                CameraController controller = this.cameraController;
                controller.paused = false;
                controller.frameTimer.resume();
                controller.hintTimer.resume();
                controller.restart(context, 2);
                return;
            }
            return;
        }
        // Any other size marks the preview ready and resizes the texture to progress by max.
        this.previewReady = true;
        configurePreviewSize(progress, max);
    }

    /**
     * The listener is set first. Only a surface that is already available leads to an open here,
     * 500 ms later on the main looper; with no activity that open is skipped.
     */
    public final void startSurfaceListener() {
        this.textureView.setSurfaceTextureListener(new CameraTextureListener(this));
        if (this.textureView.isAvailable()) {
            Runnable runnable = this::startCameraPreview;

            int delay = FullWidthTextureView.startDelay;
            Context context = getActivity();
            if (context != null) {
                new Handler(context.getMainLooper()).postDelayed(runnable, 500);
            }
        }
    }

    @Override
    public final void onProgressFinished() throws CameraStartException {
        // A CameraStartException from the controller reaches the caller unchanged.
        this.cameraController.startPreview(this.textureView.getSurfaceTexture());
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        DocumentCaptureHandler handler = this.presenter;
        Configuration configuration2 = this.lastConfiguration;
        handler.getClass();
        // The diff is taken against the last stored configuration; then lastConfiguration becomes
        // a copy of this one.
        int diff = configuration.diff(configuration2);
        Placeholder logger = handler.logger;
        ConfigChangeLogger.describe(diff);
        logger.getClass();
        // Orientation or screen size changed
        if ((diff & 1024) != 0 || (diff & 2048) != 0) {
            handler.sessionState.flow.store.state.resetCapture();
        }
        this.lastConfiguration = new Configuration(configuration);
    }

    @Override
    public final void A1(int i, String[] strArr, int[] iArr) {
        // Taken from the held permission, not from the result array, so it reflects the state
        // after the dialog.
        boolean isCameraDenied = !H2("android.permission.CAMERA");
        DocumentCaptureHandler handler = this.presenter;
        // Results for any other request code are ignored.
        if (i != 200) {
            handler.getClass();
            return;
        }
        handler.guide.getClass();
        boolean isSuccess = ResultCodeUtil.isSuccess(iArr);
        // On a grant the analytics event is sent only if a document type is already set; the
        // camera starts either way.
        if (isSuccess) {
            ((DocumentCaptureFragment2) handler.view).showProgressOnUiThread();
            VerificationFlowState flowState = handler.sessionState.flow.store.state;
            DocumentType documentType = flowState.documentType;
            ComplyStep verificationMethod = flowState.verificationMethod;
            if (documentType != null) {
                VerifyRequest verifyRequest = new VerifyRequest(7, documentType, verificationMethod);
                EventSink eventSink = handler.eventSink;
                NameValue2 params = verifyRequest.makeResult(null);
                AnalyticsEvent event = new AnalyticsEvent("eventId", verifyRequest.eventCode(), params);
                ((AnalyticsLogger) eventSink).send(event);
            }
            handler.sessionState.cameraStarter.start();
        } else if (isCameraDenied) {
            // The flag lets B1 check the permission again when the screen returns.
            handler.sessionState.flow.store.state.awaitingPermission = true;
            ((DocumentCaptureFragment2) handler.view).requestPermissionRefusedDialog();
        } else {
            // Neither granted nor denied by the permission check: the capture is cancelled.
            handler.cancelWithFlag(false);
        }
    }
}
