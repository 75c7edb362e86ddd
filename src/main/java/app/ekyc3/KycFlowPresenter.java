/*
 * Presenter for the chip-reading screen. The constructor registers this one object with the flow's
 * event bus in five roles: view, event, network, callback and error listener. It turns flow state
 * into guideline updates, error dialogs and KPI events on the view, which every UI path casts to
 * the identification fragment. The failure, retry, ready and stop callbacks re-check state through
 * onCompleted. Finish-type callbacks post a step or a reset task to a handler-thread runner taken
 * once from the executor registry.
 */
package app.ekyc3;

public final class KycFlowPresenter implements
       ChipLifecycleListener, ScanListener2, ResultCallback7,
        CaptureListener, ErrorHandler {

    public final FlowDependencies eventBus;
    /**
     * Must be assigned before any UI callback. Every path casts it to ChipIdentificationFragment2,
     * so any other view type fails with ClassCastException.
     */
    public ChipAction view;
    public final Placeholder logger;
    /**
     * Fetched once when the presenter is created. It is cast to HandlerThreadRunner each time work
     * is posted.
     */
    public final AppScope scope = ExecutorRegistry.getChipProcessor();
    public final CaptureCommand analytics;
    public ChipObserver reader;

    public KycFlowPresenter(Placeholder logger, CaptureCommand analytics, FlowDependencies eventBus) {
        this.logger = logger;
        this.analytics = analytics;
        this.eventBus = eventBus;

        // Registration happens inside the constructor, so the bus can call back as soon as
        // construction finishes.
        eventBus.setViewListener(this);
        eventBus.setEventListener(this);
        eventBus.setNetworkListener(this);
        eventBus.setCallbackListener(this);
        eventBus.setErrorListener(this);
    }

    /**
     * Does nothing when no document type is set. Only document type ordinal 1 produces a guideline
     * update.
     */
    public void updateGuideline(FlowState2 state) {
        DocumentType documentType = state.getMyNumberType();
        if (documentType == null) {
            return;
        }
        if (documentType.ordinal() == 1) {
            MynaReadingStep displayMode;
            int resultCode = state.mode;
            ChipFlowStage state2 = (ChipFlowStage) state.getCardState();

            // Mode ordinals 0 and 1 show the reading guideline, ordinal 2 defers to the card
            // state, and any other mode posts nothing. For example, mode ordinal 2 with card state
            // 3 gives PROCESSING_SECOND.
            switch (StateUtils.ordinal(resultCode)) {
                case 0:
                case 1:
                    displayMode = MynaReadingStep.MYNA_READING_GUIDELINE;
                    break;

                case 2:
                    switch (state2.ordinal()) {
                        case 0:
                        case 1:
                            displayMode = MynaReadingStep.MYNA_READING_GUIDELINE;
                            break;

                        case 2:
                            displayMode = MynaReadingStep.MYNA_READING_PROCESSING_FIRST;
                            break;

                        case 3:
                            displayMode = MynaReadingStep.MYNA_READING_PROCESSING_SECOND;
                            break;

                        case 4:
                            displayMode = MynaReadingStep.MYNA_READING_PROCESSING_THIRD;
                            break;

                        default:
                            displayMode = null;
                            break;
                    }
                    break;

                default:
                    displayMode = null;
                    break;
            }

            // A null step means the card view is not updated.
            if (displayMode != null) {
                ((asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2) view).postCardViewUpdate(displayMode);
            }
        }
    }

    /**
     * Skips everything when multi-window mode was detected or no request result exists.
     */
    public void onCompleted(FlowState2 state) {
        if (state.multiWindowDetected) return;

        ErrorResult2 model = state.request;
        if (model == null) return;

        // A chip-read error takes priority. Its dialog is shown with a delay and the method
        // returns, so the generic error dialog is not built.
        ChipReadError error = ChipReadError.fromResult(state);

        if (error != null) {
            asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2 fragment = (asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2) view;
            fragment.getClass();
            FragmentUiHelper.showDialogDelayed(fragment, new DialogLauncher3(error));
            asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2 fragment1 = (asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2) view;
            fragment1.presenter.getClass();
            return;
        }

        // The dialog info comes from the state, with text and detail copied from the request
        // result before it is shown on the UI thread.
        ErrorType2 info = ErrorType2.fromResponse(state);
        String text = model.message;
        String detail = model.detail;
        info.text = text;
        info.detail = detail;
        
        asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2 fragment2 = (asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2) view;
        fragment2.getClass();
        FragmentUiHelper.showDialogOnUi(fragment2, new FragmentDialogLauncher(info));
        asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2 fragment3 = (asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2) view;
        fragment3.presenter.getClass();
    }

    public void reportError(FlowState2 state) {
        final VerificationRequest request = state.verificationRequest;
        String code;
        // With no request result, the code falls back to "IT99999". Otherwise it is derived from
        // the request and document type, and if that gives null, nothing is logged.
        if (state.request == null) {
            code = "IT99999";
        } else {
            code = DocumentCodes.getDocumentCode(
                    state.request, state.getMyNumberType());
        }

        if (code != null) {
            // The input is the constant 7, so the same key is chosen on every call. The key is
            // errorCode if 7 maps to 2, errorKpiCode if it maps to 6, and null otherwise.
            int status = StateUtils.ordinal(7);
            String key;
            switch (status) {
                case 2:
                    key = "errorCode";
                    break;
                case 6:
                    key = "errorKpiCode";
                    break;
                default:
                    key = null;
                    break;
            }
            NameValue2 payload = new NameValue2(key, code);

            // The event id joins the letter for the request's native method, "s", and the code
            // mapped from 7.
            EventPayload event = new EventPayload(
            		"eventId", 
            		Codes.toLetter(request.toNativeMethod()) + "s" 
            				+ StatusCodeMapper.toCode(7), 
            		payload);
            ((AnalyticsLogger) analytics).logKpi(event);
        }
    }

    @Override
    public void onCaptureStart() {
        ((asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2) view).hideProgressOnUi();
        asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2 fragment2 = (asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2) view;
        fragment2.eventBus.getClass();

        KycFlowPresenter presenter = fragment2.presenter;
        // After the progress indicator is hidden, an update is scheduled only when the fragment's
        // presenter state has mode 1.
        if (presenter.eventBus.stateHolder.config.state.mode == 1) {
            presenter.scheduleUpdate();
        }
    }

    /**
     * onFailure, onRetry, onReady and onCaptureStop all re-evaluate the current session state
     * through onCompleted.
     */
    @Override
    public void onFailure() {
        onCompleted(eventBus.stateHolder.config.state);
    }

    @Override
    public void onRetry() {
        onCompleted(eventBus.stateHolder.config.state);
    }

    @Override
    public void onReady() {
        onCompleted(eventBus.stateHolder.config.state);
    }

    @Override
    public void onCaptureStop() {
        ((asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2) view).hideProgressOnUi();
        onCompleted(eventBus.stateHolder.config.state);
    }

    @Override
    public void onFinished() {
        scheduleUpdate();
    }

    @Override
    public void onDone() {
        scheduleUpdate();
    }

    @Override
    public void onAbort() {
        scheduleUpdate();
    }

    /**
     * Posts a new identification step for this presenter to the runner instead of running it on
     * the caller's thread.
     */
    public void scheduleUpdate() {
        AppScope scope = this.scope;
        ChipIdentificationStep step = new ChipIdentificationStep(this);
        ((HandlerThreadRunner) scope).onStart(step);
    }

    @Override
    public void onFinish() {
        // A reset task is posted to the same runner as the update steps, so it is queued in the
        // same way.
        ResetTask task = new ResetTask(this);
        ((HandlerThreadRunner) scope).onStart(task);
    }

}
