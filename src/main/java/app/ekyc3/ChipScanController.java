/*
 * Drives a card-back capture and chip-read screen from camera frames. onResult takes each frame
 * and reads the session state machine. It posts header, frame, message, overlay, hint and margin
 * updates to the fragment's UI thread, turns the frame into a stored detection source, moves the
 * capture flow step and, by phase, starts uploads or requests. The start, completion and error
 * callbacks log a camera error and then, except for status 0 in onCompleted, end with an error
 * dialog through finishWith. The finished flag, set by startCapture and showStatus, makes later
 * frames a no-op.
 */
package app.ekyc3;

import android.app.Activity;
import android.graphics.RectF;

import androidx.fragment.app.FragmentActivity;

import asia.liquidinc.ekyc.applicant.document.chip.he.ChipVerificationActivity;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;
import core.ChipReadCoordinator;

import java.util.Random;

public final class ChipScanController implements FrameBufferListener, StepProgressListener {

    public final ResultCodeUtil presenter;
    public final AppComponents session;
    /**
     * Cast to DocumentCaptureFragment3 on every UI path, so it must be assigned before the first
     * frame or callback arrives.
     */
    public Marker4 view;
    /**
     * Cast to ChipVerificationActivity by startCapture and showStatus, so it must be assigned
     * before either runs.
     */
    public Tag3 activity;
    public final CaptureCommand logger;
    public final AppScope executor = ExecutorRegistry.getImageProcessor(3);
    public final Placeholder scheduler = HttpClientFactory.createClient();
    /**
     * Once true, onResult returns at once. startCapture and showStatus set it, and nothing in this
     * class clears it.
     */
    public boolean finished = false;

    public ChipScanController(ResultCodeUtil presenter, AppComponents session2, CaptureCommand logger2) {
        this.presenter = presenter;
        this.session = session2;
        this.logger = logger2;
    }

    @Override
    public final void onResult(FrameBuffer frame) {
        if (finished) return;
        CameraController previewState = ((DocumentCaptureFragment3) this.view).cameraController;
        // previewState is locked so the running flag is written under the same monitor other
        // users of previewState take.
        synchronized (previewState) {
            previewState.running = true;
        }
        // The state machine is read once here for the UI part; the frame-processing part further
        // down reaches session state through other session members.
        SessionStateMachine state = this.session.scheduler.state.state;
        DocumentField defaultDocType = DocumentField.DRIVER_LICENSE_FRONT;
        int flowStep = state.timer.flowStep;
        DocumentType request = state.request;
        DocumentField docType;

        // Ordinal 2 shows the residence card back side, ordinal 19 the permanent resident card back side
        if (flowStep == 5) {
            int ordinal = request.ordinal();
            if (ordinal == 2) {
                docType = DocumentField.CHIP_RESIDENCE_CARD_BACKSIDE;
            } else if (ordinal == 19) {
                docType = DocumentField.CHIP_PERMANENT_BACKSIDE;
            } else {
                docType = null;
            }
        } else {
            docType = null;
        }

        // The header updater is a shared instance owned by the fragment: its fields are filled and
        // then it is posted to the UI thread. Nothing is posted when the fragment has no activity.
        if (docType != null) {
            DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
            HeaderUpdater updater = fragment.headerUpdater;
            updater.header = fragment.headerView;
            updater.documentInfo = docType;
            Activity activity = fragment.getActivity();
            if (activity != null) activity.runOnUiThread(updater);
        }

        int documentOrdinal = state.request.ordinal();
        // Request ordinal 2 drives the frame view through frameD and ordinal 19 through frameC,
        // and the other frame slots are cleared so only one image state shows. Step ordinals 4 and
        // 7 give BACK_OFF, 8 gives BACK_ON and 10 gives BACK_SUCCESS; any other leaves the frame
        // as it is.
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
                FrameUpdater updater = fragment.frameUpdater;
                updater.frameView = fragment.frameView;
                updater.frameA = null;
                updater.frameB = null;
                updater.frameD = vState;
                updater.frameC = null;
                Activity activity = fragment.getActivity();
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
                FrameUpdater updater = fragment.frameUpdater;
                updater.frameView = fragment.frameView;
                updater.frameA = null;
                updater.frameB = null;
                updater.frameD = null;
                updater.frameC = guide;
                Activity activity = fragment.getActivity();
                if (activity != null) activity.runOnUiThread(updater);
            }
        }

        CaptureTarget defaultTarget = CaptureTarget.DRIVER_LICENSE_FRONT;
        CaptureTarget target2;
        // At flowStep 5 the residence-card-back message fades in whatever the request type, run
        // through an ActivityRunnable bound to the activity.
        if (state.timer.flowStep == 5) {
            target2 = CaptureTarget.RESIDENCE_CARD_BACK;
        } else {
            target2 = null;
        }

        if (target2 != null) {
            DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
            FadeInMessage task = new FadeInMessage(fragment, target2);
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) activity.runOnUiThread(new ActivityRunnable(task, activity));
        }

        FrameRect trackedBounds = this.session.tracker.tracker.store.cardFrameRect;
        // The crop overlay follows the tracked card bounds only at flowStep 4, and only once
        // bounds exist.
        if (trackedBounds != null && state.timer.flowStep == 4) {
            RectF cropRect = trackedBounds.toRectF();
            DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
            CropOverlayUpdater updater = new CropOverlayUpdater(fragment, cropRect);
            Activity activity = fragment.getActivity();
            if (activity != null) activity.runOnUiThread(updater);
        }

        // An error is shown once. A closed session, a missing handler or an already handled one
        // skips this block. Errors that ChipReadError can map get a delayed dialog; others get an
        // ErrorType2 carrying the handler's message and detail.
        if (!state.isClosed) {
            ErrorResult2 error = state.primaryHandler;
            if (error != null && !error.handled) {
                ChipReadError chipError = ChipReadError.fromStatus(state);
                if (chipError != null) {
                    DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
                    FragmentUiHelper.showDialogDelayed(fragment, new DialogLauncher3(chipError));
                    // Sets handled on the session's primary handler; the check above skips any
                    // handler already marked handled.
                    this.session.scheduler.state.state.primaryHandler.handled = true;
                } else {
                    ErrorType2 errorCode = ErrorType2.fromSession(state);
                    String errorText = error.message;
                    String detail = error.detail;
                    errorCode.text = errorText;
                    errorCode.detail = detail;
                    DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
                    FragmentUiHelper.showDialogOnUi(fragment, new FragmentDialogLauncher(errorCode));
                    this.session.scheduler.state.state.primaryHandler.handled = true;
                }
            }
        }

        LightingStatus defaultStatus = LightingStatus.REQUEST_POSITION_ADJUSTMENT;
        CardCaptureState timer = state.timer;
        int timerState = timer.flowStep;
        int qState = timer.detectionStatus;
        // Example: at flowStep 8, detectionStatus 5 gives TOO_DARK, 6 gives HAS_LIGHTINGS, 7 gives
        // BLURRED and any other value gives REQUEST_POSITION_ADJUSTMENT. Any step other than 8
        // gives GONE, so the hint is rewritten on every frame.
        LightingStatus lState = timerState == 8
                ? qState == 6 ? LightingStatus.HAS_LIGHTINGS
                : qState == 5 ? LightingStatus.TOO_DARK
                : qState == 7 ? LightingStatus.BLURRED : LightingStatus.REQUEST_POSITION_ADJUSTMENT
                : LightingStatus.GONE;
        DocumentCaptureFragment3 lightingFragment = (DocumentCaptureFragment3) this.view;
        StatusUpdateTask hintUpdater = lightingFragment.statusTask;
        hintUpdater.statusView = lightingFragment.footerText;
        hintUpdater.statusModel = lState;
        Activity lightingActivity = lightingFragment.getActivity();
        if (lightingActivity != null) lightingActivity.runOnUiThread(hintUpdater);

        // The remaining work depends on the phase ordinal. Phase 2 processes the frame and
        // advances the capture flow, 3 shows progress and reports the result, 4 sends the
        // verification request, and 6 hides progress and shows OK. Other phases do nothing here.
        switch (StateUtils.ordinal(state.phase)) {
            case 2: {
                ScanDependencies facApi = this.session.dispatcher;
                SessionStateMachine scanState = facApi.logger.state;
                Integer cropScale;

                // Random crop scale for the current capture mode, or null when none applies
                computed:
                {
                    skipped:
                    {
                        // A scale is produced only when capture can start, the request ordinal is
                        // 2 or 19, the current step is CAPTURE_DURING at flowStep 2 and the range
                        // is not empty. Every other path falls through to null.
                        if (scanState.canStartCapture) {
                            int requestOrdinal = scanState.request.ordinal();
                            if (requestOrdinal == 2 || requestOrdinal == 19) {
                                ChipFlowStep2 step = (ChipFlowStep2) scanState.currentState();
                                if (step == ChipFlowStep2.CAPTURE_DURING && scanState.timer.flowStep == 2) {
                                    facApi.session.getClass();
                                    CropRange range = facApi.validator.getRange();
                                    if (!range.isEmpty()) {
                                        facApi.session.getClass();
                                        int min = range.low;
                                        ComplyStep mode = scanState.camera;
                                        int scale;
                                        switch (mode.ordinal()) {
                                            case 0:
                                            case 1:
                                            case 2:
                                            case 3:
                                            case 4:
                                            case 5: {
                                                int max = range.high;
                                                int span = max - min;
                                                // A random scale needs a span of at least 20; a
                                                // narrower range gives null.
                                                if (span < 20) {
                                                    facApi.session.getClass();
                                                    break skipped;
                                                }
                                                facApi.session.getClass();
                                                // nextInt(span) returns 0 to span-1, so with low 40
                                                // and high 70 the scale falls between 40 and 69.
                                                scale = max >= min ? min + new Random().nextInt(span) : min;
                                                facApi.session.getClass();
                                                facApi.session.getClass();
                                                break;
                                            }
                                            // With low 40 and high 70 these modes give (40+70)/2 =
                                            // 55.
                                            case 6:
                                            case 7:
                                            case 8:
                                            case 9:
                                                // Modes 6 to 9 take the centre of the range
                                                // instead of a random one.
                                                scale = (range.low + range.high) / 2;
                                                break;
                                            default:
                                                // Mode ordinals above 9 throw, and the message
                                                // reports the mode's code.
                                                throw new IllegalStateException("Unexpected value: " + mode.code);
                                        }
                                        facApi.session.getClass();
                                        cropScale = scale;
                                        break computed;
                                    }
                                    facApi.session.getClass();
                                }
                            }
                        }
                    }
                    cropScale = null;
                }

                // A non-null scale is posted as a top-margin update; null leaves the margin
                // unchanged.
                if (cropScale != null) {
                    int progress = cropScale;
                    DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
                    TopMarginUpdater marginUpdater = new TopMarginUpdater(fragment, progress);
                    Activity activity = fragment.getActivity();
                    if (activity != null) activity.runOnUiThread(marginUpdater);
                }

                ImageCandidateHolder3 face_buffer = this.session.clock;
                // Frames are processed only once capture is complete: the frame is decoded and
                // rotated, then cropped to the layout's cropRect.
                if (face_buffer.sessionHolder.state.timer.isCaptureComplete()) {
                    BitmapTransformer processor = face_buffer.processor;
                    ImageRotationState processedFrame = processor.decode(frame);
                    processor.rotate(processedFrame);
                    RequestConfig pictureBounds = face_buffer.layoutProvider.build();

                    // widthScale maps layout coordinates to bitmap pixels; a 1080-wide bitmap with
                    // a reference width of 360 gives 3.0.
                    float widthScale = processedFrame.bitmap.getWidth() / (pictureBounds.referenceWidth * 1.0F);
                    FrameRect cropBound = pictureBounds.cropRect;
                    // Without a crop rect nothing is stored for this frame.
                    if (cropBound != null) {
                        ImageRotationState croppedFrame = face_buffer.processor.crop(processedFrame, widthScale, cropBound);
                        // The full-resolution crop goes to the alternate transition, and the
                        // 300-wide copy made below goes to the idle transition.
                        face_buffer.bufferHolder.pathSet.alternateTransition.setBitmap(croppedFrame.bitmap, 0);
                        face_buffer.settings.settings.getClass();

                        final float RESIZED_PICTURE_SCALE = 300;
                        // SCALE shrinks the crop to 300 px wide, so a 900 px crop gives about
                        // 0.333. It is stored as scaleCaptureToTfliteInput next to widthScale.
                        float SCALE = RESIZED_PICTURE_SCALE / (croppedFrame.bitmap.getWidth() * 1f);
                        ImageRotationState resizedFrame = face_buffer.processor.scale(croppedFrame, SCALE);
                        face_buffer.bufferHolder.pathSet.idleTransition.setBitmap(resizedFrame.bitmap, 0);

                        DetectionSourceHolder croppedData = face_buffer.cropResult;
                        FrameRect innerCropBound = pictureBounds.cropRect;
                        FrameRect widthCropBound = pictureBounds.fullRect;
                        // All six fields of the detection source are written together, so the
                        // images, both rects and both scales describe the same frame.
                        DetectionSource cropData = croppedData.store;
                        cropData.trimSource = croppedFrame;
                        cropData.cardSource = resizedFrame;
                        cropData.trimFrameRect = innerCropBound;
                        cropData.cardFrameRect = widthCropBound;
                        cropData.scaleScreenToCapture = widthScale;
                        cropData.scaleCaptureToTfliteInput = SCALE;
                    }
                }

                VerificationDependencies face_api = this.session.tracker;
                // Back-side quality is evaluated only after capture completes, and its result
                // becomes the timer's detection status.
                if (face_api.session.state.timer.isCaptureComplete()) {
                    CapturePose mode = CapturePose.BACK;
                    DetectionSource pic = face_api.tracker.store;
                    CardQualityAnalyzer api = face_api.storage;
                    face_api.network.settings.getClass();
                    int faceresult = api.evaluate(mode, pic);
                    face_api.session.state.timer.setDetectionStatus(faceresult);
                }

                RequestPair tempbuff = this.session.logger;
                // The back image is stored only at flowStep 11.
                if (tempbuff.config.state.timer.flowStep == 11) {
                    tempbuff.session.pathSet.transition(true);
                }

                ChipReadCoordinator face_comparer = this.session.network;
                CardCaptureState eventState = face_comparer.sessionHolder.state.timer;
                face_comparer.settings.settings.getClass();

                SessionStateMachine s = face_comparer.sessionHolder.state;
                DocumentType creatorInfo = s.request;
                ComplyStep viewForCreatorInfo = s.camera;
                DocumentRequest driver = s.sessionInfo;

                // This switch keys on the step ordinal, while its cases write raw flowStep values.
                switch (StateUtils.ordinal(eventState.flowStep)) {
                    case 4: {
                        int code = StepCalculator.calculate(viewForCreatorInfo, creatorInfo, driver, null);
                        // A zero code logs nothing. A nonzero code is wrapped in an ErrorInfo with
                        // status 20 and logged as a KPI event.
                        ErrorInfo faceUpdate = code != 0 ? new ErrorInfo(20, code, creatorInfo) : null;
                        if (faceUpdate != null) {
                            NameValue2 errorData = faceUpdate.toResult(null);
                            EventPayload req = new EventPayload("eventId", faceUpdate.buildCode(), errorData);
                            ((AnalyticsLogger) face_comparer.logger).logKpi(req);
                        }
                        break;
                    }
                    case 7:
                        // A detected card moves the flow to step 9. Status 22 is logged only on
                        // the first such pass, because isActive is cleared here.
                        if (eventState.isDetected()) {
                            eventState.flowStep = 9;
                            if (eventState.isActive) {
                                eventState.isActive = false;
                                CaptureCommand api = face_comparer.logger;
                                int code = StepCalculator.calculate(viewForCreatorInfo, creatorInfo, driver, null);
                                ErrorInfo faceUpdate = code != 0 ? new ErrorInfo(22, code, creatorInfo) : null;
                                if (faceUpdate != null) {
                                    NameValue2 errorData = faceUpdate.toResult(null);
                                    EventPayload req = new EventPayload("eventId", faceUpdate.buildCode(), errorData);
                                    ((AnalyticsLogger) api).logKpi(req);
                                }
                            }
                        }
                        break;
                    case 8:
                        // An undetected card sets flowStep to 8; a detected one moves to 10 once
                        // stableCounter reaches 3.
                        if (!eventState.isDetected()) {
                            eventState.flowStep = 8;
                        } else if (eventState.stableCounter >= 3) {
                            eventState.flowStep = 10;
                        }
                        break;
                    case 10: {
                        CapturePose backSide = CapturePose.BACK;
                        // The first pass for the back side vibrates, starts its pose timer and
                        // logs status 23. A later pass, once more than 1000 ms have passed, removes
                        // the pose and advances the capture flow.
                        if (face_comparer.sideTracker.isNotStarted(backSide)) {
                            ((VibrationHelper) face_comparer.feedback).vibrateShort();
                            face_comparer.sideTracker.start(backSide);

                            CaptureCommand api = face_comparer.logger;
                            int code = StepCalculator.calculate(viewForCreatorInfo, creatorInfo, driver, null);
                            ErrorInfo faceUpdate = code != 0 ? new ErrorInfo(23, code, creatorInfo) : null;
                            if (faceUpdate != null) {
                                NameValue2 errorData = faceUpdate.toResult(null);
                                EventPayload req = new EventPayload("eventId", faceUpdate.buildCode(), errorData);
                                ((AnalyticsLogger) api).logKpi(req);
                            }
                        } else if (face_comparer.sideTracker.hasElapsed(backSide)) {
                            face_comparer.sideTracker.startTimes.remove(backSide);
                            face_comparer.sessionHolder.state.timer.advanceFlow();
                        }
                        break;
                    }
                }

                CardCaptureController dbApi = this.session.recorder;
                // This reads the state held by the recorder's card model, so flowStep 12 here is
                // checked on that object.
                SessionStateMachine s2 = dbApi.cardModel.state;
                // step is set to 2 before the back image upload is started.
                if (s2.timer.flowStep == 12) {
                    ImageRotationState faceImg = dbApi.capture.pathSet.animator;
                    s2.step = 2;
                    // The back-side chip call sends the stored animator image with the front
                    // callbacks, and failures go to TaskErrorHandler.
                    dbApi.pipeline.createChipCall(CardSide.BACK, faceImg, dbApi.frontCallbacks, dbApi.handler)
                            .execute(new TaskErrorHandler(dbApi));
                }
                break;
            }
            case 3:
                ((DocumentCaptureFragment3) this.view).showProgressAsync();
                this.session.recorder.reportResult();
                break;
            case 4: {
                CapturePolicy poster = this.session.checker;
                // The checker requests with its main and chip scopes, and VerificationCallback
                // handles the reply.
                poster.requests.request(poster.mainScope, poster.chipScope)
                        .execute(new VerificationCallback(poster));
                break;
            }
            case 6:
                ((DocumentCaptureFragment3) this.view).hideProgressAsync();
                // showStatus sets finished, so reaching OK ends frame handling for later frames.
                showStatus(ResultCode.OK);
                break;
        }

        SessionStateMachine state2 = this.session.scheduler.state.state;
        int finalOrdinal = state2.request.ordinal();
        // For request ordinals 2 and 19 in phase ordinals 2 to 6, storage advances only when the
        // capture step ordinal is 8 or 9.
        if (finalOrdinal == 2 || finalOrdinal == 19) {
            int phaseIndex = StateUtils.ordinal(state2.phase);
            if (phaseIndex != 2 && phaseIndex != 3 && phaseIndex != 4 && phaseIndex != 5 && phaseIndex != 6) {
                state2.logger.getClass();
            } else {
                int stepOrdinal = ((ChipFlowStep2) state2.captureState).ordinal();
                if (stepOrdinal != 8 && stepOrdinal != 9) {
                    state2.logger.getClass();
                } else {
                    this.session.storage.advance();
                }
            }
        }

        ((DocumentCaptureFragment3) this.view).markNotRunning();
    }

    @Override
    public final void onStarted(int status) {
        this.scheduler.getClass();
        // The start callback always reports camera error 4, whatever the status, and puts the
        // status into the detail after the nativeErrorCode prefix.
        String message = CameraErrorMessages.describeError(4);
        String detail = StringUtil.concatWithInt("nativeErrorCode: ", status);
        ((AnalyticsLogger) this.logger).logWithValue(message, detail);
        finishWith(ErrorType2.ERROR);
    }

    @Override
    public final void onCompleted(int status) {
        this.scheduler.getClass();
        String message = CameraErrorMessages.describeError(status);
        ((AnalyticsLogger) this.logger).logWithValue(message, "");
        ErrorType2 defaultType = ErrorType2.MAINTENANCE;
        // A status of 0 throws a NullPointerException through throw null, after logging and before
        // any dialog.
        if (status == 0) {
            throw null;
        }
        int index = status - 1;
        // Example: status 1, 2 or 3 gives index 0 to 2 and UNSUPPORTED_DEVICE_ERROR; status 4
        // gives index 3 and ERROR.
        finishWith(index != 0 && index != 1 && index != 2 ? ErrorType2.ERROR : ErrorType2.UNSUPPORTED_DEVICE_ERROR);
    }

    @Override
    public final void onError(int status, Exception error) {
        this.scheduler.getClass();
        // The exception itself is logged with the described status before the ERROR dialog.
        String message = CameraErrorMessages.describeError(status);
        ((AnalyticsLogger) this.logger).logException(message, error);
        finishWith(ErrorType2.ERROR);
    }


    /**
     * Restarts capture only when no primary handler is set and the current step has a next step.
     */
    public final void startCapture() {
        SessionStateMachine state = this.session.scheduler.state.state;
        // A restart happens only while no error handler is pending and the current step has a
        // successor; otherwise the call does nothing.
        if (state.primaryHandler == null) {
            ChipResult resolver = state.currentState();
            if ((resolver != null) && (resolver.next() != null)) {
                AppComponents session = this.session;
                CardCaptureState timer = session.scheduler.state.state.timer;
                // The timer goes back to step 1 with cleared status, a zero counter and isActive
                // set, and finished is then set so frames arriving after the route change are
                // ignored.
                timer.flowStep = 1;
                timer.detectionStatus = 0;
                timer.stableCounter = 0;
                timer.isActive = true;
                session.analyzer.applyResult();
                this.finished = true;
                ((ChipVerificationActivity) this.activity).showRoute(ReadingMethod.CAPTURE);
            }
        }
    }


    public final void finishWith(ErrorType2 errorCode) {
        // The code is reported, the dialog is posted and primaryHandler is marked handled, so
        // primaryHandler must already be set when this runs.
        session.formatter.reportPermissionError(errorCode.code);
        DocumentCaptureFragment3 fragment = (DocumentCaptureFragment3) this.view;
        FragmentUiHelper.showDialogOnUi(fragment, new FragmentDialogLauncher(errorCode));
        this.session.scheduler.state.state.primaryHandler.handled = true;
    }

    public final void showStatus(ResultCode result) {
        // finished is set before the runnable is posted, so frames that arrive in between are
        // dropped.
        this.finished = true;
        ChipVerificationActivity activity = (ChipVerificationActivity) this.activity;
        activity.runOnUiThread(new ChipVerificationRunnable(activity, result));
    }
}
