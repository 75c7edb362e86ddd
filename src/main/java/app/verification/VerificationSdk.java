/*
 * Builds a shared verification service graph once, then drives face and ID-document capture
 * through two platform activities. getInstance lazily fills each static holder, packs the
 * components into an AppDependencies kept in ActivationHolder, and wraps that with an analytics
 * facade in one VerificationSdk. verifyFace and verifyIdDocumentWithOptions clear the matching
 * result state, log a KPI event and start an activity for result with request code 400 or 100. The
 * host must forward onActivityResult to onFaceResult or onIdDocumentResult, which read that same
 * state back into a Record or Blob. activate runs a queued task off the main thread and reports
 * back on it.
 */
package app.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import asia.liquidinc.ekyc.applicant.document.common.DocumentVerificationActivity;
import asia.liquidinc.ekyc.applicant.face.FaceVerificationActivity;

import app.model.AccessMode;
import app.model.DocumentType;
import app.model.BlobListener;
import app.model.RecordListener;
import app.model.ModeListener;
import app.model.ReadOption;
import app.model.ReadConfig;
import app.model.ReadRequest;

import app.result.Blob;
import app.result.Record;
import app.result.ResultStatus;

import app.faceresult.FaceResultData;

import app.documentresult.DocumentResultData;

import app.ekyc3.ChipSdkHolder;
import app.ekyc3.FlowBundle;
import app.ekyc3.LogCodeFormatter;
import app.ekyc3.DeviceInfoJson;
import app.ekyc3.ChipSessionState;
import app.ekyc3.RequestBuilder;
import app.ekyc3.RequestBuilderHolder;
import app.ekyc3.SharedHolder;
import app.ekyc3.PublicKeyProviderHolder;
import app.ekyc3.YuvBitmapConverter;
import app.ekyc3.ResultPairProvider;
import app.ekyc3.ServiceLocator;
import app.ekyc3.ConfigSourceHolder;
import app.ekyc3.ServiceClient;
import app.ekyc3.LabelPair;
import app.ekyc3.AppHolder;
import app.ekyc3.DateRangeFormatter;
import app.ekyc3.PairToStateMapper;
import app.ekyc3.PublicKeyProvider;
import app.ekyc3.SharedServices;
import app.ekyc3.ServiceRegistry;
import app.ekyc3.ConsentState;
import app.ekyc3.ServiceClientHolder;
import app.ekyc3.ChipExtraKey;
import app.ekyc3.AnalyticsLogger;
import app.ekyc3.ErrorState;
import app.ekyc3.InstanceHolder2;
import app.ekyc3.ModelState;
import app.ekyc3.ViewState2;
import app.ekyc3.FlagKey;
import app.ekyc3.ContextHolder;
import app.ekyc3.Placeholder;
import app.ekyc3.GlobalConfigHolder;
import app.ekyc3.EventPayload;
import app.ekyc3.QueuedTask;
import app.ekyc3.ComponentBundle2;
import app.ekyc3.ConfigHolder4;
import app.ekyc3.CaptureState;
import app.ekyc3.ChipStyleHolder;
import app.ekyc3.StateUtils;
import app.ekyc3.VerifyRequest;
import app.ekyc3.MessageForwarder;
import app.ekyc3.ChipSessionHolder2;
import app.ekyc3.ActivationCallbackImpl;
import app.ekyc3.ActivationHolder;
import app.ekyc3.JsonFieldReader;
import app.ekyc3.LabelPairHolder;
import app.ekyc3.SharedStateHolder;
import app.ekyc3.AppDependencies;
import app.ekyc3.ServiceBundle;
import app.ekyc3.CaptureCommand;
import app.ekyc3.ExceptionHandlerHolder;
import app.ekyc3.ThreadDispatcher;
import app.ekyc3.LivenessMode;
import app.ekyc3.ComplyStep;
import app.ekyc3.MaintenanceParser;
import app.ekyc3.CryptoHelper;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.ConfigSource;
import app.ekyc3.ErrorMapper5;
import app.ekyc3.NameValue2;
import app.ekyc3.AppGlobals;
import app.ekyc3.MainHandlerPoster;
import app.ekyc3.CodeLabel;
import app.ekyc3.JsonFieldReaderHolder;

/**
 * Facade over one AppDependencies. Both fields are set only in the constructor, and every public
 * method reads state through them.
 */
public class VerificationSdk {
    /**
     * Set by getInstance on the first call and returned unchanged afterwards, so the Context
     * passed on later calls is ignored.
     */
    public static VerificationSdk instance;

    public final CaptureCommand analytics;
    public final AppDependencies session;

    /**
     * Each holder is filled only when empty, so components that other code already placed there
     * are reused, not replaced. If ActivationHolder already holds an AppDependencies, the whole
     * build is skipped and only the facade wrapper is created.
     */
    public static VerificationSdk getInstance(Context context) {
        if (instance == null) {
            // This facade becomes the SDK's own analytics field. A second lookup further down
            // supplies the logger stored inside AppDependencies.
            CaptureCommand analytics = ServiceLocator.getApiFacade();
            if (ActivationHolder.instance == null) {
                if (GlobalConfigHolder.instance == null) {
                    GlobalConfigHolder.instance = new CaptureState();
                }
                CaptureState captureState = GlobalConfigHolder.instance;
                if (SharedHolder.instance == null) {
                    SharedHolder.instance = new ConsentState();
                }
                ConsentState consentState = SharedHolder.instance;
                if (AppGlobals.sharedConfig == null) {
                    // Only the first Context to reach this branch goes into the converter, and it
                    // is passed as given rather than as the application context.
                    YuvBitmapConverter converter = new YuvBitmapConverter(context);
                    AppGlobals.sharedConfig = new ChipSessionState(converter);
                }
                ChipSessionState chipSessionState = AppGlobals.sharedConfig;
                if (ServiceRegistry.instance == null) {
                    ServiceRegistry.instance = new ModelState();
                }
                ModelState modelState = ServiceRegistry.instance;
                if (ExceptionHandlerHolder.handler == null) {
                    ExceptionHandlerHolder.handler = new ViewState2();
                }
                ViewState2 viewState = ExceptionHandlerHolder.handler;
                if (ChipSdkHolder.instance == null) {
                    ChipSdkHolder.instance = new ErrorState();
                }
                ErrorState errorState = ChipSdkHolder.instance;
                // ConfigSourceHolder.getInstance is called again for the cache, flow and service
                // bundles, so all four share whatever instance it returns.
                ConfigSource retentionState = ConfigSourceHolder.getInstance();
                if (SharedStateHolder.sharedState == null) {
                    SharedStateHolder.sharedState = new LabelPairHolder();
                }
                LabelPairHolder stateHolder = SharedStateHolder.sharedState;
                ConfigHolder4 timer = InstanceHolder2.getInstance();

                ErrorMapper5 cacheErrorMapper = SharedServices.getInstance(context);
                ConfigSource cacheRetentionState = ConfigSourceHolder.getInstance();
                // SharedStateHolder.sharedState was already set above, so the root, cache and flow
                // bundles all get the same LabelPairHolder instance.
                if (SharedStateHolder.sharedState == null) {
                    SharedStateHolder.sharedState = new LabelPairHolder();
                }
                LabelPairHolder cacheStateHolder = SharedStateHolder.sharedState;
                // The cache bundle gets its own HandlerThreadRunner named "confirm" and a
                // main-thread poster. These are separate objects from the "confirm"
                // ThreadDispatcher created below.
                HandlerThreadRunner confirmRunner = new HandlerThreadRunner("confirm");
                MainHandlerPoster mainPoster = new MainHandlerPoster();
                ComponentBundle2 cache = new ComponentBundle2(
                        cacheErrorMapper,
                        cacheRetentionState,
                        cacheStateHolder,
                        confirmRunner,
                        mainPoster
                );

                ErrorMapper5 flowErrorMapper = SharedServices.getInstance(context);
                ConfigSource flowRetentionState = ConfigSourceHolder.getInstance();
                if (SharedStateHolder.sharedState == null) {
                    SharedStateHolder.sharedState = new LabelPairHolder();
                }
                LabelPairHolder flowStateHolder = SharedStateHolder.sharedState;
                new MainHandlerPoster();
                // The flow bundle takes the same mapper, retention source and state holder as the
                // cache bundle, but no runner or poster.
                FlowBundle flow = new FlowBundle(flowErrorMapper, flowRetentionState, flowStateHolder);

                ConfigSource serviceRetentionState = ConfigSourceHolder.getInstance();
                // Everything in this block feeds only the ServiceClient. The Context is reduced to
                // the application context for the date formatter and the context holder.
                if (ServiceClientHolder.instance == null) {
                    RequestBuilder requestBuilder = RequestBuilderHolder.getBuilder();
                    Placeholder placeholder = new Placeholder();
                    if (PublicKeyProviderHolder.session == null) {
                        PublicKeyProviderHolder.session = new PublicKeyProvider();
                    }
                    PublicKeyProvider keyProvider = PublicKeyProviderHolder.session;
                    // Combines a fresh Placeholder with the shared request builder and the shared
                    // PublicKeyProvider.
                    ChipSessionHolder2 chipSession = new ChipSessionHolder2(placeholder, requestBuilder, keyProvider);
                    DeviceInfoJson deviceInfo = new DeviceInfoJson();
                    MaintenanceParser maintenanceParser = new MaintenanceParser();
                    Context applicationContext = context.getApplicationContext();
                    DateRangeFormatter dateRangeFormatter = new DateRangeFormatter(applicationContext);
                    Context holderApplicationContext = context.getApplicationContext();
                    ContextHolder contextHolder = new ContextHolder(holderApplicationContext);
                    if (AppHolder.instance == null) {
                        AppHolder.instance = new CryptoHelper();
                    }
                    CryptoHelper cryptoHelper = AppHolder.instance;
                    if (JsonFieldReaderHolder.instance == null) {
                        JsonFieldReaderHolder.instance = new JsonFieldReader();
                    }
                    JsonFieldReader jsonFieldReader = JsonFieldReaderHolder.instance;
                    // Built only when ServiceClientHolder is empty, so an existing ServiceClient keeps
                    // its own chip session and key provider.
                    ServiceClientHolder.instance = new ServiceClient(
                            chipSession,
                            deviceInfo,
                            maintenanceParser,
                            dateRangeFormatter,
                            contextHolder,
                            cryptoHelper,
                            jsonFieldReader
                    );
                }
                ServiceClient serviceClient = ServiceClientHolder.instance;
                // Pairs the retention source with the client, whether the client was just built or
                // already existed.
                ServiceBundle serviceBundle = new ServiceBundle(serviceRetentionState, serviceClient);

                // Three named dispatchers are created once and kept in ChipStyleHolder.
                // AppDependencies receives them in the order application, confirm, ocr.
                if (ChipStyleHolder.applicationDispatcher == null) {
                    ChipStyleHolder.applicationDispatcher = new ThreadDispatcher("application");
                }
                ThreadDispatcher applicationDispatcher = ChipStyleHolder.applicationDispatcher;
                if (ChipStyleHolder.confirmDispatcher == null) {
                    ChipStyleHolder.confirmDispatcher = new ThreadDispatcher("confirm");
                }
                ThreadDispatcher confirmDispatcher = ChipStyleHolder.confirmDispatcher;
                if (ChipStyleHolder.ocrDispatcher == null) {
                    ChipStyleHolder.ocrDispatcher = new ThreadDispatcher("ocr");
                }
                ThreadDispatcher ocrDispatcher = ChipStyleHolder.ocrDispatcher;
                CaptureCommand logger = ServiceLocator.getApiFacade();

                // The argument order must match the AppDependencies constructor. Several
                // parameters share a type, such as the three ThreadDispatchers, so a swap would
                // still compile but wire the wrong thread.
                ActivationHolder.instance = new AppDependencies(
                        captureState,
                        consentState,
                        chipSessionState,
                        modelState,
                        viewState,
                        errorState,
                        retentionState,
                        stateHolder,
                        timer,
                        cache,
                        flow,
                        serviceBundle,
                        applicationDispatcher,
                        confirmDispatcher,
                        ocrDispatcher,
                        logger
                );
            }
            AppDependencies session = ActivationHolder.instance;
            // The singleton is published only after the dependencies exist. An exception during
            // the build leaves instance null, so the next call tries again.
            instance = new VerificationSdk(analytics, session);
        }

        return instance;
    }

    /**
     * Casts analytics to AnalyticsLogger, so a facade of another type fails here with
     * ClassCastException. Device info is logged once for each construction.
     */
    public VerificationSdk(
            CaptureCommand analytics,
            AppDependencies session
    ) {
        this.analytics = analytics;
        this.session = session;

        ((AnalyticsLogger) this.analytics).logDeviceInfo();
    }

    /**
     * ResultPairProvider reads from the cache bundle, and MessageForwarder wraps it as the unit of
     * work. PairToStateMapper, bound to the same cache, handles completion. The work runs on
     * session.ioThread and the next stage is posted through a MainHandlerPoster, where
     * ActivationCallbackImpl reports to the listener.
     */
    public void activate(ModeListener listener) {
        ((AnalyticsLogger) analytics).logWithTag("activate");

        final AppDependencies session = this.session;

        final ComponentBundle2 cache = session.cache;
        ResultPairProvider provider = new ResultPairProvider(cache);
        MessageForwarder completable = new MessageForwarder(provider);

        final PairToStateMapper onComplete = new PairToStateMapper(cache);
        new QueuedTask(completable, onComplete)
                .buildWithExecutor(session.ioThread)
                .buildWithNext(new MainHandlerPoster())
                .execute(new ActivationCallbackImpl(session, listener));
    }

    /**
     * Meant to be called from the host activity's onActivityResult for every result. It returns
     * without calling back unless requestCode is 400, the code verifyFace launches with.
     */
    public void onFaceResult(
            int requestCode,
            int resultCode,
            Intent data,
            RecordListener callback
    ) {
        ((AnalyticsLogger) analytics).logWithTag("handleFaceVerificationResult");

        final AppDependencies session = this.session;

        if (requestCode != 400) {
            return;
        }

        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED, and both fall through to read the
        // stored state. A cancel therefore yields whatever ConsentState holds at that point. Any
        // other code, for example 1, gives an ERROR record with code SE90000 and null extras.
        if ((resultCode != -1) && (resultCode != 0)) {
            ((AnalyticsLogger) session.clock).logWithValue("HandleFaceVerificationResultError", "");

            Record response = new Record(
                    ResultStatus.ERROR, "SE90000",
                    null, null
            );

            callback.accept(response);

            return;
        }

        // This is the same object verifyFace cleared before launch, so its fields hold the
        // defaults unless something stored new values after that.
        ConsentState settings = (ConsentState) session.agreementApi;

        Record response = new Record(
                settings.severity,
                settings.message,
                settings.source,
                new FaceResultData(
                        settings.bitmap,
                        settings.items
                ),
                settings.title,
                settings.path
        );

        callback.accept(response);
    }

    /**
     * Mirrors onFaceResult for documents: only request code 100 is handled, and unknown result
     * codes give an ERROR blob with code SE90000.
     */
    public void onIdDocumentResult(
            int requestCode,
            int resultCode,
            Intent data,
            BlobListener callback
    ) {
        ((AnalyticsLogger) analytics).logWithTag("handleIdDocumentVerificationResult");

        final AppDependencies session = this.session;

        if (requestCode != 100) {
            return;
        }

        // As with faces, RESULT_OK and RESULT_CANCELED both fall through to the stored state.
        if ((resultCode != -1) && (resultCode != 0)) {
            ((AnalyticsLogger) session.clock).logWithValue("HandleIdDocumentVerificationResultError", "");

            Blob response = new Blob(
                    ResultStatus.ERROR, "SE90000",
                    null, null
            );

            callback.accept(response);

            return;
        }

        // This is the CaptureState that verifyIdDocumentWithOptions resets before launch. The
        // three images become DocumentResultData in the order front, back, face.
        CaptureState input = (CaptureState) session.settings;

        Blob response = new Blob(
                input.status,
                input.message,
                input.scanProgress,
                new DocumentResultData(
                        input.frontImage,
                        input.backImage,
                        input.faceImage
                ),
                input.primaryText,
                input.secondaryText
        );

        callback.accept(response);
    }

    /**
     * Stores identifiers for a later verification and starts no screen. uuid and fileName go into
     * a CodeLabel on session.session, bundleName and imageNumber into a LabelPair on the state
     * holder.
     */
    public void verifyRetention(
            String uuid,
            String bundleName,
            String imageNumber,
            String fileName
    ) {
        ((AnalyticsLogger) analytics).logWithTag("startVerify-Retention");

        AppDependencies session = this.session;
        // timer.config is also cleared in verifyFace, but not on the document path.
        session.timer.config = null;

        session.session.codeLabel = new CodeLabel(uuid, fileName);
        session.stateHolder.state = new LabelPair(bundleName, imageNumber);
    }

    /**
     * Launches face capture with the review screen off and ACTIVE liveness.
     */
    @Deprecated
    public void verifyFaceDefault(Activity activity) {
        verifyFace(
                new ReadConfig.ConfigBuilder()
                        .setEnabled(false)
                        .setState(AccessMode.ACTIVE).build(),
                activity
        );
    }

    /**
     * Maps the config's AccessMode to a LivenessMode, logs a KPI event, clears the stored face
     * result, then starts the face activity with request code 400.
     */
    public void verifyFace(ReadConfig config, Activity activity) {
        ((AnalyticsLogger) analytics).logWithTag("verifyFace");

        CaptureCommand analytics = this.analytics;
        config.isEnabled();
        AccessMode state = config.getState();
        LivenessMode mode;
        // Only ACTIVE and PASSIVE are mapped, and any other constant throws IllegalStateException
        // before anything is logged or cleared. A null state throws NullPointerException, since
        // Java switches on an enum through its ordinal.
        switch (state) {
            case ACTIVE:
                mode = LivenessMode.ACTIVE;
                break;
            case PASSIVE:
                mode = LivenessMode.PASSIVE;
                break;
            default:
                throw new IllegalStateException("This is bug. Unexpected value: " + state);
        }
        // detailKey becomes "errorCode" when code is 3, "error" when it is 19, and null otherwise.
        // The detail value is always null.
        int code = StateUtils.ordinal(1);
        String detailKey = code != 3 ? code != 19 ? null : "error" : "errorCode";
        NameValue2 detail = new NameValue2(detailKey, null);
        // The event label is the mode's label followed by whatever LogCodeFormatter.appendCode
        // adds for code 1.
        EventPayload payload = new EventPayload(
                "eventId",
                LogCodeFormatter.appendCode(1, new StringBuilder().append(mode.label)),
                detail
        );
        ((AnalyticsLogger) analytics).logKpi(payload);

        AppDependencies session = this.session;
        session.timer.config = null;
        // Clear the result of any previous face verification.
        ConsentState settings = (ConsentState) session.agreementApi;
        settings.severity = ConsentState.DEFAULT_SEVERITY;
        settings.message = "";
        settings.source = null;
        settings.bitmap = null;
        settings.items = null;
        settings.title = null;
        settings.path = null;

        // The state is read and mapped again for the launch arguments. For example, a PASSIVE
        // config with enabled true puts IS_SHOW_REVIEW_SCREEN true and FACE_VERIFICATION_TYPE
        // PASSIVE into the bundle.
        int screenId = FaceVerificationActivity.STATE_IDLE;
        Intent intent = new Intent(activity, FaceVerificationActivity.class);
        boolean showReviewScreen = config.isEnabled();
        AccessMode argumentState = config.getState();
        LivenessMode argumentMode;
        switch (argumentState) {
            case ACTIVE:
                argumentMode = LivenessMode.ACTIVE;
                break;
            case PASSIVE:
                argumentMode = LivenessMode.PASSIVE;
                break;
            default:
                throw new IllegalStateException("This is bug. Unexpected value: " + argumentState);
        }
        // The face activity receives its options as one nested Bundle under a single extra name,
        // the same name the document launch uses.
        Bundle bundle = new Bundle();
        bundle.putBoolean(FlagKey.IS_SHOW_REVIEW_SCREEN.key, showReviewScreen);
        bundle.putSerializable(FlagKey.FACE_VERIFICATION_TYPE.key, argumentMode);
        intent.putExtra("liquid_function_arguments", bundle);
        // 400 must stay equal to the code onFaceResult checks, or results are silently ignored.
        activity.startActivityForResult(intent, 400);
    }

    /**
     * Uses ReadOption.COMPLY_HO and then the defaults of verifyIdDocumentWithType.
     */
    @Deprecated
    public void verifyIdDocumentDefault(
            DocumentType type,
            Activity activity
    ) {
        verifyIdDocumentWithType(type, ReadOption.COMPLY_HO, activity);
    }

    @Deprecated
    public void verifyIdDocumentWithType(
            DocumentType type,
            ReadOption option,
            Activity activity
    ) {
        // Both flags are false, so the document activity gets IS_SHOW_REVIEW_SCREEN false and
        // IS_USE_ID_DOCUMENT_VERIFICATION false.
        ReadRequest request = new ReadRequest.ReadRequestBuilder(type, option)
                .setFlagA(false).setFlagB(false).build();

        verifyIdDocumentWithOptions(request, activity);
    }

    /**
     * Converts the request for the KPI event, resets the stored document result, then starts the
     * document activity with request code 100.
     */
    public void verifyIdDocumentWithOptions(
            ReadRequest request,
            Activity activity
    ) {
        ((AnalyticsLogger) analytics).logWithTag("verifyIdDocument");

        // These converted types feed only the KPI event. The launch bundle below uses the raw
        // codes from the request instead.
        app.ekyc3.DocumentType kind = app.ekyc3.DocumentType.fromCode(request.getType());
        ComplyStep step = ComplyStep.fromOther(request.getOption());

        // The leading 1 matches the code the face path passes to appendCode. The key and detail
        // come from VerifyRequest.
        VerifyRequest verifyRequest = new VerifyRequest(1, kind, step);
        CaptureCommand analytics = this.analytics;
        NameValue2 detail = verifyRequest.makeResult(null);
        EventPayload payload = new EventPayload("eventId", verifyRequest.getKey(), detail);

        ((AnalyticsLogger) analytics).logKpi(payload);

        ((CaptureState) session.settings).reset();

        int screenId = DocumentVerificationActivity.STATE_IDLE;
        // The reset of CaptureState happens just before this launch, and onIdDocumentResult later
        // reads that same object.
        Intent intent = new Intent(activity, DocumentVerificationActivity.class);
        int documentType = request.getType().getCode();
        int verificationMethod = request.getOption().getCode();
        // flagA controls the review screen and flagB the ID-document-verification switch.
        boolean showReviewScreen = request.getFlagA();
        boolean useIdDocumentVerification = request.getFlagB();
        Bundle bundle = new Bundle();
        bundle.putInt(ChipExtraKey.DOCUMENT_TYPE.key, documentType);
        bundle.putInt(ChipExtraKey.VERIFICATION_METHOD.key, verificationMethod);
        bundle.putBoolean(ChipExtraKey.IS_SHOW_REVIEW_SCREEN.key, showReviewScreen);
        bundle.putBoolean(ChipExtraKey.IS_USE_ID_DOCUMENT_VERIFICATION.key, useIdDocumentVerification);
        intent.putExtra("liquid_function_arguments", bundle);

        // 100 must stay equal to the code onIdDocumentResult checks.
        activity.startActivityForResult(intent, 100);
    }
}
