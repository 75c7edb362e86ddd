/*
 * Drives the chip-reading screens from one shared SessionStateMachine, which each callback fetches
 * from the hub. updateScreen and updateGuidance turn that session into navigator calls. Other
 * callbacks post task objects that wrap this presenter to the dispatcher. The step-change handlers
 * keep the last step in store.payload, so a repeated step is ignored. They send KPI events through
 * CardEventLogger, or inline using the same phase-gated pattern.
 */
package app.ekyc3;

/**
 * Presenter for the chip-reading screens. It registers itself on the hub as all five screen states
 * and reads every decision from hub.serviceHolder.executor.state.
 */
public final class CardReadPresenter implements CaptureStepCallbacks, ScanCallbacks {

    /**
     * This is the chip-processor executor. refreshUi, requestRefresh, postSafely, onRetryRequested
     * and onWindowModeChanged all hand their tasks to its onStart.
     */
    public final AppScope dispatcher;

    /**
     * Receives every screen change. The constructor leaves it null, so it must be assigned before
     * any callback runs, or the first navigator call throws NullPointerException.
     */
    public KycViewCallbacks navigator;
    public final ServiceLocator4 hub;
    public final Placeholder analytics;
    public final CaptureCommand eventSink;
    public Tag3 host;

    public CardReadPresenter(
            Placeholder analytics,
            CaptureCommand eventSink,
            ServiceLocator4 hub) {
        // Every post below goes to this chip-processor dispatcher.
        this.dispatcher = ExecutorRegistry.getChipProcessor();

        this.analytics = analytics;
        this.eventSink = eventSink;
        this.hub = hub;

        // Registration runs only after dispatcher, analytics, sink and hub are assigned, so the
        // hub sees this presenter with those fields filled. navigator is still null at this point.
        hub.setFrontState(this);
        hub.setBackState(this);
        hub.setResultState(this);
        hub.setPreviewState(this);
        hub.setCaptureState(this);
    }

    /**
     * Picks one outcome for the stored error, in a fixed priority: first a card to select, then a
     * chip read error, then a generic verification result. Nothing is shown once the session is
     * closed or while it holds no error result.
     */
    public final void updateScreen(SessionStateMachine holder) {
        if (holder.isClosed) {
            return;
        }
        ErrorResult2 state = holder.primaryHandler;
        if (state == null) {
            return;
        }
        CardType nextCard;
        DocumentType docType = holder.request;
        ErrorCode t = state.errorType;
        // error codes at ordinals 10 to 12 lead to the card of the requested document type
        switch (t == null ? -1 : t.ordinal()) {
            case 10:
            case 11:
            case 12:
                // Document ordinals 0, 1, 2 and 19 each name a card, and any other ordinal falls
                // through to the chip-error check. Example: error ordinal 11 with request ordinal
                // 2 selects RESIDENCE_CARD and returns.
                switch (docType.ordinal()) {
                    case 0:
                        nextCard = CardType.DRIVER_LICENSE;
                        break;
                    case 1:
                        nextCard = CardType.MY_NUMBER_CARD;
                        break;
                    case 2:
                        nextCard = CardType.RESIDENCE_CARD;
                        break;
                    case 19:
                        nextCard = CardType.PERMANENT;
                        break;
                    default:
                        nextCard = null;
                        break;
                }
                break;
            default:
                nextCard = null;
                break;
        }
        if (nextCard != null) {
            navigator.onSelect(nextCard);
            return;
        }
        // Reached only when no card was chosen. A non-null ChipReadError derived from the session
        // ends the method here.
        ChipReadError chipReadError = ChipReadError.fromStatus(holder);
        if (chipReadError != null) {
            navigator.onEvent(chipReadError);
            return;
        }
        // This is the fallback. The session-derived error type takes the message and detail of the
        // stored error result before it is shown.
        ErrorType2 errorType2 = ErrorType2.fromSession(holder);
        String message = state.message;
        String detail = state.detail;
        errorType2.text = message;
        errorType2.detail = detail;

        navigator.onVerificationResult(errorType2);
    }

    /**
     * First picks a guide step for the requested document type and sends it through that type's
     * own navigator method. It then separately decides a read state for the current chip step.
     * Without a requested document type, no navigator call is made at all.
     */
    public final void updateGuidance(SessionStateMachine holder) {
        DocumentType docType = holder.request;
        if (docType == null) {
            return;
        }

        switch (docType.ordinal()) {
            case 0: {
                ChipReadingStep dlStep;
                int dlPhase = holder.phase;
                // For this document type the current state must be a ChipFlowPhase, or the cast
                // throws ClassCastException.
                ChipFlowPhase dlWrapper = (ChipFlowPhase) holder.currentState();
                // Stages 0 and 1 always show the guideline, stage 2 refines the step by the
                // state's ordinal, and any other stage shows no step. Example: stage 2 with state
                // ordinal 4 gives CHIP_READING_EXPLANATION_SECOND.
                int dlStage = StateUtils.ordinal(dlPhase);
                if (dlStage == 0 || dlStage == 1) {
                    dlStep = ChipReadingStep.CHIP_READING_GUIDELINE;
                } else if (dlStage == 2) {
                    int dlOrdinal = dlWrapper.ordinal();
                    if (dlOrdinal == 0 || dlOrdinal == 1) {
                        dlStep = ChipReadingStep.CHIP_READING_GUIDELINE;
                    } else if (dlOrdinal == 2) {
                        dlStep = ChipReadingStep.CHIP_PIN_INPUT;
                    } else if (dlOrdinal == 3) {
                        dlStep = ChipReadingStep.CHIP_READING_EXPLANATION_FIRST;
                    } else if (dlOrdinal == 4) {
                        dlStep = ChipReadingStep.CHIP_READING_EXPLANATION_SECOND;
                    } else if (dlOrdinal == 5) {
                        dlStep = ChipReadingStep.CHIP_READING_EXPLANATION_THIRD;
                    } else {
                        dlStep = null;
                    }
                } else {
                    dlStep = null;
                }
                if (dlStep != null) {
                    navigator.onAction(dlStep);
                }
                break;
            }
            // Uses the same stage and ordinal rules as ordinal 0, but with ChipReadingStep3 states
            // and ChipStepInfo steps, sent through onOptions.
            case 1: {
                ChipStepInfo mnStep;
                int mnPhase = holder.phase;
                ChipReadingStep3 mnWrapper = (ChipReadingStep3) holder.currentState();
                int mnStage = StateUtils.ordinal(mnPhase);
                if (mnStage == 0 || mnStage == 1) {
                    mnStep = ChipStepInfo.CHIP_READING_GUIDELINE;
                } else if (mnStage == 2) {
                    int mnOrdinal = mnWrapper.ordinal();
                    if (mnOrdinal == 0 || mnOrdinal == 1) {
                        mnStep = ChipStepInfo.CHIP_READING_GUIDELINE;
                    } else if (mnOrdinal == 2) {
                        mnStep = ChipStepInfo.CHIP_PIN_INPUT;
                    } else if (mnOrdinal == 3) {
                        mnStep = ChipStepInfo.CHIP_READING_EXPLANATION_FIRST;
                    } else if (mnOrdinal == 4) {
                        mnStep = ChipStepInfo.CHIP_READING_EXPLANATION_SECOND;
                    } else if (mnOrdinal == 5) {
                        mnStep = ChipStepInfo.CHIP_READING_EXPLANATION_THIRD;
                    } else {
                        mnStep = null;
                    }
                } else {
                    mnStep = null;
                }
                if (mnStep != null) {
                    navigator.onOptions(mnStep);
                }
                break;
            }
            // Ordinals 2 and 19 accept two state types. Only the ChipFlowStep2 branch maps state
            // ordinal 7 to CHIP_CAPTURE_GUIDELINE; the ChipFlowStep branch gives no step for 7.
            case 2: {
                ChipGuideStep2 pinStep;
                int pinPhase = holder.phase;
                if (holder.currentState() instanceof ChipFlowStep) {
                    ChipFlowStep pinWrapper = (ChipFlowStep) holder.currentState();
                    int pinStage = StateUtils.ordinal(pinPhase);
                    if (pinStage == 0 || pinStage == 1) {
                        pinStep = ChipGuideStep2.CHIP_READING_GUIDELINE;
                    } else if (pinStage == 2) {
                        int pinOrdinal = pinWrapper.ordinal();
                        if (pinOrdinal == 0 || pinOrdinal == 1) {
                            pinStep = ChipGuideStep2.CHIP_READING_GUIDELINE;
                        } else if (pinOrdinal == 2) {
                            pinStep = ChipGuideStep2.CHIP_PIN_INPUT;
                        } else if (pinOrdinal == 3) {
                            pinStep = ChipGuideStep2.CHIP_READING_EXPLANATION_FIRST;
                        } else if (pinOrdinal == 4) {
                            pinStep = ChipGuideStep2.CHIP_READING_EXPLANATION_SECOND;
                        } else if (pinOrdinal == 5) {
                            pinStep = ChipGuideStep2.CHIP_READING_EXPLANATION_THIRD;
                        } else {
                            pinStep = null;
                        }
                    } else {
                        pinStep = null;
                    }
                } else {
                    // Any state that is not a ChipFlowStep is cast to ChipFlowStep2, so a state of
                    // a third type throws here.
                    ChipFlowStep2 pinAltWrapper = (ChipFlowStep2) holder.currentState();
                    int pinStage = StateUtils.ordinal(pinPhase);
                    if (pinStage == 0 || pinStage == 1) {
                        pinStep = ChipGuideStep2.CHIP_READING_GUIDELINE;
                    } else if (pinStage == 2) {
                        int pinOrdinal = pinAltWrapper.ordinal();
                        if (pinOrdinal == 0 || pinOrdinal == 1) {
                            pinStep = ChipGuideStep2.CHIP_READING_GUIDELINE;
                        } else if (pinOrdinal == 2) {
                            pinStep = ChipGuideStep2.CHIP_PIN_INPUT;
                        } else if (pinOrdinal == 3) {
                            pinStep = ChipGuideStep2.CHIP_READING_EXPLANATION_FIRST;
                        } else if (pinOrdinal == 4) {
                            pinStep = ChipGuideStep2.CHIP_READING_EXPLANATION_SECOND;
                        } else if (pinOrdinal == 5) {
                            pinStep = ChipGuideStep2.CHIP_READING_EXPLANATION_THIRD;
                        } else if (pinOrdinal == 7) {
                            pinStep = ChipGuideStep2.CHIP_CAPTURE_GUIDELINE;
                        } else {
                            pinStep = null;
                        }
                    } else {
                        pinStep = null;
                    }
                }
                if (pinStep != null) {
                    navigator.onStateChanged(pinStep);
                }
                break;
            }
            // Uses the same rules as ordinal 2, with ChipGuideStep values sent through onFrame.
            case 19: {
                ChipGuideStep specStep;
                int specPhase = holder.phase;
                if (holder.currentState() instanceof ChipFlowStep) {
                    ChipFlowStep specWrapper = (ChipFlowStep) holder.currentState();
                    int specStage = StateUtils.ordinal(specPhase);
                    if (specStage == 0 || specStage == 1) {
                        specStep = ChipGuideStep.CHIP_READING_GUIDELINE;
                    } else if (specStage == 2) {
                        int specOrdinal = specWrapper.ordinal();
                        if (specOrdinal == 0 || specOrdinal == 1) {
                            specStep = ChipGuideStep.CHIP_READING_GUIDELINE;
                        } else if (specOrdinal == 2) {
                            specStep = ChipGuideStep.CHIP_PIN_INPUT;
                        } else if (specOrdinal == 3) {
                            specStep = ChipGuideStep.CHIP_READING_EXPLANATION_FIRST;
                        } else if (specOrdinal == 4) {
                            specStep = ChipGuideStep.CHIP_READING_EXPLANATION_SECOND;
                        } else if (specOrdinal == 5) {
                            specStep = ChipGuideStep.CHIP_READING_EXPLANATION_THIRD;
                        } else {
                            specStep = null;
                        }
                    } else {
                        specStep = null;
                    }
                } else {
                    ChipFlowStep2 specAltWrapper = (ChipFlowStep2) holder.currentState();
                    int specStage = StateUtils.ordinal(specPhase);
                    if (specStage == 0 || specStage == 1) {
                        specStep = ChipGuideStep.CHIP_READING_GUIDELINE;
                    } else if (specStage == 2) {
                        int specOrdinal = specAltWrapper.ordinal();
                        if (specOrdinal == 0 || specOrdinal == 1) {
                            specStep = ChipGuideStep.CHIP_READING_GUIDELINE;
                        } else if (specOrdinal == 2) {
                            specStep = ChipGuideStep.CHIP_PIN_INPUT;
                        } else if (specOrdinal == 3) {
                            specStep = ChipGuideStep.CHIP_READING_EXPLANATION_FIRST;
                        } else if (specOrdinal == 4) {
                            specStep = ChipGuideStep.CHIP_READING_EXPLANATION_SECOND;
                        } else if (specOrdinal == 5) {
                            specStep = ChipGuideStep.CHIP_READING_EXPLANATION_THIRD;
                        } else if (specOrdinal == 7) {
                            specStep = ChipGuideStep.CHIP_CAPTURE_GUIDELINE;
                        } else {
                            specStep = null;
                        }
                    } else {
                        specStep = null;
                    }
                }
                if (specStep != null) {
                    navigator.onFrame(specStep);
                }
                break;
            }
            default:
                break;
        }

        // This part runs for every requested type, including ones the switch skipped. Only a
        // second or third explanation state yields a read state; without one, the navigator just
        // moves on through onNext.
        ReadState finalState = null;

        ChipResult adapter = holder.currentState();
        if (adapter != null) {
            DocumentType requestType = holder.request;
            if (adapter.isSecondOrThirdExplanation()) {
                if (adapter.isSecondExplanation()) {
                    finalState = ReadState.READ_START;
                } else if (adapter.isThirdExplanation()) {
                    // For the third explanation the order of checks decides: a resumable session
                    // wins over a stored error, and only with neither does the wait state depend
                    // on the document. Example: with no resume, no error and request ordinal 19
                    // the result is READ_WAITING_2, while ordinal 0 gives READ_WAITING.
                    if (holder.canResume) {
                        finalState = ReadState.READ_SUCCESS;
                    } else if (holder.primaryHandler != null) {
                        finalState = ReadState.READ_ERROR;
                    } else {
                        int requestOrdinal = requestType.ordinal();
                        if (requestOrdinal != 2 && requestOrdinal != 19) {
                            finalState = ReadState.READ_WAITING;
                        } else {
                            finalState = ReadState.READ_WAITING_2;
                        }
                    }
                }
            }
        }
        if (finalState != null) {
            Placeholder l = analytics;
            finalState.toString();
            l.getClass();
            navigator.onDocumentRead(finalState);
        } else {
            navigator.onNext();
        }
    }

    /**
     * Handles a new step for the special permanent resident certificate. A step equal to
     * store.payload is dropped, so each distinct step is logged once in a row. The new step is
     * stored before any logging happens.
     */
    public final void onCertificateStepChanged(ChipGuideStep newInfo) {
        SessionStateMachine store = hub.serviceHolder.executor.state;
        if (newInfo.equals(store.payload)) {
            return;
        }
        store.payload = newInfo;
        DocumentType docType = DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE;
        ComplyStep func = store.camera;
        DocumentRequest data = store.sessionInfo;
        switch (newInfo.ordinal()) {
            case 0:
                // Ordinal 0 logs an action whose value is "ON" while the session is paused and
                // "OFF" otherwise.
                String action = store.isPaused ? "ON" : "OFF";
                CardEventLogger.logCardAction(eventSink, docType, func, data, action);
                break;
            case 1:
                CardEventLogger.logCardRead(eventSink, docType, func, data);
                break;
            case 2:
                CardEventLogger.logCardReject(eventSink, docType, func, data);
                break;
            case 4:
                CardEventLogger.logCardCancel(eventSink, docType, func, data);
                break;
            case 5:
                // Ordinal 5 sends event code 18 inline, with the same phase check CardEventLogger
                // uses, since CardEventLogger has no method for that code. Ordinal 3 and ordinals
                // above 5 send nothing.
                int phase = StepCalculator.calculate(func, docType, data, null);
                ErrorInfo errorEvent = null;
                if (phase != 0) {
                    errorEvent = new ErrorInfo(18, phase, docType);
                }
                if (errorEvent != null) {
                    NameValue2 eventData = errorEvent.toResult(null);
                    // eventSink must also be an AnalyticsLogger, or this cast throws.
                    EventPayload KpiRecord = new EventPayload("eventId", errorEvent.buildCode(), eventData);
                    ((AnalyticsLogger) eventSink).logKpi(KpiRecord);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same dedupe and logging as onCertificateStepChanged, for the residence card,
     * including the inline code 18 event on ordinal 5.
     */
    public final void onStepChanged(ChipGuideStep2 newInfo) {
        SessionStateMachine store = hub.serviceHolder.executor.state;
        if (newInfo.equals(store.payload)) {
            return;
        }
        store.payload = newInfo;
        DocumentType docType = DocumentType.RESIDENCE_CARD;
        ComplyStep func = store.camera;
        DocumentRequest data = store.sessionInfo;
        switch (newInfo.ordinal()) {
            case 0:
                String action = store.isPaused ? "ON" : "OFF";
                CardEventLogger.logCardAction(eventSink, docType, func, data, action);
                break;
            case 1:
                CardEventLogger.logCardRead(eventSink, docType, func, data);
                break;
            case 2:
                CardEventLogger.logCardReject(eventSink, docType, func, data);
                break;
            case 4:
                CardEventLogger.logCardCancel(eventSink, docType, func, data);
                break;
            case 5:
                int phase = StepCalculator.calculate(func, docType, data, null);
                ErrorInfo errorEvent = null;
                if (phase != 0) {
                    errorEvent = new ErrorInfo(18, phase, docType);
                }
                if (errorEvent != null) {
                    NameValue2 eventData = errorEvent.toResult(null);
                    EventPayload KpiRecord = new EventPayload("eventId", errorEvent.buildCode(), eventData);
                    ((AnalyticsLogger) eventSink).logKpi(KpiRecord);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCaptureDone() {
        // Cancel runs first in all four callbacks. Done and finished then post a UI refresh; failure
        // and retry show the error screen.
        navigator.onCancel3();
        refreshUi();
    }

    @Override
    public final void onCaptureFailed() {
        navigator.onCancel3();
        updateScreen(hub.serviceHolder.executor.state);
    }

    @Override
    public final void onFinished() {
        navigator.onCancel3();
        refreshUi();
    }

    @Override
    public final void onRetry() {
        navigator.onCancel3();
        updateScreen(hub.serviceHolder.executor.state);
    }

    /**
     * Applies the same dedupe and logging for DocumentType.MY_NUMBER_CARD, but ordinal 5 sends no
     * event here.
     */
    public final void onCardTypeChanged(ChipStepInfo newInfo) {
        SessionStateMachine store = hub.serviceHolder.executor.state;
        if (newInfo.equals(store.payload)) {
            return;
        }
        store.payload = newInfo;
        DocumentType docType = DocumentType.MY_NUMBER_CARD;
        ComplyStep func = store.camera;
        DocumentRequest data = store.sessionInfo;
        switch (newInfo.ordinal()) {
            case 0:
                String action = store.isPaused ? "ON" : "OFF";
                CardEventLogger.logCardAction(eventSink, docType, func, data, action);
                break;
            case 1:
                CardEventLogger.logCardRead(eventSink, docType, func, data);
                break;
            case 2:
                CardEventLogger.logCardReject(eventSink, docType, func, data);
                break;
            case 4:
                CardEventLogger.logCardCancel(eventSink, docType, func, data);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same pattern for DocumentType.DRIVER_LICENSE. Like onCardTypeChanged, it has no
     * ordinal 5 event.
     */
    public final void onPassportChanged(ChipReadingStep newInfo) {
        SessionStateMachine store = hub.serviceHolder.executor.state;
        if (newInfo.equals(store.payload)) {
            return;
        }
        store.payload = newInfo;
        DocumentType docType = DocumentType.DRIVER_LICENSE;
        ComplyStep func = store.camera;
        DocumentRequest data = store.sessionInfo;
        switch (newInfo.ordinal()) {
            case 0:
                String action = store.isPaused ? "ON" : "OFF";
                CardEventLogger.logCardAction(eventSink, docType, func, data, action);
                break;
            case 1:
                CardEventLogger.logCardRead(eventSink, docType, func, data);
                break;
            case 2:
                CardEventLogger.logCardReject(eventSink, docType, func, data);
                break;
            case 4:
                CardEventLogger.logCardCancel(eventSink, docType, func, data);
                break;
            default:
                break;
        }
    }

    /**
     * Logs the attach error with an empty value and reports ErrorCode.UNEXPECTED with sub-code -1.
     * It then redraws the error screen from the current session.
     */
    public final void onAttachError() {
        Placeholder l = analytics;
        l.getClass();
        ((AnalyticsLogger) eventSink).logWithValue("OnAttachError", "");
        hub.network.report(ErrorCode.UNEXPECTED, -1);
        updateScreen(hub.serviceHolder.executor.state);
    }

    /**
     * Does not refresh inline. It posts a ChipVerificationTask holding this presenter, which runs
     * whenever the dispatcher executes it.
     */
    public final void refreshUi() {
        this.dispatcher.onStart(new ChipVerificationTask(this));
    }

    /**
     * In multi-window mode the session is marked closed, so later updateScreen calls return at
     * once, and the screen is closed. Otherwise autoRestartIfReady is posted, and the navigator is
     * reset right after the post.
     */
    public final void onWindowModeChanged(boolean isMulti) {
        Placeholder l = analytics;
        l.getClass();

        if (isMulti) {
            hub.serviceHolder.executor.state.isClosed = true;
            navigator.onClose();
            return;
        }
        VoidCallback restart = this::autoRestartIfReady;
        this.dispatcher.onStart(restart);
        navigator.onReset();
    }

    /**
     * The session must hold an error result, because its type is read without a null check. Error
     * ordinals 10 to 12, the ones updateScreen turns into card selection, are retried in place.
     * Any other error resets the session and restarts the flow.
     */
    public final void onRetryRequested() {
        SessionStateMachine store = hub.serviceHolder.executor.state;
        ErrorCode t = store.primaryHandler.errorType;
        if (t != null) {
            switch (t.ordinal()) {
                case 10:
                case 11:
                case 12:
                    // The error must be cleared first. Otherwise updateGuidance would still see it
                    // and could report READ_ERROR for the third explanation.
                    store.primaryHandler = null;
                    hub.resultApplier.applyResult();
                    hub.chipStepGuard.updateBusyFlags();
                    this.updateGuidance(store);
                    return;
                default:
                    break;
            }
        }
        // The reset comes before updateGuidance so that the guidance reflects the fresh session.
        // The flow restart is posted last.
        hub.sessionStateResetter.resetSession();
        this.updateGuidance(store);
        this.dispatcher.onStart(new FlowStarter2(this));
    }

    /**
     * Continues only from the second explanation, the state updateGuidance shows as READ_START,
     * and only when nothing is pending. It then advances the navigator and posts a chip read.
     */
    public final void autoRestartIfReady() {
        SessionStateMachine store = hub.serviceHolder.executor.state;
        ChipResult adapter = store.currentState();
        if (adapter != null && adapter.isSecondExplanation() && !store.pending) {
            navigator.onNext();
            requestRefresh();
        }
    }

    public final void requestRefresh() {
        this.dispatcher.onStart(new ChipReadAction(this));
    }

    /**
     * Maps the status code to an ErrorCode and reports it with the status sub-code. It then
     * redraws the guidance, then the error screen, and finally logs a read-detail event for the
     * document.
     */
    public final void onResult(StatusCode status) {
        Placeholder l = analytics;
        l.getClass();
        navigator.onStart();
        ErrorCode code = ChipErrorMapper.fromCode(status.code);
        hub.network.report(code, status.subCode);
        SessionStateMachine store = hub.serviceHolder.executor.state;
        updateGuidance(store);
        updateScreen(store);
        DocumentType docType = store.request;
        ComplyStep func = store.camera;
        DocumentRequest data = store.sessionInfo;
        ErrorResult2 state = store.primaryHandler;
        // Without an error result the item code is "IT99999", so the detail event is sent. With
        // one, a null code from DocumentCodes makes logCardReadDetail send nothing.
        String item = state == null ? "IT99999" : DocumentCodes.getDocumentCode(state, docType);
        CardEventLogger.logCardReadDetail(eventSink, docType, func, data, item);
    }

    /**
     * The PIN handler is posted only for a non-null target, but the UI refresh is posted in both
     * cases, after the handler.
     */
    public final void postSafely(DocumentTarget target) {
        if (target != null) {
            this.dispatcher.onStart(new PinInputHandler(this, target));
        }
        refreshUi();
    }

    /**
     * Sends event code 12 for the session's requested document type, with the same phase check
     * CardEventLogger uses. logSessionEvent11 and logSessionEvent13 differ only in the code.
     */
    public final void logSessionEvent12() {
        SessionStateMachine store = hub.serviceHolder.executor.state;
        DocumentType docType = store.request;
        ComplyStep func = store.camera;
        DocumentRequest data = store.sessionInfo;
        int phase = StepCalculator.calculate(func, docType, data, null);
        ErrorInfo errorEvent = null;
        if (phase != 0) {
            errorEvent = new ErrorInfo(12, phase, docType);
        }
        if (errorEvent != null) {
            NameValue2 eventData = errorEvent.toResult(null);
            EventPayload KpiRecord = new EventPayload("eventId", errorEvent.buildCode(), eventData);
            ((AnalyticsLogger) eventSink).logKpi(KpiRecord);
        }
    }

    public final void logSessionEvent11() {
        SessionStateMachine store = hub.serviceHolder.executor.state;
        DocumentType docType = store.request;
        ComplyStep func = store.camera;
        DocumentRequest data = store.sessionInfo;
        int phase = StepCalculator.calculate(func, docType, data, null);
        ErrorInfo errorEvent = null;
        if (phase != 0) {
            errorEvent = new ErrorInfo(11, phase, docType);
        }
        if (errorEvent != null) {
            NameValue2 eventData = errorEvent.toResult(null);
            EventPayload KpiRecord = new EventPayload("eventId", errorEvent.buildCode(), eventData);
            ((AnalyticsLogger) eventSink).logKpi(KpiRecord);
        }
    }

    public final void logSessionEvent13() {
        SessionStateMachine store = hub.serviceHolder.executor.state;
        DocumentType docType = store.request;
        ComplyStep func = store.camera;
        DocumentRequest data = store.sessionInfo;
        int phase = StepCalculator.calculate(func, docType, data, null);
        ErrorInfo errorEvent = null;
        if (phase != 0) {
            errorEvent = new ErrorInfo(13, phase, docType);
        }
        if (errorEvent != null) {
            NameValue2 eventData = errorEvent.toResult(null);
            EventPayload KpiRecord = new EventPayload("eventId", errorEvent.buildCode(), eventData);
            ((AnalyticsLogger) eventSink).logKpi(KpiRecord);
        }
    }
}
