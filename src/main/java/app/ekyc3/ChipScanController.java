package app.ekyc3;

import android.app.Activity;
import android.graphics.RectF;

import androidx.fragment.app.FragmentActivity;

import asia.liquidinc.ekyc.applicant.document.chip.he.ChipVerificationActivity;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;

import java.util.Random;

/**
 * Receives camera frames and native reader callbacks, drives the capture flow state for each
 * frame, and reflects that state in the capture fragment and the chip verification activity.
 */
public final class ChipScanController implements ResultListener4, ProgressListener2 {

    public final ResultCodeUtil presenter;
    public final AppComponents session;
    public Marker4 view;
    public Tag3 activity;
    public final CaptureCommand logger;
    public final AppScope executor = ExecutorRegistry.forScope(3);
    public final Placeholder scheduler = HttpClientFactory.createClient();
    public boolean finished = false;

    public ChipScanController(ResultCodeUtil presenter, AppComponents session2, CaptureCommand logger2) {
        this.presenter = presenter;
        this.session = session2;
        this.logger = logger2;
    }

    @Override
    public final void onResult(CameraFrame frame) {
        // Once finished is set by startCapture or showStatus, later frames are ignored.
        if (finished) return;
        PreviewState previewState = ((DocumentCaptureFragment3) this.view).previewState;
        // previewState is locked so the frameReceived flag is written under the same monitor other
        // users of previewState take.
        synchronized (previewState) {
            previewState.frameReceived = true;
        }
        SessionStateMachine state = this.session.stateSource.sessionHolder.state;
        DocumentType3 defaultDocType = DocumentType3.DRIVER_LICENSE_FRONT;
        int flowStep = state.timer.flowStep;
        DocumentType request = state.request;
        DocumentType3 docType;

        // Ordinal 2 shows the residence card back side, ordinal 19 the permanent resident card back side
        if (flowStep == 5) {
            int ordinal = request.ordinal();
            if (ordinal == 2) {
                docType = DocumentType3.CHIP_RESIDENCE_CARD_BACKSIDE;
            } else if (ordinal == 19) {
                docType = DocumentType3.CHIP_PERMANENT_BACKSIDE;
            } else {
                docType = null;
            }
        } else {
            docType = null;
        }

        // The fragment's updater instance is reused; its fields are set before each post, and the
        // post is skipped when the fragment has no host activity.
        if (docType != null) {
            DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
            DocumentTypeUpdater updater = fragment.documentTypeUpdater;
            updater.target = fragment.documentTypeView;
            updater.documentType = docType;
            Activity activity = fragment.getHostActivity();
            if (activity != null) activity.runOnUiThread(updater);
        }

        // Only ordinals 2 and 19 get a guide image; ordinal 2 drives it through viewState and
        // ordinal 19 through guideState, with the other state fields cleared.
        int documentOrdinal = state.request.ordinal();
        if (documentOrdinal == 2) {
            ViewState defaultViewState = ViewState.FRONT_OFF;
            ViewState vState;
            // The switch keys on StateUtils.ordinal(flowStep), not on the raw flowStep
            // compared elsewhere in this method.
            switch (StateUtils.ordinal(state.timer.flowStep)) {
                case 4:
                case 7:
                    vState = ViewState.BACK_OFF;
                    break;
                case 8:
                    vState = ViewState.BACK_ON;
                    break;
                case 10:
                    vState = ViewState.BACK_SUCCESS;
                    break;
                default:
                    vState = null;
                    break;
            }
            if (vState != null) {
                DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
                GuideImageUpdater updater = fragment.guideImageUpdater;
                updater.target = fragment.guideImageView;
                updater.primaryState = null;
                updater.secondaryState = null;
                updater.viewState = vState;
                updater.guideState = null;
                Activity activity = fragment.getHostActivity();
                if (activity != null) activity.runOnUiThread(updater);
            }
        } else if (documentOrdinal == 19) {
            GuideImageState defaultGuide = GuideImageState.FRONT_OFF;
            GuideImageState guide;
            switch (StateUtils.ordinal(state.timer.flowStep)) {
                case 4:
                case 7:
                    guide = GuideImageState.BACK_OFF;
                    break;
                case 8:
                    guide = GuideImageState.BACK_ON;
                    break;
                case 10:
                    guide = GuideImageState.BACK_SUCCESS;
                    break;
                default:
                    guide = null;
                    break;
            }
            if (guide != null) {
                DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
                GuideImageUpdater updater = fragment.guideImageUpdater;
                updater.target = fragment.guideImageView;
                updater.primaryState = null;
                updater.secondaryState = null;
                updater.viewState = null;
                updater.guideState = guide;
                Activity activity = fragment.getHostActivity();
                if (activity != null) activity.runOnUiThread(updater);
            }
        }

        CaptureTarget defaultTarget = CaptureTarget.DRIVER_LICENSE_FRONT;
        CaptureTarget target2;
        if (state.timer.flowStep == 5) {
            target2 = CaptureTarget.RESIDENCE_CARD_BACK;
        } else {
            target2 = null;
        }

        if (target2 != null) {
            DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
            CaptureTargetTask task = new CaptureTargetTask(fragment, target2);
            FragmentActivity activity = fragment.getHostActivity();
            if (activity != null) activity.runOnUiThread(new HostedTask(task, activity));
        }

        // The crop rectangle is pushed to the view only at flowStep 4 and only once the tracker
        // has bounds.
        FrameRect trackedBounds = this.session.tracker.holder.get().frameBounds;
        if (trackedBounds != null && state.timer.flowStep == 4) {
            RectF cropRect = trackedBounds.toRectF();
            DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
            CropRectUpdater updater = new CropRectUpdater(fragment, cropRect);
            Activity activity = fragment.getHostActivity();
            if (activity != null) activity.runOnUiThread(updater);
        }

        // An error dialog is shown only for an open session whose primary handler is set and not
        // yet handled; a chip read error takes precedence over the generic error type.
        if (!state.isClosed) {
            ErrorResult2 error = state.primaryHandler;
            if (error != null && !error.handled) {
                ChipReadError chipError = ChipReadError.fromStatus(state);
                if (chipError != null) {
                    DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
                    DialogNavigator.showChipError(fragment, new ChipErrorArgs(chipError));
                    // Sets handled on the handler reached through the fragment's controller
                    // session; the check above skips any handler already marked handled.
                    fragment.controller.session.resultSource.sessionHolder.state.primaryHandler.handled = true;
                } else {
                    ErrorType2 errorCode = ErrorType2.fromSession(state);
                    String errorText = error.message;
                    String detail = error.detail;
                    // The error text and detail are copied onto the ErrorType2 instance before it
                    // is wrapped for the dialog.
                    errorCode.text = errorText;
                    errorCode.detail = detail;
                    DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
                    DialogNavigator.showError(fragment, new ErrorArgs(errorCode));
                    fragment.controller.session.resultSource.sessionHolder.state.primaryHandler.handled = true;
                }
            }
        }

        LightingStatus defaultStatus = LightingStatus.REQUEST_POSITION_ADJUSTMENT;
        CardCaptureState timer = state.timer;
        int timerState = timer.flowStep;
        int qState = timer.detectionStatus;
        // Only at flowStep 8 does the detection status pick a hint: 6 lightings, 5 too dark, 7
        // blurred, anything else a request to adjust position. Every other step hides the hint,
        // and the hint is posted on every frame.
        LightingStatus lState = timerState == 8
                ? qState == 6 ? LightingStatus.HAS_LIGHTINGS
                : qState == 5 ? LightingStatus.TOO_DARK
                : qState == 7 ? LightingStatus.BLURRED : LightingStatus.REQUEST_POSITION_ADJUSTMENT
                : LightingStatus.GONE;
        DocumentCaptureFragment3 lightingFragment = (DocumentCaptureFragment3) this.view;
        LightingHintUpdater hintUpdater = lightingFragment.lightingHintUpdater;
        hintUpdater.target = lightingFragment.lightingHintView;
        hintUpdater.status = lState;
        Activity lightingActivity = lightingFragment.getHostActivity();
        if (lightingActivity != null) lightingActivity.runOnUiThread(hintUpdater);

        // Phase 2 runs the capture pipeline for this frame; phases 3, 4 and 6 show loading,
        // submit, or finish; other phases do nothing here.
        switch (StateUtils.ordinal(state.phase)) {
            case 2: {
                ScanDependencies facApi = (ScanDependencies) this.session.dispatcher;
                SessionStateMachine scanState = facApi.sessionHolder.state;
                Integer cropScale;

                // Random crop scale for the current capture mode, or null when none applies
                computed:
                {
                    skipped:
                    {
                        // A scale is chosen only with scaling enabled, for request ordinal 2 or
                        // 19, during CAPTURE_DURING at flowStep 2, and with a non-empty range.
                        if (scanState.scalingEnabled) {
                            int requestOrdinal = scanState.request.ordinal();
                            if (requestOrdinal == 2 || requestOrdinal == 19) {
                                ChipFlowStep2 step = (ChipFlowStep2) scanState.currentStep();
                                if (step == ChipFlowStep2.CAPTURE_DURING && scanState.timer.flowStep == 2) {
                                    facApi.log.getClass();
                                    ScaleRange range = facApi.rangeProvider.get();
                                    if (!range.isEmpty()) {
                                        facApi.log.getClass();
                                        int min = range.min;
                                        CaptureMode mode = scanState.mode;
                                        int scale;
                                        switch (mode.ordinal()) {
                                            case 0:
                                            case 1:
                                            case 2:
                                            case 3:
                                            case 4:
                                            case 5: {
                                                int max = range.max;
                                                int span = max - min;
                                                // Ranges narrower than 20 give no scale. Example:
                                                // min 40, max 100 gives span 60 and a scale from 40
                                                // to 99, since nextInt excludes span.
                                                if (span < 20) {
                                                    facApi.log.getClass();
                                                    break skipped;
                                                }
                                                facApi.randomSource.getClass();
                                                scale = max >= min ? min + new Random().nextInt(span) : min;
                                                facApi.log.getClass();
                                                facApi.log.getClass();
                                                break;
                                            }
                                            case 6:
                                            case 7:
                                            case 8:
                                            case 9:
                                                // Modes 6 to 9 take the provider's fixed scale
                                                // instead of a random one.
                                                scale = facApi.rangeProvider.get().fixedScale;
                                                break;
                                            default:
                                                // A mode ordinal outside 0 to 9 fails here rather
                                                // than picking a scale.
                                                throw new IllegalStateException("Unexpected value: " + mode.label);
                                        }
                                        facApi.log.getClass();
                                        cropScale = scale;
                                        break computed;
                                    }
                                    facApi.log.getClass();
                                }
                            }
                        }
                    }
                    cropScale = null;
                }

                if (cropScale != null) {
                    int progress = cropScale;
                    DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
                    FrameUpdater a0 = new FrameUpdater(fragment, progress);
                    Activity activity = fragment.getHostActivity();
                    if (activity != null) activity.runOnUiThread(a0);
                }

                ImageCandidateHolder3 face_buffer = this.session.clock;
                if (face_buffer.sessionHolder.state.timer.isCapturing()) {
                    ImageProcessor processor = face_buffer.processor;
                    CapturedImage processedFrame = processor.toImage(frame);
                    processor.normalize(processedFrame);
                    CropLayout pictureBounds = face_buffer.layoutProvider.get();

                    // Ratio of bitmap width to preview width, used to map preview-space crop
                    // bounds onto the bitmap. Example: 1440 px bitmap on a 720 px preview gives
                    // 2.0.
                    float widthScale = processedFrame.bitmap.getWidth() / (pictureBounds.previewWidth * 1.0F);
                    FrameRect cropBound = pictureBounds.cropBounds;
                    if (cropBound != null) {
                        CapturedImage croppedFrame = face_buffer.processor.crop(processedFrame, widthScale, cropBound);
                        face_buffer.bufferHolder.buffers.croppedBuffer.put(croppedFrame.bitmap, 0);
                        face_buffer.settings.config.getClass();

                        // The resized copy is always 300 px wide. Example: a 600 px crop gives
                        // SCALE 0.5.
                        final float RESIZED_PICTURE_SCALE = 300;
                        float SCALE = RESIZED_PICTURE_SCALE / (croppedFrame.bitmap.getWidth() * 1f);
                        CapturedImage resizedFrame = face_buffer.processor.scale(croppedFrame, SCALE);
                        face_buffer.bufferHolder.buffers.resizedBuffer.put(resizedFrame.bitmap, 0);

                        // The crop result keeps both images, both bounds and both scales from this
                        // frame.
                        CropResultHolder croppedData = face_buffer.cropResult;
                        FrameRect innerCropBound = pictureBounds.cropBounds;
                        FrameRect widthCropBound = pictureBounds.frameBounds;
                        CropResult cropData = croppedData.result;
                        cropData.croppedImage = croppedFrame;
                        cropData.resizedImage = resizedFrame;
                        cropData.cropBounds = innerCropBound;
                        cropData.frameBounds = widthCropBound;
                        cropData.cropScale = widthScale;
                        cropData.resizeScale = SCALE;
                    }
                }

                // Scoring runs after cropping in the same frame.
                ScoreEvaluator face_api = this.session.scoreEvaluator;
                if (face_api.sessionHolder.state.timer.isCapturing()) {
                    CardSide mode = CardSide.BACK;
                    CropResult pic = face_api.cropResult.result;
                    ImageScorer api = face_api.scorer;
                    face_api.settings.config.getClass();
                    int faceresult = api.score(mode, pic);
                    face_api.sessionHolder.state.timer.updateScore(faceresult);
                }

                ImageCandidate3 tempbuff = this.session.candidateStore;
                // The candidate store is enabled only at flowStep 11.
                if (tempbuff.sessionHolder.state.timer.flowStep == 11) {
                    tempbuff.repository.store.setEnabled(true);
                }

                CaptureEventReporter face_comparer = this.session.eventReporter;
                CardCaptureState eventState = face_comparer.sessionHolder.state.timer;
                face_comparer.settings.config.getClass();

                SessionStateMachine s = face_comparer.sessionHolder.state;
                DocumentType creatorInfo = s.request;
                CaptureMode viewForCreatorInfo = s.mode;
                DeviceInfo driver = s.device;

                // Event codes of 0 log nothing; nonzero codes are logged with status 20, 22 or 23
                // depending on the branch.
                switch (StateUtils.ordinal(eventState.flowStep)) {
                    case 4: {
                        int code = StepCalculator.eventCode(viewForCreatorInfo, creatorInfo, driver, null);
                        StatusEvent faceUpdate = code != 0 ? new StatusEvent(20, code, creatorInfo) : null;
                        if (faceUpdate != null) {
                            EventPayload errorData = faceUpdate.toPayload(null);
                            LogEvent req = new LogEvent("eventId", faceUpdate.eventId(), errorData);
                            ((AnalyticsLogger) face_comparer.logger).logEvent(req);
                        }
                        break;
                    }
                    case 7:
                        // A stable state moves flowStep to 9; isActive is cleared so status 22 is
                        // logged at most once until it is set again.
                        if (eventState.isStable()) {
                            eventState.flowStep = 9;
                            if (eventState.isActive) {
                                eventState.isActive = false;
                                CaptureCommand api = face_comparer.logger;
                                int code = StepCalculator.eventCode(viewForCreatorInfo, creatorInfo, driver, null);
                                StatusEvent faceUpdate = code != 0 ? new StatusEvent(22, code, creatorInfo) : null;
                                if (faceUpdate != null) {
                                    EventPayload errorData = faceUpdate.toPayload(null);
                                    LogEvent req = new LogEvent("eventId", faceUpdate.eventId(), errorData);
                                    ((AnalyticsLogger) api).logEvent(req);
                                }
                            }
                        }
                        break;
                    case 8:
                        // While unstable the step stays at 8; after stabilizing, the step moves to
                        // 10 only once stableCounter reaches 3.
                        if (!eventState.isStable()) {
                            eventState.flowStep = 8;
                        } else if (eventState.stableCounter >= 3) {
                            eventState.flowStep = 10;
                        }
                        break;
                    case 10: {
                        CardSide backSide = CardSide.BACK;
                        // The first pass for the back side plays feedback, marks it done and logs
                        // status 23. A later pass where the side is still tracked removes it and
                        // restarts the timer.
                        if (face_comparer.sideTracker.isPending(backSide)) {
                            ((CaptureFeedback) face_comparer.feedback).play();
                            face_comparer.sideTracker.markDone(backSide);

                            CaptureCommand api = face_comparer.logger;
                            int code = StepCalculator.eventCode(viewForCreatorInfo, creatorInfo, driver, null);
                            StatusEvent faceUpdate = code != 0 ? new StatusEvent(23, code, creatorInfo) : null;
                            if (faceUpdate != null) {
                                EventPayload errorData = faceUpdate.toPayload(null);
                                LogEvent req = new LogEvent("eventId", faceUpdate.eventId(), errorData);
                                ((AnalyticsLogger) api).logEvent(req);
                            }
                        } else if (face_comparer.sideTracker.contains(backSide)) {
                            face_comparer.sideTracker.sides.remove(backSide);
                            face_comparer.sessionHolder.state.timer.restart();
                        }
                        break;
                    }
                }

                ImageUploadStep dbApi = this.session.imageUploader;
                SessionStateMachine s2 = dbApi.sessionHolder.state;
                // uploadState is set to 2 before the back image upload is started.
                if (s2.timer.flowStep == 12) {
                    CapturedImage faceImg = dbApi.imageSource.images.backImage;
                    s2.uploadState = 2;
                    dbApi.uploader.upload(ImageSide.BACK, faceImg, dbApi.encoder, dbApi.options)
                            .subscribe(new UploadCallback(dbApi));
                }
                break;
            }
            case 3:
                ((DocumentCaptureFragment3) this.view).showLoading();
                this.session.loadingStep.start();
                break;
            case 4: {
                SubmissionTask poster = this.session.submission;
                poster.client.submit(poster.payload, poster.metadata)
                        .subscribe(new SubmissionCallback(poster));
                break;
            }
            case 6:
                ((DocumentCaptureFragment3) this.view).finishCapture();
                showStatus(ResultCode.OK);
                break;
        }

        SessionStateMachine state2 = this.session.stateSource.sessionHolder.state;
        int finalOrdinal = state2.request.ordinal();
        // For request ordinals 2 and 19, the step advances only in phases 2 to 6 while the step
        // ordinal is 8 or 9.
        if (finalOrdinal == 2 || finalOrdinal == 19) {
            int phaseIndex = StateUtils.ordinal(state2.phase);
            if (phaseIndex != 2 && phaseIndex != 3 && phaseIndex != 4 && phaseIndex != 5 && phaseIndex != 6) {
                state2.log.getClass();
            } else {
                int stepOrdinal = ((ChipFlowStep2) state2.step).ordinal();
                if (stepOrdinal != 8 && stepOrdinal != 9) {
                    state2.log.getClass();
                } else {
                    this.session.stepAdvancer.advance();
                }
            }
        }

        ((DocumentCaptureFragment3) this.view).updateViews();
    }

    @Override
    public final void onStarted(int status) {
        // Native start failure: logged under message 4 with the native status as detail, then the
        // session ends with a generic error.
        this.scheduler.getClass();
        String message = ErrorMessages.describe(4);
        String detail = StringUtil.concatWithInt("nativeErrorCode: ", status);
        ((AnalyticsLogger) this.logger).logError(message, detail);
        finishWith(ErrorType2.ERROR);
    }

    @Override
    public final void onCompleted(int status) {
        this.scheduler.getClass();
        String message = ErrorMessages.describe(status);
        ((AnalyticsLogger) this.logger).logError(message, "");
        ErrorType2 defaultType = ErrorType2.MAINTENANCE;
        if (status == 0) {
            throw null;
        }
        int index = status - 1;
        // Status 1, 2 or 3 maps to an unsupported device error. Example: status 3 gives index 2,
        // unsupported; status 4 gives index 3, generic error.
        finishWith(index != 0 && index != 1 && index != 2 ? ErrorType2.ERROR : ErrorType2.UNSUPPORTED_DEVICE_ERROR);
    }

    @Override
    public final void onError(int status, Exception error) {
        this.scheduler.getClass();
        String message = ErrorMessages.describe(status);
        ((AnalyticsLogger) this.logger).logException(message, error);
        finishWith(ErrorType2.ERROR);
    }


    /**
     * Restarts capture only when no primary handler is set and the current step carries a payload.
     */
    public final void startCapture() {
        SessionStateMachine state = this.session.stateSource.sessionHolder.state;
        if (state.primaryHandler == null) {
            ChipResult resolver = state.currentStep();
            if ((resolver != null) && (resolver.payload() != null)) {
                AppComponents session = this.session;
                CardCaptureState timer = session.resetSource.sessionHolder.state.timer;
                // The timer is reset to step 1 with cleared detection status and counter, and
                // isActive is set again so the event in the stable branch can be logged once more.
                timer.flowStep = 1;
                timer.detectionStatus = 0;
                timer.stableCounter = 0;
                timer.isActive = true;
                session.captureRestarter.restart();
                // Set before switching screens so onResult ignores any frames still arriving.
                this.finished = true;
                ((ChipVerificationActivity) this.activity).showScreen(ChipScreen.CAPTURE);
            }
        }
    }


    /**
     * Reports the error code, shows the error dialog, and marks the primary handler as handled.
     */
    public final void finishWith(ErrorType2 errorCode) {
        session.errorReporter.report(errorCode.code);
        DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
        DialogNavigator.showError(fragment, new ErrorArgs(errorCode));
        fragment.controller.session.resultSource.sessionHolder.state.primaryHandler.handled = true;
    }

    public final void showStatus(ResultCode result) {
        // Set before posting so frames arriving before the UI runs are already ignored.
        this.finished = true;
        ChipVerificationActivity activity = (ChipVerificationActivity) this.activity;
        activity.runOnUiThread(new ChipVerificationRunnable(activity, result));
    }
}
