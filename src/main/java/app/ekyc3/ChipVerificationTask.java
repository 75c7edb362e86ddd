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
        SessionStateMachine sessionState = serviceLocator4.analytics.store.state;
        FinishChecker subFlowHolder = serviceLocator4.clock;
        SessionStateMachine sessionStateMachine = subFlowHolder.store.state;
        if (sessionStateMachine.error == null) {
            if (sessionStateMachine.status == 1 && sessionStateMachine.chipData == null) {
                PendingCounter counter = subFlowHolder.counter;
                int count;
                // The count is read under the counter's lock. start() runs only when the value
                // read was zero.
                synchronized (counter) {
                    count = counter.count;
                }
                if (count == 0) {
                    counter.start();
                }
            }
            // begin() runs whenever no error is recorded, even when the counter was not started.
            subFlowHolder.store.state.begin();
        }
        CardReadPresenter flowState = this.flowState;
        flowState.getClass();

        // Status ordinal 3 finishes the step, 4 deletes image logs, and 6 reports OK to the
        // activity. Other ordinals do nothing here.
        int ordinal = StateUtils.ordinal(sessionState.status);
        if (ordinal == 3) {
            flowState.view.onReadingFinished();
            flowState.hub.finishStep.execute();
        } else if (ordinal == 4) {
            flowState.view.onReadingFinished();
            DeleteImageLogsStep deleteImageLogsStep = flowState.hub.deleteImageLogsStep;
            deleteImageLogsStep.repository.deleteImageLogs(deleteImageLogsStep.sessionId, deleteImageLogsStep.imageIds)
                    .subscribe(new DeleteImageLogsCallback(deleteImageLogsStep));
        } else if (ordinal == 6){
            Tag3 callback = flowState.callback;
            ResultCode resultCode = ResultCode.OK;
            ChipVerificationActivity activity = (ChipVerificationActivity) callback;
            activity.getClass();
            // The OK result is delivered on the UI thread through runOnUiThread.
            activity.runOnUiThread(new ChipVerificationRunnable(activity, resultCode));
        }

        flowState = this.flowState;
        flowState.getClass();
        ChipResult chipResult = sessionState.chipResult();
        if (chipResult != null) {
            if (chipResult.requiresUpload()) {
                ChipUploadProcessor processor = flowState.hub.chipUploadProcessor;
                SessionStateMachine sessionState2 = processor.store.state;
                if (sessionState2.error == null) {
                    FrameHolder photoPayload = processor.payload;
                    // A null descriptor falls back to ErrorDetails.DEFAULT, so the type check
                    // below always has a value.
                    ErrorDetails descriptor = photoPayload.descriptor == null ? ErrorDetails.DEFAULT : photoPayload.descriptor;
                    // Type ordinal 1 needs the extended request, which also carries the payload's
                    // extra data.
                    ChipSendRequest request = StateUtils.ordinal(descriptor.type) == 1
                            ? new ExtendedChipSendRequest(descriptor, photoPayload.extra)
                            : new ChipSendRequest(descriptor);
                    // Upload state is set and the old result cleared before the request is
                    // subscribed.
                    sessionState2.uploadState = 2;
                    sessionState2.uploadResult = null;
                    VerificationRequests chipVerifyHandler = processor.verificationRequests;
                    Scheduler schedulerSet = processor.subscribeScheduler;
                    Scheduler threadSet2 = processor.observeScheduler;
                    chipVerifyHandler.getClass();
                    ChipDataRequest chipUploadTask = new ChipDataRequest(chipVerifyHandler, request);
                    RetryTask taskBuilder = new SimpleRetryTask(chipUploadTask);
                    // Failed uploads are retried after 2000 ms, with maxRetries set to 2. Both
                    // must be set before subscribing.
                    taskBuilder.retryDelayMillis = 2000L;
                    taskBuilder.maxRetries = 2;
                    taskBuilder.errorLogger = new ConsoleThrowableLogger();
                    taskBuilder.subscribeOn(schedulerSet).observeOn(threadSet2).subscribe(new ChipUploadCallback(processor));
                    processor.owner.view.onUploadStarted();
                }
            }
            if (chipResult.requiresChipRead()) {
                ((ChipVerificationActivity) flowState.callback).requestChipRead();
            }
            if (chipResult.requiresTimeout()) {
                ChipTimeoutProvider chipProgressUpdate = flowState.hub.timeoutProvider;
                DocumentType documentType = chipProgressUpdate.store.state.documentType;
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
                flowState.view.setTimeout(i);
            }
            // Document info is shown at most while documentInfoShown is false. If an error is
            // recorded, null is passed instead.
            if (!sessionState.documentInfoShown && chipResult.requiresDocumentInfo()) {
                SessionStateMachine sessionState3 = flowState.hub.sessionFlow.store.state;
                flowState.view.showDocumentInfo(sessionState3.error == null
                        ? new DocumentInfo(sessionState3.documentType, sessionState3.documentNumber)
                        : null);
            }
        }
        // Progress and guide update even when the session has an error. The error check below only
        // blocks proceeding.
        this.flowState.updateProgress(sessionState);
        this.flowState.updateGuide(sessionState);
        if (sessionState.error != null) {
            return;
        }
        ChipResult chipResult2 = sessionState.chipResult();
        if (chipResult2 != null) {
            // With a chip result, the test used depends on whether chip data exists yet.
            if (sessionState.chipData == null ? chipResult2.canProceedWithoutData() : chipResult2.canProceedWithData()) {
                this.flowState.proceed();
                return;
            }
            return;
        }
        // Without a chip result, only status ordinal 1 or 4 proceeds.
        int ordinal2 = StateUtils.ordinal(sessionState.status);
        if (ordinal2 == 1 || ordinal2 == 4) {
            this.flowState.proceed();
        }
    }
}
