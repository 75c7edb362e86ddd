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
    public final ApiInfoHolder info;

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
            @NonNull final ApiInfoHolder info,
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
        state.status = new TaskStatus();
        // Both capture counters go back to zero and false, so nothing from a previous run carries
        // into this one.
        CaptureCounter counter = (CaptureCounter) storage.counter;
        counter.firstValue = 0;
        counter.firstFlag = false;
        counter.secondValue = 0;
        counter.secondFlag = false;

        // モードに応じた処理の選択
        int ordinal = config.mode.ordinal();
        // Only mode ordinals 0 and 1 are accepted, and any other mode throws. When config.enabled
        // is set, the Alt variant of that mode's processor is used.
        TaskProcessor processor;
        if (ordinal == 0) {
            processor = config.enabled ? new FirstModeAltProcessor() : new FirstModeProcessor();
        } else if (ordinal == 1) {
            processor = config.enabled ? new SecondModeAltProcessor() : new SecondModeProcessor();
        } else {
            throw new IllegalStateException("This is bug. Unexpected value: " + config.mode);
        }
        state.processor = processor;
        // started is set before the API info check, so it stays true even when the run stops with
        // NO_API_INFO.
        state.status.started = true;

        // APIの初期化
        ApiInfo codeLabel = info.codeLabel;
        // Without API info, nothing is posted and only NO_API_INFO is reported.
        if (codeLabel == null) {
            state.onStepChanged(VerificationError.NO_API_INFO);
            return;
        }

        ChipNavigator navigator = new ChipNavigator(this);
        // The credentials take the title and token from codeLabel and the session's own config.
        try {
            ApiSession session = api.session;
            String deviceInfo = DeviceInfoJson.build();
            session.credentials = new Credentials(codeLabel.title, codeLabel.token, session.config);
            session.deviceInfo = deviceInfo;
        } catch (asia.liquidinc.ekyc.repackage.JsonFailureException2 e) {
            // A JSON failure while building the device info is reported on the UI dispatcher as
            // NETWORK_ERROR_INIT.
            navigator.starter.uiDispatcher.post(
                    new InitErrorTask(navigator, e, VerificationError.NETWORK_ERROR_INIT));
        }

        // Face activation is queued on the background dispatcher, not on uiDispatcher.
        dispatcher.post(new FaceActivationTask(api, navigator));
    }
}
