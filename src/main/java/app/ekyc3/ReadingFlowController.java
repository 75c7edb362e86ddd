/*
 * Drives the chip reading screen. It registers itself as every listener of its component graph,
 * queues work on a chip-processor executor, and turns the shared FlowState2 into dialogs on the
 * host fragment. Lifecycle and capture callbacks either hide progress and route the state to an
 * error dialog, or queue the next flow step. handleEvent records a status as an error, refreshes
 * the reading dialog, routes the screen and logs an error KPI. host must be a
 * ChipIdentificationFragment and set before callbacks arrive, since every UI call casts it without
 * checks.
 */
package app.ekyc3;

import android.app.Activity;

import java.util.Objects;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

public final class ReadingFlowController implements ChipLifecycleListener, ScanListener2, ResultCallback7, CaptureListener, ErrorHandler {
    public final Placeholder logger;
    public final CaptureCommand eventSink;
    /**
     * Not set by the constructor, so it stays null until assigned. Any callback before then throws
     * on the cast dereference.
     */
    public Hook host;
    public ChipObserver stateTracker;
    public final ComponentGraph reader;
    /**
     * Tasks are queued by casting this to HandlerThreadRunner and calling onStart, so the registry
     * must supply that type.
     */
    public final AppScope uiExecutor = ExecutorRegistry.getChipProcessor();

    public ReadingFlowController(Placeholder logger, CaptureCommand eventSink, ComponentGraph reader) {
        this.logger = logger;
        this.eventSink = eventSink;
        this.reader = reader;
        // Registers this object as the graph's view, event, network, callback and error listener,
        // so the graph's notifications arrive in the methods below.
        reader.setViewListener(this);
        reader.setEventListener(this);
        reader.setNetworkListener(this);
        reader.setCallbackListener(this);
        reader.setErrorListener(this);
    }

    @Override
    public final void onFinish() {
        // Closing is deferred to the executor, where CloseAction shows progress and starts the
        // reader's flow starter.
        AppScope appScope = this.uiExecutor;
        CloseAction closeAction = new CloseAction(this);
        ((HandlerThreadRunner) appScope).onStart(closeAction);
    }

    /**
     * Retry, failure and capture stop all hide progress, then reroute from the current flow
     * state.
     */
    @Override
    public final void onRetry() {
        ((ChipIdentificationFragment) this.host).hideProgressOnUiThread();
        FlowState2 flowState = this.reader.storage.config.state;
        routeScreen(flowState);
    }

    @Override
    public final void onFailure() {
        ((ChipIdentificationFragment) this.host).hideProgressOnUiThread();
        routeScreen(reader.storage.config.state);
    }

    /**
     * A finished read hides nothing and only queues the next step.
     */
    @Override
    public final void onFinished() {
        scheduleNextStep();
    }

    /**
     * onFinished, onAbort, onDone and a passing onCaptureStart all queue the next step through
     * here.
     */
    public final void scheduleNextStep() {
        AppScope appScope = this.uiExecutor;
        ChipFlowStepTask chipFlowStepTask = new ChipFlowStepTask(this);
        ((HandlerThreadRunner) appScope).onStart(chipFlowStepTask);
    }

    @Override
    public final void onCaptureStart() {
        ChipIdentificationFragment fragment = (ChipIdentificationFragment) this.host;
        fragment.hideProgressOnUiThread();
        // NFC is checked in order. Missing hardware records the error mapped from code 1, and
        // hardware that is switched off records code 2, both with subcode -1 and routed to a
        // dialog. The work goes through the fragment's presenter.
        if (!fragment.safetyHelper.hasNfcFeature()) {
            fragment.eventBus.getClass();
            ReadingFlowController flow = fragment.presenter;

            flow.getClass();
            ErrorCode errorCode = ChipErrorMapper.fromCode(1);
            flow.reader.tracker.setError(errorCode, -1);
            flow.routeScreen(flow.reader.storage.config.state);
        } else if (!fragment.safetyHelper.isNfcEnabled()) {
            fragment.eventBus.getClass();
            ReadingFlowController flow = fragment.presenter;
            flow.getClass();
            ErrorCode errorCode = ChipErrorMapper.fromCode(2);
            flow.reader.tracker.setError(errorCode, -1);
            flow.routeScreen(flow.reader.storage.config.state);
        } else {
            fragment.eventBus.getClass();
            ReadingFlowController flow = fragment.presenter;

            // With NFC ready, the next step is queued only when the flow mode is 1. Any other mode
            // does nothing.
            if (flow.reader.storage.config.state.mode == 1) {
                flow.scheduleNextStep();
            }
        }
    }

    /**
     * Queues a ChipFlowListener on the executor. checkAndReset calls this after hiding the reading
     * dialog.
     */
    public final void scheduleCancelCheck() {
        AppScope appScope = this.uiExecutor;
        ChipFlowListener chipFlowListener = new ChipFlowListener(this);
        ((HandlerThreadRunner) appScope).onStart(chipFlowListener);
    }

    @Override
    public final void onCaptureStop() {
        ((ChipIdentificationFragment) this.host).hideProgressOnUiThread();
        routeScreen(reader.storage.config.state);
    }

    /**
     * Queued by setMultiWindow(false). Only an enabled step in an unfinished flow hides the
     * reading dialog and queues the cancel check. A null step or a finished flow does nothing.
     */
    public final void checkAndReset() {
        FlowState2 flowState = this.reader.storage.config.state;
        CaptureStep step = flowState.getCardState();
        if (step != null) {
            if (step.isEnabled() && !flowState.finished) {
                ((ChipIdentificationFragment) this.host).hideReadingDialog();
                scheduleCancelCheck();
            }
        }
    }

    @Override
    public final void onAbort() {
        scheduleNextStep();
    }

    @Override
    public final void onReady() {
        routeScreen(reader.storage.config.state);
    }

    /**
     * Handles a reported status: it clears the card service session, reports any NFC check result,
     * records the mapped error with the status subcode, refreshes the reading dialog, routes an
     * error dialog, then logs the KPI.
     */
    public final void handleEvent(StatusCode status) {
        Placeholder logger = this.logger;
        Objects.toString(status);
        logger.getClass();
        ChipIdentificationFragment fragment = (ChipIdentificationFragment) this.host;
        NfcPinController pinController = fragment.safetyHelper;
        pinController.guard.getClass();
        pinController.cardService.clearSession();
        NfcPinController pinController2 = fragment.safetyHelper;
        pinController2.guard.getClass();
        // A non-null mapped NFC result goes to the card view as a failure before the status itself
        // is recorded.
        StatusCode resultCode = ErrorCodeMapper.toResultCode(pinController2.cardService.checkNfc(), pinController2.session);
        if (resultCode != null) {
            pinController2.cardView.onFailure(resultCode);
        }
        // The error is recorded before the flow state is read, refreshed and routed.
        ErrorCode error = ChipErrorMapper.fromCode(status.code);
        reader.tracker.setError(error, status.subCode);
        FlowState2 flowState = reader.storage.config.state;
        updateReadState(flowState);
        routeScreen(flowState);
        VerificationRequest targetNativeMethod = flowState.verificationRequest;
        ErrorResult2 result = flowState.request;
        // With no error result, the KPI code is IT99999. Otherwise it comes from the document code
        // lookup, and a null code skips the log. The event id is the native method's letter
        // followed by a59.
        String code = result == null ? "IT99999" : DocumentCodes.getDocumentCode(result, flowState.getMyNumberType());
        if (code != null) {
            NameValue2 errorKpiCode = new NameValue2("errorKpiCode", code);
            ((AnalyticsLogger) eventSink).logKpi(new EventPayload("eventId", Codes.toLetter(targetNativeMethod.toNativeMethod()).concat("a59"), errorKpiCode));
        }
    }

    /**
     * For document type ordinal 1, it posts a guideline update to the UI thread. For any non-null
     * type, it then shows or hides the reading dialog. A null type returns before both.
     */
    public final void updateReadState(FlowState2 flowState) {
        DocumentType type = flowState.getMyNumberType();
        if (type == null) {
            return;
        }
        if (type.ordinal() == 1) {
            ChipReadingStep4 guideline = ChipReadingStep4.CHIP_READING_GUIDELINE;
            int cause = flowState.mode;
            ChipReadingStep2 chipFlowStage = (ChipReadingStep2) flowState.getCardState();

            // Mode indices 0 and 1 always give the reading guideline. Index 2 picks by step; for
            // example, step ordinal 2 gives CHIP_PIN_INPUT. Any other index, a null step, or a
            // step ordinal above 5 gives no guideline.
            int index = StateUtils.ordinal(cause);
            if (index == 0 || index == 1) {
                guideline = ChipReadingStep4.CHIP_READING_GUIDELINE;
            } else if (index == 2 && chipFlowStage != null) {
                switch (chipFlowStage.ordinal()) {
                    case 0:
                    case 1:
                        guideline = ChipReadingStep4.CHIP_READING_GUIDELINE;
                        break;
                    case 2:
                        guideline = ChipReadingStep4.CHIP_PIN_INPUT;
                        break;
                    case 3:
                        guideline = ChipReadingStep4.CHIP_READING_EXPLANATION_FIRST;
                        break;
                    case 4:
                        guideline = ChipReadingStep4.CHIP_READING_EXPLANATION_SECOND;
                        break;
                    case 5:
                        guideline = ChipReadingStep4.CHIP_READING_EXPLANATION_THIRD;
                        break;
                    default:
                        guideline = null;
                        break;
                }
            } else {
                guideline = null;
            }
            if (guideline != null) {
                ChipIdentificationFragment fragment = (ChipIdentificationFragment) host;
                fragment.getClass();
                ChipStateUpdater callback = new ChipStateUpdater(fragment, guideline, flowState);
                Activity activity = fragment.getActivity();
                // A fragment with no activity, as when detached, drops the guideline update.
                if (activity != null) {
                    activity.runOnUiThread(callback);
                }
            }
        }

        ReadState2 readStart = null;
        CaptureStep step = flowState.getCardState();
        // Only the reading steps count (isFinished: second or third explanation). Enabled (the
        // second) means reading started. The third maps to success, or to error when a request is
        // recorded, and otherwise to waiting. Any other step dismisses the dialog.
        if (step != null && step.isFinished()) {
            if (step.isEnabled()) {
                readStart = ReadState2.READ_START;
            } else if (step.isCancelled()) {
                if (flowState.waiting) {
                    readStart = ReadState2.READ_SUCCESS;
                } else if (flowState.request != null) {
                    readStart = ReadState2.READ_ERROR;
                } else {
                    readStart = ReadState2.READ_WAITING;
                }
            }
        }

        // A null read state hides the reading dialog instead of requesting one.
        if (readStart != null) {
            this.logger.getClass();
            readStart.toString();
            ((ChipIdentificationFragment) this.host).requestReadingDialog(readStart);
        } else {
            ((ChipIdentificationFragment) this.host).hideReadingDialog();
        }
    }

    @Override
    public final void onDone() {
        ((ChipIdentificationFragment) this.host).hideProgressOnUiThread();
        scheduleNextStep();
    }

    /**
     * Shows at most one error dialog for the recorded result. The first choice is an NFC card
     * dialog, then a read-error dialog, then a generic typed error dialog. Multi-window mode or no
     * recorded result shows nothing.
     */
    public final void routeScreen(FlowState2 hc) {
        if (hc.multiWindowDetected) {
            return;
        }
        ErrorResult2 errorResult = hc.request;
        if (errorResult == null) {
            return;
        }
        CardType replace = CardType.DRIVER_LICENSE;
        DocumentType documentType = hc.getMyNumberType();

        // Only error type ordinals 10 to 12 can use the NFC card dialog, and only for document
        // ordinals 0, 1, 2 or 19. For example, error ordinal 11 with document ordinal 2 gives
        // RESIDENCE_CARD. A null document type maps to -1 and falls through.
        switch (hc.request.errorType.ordinal()) {
            case 10:
            case 11:
            case 12:
                switch (documentType == null ? -1 : documentType.ordinal()) {
                    case 0:
                        replace = CardType.DRIVER_LICENSE;
                        break;
                    case 1:
                        replace = CardType.MY_NUMBER_CARD;
                        break;
                    case 2:
                        replace = CardType.RESIDENCE_CARD;
                        break;
                    case 19:
                        replace = CardType.PERMANENT;
                        break;
                    default:
                        replace = null;
                        break;
                }
                break;
            default:
                replace = null;
                break;
        }

        if (replace != null) {
            ChipIdentificationFragment fragment = (ChipIdentificationFragment) this.host;
            fragment.getClass();
            ChipNfcErrorDialogShower dialog = new ChipNfcErrorDialogShower(replace);
            FragmentUiHelper.showDialogOnUi(fragment, dialog);
            fragment.presenter.getClass();
            return;
        }
        // The read-error dialog goes through showDialogDelayed, while the other two go through
        // showDialogOnUi.
        ChipReadError readError = ChipReadError.fromResult(hc);
        if (readError != null) {
            ChipIdentificationFragment fragment = (ChipIdentificationFragment) this.host;
            fragment.getClass();
            DialogPresenter dialog = new DialogPresenter(readError);
            FragmentUiHelper.showDialogDelayed(fragment, dialog);
            fragment.presenter.getClass();
            return;
        }
        // The fallback writes the result's message and detail onto the ErrorType2 value chosen for
        // this state before showing it.
        ErrorType2 errorType2 = ErrorType2.fromResponse(hc);
        String message = errorResult.message;
        String detail = errorResult.detail;
        errorType2.text = message;
        errorType2.detail = detail;
        ChipIdentificationFragment fragment = (ChipIdentificationFragment) this.host;
        fragment.getClass();
        ErrorTypeDialogShower dialog = new ErrorTypeDialogShower(errorType2);
        FragmentUiHelper.showDialogOnUi(fragment, dialog);
        fragment.presenter.getClass();
    }

    /**
     * With true, it marks the state so routeScreen stops showing dialogs, and shows the
     * multi-window dialog. With false, it queues checkAndReset and installs a crash handler.
     */
    public final void setMultiWindow(boolean multiWindowed) {
        this.logger.getClass();
        if (multiWindowed) {
            this.reader.storage.config.state.multiWindowDetected = true;
            Hook hook = this.host;
            MultiWindowState ub = MultiWindowState.MULTI_WINDOW_UNSUPPORTED;
            ChipIdentificationFragment chipIdentificationFragment = (ChipIdentificationFragment) hook;
            chipIdentificationFragment.showMultiWindowDialog();
            return;
        }
        AppScope appScope = this.uiExecutor;
        VoidCallback action = this::checkAndReset;
        ((HandlerThreadRunner) appScope).onStart(action);

        ChipIdentificationFragment fragment = (ChipIdentificationFragment) host;
        fragment.eventBus.getClass();
        // The same handler becomes the process default uncaught-exception handler and is
        // registered with ExecutorRegistry under 3.
        ChipCrashHandler handler = new ChipCrashHandler(fragment);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        ExecutorRegistry.setExceptionHandler(3, handler);
    }
}
