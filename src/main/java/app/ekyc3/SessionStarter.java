/*
 * Restarts a card capture session: start clears the shared flow state, the three capture progress
 * trackers, the chip tracker and the debounce timings, then posts performInit through the
 * dispatcher to register the read parameters. The document type, side and code label are read on
 * the caller's thread before posting, so performInit works with the values current at start.
 */
package app.ekyc3;

public final class SessionStarter {
   public final DocumentLaunchArgs flow;
   public final StatusReporter status;
   public final VerificationRequests config;
   public final ConfigSource tokenStore;
   public final ChipReaderListener dispatcher;
   public final ChipCaptureTracker nfc;
   public final DebounceTimer sessionStore;
   public final CaptureCommand logger;

   public SessionStarter(DocumentLaunchArgs flow, StatusReporter status, VerificationRequests config, ConfigSource tokenStore, AppScope dispatcher, ChipCaptureTracker nfc, DebounceTimer sessionStore, CaptureCommand logger) {
      this.flow = flow;
      this.status = status;
      this.config = config;
      this.tokenStore = tokenStore;
      this.dispatcher = dispatcher;
      this.nfc = nfc;
      this.sessionStore = sessionStore;
      this.logger = logger;
   }

   public final void start() {
      VerificationFlowState state = this.status.state;
      state.verificationFlow = CardCaptureStep.INIT_START;
      state.isInputComplete = false;
      // Front, back and diagonal progress are reset to the same values: step 1, status 0, counter
      // 0, active.
      CardCaptureState progress = state.frontProgress;
      progress.flowStep = 1;
      progress.detectionStatus = 0;
      progress.stableCounter = 0;
      progress.isActive = true;
      progress = state.backProgress;
      progress.flowStep = 1;
      progress.detectionStatus = 0;
      progress.stableCounter = 0;
      progress.isActive = true;
      progress = state.diagonalProgress;
      progress.flowStep = 1;
      progress.detectionStatus = 0;
      progress.stableCounter = 0;
      progress.isActive = true;
      // Clearing task drops any earlier failure, so ErrorReporter2 falls back to UNEXPECTED until
      // a new status is reported.
      state.task = null;
      state.isCameraReady = false;
      state.isPaused = false;
      state.isStopped = false;
      state.isFinalized = false;
      ChipCaptureTracker tracker = this.nfc;
      tracker.getClass();
      tracker.pathSet = new TransitionHolder();
      tracker.scale = 0.0D;
      // Clears the timer's recorded start times so none carry over from the earlier session.
      this.sessionStore.startTimes.clear();
      VerificationFlowState current = this.status.state;
      current.isViewReady = true;
      DocumentType type = current.reader;
      ComplyStep side = current.camera;
      CodeLabel label = this.tokenStore.codeLabel;
      this.dispatcher.onStart(() -> performInit(label, type, side));
   }

   /**
    * isCameraReady is set only when register succeeds. A failure is reported to status and,
    * when the type is known, logged as a KPI with a null result.
    */
   public final void performInit(CodeLabel label, DocumentType type, ComplyStep side) {
      try {
         // register receives the token label and ReadParams built from type, side and the flow's
         // useIdDocumentVerification flag.
         this.config.register(label, ReadParams.create(type, side, this.flow.useIdDocumentVerification));
         this.status.state.isCameraReady = true;
      } catch (Exception e) {
         this.status.onError(ErrorMapper.toErrorType(e), e);
         if (type != null) {
            // Code 3 marks this init failure in the KPI log, where ErrorReporter2 uses 5.
            VerifyRequest request = new VerifyRequest(3, type, side);
            CaptureCommand command = this.logger;
            NameValue2 result = request.makeResult((String)null);
            EventPayload payload = new EventPayload("eventId", request.getKey(), result);
            ((AnalyticsLogger)command).logKpi(payload);
         }
      }
   }
}
