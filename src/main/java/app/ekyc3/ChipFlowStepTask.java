/*
 * Runs one step of the chip-reading flow. It advances the stepper, then acts on the mode of the
 * current FlowState2: it shows progress, restarts front-image loading, or finishes the activity
 * with OK. When the state holds a CaptureStep, it may send the chip data, cancel the step, start a
 * timed card read, and submit the PIN and signed data. It ends by updating read state, routing the
 * screen and, when allowed, scheduling the next step.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ChipIdentificationActivity;
import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

public final class ChipFlowStepTask implements VoidCallback {
  public final ReadingFlowController owner;

  public ChipFlowStepTask(ReadingFlowController owner) {
    this.owner = owner;
  }

  @Override
  public final void onEvent() {
    ComponentGraph graph = this.owner.reader;
    // state is read before advance(), and the later checks all use this same object.
    FlowState2 state = graph.storage.config.state;

    // The stepper advances (where its gate allows) before acting on the new state.
    graph.stepper.advance();

    ReadingFlowController owner = this.owner;
    owner.getClass();

    switch (StateUtils.ordinal(state.mode)) {
      // Mode ordinal 3 shows progress on the UI thread and then hands the event to the flow
      // controller.
      case 3: {
        ((ChipIdentificationFragment) owner.host).showProgressOnUiThread();

        owner.reader.flowController.onEvent();
        break;
      }

      case 4: {
        // The error count is reset to 0 before frontImage.onProgress gets the DismissCallback and
        // 3000L, so the restarted load begins with no recorded errors.
        ImageLoadRequest retryController = owner.reader.imageLoadRequest;
        retryController.callback.state.errorCount = 0;
        retryController.frontImage.onProgress(new DismissCallback(retryController), 3000L);
        break;
      }

      // Mode ordinal 6 finishes the activity with ResultCode.OK on the UI thread.
      case 6: {
        ((ChipIdentificationActivity)owner.stateTracker)
            .runOnUiThread(new ActivityStartTask((ChipIdentificationActivity) owner.stateTracker,
                ResultCode.OK));
        break;
      }
    }

    owner = this.owner;
    owner.getClass();
    CaptureStep stepHandler = state.getCardState();
    if (stepHandler != null) {
      // The chip data is sent only while the step is visible. The step is then cancelled in
      // every case, before isRunning is asked.
      if (stepHandler.isVisible()) {
        owner.reader.pipeline.run();
      }

      stepHandler.cancel();

      if (stepHandler.isRunning()) {

        LockHolder nfcConfig = owner.reader.sessionConfig.session;
        DocumentType docType = owner.reader.sessionConfig.config.state.getMyNumberType();
        nfcConfig.getClass();

        // Read timeout in milliseconds, chosen by document type
        int timeoutMs;
        // A null document type gets the same 180000 as any unlisted ordinal. For example, ordinal
        // 1 gives 15000 and ordinal 19 gives 25000.
        if (docType != null) {
          switch (docType.ordinal()) {
            case 0: {
              timeoutMs = 10000;
              break;
            }

            case 1: {
              timeoutMs = 15000;
              break;
            }

            case 2:
            case 19: {
              timeoutMs = 25000;
              break;
            }

            default: {
              timeoutMs = 180000;
              break;
            }
          }
        } else {
          timeoutMs = 180000;
        }

        ChipIdentificationFragment host = (ChipIdentificationFragment) owner.host;

        NfcPinController nfcPresenter = host.safetyHelper;
        nfcPresenter.guard.getClass();

        // The timeout must be set before readCardInfo so that this read uses it.
        nfcPresenter.cardService.setTimeoutMs(timeoutMs);

        host.safetyHelper.readCardInfo();
      }

      // The condition requires tracker.holder.state.request to be null. So flowState.request below
      // is null too, and documentInfo is built instead of left null.
      if (!state.waiting && stepHandler.isCancelled()
          && owner.reader.tracker.holder.state.request == null) {
        FlowState2 flowState = owner.reader.tracker.holder.state;

        ErrorResult2 errorResult = flowState.request;

        ChipDocumentInfo documentInfo;
        if (errorResult != null) {
          documentInfo = null;
        } else {
          DocumentType docType = flowState.getMyNumberType();
          String number = flowState.label;
          VerificationRequest cardData = flowState.verificationRequest;
          String fieldValue = cardData == null ? null : cardData.data;

          documentInfo =
              new ChipDocumentInfo(docType, number, fieldValue);
        }

        ChipIdentificationFragment host3 = (ChipIdentificationFragment) owner.host;
        host3.getClass();

        DocumentType docType2 = documentInfo.document;
        String docNumber = documentInfo.number;
        // Only document ordinal 1 submits the PIN with the number. Every other type skips this
        // step.
        switch (docType2 == null ? -1 : docType2.ordinal()) {
          case 1: {
            host3.safetyHelper.submitPin(4, docNumber);

            break;
          }
        }

        DocumentType docType3 = documentInfo.document;
        String optionalData = documentInfo.expiry;
        switch (docType3 == null ? -1 : docType3.ordinal()) {
          case 1: {
            // The optional value is sent only when the arguments enable it and the analytics pair
            // exists with its flag set. Otherwise null is sent.
            boolean isOptionalDataEnabled = Codes.toBoolean(BundleParser.fromBundle(host3.requireArguments()).toNativeMethod());
            String optionalFieldValue = null;
            if (isOptionalDataEnabled) {
              StringFlagPair optionalDataPair = host3.analytics.config;
              if (optionalDataPair != null && optionalDataPair.flag) {
                optionalFieldValue = optionalDataPair.value;
              }
            }
            NfcPinController nfcPresenter2 = host3.safetyHelper;
            SignedHashDataListener callback = host3.callbacks;

            SubmitDataTask task = new SubmitDataTask(nfcPresenter2,
                optionalData,
                optionalFieldValue,
                callback);

            // The submit task runs through the presenter's main-thread runner rather than inline.
            nfcPresenter2.mainThread.onStart(task);

            break;
          }

          default: {

            Placeholder eventSink = host3.eventBus;
            String.valueOf(docType3);

            eventSink.getClass();
          }
        }

      }

    }

    ReadingFlowController owner2 = this.owner;
    owner2.updateReadState(state);
    owner2.routeScreen(state);

    // Without a step, only mode ordinals 1 and 4 schedule the next step. For example, no step with
    // mode 4 schedules it. With a step, isTimedOut decides.
    if (state.request == null) {
      CaptureStep stepHandler2 = state.getCardState();
      boolean allowStep;
      if (stepHandler2 != null) {
        allowStep = stepHandler2.isTimedOut();
      } else {
        int status = StateUtils.ordinal(state.mode);
        allowStep = status == 1 || status == 4;
      }
      if (allowStep) {
        owner2.scheduleNextStep();
      }
    }
  }
}
