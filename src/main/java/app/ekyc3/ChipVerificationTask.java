package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.chip.he.ChipVerificationActivity;

/**
 * On each ready event this advances the chip-reading flow. It starts pending work, reacts to the
 * status, acts on the chip result, then updates progress and decides whether to proceed.
 */
public final class ChipVerificationTask implements VoidCallback {

    public final CardReadPresenter flowState;

    public ChipVerificationTask(CardReadPresenter cardReadPresenter) {
        this.flowState = cardReadPresenter;
    }

    @Override
    public final void onEvent() {
        ServiceLocator4 serviceLocator4 = this.flowState.hub;
        // This state object is read once. All later status, chip-result and error checks use it,
        // not the clock store's state.
        SessionStateMachine sessionState = serviceLocator4.serviceHolder.executor.state;
        FinishChecker subFlowHolder = serviceLocator4.analytics;
        SessionStateMachine sessionStateMachine = subFlowHolder.holder.state;
        if (sessionStateMachine.primaryHandler == null) {
            if (sessionStateMachine.phase == 1 && sessionStateMachine.sessionInfo == null) {
                VideoDownloader counter = subFlowHolder.lock;
                int count;
                // The state is read under the downloader's lock. startDownload() runs only when the value
                // read was zero.
                synchronized (counter) {
                    count = counter.state;
                }
                if (count == 0) {
                    counter.startDownload();
                }
            }
            // advanceState() runs whenever no error is recorded, even when no download was started.
            subFlowHolder.holder.state.advanceState();
        }
        CardReadPresenter flowState = this.flowState;
        flowState.getClass();

        // Phase ordinal 3 runs the chip-data upload, 4 requests the verification result, and 6
        // reports OK to the activity. Other ordinals do nothing here.
        int ordinal = StateUtils.ordinal(sessionState.phase);
        if (ordinal == 3) {
            flowState.navigator.onRetry();
            flowState.hub.cardCaptureController.reportResult();
        } else if (ordinal == 4) {
            flowState.navigator.onRetry();
            CapturePolicy capturePolicy = flowState.hub.capturePolicy;
            capturePolicy.requests.request(capturePolicy.mainScope, capturePolicy.chipScope)
                    .execute(new VerificationCallback(capturePolicy));
        } else if (ordinal == 6){
            Tag3 callback = flowState.host;
            ResultCode resultCode = ResultCode.OK;
            ChipVerificationActivity activity = (ChipVerificationActivity) callback;
            activity.getClass();
            // The OK result is delivered on the UI thread through runOnUiThread.
            activity.runOnUiThread(new ChipVerificationRunnable(activity, resultCode));
        }

        flowState = this.flowState;
        flowState.getClass();
        ChipResult chipResult = sessionState.currentState();
        if (chipResult != null) {
            if (chipResult.isSendingChipData()) {
                CardCaptureController processor = flowState.hub.cardCaptureController;
                SessionStateMachine sessionState2 = processor.cardModel.state;
                if (sessionState2.primaryHandler == null) {
                    FrameHolder photoPayload = processor.settings;
                    // A null frame falls back to BaseRequest.EMPTY, so the kind check below
                    // always has a value.
                    BaseRequest descriptor = photoPayload.frame == null ? BaseRequest.EMPTY : photoPayload.frame;
                    // Kind ordinal 1 needs the indexed request, which also carries the payload's
                    // index.
                    DelegateHolder request = StateUtils.ordinal(descriptor.kind) == 1
                            ? new IndexedTask(descriptor, photoPayload.index)
                            : new DelegateHolder(descriptor);
                    // Upload state is set and the old result cleared before the request is
                    // subscribed.
                    sessionState2.retryCount = 2;
                    sessionState2.verifyResult = null;
                    VerificationRequests chipVerifyHandler = processor.pipeline;
                    ChipReaderListener schedulerSet = processor.frontCallbacks;
                    ChipReaderListener threadSet2 = processor.handler;
                    chipVerifyHandler.getClass();
                    ChipDataRequest chipUploadTask = new ChipDataRequest(chipVerifyHandler, request);
                    DeferredTask taskBuilder = new MessageForwarder(chipUploadTask);
                    // Failed uploads are retried after 2000 ms, with retryCount set to 2. Both
                    // must be set before subscribing.
                    taskBuilder.timeout = 2000L;
                    taskBuilder.retryCount = 2;
                    taskBuilder.config = new ConsoleThrowableLogger();
                    taskBuilder.createPoller(schedulerSet).createOperation(threadSet2).execute(new ResultHandler2(processor));
                    flowState.navigator.onRetry();
                }
            }
            if (chipResult.isCapturing()) {
                ((ChipVerificationActivity) flowState.host).startChipRead();
            }
            if (chipResult.isFirstExplanation()) {
                DocumentType documentType = flowState.hub.serviceHolder.executor.state.request;
                // Timeout in milliseconds, chosen by the document type's ordinal
                int i;
                // A null document type gets 180000 ms, the same as any unlisted ordinal. For
                // example, ordinal 19 gets 25000 ms, like ordinal 2.
                if (documentType != null) {
                    int typeOrdinal = documentType.ordinal();
                    if (typeOrdinal == 0) {
                        i = 10000;
                    } else if (typeOrdinal == 1) {
                        i = 15000;
                    } else if (typeOrdinal == 2 || typeOrdinal == 19) {
                        i = 25000;
                    } else {
                        i = 180000;
                    }
                } else {
                    i = 180000;
                }
                flowState.navigator.onProgress(i);
            }
            // The card is read on the second explanation step (the reading dialog's READ_START),
            // with the PIN entered earlier, if any. If an error is recorded, null is passed instead.
            if (chipResult.isSecondExplanationStep()) {
                SessionStateMachine sessionState3 = flowState.hub.serviceHolder.executor.state;
                flowState.navigator.onFailure(sessionState3.primaryHandler == null
                        ? new DocumentInfo(sessionState3.request, sessionState3.sessionId)
                        : null);
            }
        }
        // Progress and guide update even when the session has an error. The error check below only
        // blocks proceeding.
        this.flowState.updateGuidance(sessionState);
        this.flowState.updateScreen(sessionState);
        if (sessionState.primaryHandler != null) {
            return;
        }
        ChipResult chipResult2 = sessionState.currentState();
        if (chipResult2 != null) {
            // With a chip result, only its end step runs another pass, with or without chip data.
            if (chipResult2.isEnd()) {
                this.flowState.refreshUi();
                return;
            }
            return;
        }
        // Without a chip result, only phase ordinal 1 or 4 proceeds.
        int ordinal2 = StateUtils.ordinal(sessionState.phase);
        if (ordinal2 == 1 || ordinal2 == 4) {
            this.flowState.refreshUi();
        }
    }
}
