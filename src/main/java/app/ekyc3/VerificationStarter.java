package app.ekyc3;

import androidx.annotation.NonNull;

/**
 * Starts a verification run. It resets the per-run state, picks the processor for the configured
 * mode, sets the API credentials and queues face activation.
 */
public final class VerificationStarter {

    @NonNull
    public final BoolTaskPair config;

    @NonNull
    public final ChipStatusReporter state;

    @NonNull
    public final CardFrameChecker storage;

    @NonNull
    public final PhotoUploader api;

    @NonNull
    public final ConfigSource info;

    @NonNull
    public final ChipReaderListener dispatcher;

    @NonNull
    public final ChipReaderListener uiDispatcher;

    @NonNull
    public final CaptureCommand tracker;

    /**
     * コンストラクタ
     */
    public VerificationStarter(
            @NonNull final BoolTaskPair config,
            @NonNull final ChipStatusReporter state,
            @NonNull final CardFrameChecker storage,
            @NonNull final PhotoUploader api,
            @NonNull final ConfigSource info,
            @NonNull final AppScope dispatcher,
            @NonNull final AppScope uiDispatcher,
            @NonNull final CaptureCommand tracker) {

        // フィールドへ設定
        this.config = config;
        this.state = state;
        this.storage = storage;
        this.api = api;
        this.info = info;
        this.dispatcher = dispatcher;
        this.uiDispatcher = uiDispatcher;
        this.tracker = tracker;
    }

    /** タスクの開始 */
    public final void start() {
        // 状態の初期化
        state.state = new ChipReadingState();
        // Both capture counters go back to zero and false, so nothing from a previous run carries
        // into this one.
        FaceDetector counter = (FaceDetector) storage.detector;
        counter.inputWidth = 0;
        counter.isRotated = false;
        counter.inputHeight = 0;
        counter.isLoaded = false;

        // モードに応じた処理の選択
        int ordinal = config.callback.ordinal();
        // Only mode ordinals 0 and 1 are accepted, and any other mode throws. When config.enabled
        // (the review screen) is set, the mode's flow with the review step is used.
        ExceptionMapper processor;
        if (ordinal == 0) {
            processor = config.enabled ? new StepTransition() : new StateMapper3();
        } else if (ordinal == 1) {
            processor = config.enabled ? new StateMapper() : new StateMapper5();
        } else {
            throw new IllegalStateException("This is bug. Unexpected value: " + config.callback);
        }
        state.session = processor;
        // initialized is set before the API info check, so it stays true even when the run stops with
        // NO_API_INFO.
        state.state.initialized = true;

        // APIの初期化
        CodeLabel codeLabel = info.codeLabel;
        // Without API info, nothing is posted and only NO_API_INFO is reported.
        if (codeLabel == null) {
            state.onStepChanged(VerificationError.NO_API_INFO);
            return;
        }

        ChipNavigator navigator = new ChipNavigator(this);
        // The API client takes the title and token from codeLabel and the session's own logger;
        // the device info goes out as its User-Agent.
        try {
            KycApiClient session = api.httpClient;
            String deviceInfo = DeviceInfoJson.build();
            session.api = new HttpRequestClient(codeLabel.title, codeLabel.token, session.logger);
            session.sessionId = deviceInfo;
        } catch (asia.liquidinc.ekyc.repackage.JsonFailureException2 e) {
            // A JSON failure while building the device info is reported on the UI dispatcher as
            // NETWORK_ERROR_INIT.
            navigator.holder.uiDispatcher.onStart(
                    new ErrorReportTask(navigator, e, VerificationError.NETWORK_ERROR_INIT));
            return;
        }

        // Face activation is queued on the background dispatcher, not on uiDispatcher.
        dispatcher.onStart(new FaceInitTask(api, navigator));
    }
}
