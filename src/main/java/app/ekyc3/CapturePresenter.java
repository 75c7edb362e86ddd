/*
 * Runs a document-capture screen from camera frames. Each frame passed to onResult checks for a
 * screen timeout, redraws the UI from the shared VerificationFlow through render, and then moves
 * the capture forward. That forward work decodes and crops the frame, stores a side's photo on
 * shutter, queues uploads and per-side retries, starts verification, finishes at END and steps
 * each side's progress and the stage. Camera failures arrive through onStarted, onCompleted and
 * onError and open a status dialog through showStatus. Flow failures open a restart, error-reason
 * or info dialog through showFailure, while cancel and abort end the session through callback. All
 * state lives in objects reached through components, the view is always cast to
 * DocumentCaptureFragment, and UI changes are posted to the fragment's activity UI thread.
 */
package app.ekyc3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import asia.liquidinc.ekyc.repackage.ChipStateException;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

import app.result.ResultStatus;

import java.util.ArrayList;
import java.util.Random;

/**
 * Apart from view and callback, every field is final and set once in the constructor. Both of
 * those must be assigned from outside before the first frame, error or cancel arrives, because
 * they are dereferenced without null checks.
 */
public final class CapturePresenter implements FrameBufferListener, StepProgressListener {
    public final RequestBuilder2 previewProvider;
    public final TokenStore analyzer;
    public final CaptureCommand analytics;
    public final ChipCaptureTracker frames;
    public final ResultCodeUtil flowController;
    public final Placeholder errorHandler;
    public final AppScope pending;
    public final CaptureComponents components;
    public final EventDispatcher timeoutTimer;
    /**
     * Every use casts this to DocumentCaptureFragment, so any other ChipEventListener
     * implementation fails with a ClassCastException on the first frame or error.
     */
    public ChipEventListener view;
    /**
     * Receives OK when onResult sees the flow at END, and CANCEL from cancel and abort.
     */
    public StatusListener callback;

    public CapturePresenter(
        RequestBuilder2 previewProvider,
        TokenStore analyzer,
        ChipCaptureTracker frames,
        ResultCodeUtil flowController,
        CaptureComponents captureSession,
        Placeholder errorHandler,
        CaptureCommand analytics
    ) {
        // The executor scope comes from the registry rather than from the caller, and it ends up
        // in pending.
        AppScope imageProcessor = ExecutorRegistry.getImageProcessor(1);
        this.previewProvider = previewProvider;
        this.analyzer = analyzer;
        this.frames = frames;
        this.flowController = flowController;
        this.components = captureSession;
        this.errorHandler = errorHandler;
        this.analytics = analytics;
        this.pending = imageProcessor;
        // The timeout dispatcher is obtained from the analytics object, not passed in. onResult
        // removes its pending runner and dispatches it again while the stage ordinal is 17.
        this.timeoutTimer = SharedHandlerHolder.getInstance(analytics);
    }

    @Override
    public final void onResult(final FrameBuffer frame) {
        // The running flag is set under the controller's own monitor, so other code that
        // synchronizes on the controller sees it. This happens before any flow work in the call.
        CameraController cController = ((DocumentCaptureFragment)this.view).previewController;
        synchronized(cController) {
            cController.running = true;
        }

        // SCREEN_TIMEOUT is only tried while the error state has not already failed, so an earlier
        // failure is not replaced by a timeout.
        ResultPair resultPair = this.components.resultPair;
        try {
            // isExpired throws ChipStateException without declaring it.
            if (false) {
                throw (ChipStateException) null;
            }
            if (!resultPair.error.state.isFailed()
                && ((TimeoutTracker)resultPair.response).isExpired(VerificationType.DOCUMENT)) {
                resultPair.error.onStateEntered(VerificationError2.SCREEN_TIMEOUT);
            }
        } catch (ChipStateException chipStateException) {
            // An exception from the expiry check fails the error state as UNEXPECTED instead of
            // leaving the frame callback.
            resultPair.error.onStateFailed(VerificationError2.UNEXPECTED, chipStateException);
        }

        // flow is read once and rendered before any of this call's progress updates, so the UI
        // shows the state as it stood at the start of the frame. The same reference is reused for
        // the END check further down.
        final VerificationFlow flow = this.components.dependencyHolder.dependency.state;
        this.render(flow);
        ChipFlowStep3 stage = flow.stage;
        // Review stages map to their side's photo slot: ordinal 3 uses startTransition, 7 uses
        // animator and 11 uses endTransition. Any other stage that reports isInReview throws, so a
        // new review stage needs its own case here.
        if (stage.isInReview()) {
            ImageRotationState state;
            TransitionHolder transitionHolder = this.frames.pathSet;
            switch (stage.ordinal()) {
                case 3:
                    state = transitionHolder.startTransition;
                    break;
                case 7:
                    state = transitionHolder.animator;
                    break;
                case 11:
                    state = transitionHolder.endTransition;
                    break;
                default:
                    throw new IllegalStateException("This is Bug.");
            }

            // The preview is shut down before the still photo is shown: the camera is released,
            // closing is set, and the worker and reader are finished. This repeats on every call
            // that sees a review stage.
            CameraController cController2 = ((DocumentCaptureFragment)this.view).previewController;
            cController2.releaseCamera();
            cController2.closing = true;
            cController2.workerThread.onFinish();
            cController2.readerListener.onFinish();
            ((DocumentCaptureFragment)this.view).showCapturedPhoto(state.bitmap, flow.documentType);
        } else if (flow.guideShown) {
            ((DocumentCaptureFragment)this.view).dismissReviewScreen();
            // Clearing guideShown after dismissing means the review screen is dismissed once after
            // leaving review, not on every later frame.
            flow.guideShown = false;
        }

        switch (flow.stage.ordinal()) {
            case 15: {
                // Stage ordinal 15 logs a KPI event with request code 0x13 on every call that sees
                // it, as long as a document type is set.
                DocumentType docType = flow.documentType;
                ComplyStep complyStep = flow.session;
                if (docType != null) {
                    VerifyRequest req = new VerifyRequest(0x13, docType, complyStep);
                    NameValue2 result = req.makeResult(null);
                    ((AnalyticsLogger)this.analytics).logKpi(new EventPayload("eventId", req.getKey(), result));
                }
                break;
            }
            case 17:
                // While the stage ordinal is 17, each call removes any queued run of the runner
                // from the handler and then calls dispatch again.
                EventDispatcher thread11 = this.timeoutTimer;
                thread11.handler.removeCallbacks(thread11.runner);
                thread11.dispatch();
                break;
        }

        // The decode below runs only when the router flow has not failed. Then either the stage is
        // FIRST or SECOND with that side's progress other than 10, or isThirdCardReady holds. For
        // example, FIRST with progress 9 decodes, while FIRST with progress 10 decodes only if the
        // third card is ready.
        ChipRouter phase = this.components.chipRouter;
        VerificationFlow routerFlow = phase.flowController.state;
        routeFrame: {
            if (!routerFlow.isFailed()) {
                ChipFlowStep3 routerStage = routerFlow.stage;
                process: {
                    if (routerStage == ChipFlowStep3.CARD_CAPTURE_FIRST) {
                        int progress = routerFlow.firstProgress.state;
                        if (progress == 0) {
                            // throw null raises a NullPointerException, so a first-side progress
                            // of 0 ends the whole frame callback here.
                            throw null;
                        }
                        if (progress - 1 != 9) {
                            break process;
                        }
                    }
                    if (routerStage == ChipFlowStep3.CARD_CAPTURE_SECOND) {
                        int progress = routerFlow.secondProgress.state;
                        if (progress == 0) {
                            // As on the first side, a second-side progress of 0 ends the frame
                            // callback with a NullPointerException.
                            throw null;
                        }
                        if (progress - 1 != 9) {
                            break process;
                        }
                    }
                    if (!routerFlow.isThirdCardReady()) {
                        break routeFrame;
                    }
                }

                // The rotated full frame is stored in defaultTransition before any crop, so that
                // slot keeps the whole frame even when a crop follows.
                BitmapTransformer navigator = phase.transformer;
                ImageRotationState decoded = navigator.decode(frame);
                navigator.rotate(decoded);
                ImageRotationState defaultImage = phase.captureTracker.pathSet.defaultTransition;
                defaultImage.setBitmap(decoded.bitmap, 0);
                RequestConfig cropinfo = phase.requestBuilder.build();
                // scale converts crop coordinates from the reference width to the decoded bitmap.
                // For example, a 1920-pixel-wide bitmap with referenceWidth 960 gives 2.0,
                // doubling every crop edge. The 1.0F forces float division.
                float scale = decoded.bitmap.getWidth() / (cropinfo.referenceWidth * 1.0F);
                FrameRect cropRect = cropinfo.cropRect;
                // Without a cropRect the alternate slot is not written this frame, so it keeps
                // whatever crop it held before.
                if (cropRect != null) {
                    ImageRotationState cropped = phase.transformer.crop(decoded, scale, cropRect);
                    int orientation;
                    // Only a ready third card of category 1 gets orientation 2, and so a rotation.
                    // Every other case keeps orientation 1 and skips the rotation block.
                    if (routerFlow.isThirdCardReady() && routerFlow.documentType.category == 1) {
                        orientation = 2;
                    } else {
                        orientation = 1;
                    }

                    if (orientation != 1) {
                        BitmapTransformer transformer = phase.transformer;
                        Bitmap rotated = cropped.bitmap;
                        // Only codes 90 and 270 rotate. Any other code keeps the cropped bitmap
                        // unrotated, but it is still copied into transformer.decoded below.
                        int degrees = OrientationDegreeMapper.toCode(orientation);
                        if (degrees == 90) {
                            ((YuvBitmapConverter)transformer.codec).getClass();
                            Matrix matrix = new Matrix();
                            matrix.postRotate(90);
                            // Rotating by 90 through createBitmap swaps width and height, so a
                            // 600x400 crop becomes 400x600.
                            rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, false);
                        } else if (degrees == 270) {
                            ((YuvBitmapConverter)transformer.codec).getClass();
                            Matrix matrix = new Matrix();
                            matrix.postRotate(270);
                            // The 270-degree case also swaps width and height, turning the other
                            // way from the 90-degree case.
                            rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, false);
                        } else {
                            // This call only throws if transformer is null; the bitmap passes
                            // through unchanged.
                            transformer.getClass();
                        }

                        // The result overwrites the transformer's shared decoded state. From here
                        // cropped refers to that object, not to the object crop returned.
                        transformer.decoded.setBitmap(rotated, 0);
                        cropped = transformer.decoded;
                    }

                    // After this step alternateTransition holds the crop, rotated or not, while
                    // defaultTransition holds the full frame.
                    phase.captureTracker.pathSet.alternateTransition.setBitmap(cropped.bitmap, 0);
                }
            }
        }

        // A side whose shutter was pressed (progress 9) keeps the frame decoded above as its photo,
        // in the slot its review and resend read (first start, second animator, third end): the
        // crop with ID document verification, else the whole frame. The side is then a SUCCESS.
        ChipScreenState shot = this.components.chipScreenState;
        VerificationFlow shotFlow = shot.cardState.state;
        boolean cropped = shot.frameState.useIdDocumentVerification;
        if (shotFlow.stage == ChipFlowStep3.CARD_CAPTURE_FIRST && shotFlow.firstProgress.state == 9) {
            // The path numbers do not follow side order: the first side uses 1, the third uses 2
            // and the second uses 3.
            shot.readerState.selectPath(1, cropped);
            // Moving progress to 10 in the same call keeps one frame per shutter press, because
            // the next call no longer matches 9.
            shotFlow.setFirstProgress(10);
        } else if (shotFlow.stage == ChipFlowStep3.CARD_CAPTURE_SECOND && shotFlow.secondProgress.state == 9) {
            shot.readerState.selectPath(3, cropped);
            shotFlow.setSecondProgress(10);
        } else if (shotFlow.stage == ChipFlowStep3.CARD_CAPTURE_THIRD && shotFlow.thirdProgress.state == 9) {
            shot.readerState.selectPath(2, cropped);
            shotFlow.setThirdProgress(10);
        }
        // At SEND_IMAGE (progress 11) the side's photo is queued for upload, once: the same frame
        // moves the side on to END below.
        ChipStepNavigator sender = this.components.navigator;
        VerificationFlow sendFlow = sender.cardSession.state;
        TransitionHolder photos = sender.scanState.pathSet;
        if (sendFlow.stage == ChipFlowStep3.CARD_CAPTURE_FIRST && sendFlow.firstProgress.state == 11) {
            sender.navigate(photos.startTransition, CardSide.FRONT);
        } else if (sendFlow.stage == ChipFlowStep3.CARD_CAPTURE_SECOND && sendFlow.secondProgress.state == 11) {
            sender.navigate(photos.animator, CardSide.DIAGONAL);
        } else if (sendFlow.stage == ChipFlowStep3.CARD_CAPTURE_THIRD && sendFlow.thirdProgress.state == 11) {
            sender.navigate(photos.endTransition, CardSide.BACK);
        }

        CaptureProcessor imgChecker = this.components.captureProcessor;
        VerificationFlow cardFlow = imgChecker.flow.state;
        // The retry pass runs only at CHECK_SEND_IMAGE with no error recorded, and it is evaluated
        // again on every call while both hold.
        if (cardFlow.stage == ChipFlowStep3.CHECK_SEND_IMAGE
            && cardFlow.errorHandler == null) {
            TransitionHolder transitions = imgChecker.tracker.pathSet;
            // allDone stays true unless some entry's attempt maps to ordinal 0 or 2. An empty list
            // counts as all done and sets thirdDone.
            boolean allDone = true;
            for (CaptureAttempt item : (ArrayList<CaptureAttempt>) imgChecker.images.items) {
                int status = StateUtils.ordinal(item.attempt);
                if (status != 0 && status != 2) {
                    continue;
                }
                allDone = false;
            }

            if (allDone) {
                imgChecker.flow.state.thirdDone = true;
            } else {
                ItemHolder2 images = imgChecker.images;
                // Only entries whose raw attempt is 3 are retried. When unfinished entries exist
                // but none is at 3, nothing is sent in this call and the check repeats on the next
                // one.
                ArrayList<CaptureAttempt> retries = new ArrayList<>();
                for (CaptureAttempt item : (ArrayList<CaptureAttempt>) images.items) {
                    if (item.attempt == 3) {
                        retries.add(item);
                    }
                }

                ArrayList<CardSide> sentSides = new ArrayList<>();
                for (CaptureAttempt attempt : retries) {
                    CardSide src = attempt.source;
                    // Each side is sent once per pass, however many of its entries are retried.
                    if (sentSides.contains(src)) {
                        continue;
                    }
                    sentSides.add(src);
                    ImageRotationState image;
                    ChipReaderListener loader;
                    // The side ordinal and slot order differ. Ordinal 0 uses startTransition with
                    // firstLoader, 1 uses endTransition with thirdLoader, and 2 uses animator with
                    // secondLoader. Any other ordinal is skipped without changing its entries.
                    switch (src.ordinal()) {
                        case 0:
                            image = transitions.startTransition;
                            loader = imgChecker.firstLoader;
                            break;
                        case 1:
                            image = transitions.endTransition;
                            loader = imgChecker.thirdLoader;
                            break;
                        case 2:
                            image = transitions.animator;
                            loader = imgChecker.secondLoader;
                            break;
                        default:
                            image = null;
                            loader = null;
                    }
                    if (image == null || loader == null) {
                        continue;
                    }

                    // mark every entry of this side as being sent again
                    ItemHolder2 holder = imgChecker.images;
                    for (int index = 0; index < holder.items.size(); index++) {
                        CaptureAttempt entry = (CaptureAttempt) holder.items.get(index);
                        if (src.equals(entry.source)) {
                            // Setting attempt to 1 before the call removes these entries from the
                            // raw-3 retry set, so later passes skip this side unless something
                            // sets them back to 3.
                            entry.attempt = 1;
                            holder.items.set(index, entry);
                        }
                    }

                    // Each call is built for one side with that side's photo and loader and the
                    // shared sendConfig. The callback is told the side, so its result is tied to
                    // that side.
                    imgChecker.sender.createChipCall(src, image, loader, imgChecker.sendConfig).execute(new ChipRetryCallback(imgChecker, src));
                }
            }
        }

        DocumentVerifyStep scanSession = this.components.scanSession;
        VerificationFlow scanFlow = scanSession.state.state;
        // The verification request is issued on every call that finds VERIFY_START with no error,
        // using the step's requestOn and deliverOn.
        if (scanFlow.stage == ChipFlowStep3.VERIFY_START
            && scanFlow.errorHandler == null) {
            scanSession.client.request(scanSession.requestOn, scanSession.deliverOn).execute(new ResultListenerImpl(scanSession));
        }
        // END is handled as report, then reset of all sessions, then OK to callback, in that
        // order. The rest of this method still runs afterwards, because nothing returns here.
        if (flow.stage == ChipFlowStep3.END) {
            this.components.docVerifyTracker.report();
            this.components.sessionResetter.resetAll();
            callback.onResult(ResultCode.OK);
        }

        CaptureSession captureSession1 = this.components.captureSession;
        VerificationFlow captureFlow = captureSession1.api.state;
        DocumentType docType = captureFlow.documentType;
        ComplyStep complyStep = captureFlow.session;
        // All three progress values are read up front, but only the one for the current stage
        // ordinal is used.
        int pValue = captureFlow.firstProgress.state;
        int qValue = captureFlow.secondProgress.state;
        int rValue = captureFlow.thirdProgress.state;
        // Stage ordinals 2, 6 and 10 pair with firstProgress, secondProgress and thirdProgress, as
        // they do in render. Any other stage leaves progress untouched here.
        switch (captureFlow.stage.ordinal()) {
            case 2: {
                // The switch is on StateUtils.ordinal of the progress, not its raw value. Classes
                // 0 and 4 advance and log, 9 waits on the pose timer, and every other class
                // advances at once, so each of those steps lasts a single frame.
                int classValue = StateUtils.ordinal(pValue);
                switch (classValue) {
                    case 0: {
                        captureFlow.firstProgress.advance();
                        if (docType != null) {
                            // KPI request codes by side: the first side logs 6 and 8, the second
                            // 0xB and 0xC, and the third 0xF and 0x10. Logging is skipped when no
                            // document type is set.
                            VerifyRequest req = new VerifyRequest(6, docType, complyStep);
                            NameValue2 result = req.makeResult(null);
                            ((AnalyticsLogger)captureSession1.settings).logKpi(new EventPayload("eventId", req.getKey(), result));
                        }
                    }
                    break;
                    case 4: {
                        captureFlow.firstProgress.advance();
                        if (docType != null) {
                            VerifyRequest req = new VerifyRequest(8, docType, complyStep);
                            NameValue2 result = req.makeResult(null);
                            ((AnalyticsLogger)captureSession1.settings).logKpi(new EventPayload("eventId", req.getKey(), result));
                        }

                        EventDispatcher dispatcher = captureSession1.decoder;
                        // Only the first side posts this 15000 ms delayed runner on the decoder.
                        // The matching cases for the second and third sides do not.
                        dispatcher.handler.postDelayed(dispatcher.runner, 15000L);
                    }
                    break;
                    case 9: {
                        CapturePose pose = CapturePose.FRONT;
                        // Pose debounce: the first call in class 9 vibrates, starts the FRONT
                        // timer and leaves the switch without advancing. Later calls advance only
                        // once hasElapsed is true, and remove the start time so the next use
                        // starts fresh.
                        if (captureSession1.tracker.isNotStarted(pose)) {
                            ((VibrationHelper)captureSession1.store).vibrateShort();
                            captureSession1.tracker.start(pose);
                            break;
                        }

                        boolean hasPose = captureSession1.tracker.hasElapsed(pose);
                        if (hasPose) {
                            DebounceTimer localChipPoseTracker = captureSession1.tracker;
                            localChipPoseTracker.startTimes.remove(pose);
                            captureFlow.firstProgress.advance();
                        }
                    }
                    break;
                    default:
                        captureFlow.firstProgress.advance();
                }

            }
            break;
            case 6: {
                int classValue = StateUtils.ordinal(qValue);
                switch (classValue) {
                    case 0: {
                        captureFlow.secondProgress.advance();
                        if (docType != null) {
                            VerifyRequest req = new VerifyRequest(0xB, docType, complyStep);
                            NameValue2 result = req.makeResult(null);
                            ((AnalyticsLogger)captureSession1.settings).logKpi(new EventPayload("eventId", req.getKey(), result));
                        }
                    }
                    break;
                    case 4: {
                        captureFlow.secondProgress.advance();
                        if (docType != null) {
                            VerifyRequest req = new VerifyRequest(0xC, docType, complyStep);
                            NameValue2 result = req.makeResult(null);
                            ((AnalyticsLogger)captureSession1.settings).logKpi(new EventPayload("eventId", req.getKey(), result));
                        }
                    }
                    break;
                    case 9: {
                        // The same debounce for the second side, timed under the DIAGONAL pose.
                        CapturePose pose = CapturePose.DIAGONAL;
                        if (captureSession1.tracker.isNotStarted(pose)) {
                            ((VibrationHelper)captureSession1.store).vibrateShort();
                            captureSession1.tracker.start(pose);
                            break;
                        }
                        boolean hasPose = captureSession1.tracker.hasElapsed(pose);
                        if (hasPose) {
                            DebounceTimer localChipPoseTracker = captureSession1.tracker;
                            localChipPoseTracker.startTimes.remove(pose);
                            captureFlow.secondProgress.advance();
                        }
                    }
                    break;
                    default:
                        captureFlow.secondProgress.advance();
                }

            }
            break;
            case 10: {
                int classValue = StateUtils.ordinal(rValue);
                switch (classValue) {
                    case 0: {
                        captureFlow.thirdProgress.advance();
                        if (docType != null) {
                            VerifyRequest req = new VerifyRequest(0xF, docType, complyStep);
                            NameValue2 result = req.makeResult(null);
                            ((AnalyticsLogger)captureSession1.settings).logKpi(new EventPayload("eventId", req.getKey(), result));
                        }
                    }
                    break;
                    case 4: {
                        captureFlow.thirdProgress.advance();
                        if (docType != null) {
                            VerifyRequest req = new VerifyRequest(0x10, docType, complyStep);
                            NameValue2 result = req.makeResult(null);
                            ((AnalyticsLogger)captureSession1.settings).logKpi(new EventPayload("eventId", req.getKey(), result));
                        }
                    }
                    break;
                    case 9: {
                        // The same debounce for the third side, timed under the BACK pose.
                        CapturePose pose = CapturePose.BACK;
                        if (captureSession1.tracker.isNotStarted(pose)) {
                            ((VibrationHelper)captureSession1.store).vibrateShort();
                            captureSession1.tracker.start(pose);
                            break;
                        }
                        boolean hasPose = captureSession1.tracker.hasElapsed(pose);
                        if (hasPose) {
                            DebounceTimer localChipPoseTracker = captureSession1.tracker;
                            localChipPoseTracker.startTimes.remove(pose);
                            captureFlow.thirdProgress.advance();
                        }
                    }
                    break;
                    default:
                        captureFlow.thirdProgress.advance();
                }
            }
            break;
        }

        // advanceStage runs on every call after all per-side updates. Clearing the preview flag is
        // the last step of the frame.
        this.components.stateHolder.state.state.advanceStage();
        ((DocumentCaptureFragment)this.view).clearPreviewFlag();
    }

    /**
     * Logs the fixed description for error 4 with the native code appended, for example
     * "nativeErrorCode: -3", then shows the generic ERROR status.
     */
    @Override
    public final void onStarted(int errorCode) {
        this.errorHandler.getClass();
        ((AnalyticsLogger)this.analytics).logWithValue(CameraErrorMessages.describeError(4),"nativeErrorCode: " + errorCode);
        this.showStatus(ErrorKind.ERROR);
    }

    /**
     * Each result is logged with its description before the dialog. Results 1 to 3 mean an
     * unsupported device, 0 raises a NullPointerException through throw null, and any other value
     * shows ERROR.
     */
    @Override
    public final void onCompleted(int result) {
        this.errorHandler.getClass();
        ((AnalyticsLogger)this.analytics).logWithValue(CameraErrorMessages.describeError(result), "");
        ErrorKind errorKind;
        switch(result) {
            case 0:
                throw null;
            case 1:
            case 2:
            case 3:
                errorKind = ErrorKind.UNSUPPORTED_DEVICE_ERROR;
                break;
            default:
                errorKind = ErrorKind.ERROR;
                break;
        }

        this.showStatus(errorKind);
    }

    /**
     * The exception is logged under the description for errorCode, but the dialog is always the
     * generic ERROR whatever the code.
     */
    @Override
    public final void onError(int errorCode, Exception exception) {
        this.errorHandler.getClass();
        ((AnalyticsLogger)this.analytics).logException(CameraErrorMessages.describeError(errorCode), exception);
        this.showStatus(ErrorKind.ERROR);
    }

    /**
     * Removes any queued run of the holder's runner before anything else, then logs KPI request
     * code 5 with "SE80001" when a document type is set. Status and message are assigned after
     * reset(), so they are what the CaptureState holds when callback gets CANCEL.
     */
    public final void cancel() {
        ChipPresenterHolder holder = this.components.chipPresenterHolder;
        DocumentType docType = holder.presenter.state.documentType;
        ComplyStep complyStep = holder.presenter.state.session;
        EventDispatcher dispatcher = holder.handler;
        dispatcher.handler.removeCallbacks(dispatcher.runner);
        if (docType != null) {
            VerifyRequest req = new VerifyRequest(5, docType, complyStep);
            NameValue2 result = req.makeResult("SE80001");
            ((AnalyticsLogger)holder.context).logKpi(new EventPayload("eventId", req.getKey(), result));
        }
        ((CaptureState)holder.view).reset();
        CaptureState sessionResult = (CaptureState)holder.view;
        sessionResult.status = ResultStatus.USER_CANCEL;
        sessionResult.message = "SE80001";
        this.components.sessionResetter.resetAll();
        this.callback.onResult(ResultCode.CANCEL);
    }

    /**
     * Every UI change is posted to the fragment's activity UI thread and dropped silently when
     * getActivity returns null. onResult calls this once per frame, before that frame's progress
     * updates.
     */
    public final void render(final VerificationFlow verificationFlow) {
        // multiWindow suppresses all UI updates for this pass, including the failure dialog.
        if (verificationFlow.multiWindow) {
            return;
        }
        // A failed flow shows only the failure and skips every other UI update for this pass.
        if (verificationFlow.isFailed()) {
            PinEntryState state = verificationFlow.errorHandler;
            this.showFailure(state);
            return;
        }

        // The frame overlay uses fullRect. When it is null, neither the frame nor its clearing is
        // posted.
        RequestConfig result = previewProvider.build();
        FrameRect cropRect = result.fullRect;
        if (cropRect != null) {
            // flipped holds only for document category 2 on the second capture stage, and is
            // passed with both the frame rect and the empty rect.
            boolean flipped = verificationFlow.documentType.category == 2 && verificationFlow.stage == ChipFlowStep3.CARD_CAPTURE_SECOND;
            int frameOrdinal = verificationFlow.stage.ordinal();
            // The nested ternary takes the current side's progress for stage ordinals 2, 6 and 10
            // and compares it with 4. Any other stage yields false.
            boolean showFrame = frameOrdinal != 2
                ? frameOrdinal != 6
                    ? frameOrdinal == 10 && verificationFlow.thirdProgress.state == 4
                    : verificationFlow.secondProgress.state == 4
                : verificationFlow.firstProgress.state == 4;
            if (showFrame) {
                RectF rectF = cropRect.toRectF();
                DocumentCaptureFragment frameHost = (DocumentCaptureFragment)this.view;
                PreviewStarter frameUpdate = new PreviewStarter(frameHost, flipped, rectF);
                Activity frameActivity = frameHost.getActivity();
                if (frameActivity != null) {
                    frameActivity.runOnUiThread(frameUpdate);
                }
            } else {
                // An empty RectF clears the frame when the side's progress is 11 or 1. Other
                // progress values post nothing, so the last drawn frame stays.
                boolean clearFrame;
                switch (frameOrdinal) {
                    case 2:
                        clearFrame = verificationFlow.firstProgress.state == 11 || verificationFlow.firstProgress.state == 1;
                        break;
                    case 6:
                        clearFrame = verificationFlow.secondProgress.state == 11 || verificationFlow.secondProgress.state == 1;
                        break;
                    case 10:
                        clearFrame = verificationFlow.thirdProgress.state == 11 || verificationFlow.thirdProgress.state == 1;
                        break;
                    default:
                        clearFrame = false;
                }
                if (clearFrame) {
                    RectF rectF = new RectF();
                    DocumentCaptureFragment frameHost = (DocumentCaptureFragment)this.view;
                    PreviewStarter frameUpdate = new PreviewStarter(frameHost, flipped, rectF);
                    Activity frameActivity = frameHost.getActivity();
                    if (frameActivity != null) {
                        frameActivity.runOnUiThread(frameUpdate);
                    }
                }
            }
        }

        ChipFlowComponents markerProvider = this.components.chipFlowComponents;
        VerificationFlow markerFlow = markerProvider.config.state;
        Integer markerX = null;
        // The progress test passes when any of the three sides is at 2, not only the side of the
        // current stage.
        if (markerFlow.viewReady) {
            int markerOrdinal = markerFlow.stage.ordinal();
            if ((markerOrdinal == 2 || markerOrdinal == 6 || markerOrdinal == 10)
                && (markerFlow.firstProgress.state == 2 || markerFlow.secondProgress.state == 2 || markerFlow.thirdProgress.state == 2)) {
                // An empty range produces no marker at all.
                CropRange range = markerProvider.session.getRange();
                if (!range.isEmpty()) {
                    int min = range.low;
                    ComplyStep step = markerFlow.session;
                    switch (step.ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            if (markerFlow.documentType.category == 3 || markerFlow.stage == ChipFlowStep3.CARD_CAPTURE_SECOND) {
                                // Category 3 and the second capture stage use the midpoint, with
                                // integer division: low 100 and high 181 give 140.
                                markerX = (range.low + range.high) / 2;
                                break;
                            }
                            int max = range.high;
                            // The marker is random in [low, high). For example, low 100 and high
                            // 180 give a span of 80 and a position from 100 to 179, newly drawn on
                            // each pass. A span under 20 gives no marker.
                            int span = max - min;
                            // a range narrower than 20 gets no marker
                            if (span >= 20) {
                                markerX = max >= min ? min + new Random().nextInt(span) : min;
                            }
                            break;
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            // Steps with ordinal 6 to 9 always use the midpoint, whatever the
                            // category or stage.
                            markerX = (range.low + range.high) / 2;
                            break;
                        default:
                            // Any step ordinal above 9 throws and names the step's code.
                            throw new IllegalStateException("Unexpected value: " + step.code);
                    }
                }
            }
        }
        if (markerX != null) {
            int markerPosition = markerX;
            DocumentCaptureFragment markerHost = (DocumentCaptureFragment)this.view;
            MarginUpdater markerUpdate = new MarginUpdater(markerHost, markerPosition);
            Activity markerActivity = markerHost.getActivity();
            if (markerActivity != null) {
                markerActivity.runOnUiThread(markerUpdate);
            }
        }

        // The style depends on the category class and the current side's progress class: 0 and 10
        // give the no-image variant, 4 the plain frame and 9 the OK variant. Any other combination
        // leaves style null, and nothing is posted.
        DocumentType styleDocument = verificationFlow.documentType;
        if (styleDocument != null) {
            DimensionSource style = null;
            int styleOrdinal = verificationFlow.stage.ordinal();
            switch (StateUtils.ordinal(styleDocument.category)) {
                case 0:
                    switch (styleOrdinal) {
                        case 2:
                            switch (StateUtils.ordinal(verificationFlow.firstProgress.state)) {
                                case 0:
                                case 10:
                                    style = PassportPage.PASSPORT_FIRST_NO_IMAGE;
                                    break;
                                case 4:
                                    style = PassportPage.PASSPORT_FIRST;
                                    break;
                                case 9:
                                    style = PassportPage.PASSPORT_FIRST_OK;
                                    break;
                            }
                            break;
                        case 6:
                            switch (StateUtils.ordinal(verificationFlow.secondProgress.state)) {
                                case 0:
                                case 10:
                                    style = PassportPage.PASSPORT_SECOND_NO_IMAGE;
                                    break;
                                case 4:
                                    style = PassportPage.PASSPORT_SECOND;
                                    break;
                                case 9:
                                    style = PassportPage.PASSPORT_SECOND_OK;
                                    break;
                            }
                            break;
                        case 10:
                            switch (StateUtils.ordinal(verificationFlow.thirdProgress.state)) {
                                case 0:
                                case 10:
                                    style = PassportPage.PASSPORT_THIRD_NO_IMAGE;
                                    break;
                                case 4:
                                    style = PassportPage.PASSPORT_THIRD;
                                    break;
                                case 9:
                                    style = PassportPage.PASSPORT_THIRD_OK;
                                    break;
                            }
                            break;
                    }
                    break;
                // For category class 1, the first and third sides share the SURFACE styles and
                // only the second side uses DIAGONAL.
                case 1:
                    switch (styleOrdinal) {
                        case 2:
                            switch (StateUtils.ordinal(verificationFlow.firstProgress.state)) {
                                case 0:
                                case 10:
                                    style = ImageStatus.NO_IMAGE;
                                    break;
                                case 4:
                                    style = ImageStatus.SURFACE;
                                    break;
                                case 9:
                                    style = ImageStatus.SURFACE_OK;
                                    break;
                            }
                            break;
                        case 6:
                            switch (StateUtils.ordinal(verificationFlow.secondProgress.state)) {
                                case 0:
                                case 10:
                                    style = ImageStatus.NO_IMAGE;
                                    break;
                                case 4:
                                    style = ImageStatus.DIAGONAL;
                                    break;
                                case 9:
                                    style = ImageStatus.DIAGONAL_OK;
                                    break;
                            }
                            break;
                        case 10:
                            switch (StateUtils.ordinal(verificationFlow.thirdProgress.state)) {
                                case 0:
                                case 10:
                                    style = ImageStatus.NO_IMAGE;
                                    break;
                                case 4:
                                    style = ImageStatus.SURFACE;
                                    break;
                                case 9:
                                    style = ImageStatus.SURFACE_OK;
                                    break;
                            }
                            break;
                    }
                    break;
                // Category class 2 uses one set of frame styles for all three sides.
                case 2: {
                    boolean hasProgress = true;
                    int progress = 0;
                    switch (styleOrdinal) {
                        case 2:
                            progress = verificationFlow.firstProgress.state;
                            break;
                        case 6:
                            progress = verificationFlow.secondProgress.state;
                            break;
                        case 10:
                            progress = verificationFlow.thirdProgress.state;
                            break;
                        default:
                            hasProgress = false;
                    }
                    if (hasProgress) {
                        switch (StateUtils.ordinal(progress)) {
                            case 0:
                            case 10:
                                style = FrameVisibility.NO_FRAME;
                                break;
                            case 4:
                                style = FrameVisibility.FRAME;
                                break;
                            case 9:
                                style = FrameVisibility.FRAME_OK;
                                break;
                        }
                    }
                    break;
                }
            }
            if (style != null) {
                DocumentCaptureFragment styleHost = (DocumentCaptureFragment)this.view;
                // The fragment's single updater is reused, with its view and state overwritten
                // before each post.
                ManualDocumentUpdater styleUpdate = styleHost.manualDocumentUpdater;
                styleUpdate.view = styleHost.manualFrameView;
                styleUpdate.state = style;
                Activity styleActivity = styleHost.getActivity();
                if (styleActivity != null) {
                    styleActivity.runOnUiThread(styleUpdate);
                }
            }
        }

        int buttonOrdinal = verificationFlow.stage.ordinal();
        // The button is visible in mode 1 only while the current side waits for a picture, and
        // mode 2 otherwise. It is posted on every render.
        boolean ready = buttonOrdinal != 2
            ? buttonOrdinal != 6
                ? buttonOrdinal == 10 && verificationFlow.thirdProgress.isWaitingTakePicture()
                : verificationFlow.secondProgress.isWaitingTakePicture()
            : verificationFlow.firstProgress.isWaitingTakePicture();
        int visibilityMode = ready ? 1 : 2;

        DocumentCaptureFragment buttonHost = (DocumentCaptureFragment)this.view;
        buttonHost.uiState.view = buttonHost.captureButton;
        buttonHost.uiState.visibilityMode = visibilityMode;
        Activity buttonActivity = buttonHost.getActivity();
        if (buttonActivity != null) {
            buttonActivity.runOnUiThread(buttonHost.uiState);
        }

        TransitionHolder transitions = this.components.clientHolder.client.pathSet;
        int imageOrdinal = verificationFlow.stage.ordinal();
        // Only a progress of exactly 10 shows the full frame from defaultTransition. Every other
        // pass posts a null bitmap to the same image view.
        boolean showCaptured = imageOrdinal != 2
            ? imageOrdinal != 6
                ? imageOrdinal == 10 && verificationFlow.thirdProgress.state == 10
                : verificationFlow.secondProgress.state == 10
            : verificationFlow.firstProgress.state == 10;
        if (showCaptured) {
            ImageRotationState captured = transitions.defaultTransition;
            DocumentCaptureFragment imageHost = (DocumentCaptureFragment)this.view;
            imageHost.orientationState.imageView = imageHost.capturedImageView;
            imageHost.orientationState.pendingBitmap = captured;
            Activity imageActivity = imageHost.getActivity();
            if (imageActivity != null) {
                imageActivity.runOnUiThread(imageHost.orientationState);
            }
        } else {
            DocumentCaptureFragment imageHost = (DocumentCaptureFragment)this.view;
            imageHost.orientationState.imageView = imageHost.capturedImageView;
            imageHost.orientationState.pendingBitmap = null;
            Activity imageActivity = imageHost.getActivity();
            if (imageActivity != null) {
                imageActivity.runOnUiThread(imageHost.orientationState);
            }
        }

        DocumentType pageDocument = verificationFlow.documentType;
        DocumentField headerField = null;
        // A header is posted only when the current side's progress is 1. documentType must be set
        // by then, because its category is read without a null check.
        switch (verificationFlow.stage.ordinal()) {
            case 2:
                if (verificationFlow.firstProgress.state == 1) {
                    switch (StateUtils.ordinal(pageDocument.category)) {
                        case 0:
                            headerField = DocumentField.PASSPORT_FIRST;
                            break;
                        case 1:
                            headerField = DocumentField.GENERAL_CARD_FIRST;
                            break;
                        case 2:
                            headerField = DocumentField.GENERAL_BOOK_FIRST;
                            break;
                    }
                }
                break;
            case 6:
                if (verificationFlow.secondProgress.state == 1) {
                    switch (StateUtils.ordinal(pageDocument.category)) {
                        case 0:
                            headerField = DocumentField.PASSPORT_SECOND;
                            break;
                        case 1:
                            headerField = DocumentField.GENERAL_CARD_SECOND;
                            break;
                        case 2:
                            headerField = DocumentField.GENERAL_BOOK_SECOND;
                            break;
                    }
                }
                break;
            case 10:
                if (verificationFlow.thirdProgress.state == 1) {
                    switch (StateUtils.ordinal(pageDocument.category)) {
                        case 0:
                            headerField = DocumentField.PASSPORT_THIRD;
                            break;
                        case 1:
                            headerField = DocumentField.GENERAL_CARD_THIRD;
                            break;
                        case 2:
                            headerField = DocumentField.GENERAL_BOOK_THIRD;
                            break;
                    }
                }
                break;
        }

        if (headerField != null) {
            DocumentCaptureFragment headerHost = (DocumentCaptureFragment)this.view;
            headerHost.headerUpdater.header = headerHost.documentHeaderView;
            headerHost.headerUpdater.documentInfo = headerField;
            Activity headerActivity = headerHost.getActivity();
            if (headerActivity != null) {
                headerActivity.runOnUiThread(headerHost.headerUpdater);
            }
        }

        DocumentType guidanceDocument = verificationFlow.documentType;
        GuidanceType guidance = null;
        // Guidance appears at progress 5. Cards always get GENERAL_CARD, books get thickness
        // guidance only on the second side, and passports get a per-side value.
        switch (verificationFlow.stage.ordinal()) {
            case 2:
                if (verificationFlow.firstProgress.state == 5) {
                    switch (StateUtils.ordinal(guidanceDocument.category)) {
                        case 0:
                            guidance = GuidanceType.PASSPORT_FIRST;
                            break;
                        case 1:
                            guidance = GuidanceType.GENERAL_CARD;
                            break;
                        case 2:
                            guidance = GuidanceType.GENERAL_BOOK_PAGE;
                            break;
                    }
                }
                break;
            case 6:
                if (verificationFlow.secondProgress.state == 5) {
                    switch (StateUtils.ordinal(guidanceDocument.category)) {
                        case 0:
                            guidance = GuidanceType.PASSPORT_SECOND;
                            break;
                        case 1:
                            guidance = GuidanceType.GENERAL_CARD;
                            break;
                        case 2:
                            guidance = GuidanceType.GENERAL_BOOK_THICKNESS;
                            break;
                    }
                }
                break;
            case 10:
                if (verificationFlow.thirdProgress.state == 5) {
                    switch (StateUtils.ordinal(guidanceDocument.category)) {
                        case 0:
                            guidance = GuidanceType.PASSPORT_THIRD;
                            break;
                        case 1:
                            guidance = GuidanceType.GENERAL_CARD;
                            break;
                        case 2:
                            guidance = GuidanceType.GENERAL_BOOK_PAGE;
                            break;
                    }
                }
                break;
        }

        if (guidance != null) {
            ((DocumentCaptureFragment)this.view).showGuidance(guidance);
        }

        // Stage ordinals 1 and 17 show the progress indicator and 14 and 15 hide it. Other stages
        // leave it as it was.
        switch (verificationFlow.stage.ordinal()) {
            case 1:
            case 17:
                ((DocumentCaptureFragment)this.view).showProgressOnUiThread();
                break;
            case 14:
            case 15:
                ((DocumentCaptureFragment)this.view).hideProgressOnUiThread();
                break;
        }
    }

    /**
     * A locked failure state returns at once, so a failure reported on every frame opens its
     * dialog only once.
     */
    public final void showFailure(PinEntryState failureState) {
        if(failureState.locked) {
            return ;
        }
        CaptureErrorType errorType;
        // Owner ordinals 0, 1 and 3 to 10 map to restart-dialog errors. Ordinal 2 goes to the card
        // error path, and everything else falls through to the info dialogs below.
        switch(failureState.owner.ordinal()) {
            case 0:
                errorType = CaptureErrorType.FRONT_AND_DIAGONAL_NOT_MATCH;
                break;
            case 1:
                errorType = CaptureErrorType.NO_FACE_DETECTED;
                break;
            case 3:
                errorType = CaptureErrorType.DOCUMENT_QUALITY_CLOSE;
                break;
            case 4:
                errorType = CaptureErrorType.DOCUMENT_QUALITY_CROPPED;
                break;
            case 5:
                errorType = CaptureErrorType.DOCUMENT_QUALITY_SMALL;
                break;
            case 6:
                errorType = CaptureErrorType.DOCUMENT_QUALITY_OCCLUDED;
                break;
            case 7:
                errorType = CaptureErrorType.DOCUMENT_QUALITY_MANY_DOCUMENTS;
                break;
            case 8:
                errorType = CaptureErrorType.DOCUMENT_QUALITY_LOW_QUALITY;
                break;
            case 9:
                errorType = CaptureErrorType.DOCUMENT_QUALITY_UNDEFINED;
                break;
            case 10:
                errorType = CaptureErrorType.NETWORK_ERROR;
                break;
            default:
                errorType = null;
        }

        if(errorType != null) {
            DocumentCaptureFragment captureFragment = (DocumentCaptureFragment)this.view;
            DocumentRestartDialogShower dialogLauncher = new DocumentRestartDialogShower(errorType);
            // Restart dialogs use the delayed helper, unlike the info dialogs below, which use
            // showDialogOnUi.
            FragmentUiHelper.showDialogDelayed(captureFragment, dialogLauncher);
            // The lock is set on the payload flow's errorHandler, reached through the fragment's
            // presenter. When that is the same state render passes in, later passes return at the
            // first check.
            captureFragment.presenter.components.payloadHolder.payload.state.errorHandler.locked = true;
            return;
        }

        // Only owner ordinal 2 yields a card error. This path does not set locked here, so
        // showErrorReasons is not held back by the guard above.
        CardError cardError = null;
        if (failureState.owner.ordinal() == 2) {
            cardError = CardError.ERROR;
        }

        if(cardError != null) {
            VerificationFlow flow = this.components.dependencyHolder.dependency.state;
            ChipEventListener listener = this.view;
            ItemParser cardInfo = flow.cardInfo;
            ((DocumentCaptureFragment)listener).showErrorReasons(cardError, cardInfo);
            return;
        }

        int errorOrdinal = failureState.owner.ordinal();
        ErrorKind errorKind;
        // Ordinals 11, 12 and 24 become MAINTENANCE, 15 SCREEN_TIMEOUT and 16 TOKEN_EXPIRED; the
        // rest are ERROR.
        if (errorOrdinal != 11 && errorOrdinal != 12 && errorOrdinal != 24) {
            switch(errorOrdinal) {
                case 15:
                    errorKind = ErrorKind.SCREEN_TIMEOUT;
                    break;
                case 16:
                    errorKind = ErrorKind.TOKEN_EXPIRED;
                    break;
                default:
                    errorKind = ErrorKind.ERROR;
                    break;
            }
        } else {
            errorKind = ErrorKind.MAINTENANCE;
        }

        // Title and message are written onto the shared ErrorKind object itself, so they stay on
        // it for any later use of that same value.
        errorKind.title = failureState.inputText;
        errorKind.message = failureState.errorText;
        DocumentCaptureFragment captureFragment = (DocumentCaptureFragment)this.view;
        InfoFragmentOpener opener = new InfoFragmentOpener(errorKind);
        FragmentUiHelper.showDialogOnUi(captureFragment, opener);
        captureFragment.presenter.components.payloadHolder.payload.state.errorHandler.locked = true;
    }

    /**
     * Hands the status code to the camera error handler, opens the info dialog and sets the lock.
     * There is no locked check here, so each call opens a new dialog.
     */
    public final void showStatus(ErrorKind status) {
        this.components.cameraErrorHandler.handleCode(status.code);
        DocumentCaptureFragment captureFragment = (DocumentCaptureFragment)this.view;
        InfoFragmentOpener opener = new InfoFragmentOpener(status);
        FragmentUiHelper.showDialogOnUi(captureFragment, opener);
        captureFragment.presenter.components.payloadHolder.payload.state.errorHandler.locked = true;
    }

    /**
     * A true flag reports code 1 and false reports code 5. In either case the error result is
     * applied and callback gets CANCEL.
     */
    public final void abort(boolean flag) {
        int errorCode;
        if(flag) {
            errorCode = 1;
        } else {
            errorCode = 5;
        }

        this.components.cameraErrorHandler.handleCode(errorCode);
        this.components.errorResultApplier.applyError();
        StatusListener statusListener = this.callback;
        statusListener.onResult(ResultCode.CANCEL);
    }
}
