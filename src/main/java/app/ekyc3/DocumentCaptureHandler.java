/*
 * Drives a document capture screen one camera frame at a time. onResult checks the document
 * timeout, hands any pending failure task to handleFailure, and otherwise refreshes guides,
 * headers, hints and progress from the shared VerificationFlowState. It then calls
 * processCaptureSide for front, diagonal or back capture, which crops the frame, rates its
 * quality, saves and dispatches side images and moves the side's step on, before onResult advances
 * the flow. UI work is posted to the fragment's activity thread and is skipped when the fragment
 * has no activity. Camera failures end in showError, and the cancel paths finish the session with
 * CANCEL.
 */
package app.ekyc3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import asia.liquidinc.ekyc.repackage.ChipStateException;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

import java.util.Objects;
import java.util.Random;

import android.util.Pair;

import app.result.ResultStatus;

/**
 * One instance serves as both listener types, so frames, camera status callbacks and step progress
 * all act on the same state reached through sessionState.
 */
public final class DocumentCaptureHandler implements FrameBufferListener, StepProgressListener {

    public final RequestBuilder2 camera;
    public final TokenStore analyzer;
    public final ReadContext frameTimer;
    public final PhaseTimer timing;
    public final CardQualityAnalyzer qualityChecker;
    public final ChipCaptureTracker resultHolder;
    public final ResultCodeUtil guide;
    /**
     * Root of the shared session state: its flow store holds the VerificationFlowState that
     * onResult reads and advances, and it also carries the timeout checker, chip-state cache,
     * doc-verify tracker, stopper and reporter used here.
     */
    public final DocumentCapturePipeline sessionState;
    /**
     * Holds the workers processCaptureSide runs in order (capture cropper, hint processor, image
     * saver, capture dispatcher, then the front, diagonal and back side handlers), plus the result
     * poller started from onResult.
     */
    public final ProcessorGroup processors;
    public final Placeholder logger;
    /**
     * Every use casts this to AnalyticsLogger, so the instance passed in must be one or the first
     * log call fails with ClassCastException.
     */
    public final CaptureCommand eventSink;
    public final AppScope lock = ExecutorRegistry.getImageProcessor(1);
    /**
     * Set from outside after construction. Every use casts it to DocumentCaptureFragment2, so it
     * must hold that fragment and be non-null before the first frame or camera callback arrives.
     */
    public ChipMarker2 view;
    /**
     * Receives the session outcome: OK when onResult reaches flow ordinal 16, and CANCEL from
     * onUserCancel and cancelWithFlag. It must be set before any of these paths can run.
     */
    public StatusListener session;
    /**
     * Built from eventSink in the constructor. onResult removes its queued runner and dispatches
     * it at once when the flow reaches ordinal 16.
     */
    public final EventDispatcher timeout;

    public DocumentCaptureHandler(RequestBuilder2 camera, TokenStore analyzer, ReadContext frameTimer, PhaseTimer timing, CardQualityAnalyzer qualityChecker, ChipCaptureTracker resultHolder, ResultCodeUtil guide, DocumentCapturePipeline sessionState, ProcessorGroup processors, Placeholder logger, CaptureCommand eventSink) {
        this.camera = camera;
        this.analyzer = analyzer;
        this.frameTimer = frameTimer;
        this.timing = timing;
        this.qualityChecker = qualityChecker;
        this.resultHolder = resultHolder;
        this.guide = guide;
        this.sessionState = sessionState;
        this.processors = processors;
        this.logger = logger;
        this.eventSink = eventSink;
        timeout = SharedHandlerHolder.getInstance(eventSink);
    }

    @Override
    public final void onResult(FrameBuffer captureFrame) {
        CameraController controller = ((DocumentCaptureFragment2) view).cameraController;
        // The flag is written under the controller's own monitor, so code that synchronizes on the
        // same controller sees the update.
        synchronized (controller) {
            controller.running = true;
        }
        TimeoutChecker timeoutChecker = sessionState.timeoutChecker;
        try {
            // isExpired throws ChipStateException without declaring it.
            if (false) {
                throw (ChipStateException) null;
            }
            // The timeout is checked only while no failure task is pending, so a frame that
            // already has a task never reports SCREEN_TIMEOUT.
            if (timeoutChecker.reporter.state.task == null) {
                VerificationType timeoutType = VerificationType.DOCUMENT;
                if (((TimeoutTracker) timeoutChecker.marker).isExpired(timeoutType)) {
                    timeoutChecker.reporter.onStatus(VerificationError2.SCREEN_TIMEOUT);
                    if (timeoutChecker.reporter.state.verificationFlow == CardCaptureStep.CARD_CAPTURE_FRONT) {
                        int eventCode;
                        // Maps the resolved phase to a KPI event code: 0 gives 3, 1 gives 6, 2
                        // gives 10 and 3 gives 14. Any other value gives 0, which the check below
                        // treats as no event. Only front capture reaches this mapping.
                        switch (StateUtils.ordinal(timeoutChecker.phaseTimer.currentPhase())) {
                            case 0:
                                eventCode = 3;
                                break;
                            case 1:
                                eventCode = 6;
                                break;
                            case 2:
                                eventCode = 10;
                                break;
                            case 3:
                                eventCode = 14;
                                break;
                            default:
                                eventCode = 0;
                                break;
                        }
                        if (eventCode != 0) {
                            VerificationFlowState flow = timeoutChecker.reporter.state;
                            TokenHolder tokenHolder = TokenHolder.resolve(flow.reader, flow.camera);
                            // With no token holder the KPI record is skipped; SCREEN_TIMEOUT has
                            // already been reported in either case.
                            if (tokenHolder != null) {
                                ((AnalyticsLogger) timeoutChecker.sink).logKpiHigh(
                                    new IndexedItem(
                                        eventCode,
                                        new EventTiming(
                                            System.currentTimeMillis(),
                                            timeoutChecker.phaseTimer.elapsedSinceStart(),
                                            timeoutChecker.phaseTimer.elapsedSincePhase(),
                                            (int) 15L,
                                            tokenHolder.value
                                        )
                                    )
                                );
                            }
                        }
                    }
                }
            }
        } catch (ChipStateException e) {
            // A ChipStateException from the expiry check is reported as UNEXPECTED, and the frame
            // goes on to the remaining steps instead of stopping.
            timeoutChecker.reporter.onError(VerificationError2.UNEXPECTED, e);
        }

        // This state is read once and used for the rest of the method, including the review,
        // lighting and stage steps further down.
        VerificationFlowState flowState = sessionState.flow.store.state;
        // A finalized flow skips only the failure and guide overlay updates in this block; the
        // cache, review, hint and stage work below still run.
        if (!flowState.isFinalized) {
            PinEntryState task = flowState.task;
            if (task != null) {
                // A pending task replaces all guide updates for this frame. handleFailure shows
                // its screen once and locks the task, so later frames return at once.
                handleFailure(task);
            } else {
                // Diagonal steps drive view visibility: step 1 posts HideViewsRunnable and step 7
                // posts ShowViewsRunnable. Each post is skipped when getActivity returns null,
                // which is the case when the fragment is not attached.
                if (flowState.isDiagonalCapture() && flowState.diagonalProgress.flowStep == 1) {
                    DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                    HideViewsRunnable startRunnable = new HideViewsRunnable(fragment);
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(startRunnable);
                    }
                }

                if (flowState.isDiagonalCapture() && flowState.diagonalProgress.flowStep == 7) {
                    DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                    ShowViewsRunnable detectRunnable = new ShowViewsRunnable(fragment);
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(detectRunnable);
                    }
                }

                CardType2 defaultCardType = CardType2.DRIVER_LICENCE;
                CardType2 cardType;
                // On diagonal step 5 the reader ordinal picks the card type for the hand toast: 19
                // gives permanent, 0 driver licence, 1 my number card, 2 residence and 3 driving
                // history. Any other ordinal gives null, and no toast is posted.
                if (flowState.isDiagonalCapture() && flowState.diagonalProgress.flowStep == 5) {
                    int readerOrdinal = flowState.reader.ordinal();
                    if (readerOrdinal == 19) {
                        cardType = CardType2.PERMANENT;
                    } else if (readerOrdinal == 0) {
                        cardType = CardType2.DRIVER_LICENCE;
                    } else if (readerOrdinal == 1) {
                        cardType = CardType2.MY_NUMBER_CARD;
                    } else if (readerOrdinal == 2) {
                        cardType = CardType2.RESIDENCE;
                    } else if (readerOrdinal == 3) {
                        cardType = CardType2.DRIVING_HISTORY_CARD;
                    } else {
                        cardType = null;
                    }
                } else {
                    cardType = null;
                }
                if (cardType != null) {
                    DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                    DocumentHandToastPresenter guideTask = new DocumentHandToastPresenter(fragment, cardType);
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new ActivityRunnable(guideTask, activity));
                    }
                }

                // The rect comes from a fresh build of the camera request on each frame; a null
                // rect skips both overlay updates.
                FrameRect guide = camera.build().fullRect;

                if (guide != null) {
                    CardCaptureStep currentStep = flowState.verificationFlow;
                    // Front or back at step 4 draws the guide overlay with false, and diagonal at
                    // step 7 draws it with true. Because && binds tighter than ||, each side's
                    // step is only tested together with its own capture step.
                    if (currentStep == CardCaptureStep.CARD_CAPTURE_FRONT && flowState.frontProgress.flowStep == 4 || currentStep == CardCaptureStep.CARD_CAPTURE_BACK && flowState.backProgress.flowStep == 4) {
                        RectF rect = guide.toRectF();
                        DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                        OverlayUpdater frameRunnable = new OverlayUpdater(fragment, false, rect);
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(frameRunnable);
                        }
                    } else if (flowState.isDiagonalCapture() && flowState.diagonalProgress.flowStep == 7) {
                        RectF rect = guide.toRectF();
                        DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                        OverlayUpdater frameRunnable = new OverlayUpdater(fragment, true, rect);
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(frameRunnable);
                        }
                    }
                }
            }
        }

        // The chip-state cache is cleared and refilled on every frame, so nothing carries over
        // between frames. image holds the document type, width a UI state code and height a
        // progress code.
        ChipStateHolder chipStateHolder = sessionState.chipState;
        CaptureFrame2 frame2 = chipStateHolder.cache;
        frame2.width = 0;
        frame2.height = 0;
        frame2.image = null;

        VerificationFlowState flowState2 = chipStateHolder.controller.state;
        frame2.image = flowState2.reader;

        int frontStep = flowState2.frontProgress.flowStep;
        int diagonalStep = flowState2.diagonalProgress.flowStep;
        int backStep = flowState2.backProgress.flowStep;

        int widthValue;
        // Width code by flow ordinal: 0 gives 1 and 16 gives 14. On a side, resolved step codes 4,
        // 7, 8 and 10 give 2, 3, 4 and 5 on the front (ordinal 2), 10, 11, 12 and 13 on the
        // diagonal (ordinal 6), and 6, 7, 8 and 9 on the back (ordinal 10). For example, front at
        // resolved step 7 gives 3. Everything else gives 0.
        int flowOrdinal = flowState2.verificationFlow.ordinal();
        if (flowOrdinal == 0) {
            widthValue = 1;
        } else if (flowOrdinal == 2) {
            int code = StateUtils.ordinal(frontStep);
            if (code == 4) {
                widthValue = 2;
            } else if (code == 10) {
                widthValue = 5;
            } else if (code == 7) {
                widthValue = 3;
            } else if (code == 8) {
                widthValue = 4;
            } else {
                widthValue = 0;
            }
        } else if (flowOrdinal == 6) {
            int code = StateUtils.ordinal(diagonalStep);
            if (code == 4) {
                widthValue = 10;
            } else if (code == 10) {
                widthValue = 13;
            } else if (code == 7) {
                widthValue = 11;
            } else if (code == 8) {
                widthValue = 12;
            } else {
                widthValue = 0;
            }
        } else if (flowOrdinal == 10) {
            int code = StateUtils.ordinal(backStep);
            if (code == 4) {
                widthValue = 6;
            } else if (code == 10) {
                widthValue = 9;
            } else if (code == 7) {
                widthValue = 7;
            } else if (code == 8) {
                widthValue = 8;
            } else {
                widthValue = 0;
            }
        } else if (flowOrdinal == 16) {
            widthValue = 14;
        } else {
            widthValue = 0;
        }
        chipStateHolder.cache.width = widthValue;

        // A pending task always gives 2. Without a task, flow ordinals 1 and 16 give 2, ordinal 14
        // gives 1 and all others give 0. Below, 0 leaves the progress overlay as it is, a resolved
        // code of 0 hides it and a resolved code of 1 shows it over the capture screen.
        int heightValue;
        if (flowState2.task == null) {
            switch (flowState2.verificationFlow.ordinal()) {
                case 1:
                case 16:
                    heightValue = 2;
                    break;
                case 14:
                    heightValue = 1;
                    break;
                default:
                    heightValue = 0;
                    break;
            }
        } else {
            heightValue = 2;
        }

        CaptureFrame2 cache = chipStateHolder.cache;
        cache.height = heightValue;

        // The view, header, hint and progress updates in this block run only when no task is
        // pending. When a task is pending, handleFailure owns the screen instead.
        if (flowState2.task == null) {
            DocumentType documentType = cache.image;
            if (documentType != null) {
                // The document type's ordinal picks the guide enum and the FrameUpdater slot to
                // fill: 19 uses frameD, 0 frameA, 1 frameB and 2 frameC, while 3 posts a new
                // ImageUpdateTask instead. Other types leave the guide unchanged.
                switch (documentType.ordinal()) {
                    case 19: {
                        ViewState startingView = ViewState.FRONT_OFF;
                        ViewState currentView = null;
                        int widthState = cache.width;
                        if (widthState != 0) {
                            // Resolved width codes group by side: 1 and 2 give front off, 3 front
                            // on and 4 front success; 5 and 6 give back off, 7 back on and 8 back
                            // success; 9 and 10 give diagonal off, 11 diagonal on and 12 diagonal
                            // success. Any other resolved code gives null and leaves the guide as
                            // it is.
                            switch (StateUtils.ordinal(widthState)) {
                                case 1:
                                case 2:
                                    currentView = ViewState.FRONT_OFF;
                                    break;
                                case 3:
                                    currentView = ViewState.FRONT_ON;
                                    break;
                                case 4:
                                    currentView = ViewState.FRONT_SUCCESS;
                                    break;
                                case 5:
                                case 6:
                                    currentView = ViewState.BACK_OFF;
                                    break;
                                case 7:
                                    currentView = ViewState.BACK_ON;
                                    break;
                                case 8:
                                    currentView = ViewState.BACK_SUCCESS;
                                    break;
                                case 9:
                                case 10:
                                    currentView = ViewState.DIAGONAL_OFF;
                                    break;
                                case 11:
                                    currentView = ViewState.DIAGONAL_ON;
                                    break;
                                case 12:
                                    currentView = ViewState.DIAGONAL_SUCCESS;
                                    break;
                                default:
                                    currentView = null;
                                    break;
                            }
                        }
                        if (currentView != null) {
                            DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                            FrameUpdater frameUpdater = fragment.stateHolder;
                            // The fragment's single FrameUpdater is reused for every post. The
                            // slot for this type is set and the other three are cleared, so the
                            // runnable draws only that one slot.
                            frameUpdater.frameView = fragment.frameView;
                            frameUpdater.frameA = null;
                            frameUpdater.frameB = null;
                            frameUpdater.frameC = null;
                            frameUpdater.frameD = currentView;
                            Activity activity = fragment.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(frameUpdater);
                            }
                        }
                        break;
                    }
                    case 0: {
                        FlowStep startingFlow = FlowStep.FRONT_OFF;
                        FlowStep currentFlow = null;
                        int widthState = cache.width;
                        if (widthState != 0) {
                            switch (StateUtils.ordinal(widthState)) {
                                case 1:
                                case 2:
                                    currentFlow = FlowStep.FRONT_OFF;
                                    break;
                                case 3:
                                    currentFlow = FlowStep.FRONT_ON;
                                    break;
                                case 4:
                                    currentFlow = FlowStep.FRONT_SUCCESS;
                                    break;
                                case 5:
                                case 6:
                                    currentFlow = FlowStep.BACK_OFF;
                                    break;
                                case 7:
                                    currentFlow = FlowStep.BACK_ON;
                                    break;
                                case 8:
                                    currentFlow = FlowStep.BACK_SUCCESS;
                                    break;
                                case 9:
                                case 10:
                                    currentFlow = FlowStep.DIAGONAL_OFF;
                                    break;
                                case 11:
                                    currentFlow = FlowStep.DIAGONAL_ON;
                                    break;
                                case 12:
                                    currentFlow = FlowStep.DIAGONAL_SUCCESS;
                                    break;
                                default:
                                    currentFlow = null;
                                    break;
                            }
                        }
                        if (currentFlow != null) {
                            DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                            FrameUpdater frameUpdater = fragment.stateHolder;
                            frameUpdater.frameView = fragment.frameView;
                            frameUpdater.frameA = currentFlow;
                            frameUpdater.frameB = null;
                            frameUpdater.frameC = null;
                            frameUpdater.frameD = null;
                            Activity activity = fragment.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(frameUpdater);
                            }
                        }
                        break;
                    }
                    case 1: {
                        CaptureStepView startingStep = CaptureStepView.FRONT_OFF;
                        CaptureStepView currentStep = null;
                        int widthState = cache.width;
                        if (widthState != 0) {
                            // This type has no back cases, so resolved codes 5 to 8 give null and
                            // its guide does not change during back capture.
                            switch (StateUtils.ordinal(widthState)) {
                                case 1:
                                case 2:
                                    currentStep = CaptureStepView.FRONT_OFF;
                                    break;
                                case 3:
                                    currentStep = CaptureStepView.FRONT_ON;
                                    break;
                                case 4:
                                    currentStep = CaptureStepView.FRONT_SUCCESS;
                                    break;
                                case 9:
                                case 10:
                                    currentStep = CaptureStepView.DIAGONAL_OFF;
                                    break;
                                case 11:
                                    currentStep = CaptureStepView.DIAGONAL_ON;
                                    break;
                                case 12:
                                    currentStep = CaptureStepView.DIAGONAL_SUCCESS;
                                    break;
                                default:
                                    currentStep = null;
                                    break;
                            }
                        }
                        if (currentStep != null) {
                            DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                            FrameUpdater frameUpdater = fragment.stateHolder;
                            frameUpdater.frameView = fragment.frameView;
                            frameUpdater.frameA = null;
                            frameUpdater.frameB = currentStep;
                            frameUpdater.frameC = null;
                            frameUpdater.frameD = null;
                            Activity activity = fragment.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(frameUpdater);
                            }
                        }
                        break;
                    }
                    case 2: {
                        GuideImageState startingImg = GuideImageState.FRONT_OFF;
                        GuideImageState currentImgState = null;
                        int widthState = cache.width;
                        if (widthState != 0) {
                            switch (StateUtils.ordinal(widthState)) {
                                case 1:
                                case 2:
                                    currentImgState = GuideImageState.FRONT_OFF;
                                    break;
                                case 3:
                                    currentImgState = GuideImageState.FRONT_ON;
                                    break;
                                case 4:
                                    currentImgState = GuideImageState.FRONT_SUCCESS;
                                    break;
                                case 5:
                                case 6:
                                    currentImgState = GuideImageState.BACK_OFF;
                                    break;
                                case 7:
                                    currentImgState = GuideImageState.BACK_ON;
                                    break;
                                case 8:
                                    currentImgState = GuideImageState.BACK_SUCCESS;
                                    break;
                                case 9:
                                case 10:
                                    currentImgState = GuideImageState.DIAGONAL_OFF;
                                    break;
                                case 11:
                                    currentImgState = GuideImageState.DIAGONAL_ON;
                                    break;
                                case 12:
                                    currentImgState = GuideImageState.DIAGONAL_SUCCESS;
                                    break;
                                default:
                                    currentImgState = null;
                                    break;
                            }
                        }
                        if (currentImgState != null) {
                            DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                            FrameUpdater frameUpdater = fragment.stateHolder;
                            frameUpdater.frameView = fragment.frameView;
                            frameUpdater.frameA = null;
                            frameUpdater.frameB = null;
                            frameUpdater.frameC = currentImgState;
                            frameUpdater.frameD = null;
                            Activity activity = fragment.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(frameUpdater);
                            }
                        }
                        break;
                    }
                    case 3: {
                        CardGuideState starting = CardGuideState.FRONT_OFF;
                        CardGuideState currentState = null;
                        int widthState = cache.width;
                        if (widthState != 0) {
                            switch (StateUtils.ordinal(widthState)) {
                                case 1:
                                case 2:
                                    currentState = CardGuideState.FRONT_OFF;
                                    break;
                                case 3:
                                    currentState = CardGuideState.FRONT_ON;
                                    break;
                                case 4:
                                    currentState = CardGuideState.FRONT_SUCCESS;
                                    break;
                                case 5:
                                case 6:
                                    currentState = CardGuideState.BACK_OFF;
                                    break;
                                case 7:
                                    currentState = CardGuideState.BACK_ON;
                                    break;
                                case 8:
                                    currentState = CardGuideState.BACK_SUCCESS;
                                    break;
                                case 9:
                                case 10:
                                    currentState = CardGuideState.DIAGONAL_OFF;
                                    break;
                                case 11:
                                    currentState = CardGuideState.DIAGONAL_ON;
                                    break;
                                case 12:
                                    currentState = CardGuideState.DIAGONAL_SUCCESS;
                                    break;
                                default:
                                    currentState = null;
                                    break;
                            }
                        }
                        if (currentState != null) {
                            DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                            // Unlike the other types, each update here posts a new ImageUpdateTask
                            // instead of refilling the fragment's shared FrameUpdater.
                            ImageUpdateTask updateTask = new ImageUpdateTask(fragment, currentState);
                            Activity activity = fragment.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(updateTask);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            DocumentField defaultField = DocumentField.DRIVER_LICENSE_FRONT;
            DocumentField field;
            int widthState6 = cache.width;
            // The header changes only on resolved width codes 1, 5 and 9, the entry codes of
            // front, back and diagonal, and the document type picks the field. The back table has
            // no case for ordinal 1, so that type keeps its current header there. cache.image is
            // dereferenced directly, so it must be non-null whenever width is non-zero.
            if (widthState6 != 0) {
                int code = StateUtils.ordinal(widthState6);
                if (code == 1) {
                    switch (cache.image.ordinal()) {
                        case 19:
                            field = DocumentField.PERMANENT_FRONT;
                            break;
                        case 0:
                            field = DocumentField.DRIVER_LICENSE_FRONT;
                            break;
                        case 1:
                            field = DocumentField.MY_NUMBER_CARD_FRONT;
                            break;
                        case 2:
                            field = DocumentField.RESIDENCE_CARD_FRONT;
                            break;
                        case 3:
                            field = DocumentField.DRIVING_HISTORY_CARD_FRONT;
                            break;
                        default:
                            field = null;
                            break;
                    }
                } else if (code == 5) {
                    switch (cache.image.ordinal()) {
                        case 0:
                            field = DocumentField.DRIVER_LICENSE_BACK;
                            break;
                        case 19:
                            field = DocumentField.PERMANENT_BACK;
                            break;
                        case 2:
                            field = DocumentField.RESIDENCE_CARD_BACK;
                            break;
                        case 3:
                            field = DocumentField.DRIVING_HISTORY_CARD_BACK;
                            break;
                        default:
                            field = null;
                            break;
                    }
                } else if (code == 9) {
                    switch (cache.image.ordinal()) {
                        case 19:
                            field = DocumentField.PERMANENT_DIAGONAL;
                            break;
                        case 0:
                            field = DocumentField.DRIVER_LICENSE_DIAGONAL;
                            break;
                        case 1:
                            field = DocumentField.MY_NUMBER_CARD_DIAGONAL;
                            break;
                        case 2:
                            field = DocumentField.RESIDENCE_CARD_DIAGONAL;
                            break;
                        case 3:
                            field = DocumentField.DRIVING_HISTORY_CARD_DIAGONAL;
                            break;
                        default:
                            field = null;
                            break;
                    }
                } else {
                    field = null;
                }
            } else {
                field = null;
            }

            if (field != null) {
                DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                // The fragment's HeaderUpdater is refilled and reposted in the same way as the
                // FrameUpdater above, rather than being created anew.
                HeaderUpdater headerUpdater = fragment.eventSource;
                headerUpdater.header = fragment.headerView;
                headerUpdater.documentInfo = field;
                Activity activity5 = fragment.getActivity();
                if (activity5 != null) {
                    activity5.runOnUiThread(headerUpdater);
                }
            }

            CaptureTarget defaultTarget = CaptureTarget.DRIVER_LICENSE_FRONT;
            CaptureTarget target;
            int widthState7 = cache.width;
            // The hint animation target uses the same tables as the header, but only for front
            // (resolved 1) and back (resolved 5). The diagonal never starts a hint animation.
            if (widthState7 != 0) {
                DocumentType targetType = cache.image;
                int code = StateUtils.ordinal(widthState7);
                if (code == 1) {
                    switch (targetType.ordinal()) {
                        case 19:
                            target = CaptureTarget.PERMANENT_FRONT;
                            break;
                        case 0:
                            target = CaptureTarget.DRIVER_LICENSE_FRONT;
                            break;
                        case 1:
                            target = CaptureTarget.MY_NUMBER_CARD_FRONT;
                            break;
                        case 2:
                            target = CaptureTarget.RESIDENCE_CARD_FRONT;
                            break;
                        case 3:
                            target = CaptureTarget.DRIVING_HISTORY_CARD_FRONT;
                            break;
                        default:
                            target = null;
                            break;
                    }
                } else if (code == 5) {
                    switch (targetType.ordinal()) {
                        case 0:
                            target = CaptureTarget.DRIVER_LICENSE_BACK;
                            break;
                        case 19:
                            target = CaptureTarget.PERMANENT_BACK;
                            break;
                        case 2:
                            target = CaptureTarget.RESIDENCE_CARD_BACK;
                            break;
                        case 3:
                            target = CaptureTarget.DRIVING_HISTORY_CARD_BACK;
                            break;
                        default:
                            target = null;
                            break;
                    }
                } else {
                    target = null;
                }
            } else {
                target = null;
            }

            if (target != null) {
                DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
                HintAnimator targetTask = new HintAnimator(fragment, target);
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new ActivityRunnable(targetTask, activity));
                }
            }

            int heightState2 = cache.height;
            if (heightState2 != 0) {
                int code = StateUtils.ordinal(heightState2);
                if (code == 0) {
                    ((DocumentCaptureFragment2) view).hideProgressOnUiThread();
                } else if (code == 1) {
                    ((DocumentCaptureFragment2) view).showProgressOnUiThread();
                }
            }
        }

        CardCaptureStep resultValue = flowState.verificationFlow;
        // Review ordinals 3, 7 and 11 show the front, diagonal and back image that the dispatcher
        // sends from startTransition, endTransition and animator. Any other in-review ordinal
        // throws IllegalStateException. The camera is released and its worker and reader listeners
        // are finished before the review screen receives the bitmap.
        if (resultValue.isInReview()) {
            TransitionHolder transitionHolder = resultHolder.pathSet;
            ImageRotationState currentData;
            switch (resultValue.ordinal()) {
                case 3:
                    currentData = transitionHolder.startTransition;
                    break;
                case 7:
                    currentData = transitionHolder.endTransition;
                    break;
                case 11:
                    currentData = transitionHolder.animator;
                    break;
                default:
                    throw new IllegalStateException("This is Bug");
            }
            CameraController reviewController = ((DocumentCaptureFragment2) view).cameraController;
            reviewController.releaseCamera();
            reviewController.closing = true;
            reviewController.workerThread.onFinish();
            reviewController.readerListener.onFinish();
            ((DocumentCaptureFragment2) view).showReviewScreenAsync(currentData.bitmap);
        } else if (flowState.isStopped) {
            ((DocumentCaptureFragment2) view).showReviewDialog();
            // Clearing the flag after the dialog is shown keeps later frames from showing it
            // again.
            flowState.isStopped = false;
        }

        LightingStatus defaultStatus = LightingStatus.REQUEST_POSITION_ADJUSTMENT;
        LightingStatus status;
        CardCaptureState progress;
        // The lighting hint comes from the current side's progress. Only at step 8 does its
        // detection status count: 6 gives HAS_LIGHTINGS, 5 TOO_DARK, 7 BLURRED and anything else
        // REQUEST_POSITION_ADJUSTMENT. Outside a capture side, or at any other step, the hint is
        // GONE. For example, front at step 8 with status 5, which the brightness check in
        // processCaptureSide sets, shows TOO_DARK.
        switch (flowState.verificationFlow.ordinal()) {
            case 2:
                progress = flowState.frontProgress;
                break;
            case 6:
                progress = flowState.diagonalProgress;
                break;
            case 10:
                progress = flowState.backProgress;
                break;
            default:
                progress = null;
                break;
        }
        if (progress == null) {
            status = LightingStatus.GONE;
        } else if (progress.flowStep == 8) {
            int detection = progress.detectionStatus;
            status = detection == 6 ? LightingStatus.HAS_LIGHTINGS
                    : detection == 5 ? LightingStatus.TOO_DARK
                    : detection == 7 ? LightingStatus.BLURRED : LightingStatus.REQUEST_POSITION_ADJUSTMENT;
        } else {
            status = LightingStatus.GONE;
        }

        // The fragment's StatusUpdateTask is refilled and posted on every frame, GONE included, so
        // the hint always follows the latest state.
        DocumentCaptureFragment2 statusFragment = (DocumentCaptureFragment2) view;
        StatusUpdateTask statusUpdateTask = statusFragment.sessionHolder;
        statusUpdateTask.statusView = statusFragment.hintText;
        statusUpdateTask.statusModel = status;
        Activity activity6 = statusFragment.getActivity();
        if (activity6 != null) {
            activity6.runOnUiThread(statusUpdateTask);
        }

        // Stage work by flow ordinal: 2, 6 and 10 run side processing for front, diagonal and
        // back; 14 logs KPI 19 and starts polling for the result; 16 completes the session with
        // OK. Other ordinals do no stage work.
        int stageOrdinal = flowState.verificationFlow.ordinal();
        if (stageOrdinal == 2) {
            processCaptureSide(captureFrame, CapturePose.FRONT);
        } else if (stageOrdinal == 6) {
            processCaptureSide(captureFrame, CapturePose.DIAGONAL);
        } else if (stageOrdinal == 10) {
            processCaptureSide(captureFrame, CapturePose.BACK);
        } else if (stageOrdinal == 14) {
            DocumentType reader = flowState.reader;
            ComplyStep complyStep = flowState.camera;
            // The KPI event needs a document type, but polling starts whether or not one is set.
            if (reader != null) {
                VerifyRequest request = new VerifyRequest(19, reader, complyStep);
                NameValue2 result = request.makeResult(null);
                EventPayload kpiEvent = new EventPayload("eventId", request.getKey(), result);
                ((AnalyticsLogger) eventSink).logKpi(kpiEvent);
            }
            ResultPoller poller = processors.resultPoller;
            // Poll every 1000 ms, at most 60 times
            DeferredTask pollingTask = new MessageForwarder(new HttpResponseHandler(poller.requester));
            pollingTask.timeout = 1000L;
            pollingTask.retryCount = 60;
            pollingTask.config = new NoOpFailureCallback();
            pollingTask.createPoller(poller.workScheduler).createOperation(poller.mainScheduler).execute(new PollResultObserver(poller));
        } else if (stageOrdinal == 16) {
            EventDispatcher eventDispatcher = this.timeout;
            // Removing the queued runner before dispatching means it does not also fire later
            // after its delay.
            eventDispatcher.handler.removeCallbacks(eventDispatcher.runner);
            eventDispatcher.dispatch();
            IdDocVerifyTracker tracker = this.sessionState.docVerifyTracker;
            // The tracker reports before the images are copied into the response, and the session
            // receives OK only after both steps and the stopper reset.
            tracker.report();
            // This screen keeps the diagonal image in endTransition and the back image in animator
            // (the two-sided screen the tracker was written for keeps them the other way round).
            ((CaptureState) tracker.response).backImage = tracker.session.pathSet.animator.bitmap;
            ((CaptureState) tracker.response).faceImage = tracker.session.pathSet.endTransition.bitmap;
            this.sessionState.stopper.reset();
            this.session.onResult(ResultCode.OK);
        }

        // Runs at the end of every frame, whatever branch was taken, so the flow state moves on
        // once per frame. resetPreviewReady then prepares the preview for the next frame.
        this.sessionState.flow.store.state.advanceFlow();
        ((DocumentCaptureFragment2) view).resetPreviewReady();
    }

    @Override
    public final void onStarted(int status) {
        logger.getClass();
        String message = CameraErrorMessages.describeError(4);
        String details = StringUtil.concatWithInt("nativeErrorCode: ", status);
        ((AnalyticsLogger) eventSink).logWithValue(message, details);
        showError(ErrorKind.ERROR);
    }

    @Override
    public final void onCompleted(int status) {
        logger.getClass();
        String message = CameraErrorMessages.describeError(status);
        ((AnalyticsLogger) eventSink).logWithValue(message, "");
        ErrorKind defaultKind = ErrorKind.MAINTENANCE;
        if (status == 0) {
            throw null;
        }
        int statusIndex = status - 1;
        showError(statusIndex != 0 && statusIndex != 1 && statusIndex != 2 ? ErrorKind.ERROR : ErrorKind.UNSUPPORTED_DEVICE_ERROR);
    }

    @Override
    public final void onError(int errorType, Exception errorException) {
        Placeholder placeholder = logger;
        Objects.toString(errorException);
        placeholder.getClass();
        String message = CameraErrorMessages.describeError(errorType);
        ((AnalyticsLogger) eventSink).logException(message, errorException);
        showError(ErrorKind.ERROR);
    }

    /**
     * Cancel path: the phase KPI is logged only while capturing the front, and the bundle's queued
     * timeout runner is removed. A KPI carrying SE80001 is logged when a document type is known,
     * and the result config is marked USER_CANCEL before the session receives CANCEL.
     */
    public final void onUserCancel() {
        VerificationFlowState flowState = sessionState.flow.store.state;
        if (flowState.verificationFlow == CardCaptureStep.CARD_CAPTURE_FRONT) {
            reportFrameEvent(flowState);
        }

        ServiceBundle2 bundle = sessionState.bundle;
        VerificationFlowState flowState2 = bundle.store.state;

        EventDispatcher eventDispatcher = bundle.factory;
        eventDispatcher.handler.removeCallbacks(eventDispatcher.runner);

        DocumentType reader = flowState2.reader;
        ComplyStep complyStep = flowState2.camera;
        if (reader != null) {
            VerifyRequest request = new VerifyRequest(5, reader, complyStep);
            NameValue2 result = request.makeResult("SE80001");
            EventPayload kpiEvent = new EventPayload("eventId", request.getKey(), result);
            ((AnalyticsLogger) bundle.reporter).logKpi(kpiEvent);
        }

        ((CaptureState) bundle.config).reset();
        // reset runs before the status and message are written, so it cannot clear the values set
        // here.
        CaptureState config = (CaptureState) bundle.config;
        config.status = ResultStatus.USER_CANCEL;
        config.message = "SE80001";

        sessionState.stopper.reset();
        session.onResult(ResultCode.CANCEL);
    }

    /**
     * Per-frame work for one capture side, in a fixed order: countdown interval, crop into the
     * detection source, quality rating, image save at step 11, dispatch at step 12, then the side
     * handler's step change. Each worker reads the flow through its own holder, and the cropping
     * and rating stages check the flow's current side, not the stage argument.
     */
    public final void processCaptureSide(FrameBuffer inputData, CapturePose stage) {
        Integer scheduleValue = null;
        ServiceComponents components = sessionState.serviceComponents;
        VerificationFlowState flowState = components.logger.state;

        // The frame is moved only when the view is ready, the flow is a capture side, and
        // any side is at step 2. The step test is not limited to the side being processed.
        if (flowState.isViewReady) {
            int flowOrdinal = flowState.verificationFlow.ordinal();
            if ((flowOrdinal == 2 || flowOrdinal == 6 || flowOrdinal == 10)
                    && (flowState.frontProgress.flowStep == 2 || flowState.backProgress.flowStep == 2 || flowState.diagonalProgress.flowStep == 2)) {
                // An empty range chooses no interval, and no countdown update is posted.
                CropRange policy = components.tokens.getRange();
                if (!policy.isEmpty()) {
                    int minInterval = policy.low;
                    ComplyStep complyStep = flowState.camera;
                    // Comply ordinals 0 to 5 draw a random interval for front and back and use the
                    // middle of the range for diagonal. Ordinals 6 to 9 always use the middle.
                    // Any other ordinal throws.
                    switch (complyStep.ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5: {
                            int captureOrdinal = flowState.verificationFlow.ordinal();
                            if (captureOrdinal != 2 && captureOrdinal != 10) {
                                // Integer division takes the middle: low 100 and high 201 give
                                // 150.
                                scheduleValue = (policy.low + policy.high) / 2;
                            } else {
                                int maxInterval = policy.high;
                                int range = maxInterval - minInterval;
                                // Too narrow a range gives no interval at all
                                if (range >= 20) {
                                    // nextInt(range) returns 0 to range-1, so low 100 and high 200
                                    // give 100 to 199, and the interval never reaches high.
                                    scheduleValue = maxInterval >= minInterval ? minInterval + new Random().nextInt(range) : minInterval;
                                }
                            }
                            break;
                        }
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            scheduleValue = (policy.low + policy.high) / 2;
                            break;
                        default:
                            throw new IllegalStateException("Unexpected value: " + complyStep.code);
                    }
                }
            }
        }

        // A margin update is posted only when an interval was chosen; otherwise the fragment keeps
        // its previous value.
        if (scheduleValue != null) {
            int intervalValue = scheduleValue;
            DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
            TopMarginSetter countdownRunnable = new TopMarginSetter(fragment, intervalValue);
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(countdownRunnable);
            }
        }

        FrameCropper captureProcessor = this.processors.captureProcessor;
        VerificationFlowState flowState2 = captureProcessor.flowHolder.state;
        int processorOrdinal = flowState2.verificationFlow.ordinal();
        boolean isComplete;
        // Cropping runs only once the current side's capture is complete, tested on whichever side
        // the flow state is on.
        if (processorOrdinal == 2) {
            isComplete = flowState2.frontProgress.isCaptureComplete();
        } else if (processorOrdinal == 6) {
            isComplete = flowState2.diagonalProgress.isCaptureComplete();
        } else if (processorOrdinal == 10) {
            isComplete = flowState2.backProgress.isCaptureComplete();
        } else {
            isComplete = false;
        }

        if (isComplete) {
            BitmapTransformer transformer = captureProcessor.transformer;
            ImageRotationState decodedFrame = transformer.decode(inputData);
            transformer.rotate(decodedFrame);

            RequestConfig metrics = captureProcessor.metricsSource.build();
            // Screen-to-capture scale: a frame 1080 pixels wide with referenceWidth 360 gives 3.0.
            // The 1.0F factor keeps the division in float.
            float scaleFactor = decodedFrame.bitmap.getWidth() / (metrics.referenceWidth * 1.0F);

            FrameRect cropRect = metrics.cropRect;
            // With no crop rect the detection source is not touched and keeps the values an
            // earlier frame stored.
            if (cropRect != null) {
                ImageRotationState croppedImage = captureProcessor.transformer.crop(decodedFrame, scaleFactor, cropRect);
                // alternateTransition holds the full-size crop. The best-frame logic and the image
                // saver copy from it later.
                captureProcessor.transitionOwner.pathSet.alternateTransition.setBitmap(croppedImage.bitmap, 0);

                // Scales the crop to 300 pixels wide: a crop 900 pixels wide gives a factor of one
                // third.
                float aspectRatio = 300 / (croppedImage.bitmap.getWidth() * 1.0F);

                ImageRotationState scaledImage = captureProcessor.transformer.scale(croppedImage, aspectRatio);
                captureProcessor.transitionOwner.pathSet.idleTransition.setBitmap(scaledImage.bitmap, 0);

                DetectionSourceHolder scanSession = captureProcessor.scanSession;
                FrameRect cropFrame = metrics.cropRect;
                FrameRect idleFrame = metrics.fullRect;

                // This store is what the hint processor rates next, so it has to be filled before
                // the rating step reads it on the same frame.
                DetectionSource resultSource = scanSession.store;
                resultSource.trimSource = croppedImage;
                resultSource.cardSource = scaledImage;
                resultSource.trimFrameRect = cropFrame;
                resultSource.cardFrameRect = idleFrame;
                resultSource.scaleScreenToCapture = scaleFactor;
                resultSource.scaleCaptureToTfliteInput = aspectRatio;
            }
        }

        HintProcessor hintProcessor = this.processors.hintProcessor;
        VerificationFlowState hintFlowState = hintProcessor.flowHolder.state;
        int hintOrdinal = hintFlowState.verificationFlow.ordinal();
        boolean hintComplete;
        if (hintOrdinal == 2) {
            hintComplete = hintFlowState.frontProgress.isCaptureComplete();
        } else if (hintOrdinal == 6) {
            hintComplete = hintFlowState.diagonalProgress.isCaptureComplete();
        } else if (hintOrdinal == 10) {
            hintComplete = hintFlowState.backProgress.isCaptureComplete();
        } else {
            hintComplete = false;
        }

        // Rating also waits for a complete capture, tested again through the hint processor's own
        // flow holder.
        if (hintComplete) {
            DetectionSource detectionData = hintProcessor.detectionHolder.store;
            TokenHolder tokenHolder = TokenHolder.resolve(hintFlowState.reader, hintFlowState.camera);
            int readerOrdinal = hintFlowState.reader.ordinal();
            int detectionStatus;

            // Reader ordinals 19 and 2 are rated by one evaluate call; 0, 1 and 3 run the checks
            // below; any other ordinal throws IllegalStateException.
            switch (readerOrdinal) {
                case 19:
                case 2:
                    detectionStatus = hintProcessor.qualityChecker.evaluate(stage, detectionData);
                    break;
                case 0:
                case 1:
                case 3: {
                    CapturePose frontStage = CapturePose.FRONT;
                    // Front capture that stays in phase 3 for more than 15000 ms sets totalTime to
                    // now and logs KPI 11.
                    if (stage == frontStage && hintProcessor.timing.currentPhase() == 3) {
                        long elapsedSincePhase = hintProcessor.timing.elapsedSincePhase();
                        if (elapsedSincePhase > 15000L) {
                            hintProcessor.timing.startTime.totalTime = SystemClock.elapsedRealtime();
                            IndexedItem item = ResultFactory.create(11, System.currentTimeMillis(), hintProcessor.timing.elapsedSinceStart(), hintProcessor.timing.elapsedSincePhase(), (int) 15L, tokenHolder);
                            ((AnalyticsLogger) hintProcessor.eventSink).logKpiHigh(item);
                        }
                    }

                    CardQualityAnalyzer qualityAnalyzer = hintProcessor.qualityChecker;
                    boolean isLastPhase = hintProcessor.timing.currentPhase() == 3;
                    int sideOrdinal = stage.ordinal();
                    // Reader ordinal 1 rates the front by region check 4 followed by the pixel
                    // analysis done here, and the diagonal by the bordered check. The back gives
                    // 0.
                    if (readerOrdinal == 1) {
                        if (sideOrdinal == 0) {
                            detectionStatus = qualityAnalyzer.checkRegion(4, detectionData);
                            if (detectionStatus == 1) {
                                float trimWidth = detectionData.trimSource.bitmap.getWidth();
                                FrameRect trimFrame = detectionData.trimFrameRect;
                                // Each rect is cardFrameRect scaled by one bitmap's width over
                                // trimFrameRect's width. For the 300-wide card image and a trim
                                // frame 900 wide, the ratio is one third.
                                FrameRect trimRect = CardQualityAnalyzer.scaleRect(trimWidth / (trimFrame.width * 1.0F), trimFrame, detectionData.cardFrameRect);
                                float cardWidth = detectionData.cardSource.bitmap.getWidth();
                                FrameRect cardFrame = detectionData.trimFrameRect;
                                FrameRect cardRect = CardQualityAnalyzer.scaleRect(cardWidth / (cardFrame.width * 1.0F), cardFrame, detectionData.cardFrameRect);

                                Bitmap.createBitmap(detectionData.trimSource.bitmap, trimRect.left, trimRect.top, trimRect.width, trimRect.height, null, false);
                                Bitmap cardBitmap = Bitmap.createBitmap(detectionData.cardSource.bitmap, cardRect.left, cardRect.top, cardRect.width, cardRect.height, null, false);

                                // Rate only the central 80% of the card
                                Bitmap centerBitmap = Bitmap.createBitmap(cardBitmap, (int) (cardBitmap.getWidth() * 0.1),
                                        (int) (cardBitmap.getHeight() * 0.1), (int) (cardBitmap.getWidth() * 0.8),
                                        (int) (cardBitmap.getHeight() * 0.8));
                                // The pixels are copied into a boxed Integer array because the
                                // grayscale converter takes an IntegerArrayHolder.
                                int width = centerBitmap.getWidth();
                                int height = centerBitmap.getHeight();
                                int pixelCount = width * height;
                                int[] pixels = new int[pixelCount];
                                centerBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                                Integer[] boxedPixels = new Integer[pixelCount];
                                for (int index = 0; index < pixelCount; index++) {
                                    boxedPixels[index] = pixels[index];
                                }
                                ByteArrayAccessor grayImage = GrayscaleConverter.toGrayscale(new IntegerArrayHolder(width, height, boxedPixels));
                                double brightness = ImageMetrics.meanBrightness(grayImage);
                                double darkPixels = ImageMetrics.computeDarkRatio(grayImage);
                                double temperature = ImageMetrics.edgeVariance(grayImage);
                                Pair overExposure = ImageMetrics.countSaturatedPixels(grayImage);

                                int tempClass1;
                                // Brightness class: below 0.43 gives 1, below 0.53 gives 2, and
                                // anything else gives 3. For example, 0.50 gives 2.
                                if (brightness < 0.43) {
                                    tempClass1 = 1;
                                } else if (brightness < 0.53) {
                                    tempClass1 = 2;
                                } else {
                                    tempClass1 = 3;
                                }

                                int tempClass2;
                                // Edge-variance class uses the same three steps with bounds 500
                                // and 2000. For example, 1200 gives 2.
                                if (temperature < 500.0) {
                                    tempClass2 = 1;
                                } else if (temperature < 2000.0) {
                                    tempClass2 = 2;
                                } else {
                                    tempClass2 = 3;
                                }

                                double overTemp1 = (Double) overExposure.first;
                                double overTemp2 = (Double) overExposure.second;
                                boolean flag1 = darkPixels > 0.01;
                                int resultLevel;
                                // Level 1 needs all three tests: first pair value above 0.003,
                                // dark ratio above 0.01 and second pair value above 1.0. Otherwise
                                // the level is 2 when second above 1.0 and first above 0.003 both
                                // hold, or when the dark ratio is above 0.005, since & binds
                                // tighter than |; if neither holds, the level is 3. For example,
                                // dark 0.007 with first 0.001 gives 2.
                                if ((overTemp1 > 0.003) & flag1 & (((Double) overExposure.second) > 1.0)) {
                                    resultLevel = 1;
                                } else {
                                    boolean flag3 = darkPixels > 0.005;
                                    boolean flag4 = ((Double) overExposure.first) > 0.003;
                                    if ((overTemp2 > 1.0) & flag4 | flag3) {
                                        resultLevel = 2;
                                    } else {
                                        resultLevel = 3;
                                    }
                                }

                                // Stored on the shared analyzer for the best-frame logic below and
                                // for reportFrameEvent. colorTemperature holds the edge variance.
                                qualityAnalyzer.colorTemperature = temperature;
                                qualityAnalyzer.temperatureLevel = tempClass1;
                                qualityAnalyzer.contrastLevel = resultLevel;
                                qualityAnalyzer.temperatureClass = tempClass2;

                                StateUtils.ordinal(tempClass1);
                                StateUtils.ordinal(resultLevel);
                                StateUtils.ordinal(tempClass2);

                                // The checks run in this order and the first failure wins:
                                // brightness gives 5, level gives 6 and edge class gives 7. If all
                                // are acceptable the status is 1. isLastPhase, which is true in
                                // phase 3, is passed to each check.
                                if (!CardQualityAnalyzer.isAcceptable(tempClass1, isLastPhase)) {
                                    detectionStatus = 5;
                                } else if (!CardQualityAnalyzer.isAcceptable(resultLevel, isLastPhase)) {
                                    detectionStatus = 6;
                                } else if (!CardQualityAnalyzer.isAcceptable(tempClass2, isLastPhase)) {
                                    detectionStatus = 7;
                                } else {
                                    detectionStatus = 1;
                                }
                            }
                        } else if (sideOrdinal == 1) {
                            detectionStatus = qualityAnalyzer.checkRegionWithBorder(4, detectionData);
                        } else {
                            detectionStatus = 0;
                        }
                    } else {
                        if (sideOrdinal == 0) {
                            detectionStatus = qualityAnalyzer.checkRegion(2, detectionData);
                            if (detectionStatus == 1) {
                                // For readers 0 and 3 the front's pixel analysis is handed to
                                // analyzeImage once the region check passes.
                                detectionStatus = qualityAnalyzer.analyzeImage(detectionData, isLastPhase);
                            }
                        } else if (sideOrdinal == 1) {
                            detectionStatus = qualityAnalyzer.checkRegionWithBorder(2, detectionData);
                        } else if (sideOrdinal == 2) {
                            detectionStatus = qualityAnalyzer.checkRegion(3, detectionData);
                        } else {
                            detectionStatus = 0;
                        }
                    }

                    if (stage == frontStage) {
                        // A front status of 0 throws NullPointerException through throw null, so
                        // every front check above has to return a non-zero status.
                        if (detectionStatus == 0) {
                            throw null;
                        }
                        int statusIndex = detectionStatus - 1;
                        // Statuses 1, 5, 6 and 7 during phase 2 record lastTime and log KPI 7.
                        if ((statusIndex == 0 || statusIndex == 4 || statusIndex == 5 || statusIndex == 6) && hintProcessor.timing.currentPhase() == 2) {
                            hintProcessor.timing.startTime.lastTime = SystemClock.elapsedRealtime();
                            IndexedItem item = ResultFactory.create(7, System.currentTimeMillis(), hintProcessor.timing.elapsedSinceStart(), hintProcessor.timing.elapsedSincePhase(), (int) 15L, tokenHolder);
                            ((AnalyticsLogger) hintProcessor.eventSink).logKpiHigh(item);
                        }
                        // Keeps the best frame. An accepted frame replaces the kept one only when
                        // its colorTemperature exceeds tracker.scale, and it then stores its three
                        // quality codes. A rejected frame resets scale to 0 and empties
                        // currentTransition, so only an unbroken run of accepted frames competes.
                        // For example, accepted values 800 and then 600 keep the 800 frame.
                        if (detectionStatus == 1) {
                            double colorTemperature = hintProcessor.qualityChecker.colorTemperature;
                            ChipCaptureTracker tracker = hintProcessor.resultHolder;
                            if (colorTemperature > tracker.scale) {
                                tracker.scale = colorTemperature;
                                TransitionHolder transitions = tracker.pathSet;
                                transitions.currentTransition.setBitmap(transitions.alternateTransition.bitmap, 0);
                                hintProcessor.resultHolder.frameCount = CardQualityAnalyzer.toResultCode(hintProcessor.qualityChecker.temperatureLevel);
                                hintProcessor.resultHolder.retryCount = CardQualityAnalyzer.toResultCode(hintProcessor.qualityChecker.contrastLevel);
                                hintProcessor.resultHolder.errorCount = CardQualityAnalyzer.toResultCode(hintProcessor.qualityChecker.temperatureClass);
                            }
                        } else {
                            ChipCaptureTracker tracker = hintProcessor.resultHolder;
                            tracker.scale = 0.0;
                            tracker.pathSet.currentTransition = new ImageRotationState();
                        }
                    }
                    break;
                }
                default:
                    throw new IllegalStateException("Unexpected value: " + hintFlowState.reader);
            }

            // The status goes onto the progress of the stage argument's side; stage ordinals 0, 1
            // and 2 are front, diagonal and back.
            int resultOrdinal = stage.ordinal();
            if (resultOrdinal == 0) {
                hintProcessor.flowHolder.state.frontProgress.setDetectionStatus(detectionStatus);
            } else if (resultOrdinal == 1) {
                hintProcessor.flowHolder.state.diagonalProgress.setDetectionStatus(detectionStatus);
            } else if (resultOrdinal == 2) {
                hintProcessor.flowHolder.state.backProgress.setDetectionStatus(detectionStatus);
            }
        }

        ApiResolverPair imageSaver = this.processors.imageSaver;
        VerificationFlowState saverState = imageSaver.api.state;
        CardCaptureStep saverStep = saverState.verificationFlow;
        // At step 11 each side saves its image. The front takes the kept best frame from
        // currentTransition, or alternateTransition when none was kept; the diagonal takes
        // alternateTransition directly; the back calls transition(true).
        if (saverStep == CardCaptureStep.CARD_CAPTURE_FRONT && saverState.frontProgress.flowStep == 11) {
            TransitionHolder transitions = imageSaver.resolver.pathSet;
            ImageRotationState rotationState = transitions.currentTransition;
            if (rotationState.bitmap == null) {
                rotationState = transitions.alternateTransition;
            }
            transitions.startTransition.setBitmap(rotationState.bitmap, rotationState.rotation);
        } else if (saverStep == CardCaptureStep.CARD_CAPTURE_DIAGONAL && saverState.diagonalProgress.flowStep == 11) {
            TransitionHolder transitions = imageSaver.resolver.pathSet;
            ImageRotationState rotationState = transitions.alternateTransition;
            transitions.endTransition.setBitmap(rotationState.bitmap, rotationState.rotation);
        } else if (saverStep == CardCaptureStep.CARD_CAPTURE_BACK && saverState.backProgress.flowStep == 11) {
            imageSaver.resolver.pathSet.transition(true);
        }

        CaptureDispatcher captureDispatcher = this.processors.captureDispatcher;
        VerificationFlowState dispatcherState = captureDispatcher.api.state;
        TransitionHolder flowHolder = captureDispatcher.resolver.pathSet;
        int dispatchOrdinal = dispatcherState.verificationFlow.ordinal();
        // At step 12 the side's saved image is dispatched. onResult's review step reads the same
        // three holders.
        if (dispatchOrdinal == 2) {
            if (dispatcherState.frontProgress.flowStep == 12) {
                captureDispatcher.dispatch(flowHolder.startTransition, CardSide.FRONT);
            }
        } else if (dispatchOrdinal == 6) {
            if (dispatcherState.diagonalProgress.flowStep == 12) {
                captureDispatcher.dispatch(flowHolder.endTransition, CardSide.DIAGONAL);
            }
        } else if (dispatchOrdinal == 10 && dispatcherState.backProgress.flowStep == 12) {
            captureDispatcher.dispatch(flowHolder.animator, CardSide.BACK);
        }

        // The side handlers change the step by resolved code. All three share one shape and differ
        // in KPI codes, and only the front adds timing, a timeout and counters.
        int sideOrdinal = stage.ordinal();
        if (sideOrdinal == 0) {
            CaptureSideHandler frontHandler = this.processors.frontHandler;
            VerificationFlowState frontState = frontHandler.holder.state;
            CardCaptureState frontProgress = frontState.frontProgress;
            DocumentType imageType4 = frontState.reader;
            ComplyStep cameraType4 = frontState.camera;

            int imageProcessingResult = StateUtils.ordinal(frontProgress.flowStep);
            // Resolved 0 advances the step and logs KPI 6.
            if (imageProcessingResult == 0) {
                frontHandler.holder.state.frontProgress.advanceFlow();
                if (imageType4 != null) {
                    VerifyRequest request = new VerifyRequest(6, imageType4, cameraType4);
                    NameValue2 result = request.makeResult(null);
                    EventPayload kpiEvent = new EventPayload("eventId", request.getKey(), result);
                    ((AnalyticsLogger) frontHandler.sink).logKpi(kpiEvent);
                }
            } else if (imageProcessingResult == 4) {
                // Resolved 4 starts front timing: a fresh FrameTimings stamped now, then a high
                // KPI 1 when a token resolves, then KPI 8. Finally the handler's timeout runner is
                // posted to run after 15000 ms.
                frontHandler.holder.state.frontProgress.advanceFlow();
                frontHandler.timing.startTime = new FrameTimings();
                frontHandler.timing.startTime.startTime = SystemClock.elapsedRealtime();

                VerificationFlowState startState = frontHandler.holder.state;
                TokenHolder eventContext = TokenHolder.resolve(startState.reader, startState.camera);
                if (eventContext != null) {
                    long eventTimestamp = System.currentTimeMillis();
                    long elapsedTime = frontHandler.timing.elapsedSinceStart();
                    long elapsedSincePhase = frontHandler.timing.elapsedSincePhase();
                    EventTiming record = new EventTiming(eventTimestamp, elapsedTime, elapsedSincePhase, (int) 15L, eventContext.value);
                    ((AnalyticsLogger) frontHandler.sink).logKpiHigh(new IndexedItem(1, record));
                }
                if (imageType4 != null) {
                    VerifyRequest request = new VerifyRequest(8, imageType4, cameraType4);
                    NameValue2 result = request.makeResult(null);
                    EventPayload kpiEvent = new EventPayload("eventId", request.getKey(), result);
                    ((AnalyticsLogger) frontHandler.sink).logKpi(kpiEvent);
                }
                EventDispatcher eventDispatcher = frontHandler.timeout;
                eventDispatcher.handler.postDelayed(eventDispatcher.runner, 15000L);
            } else if (imageProcessingResult == 10) {
                CapturePose frontStage = CapturePose.FRONT;
                // Code 10 takes two frames. The first one vibrates and records the stage's start
                // time; a frame more than 1000 ms later removes it and advances the step.
                if (frontHandler.pending.isNotStarted(frontStage)) {
                    frontHandler.vibrator.vibrateShort();
                    frontHandler.pending.start(frontStage);
                } else if (frontHandler.pending.hasElapsed(frontStage)) {
                    frontHandler.pending.startTimes.remove(frontStage);
                    frontHandler.holder.state.frontProgress.advanceFlow();
                }
            } else if (imageProcessingResult == 7) {
                // Resolved 7 moves to step 9 once the card is detected. isActive lets KPI 10 be
                // logged only the first time.
                if (frontProgress.isDetected()) {
                    frontHandler.holder.state.frontProgress.flowStep = 9;
                    if (frontProgress.isActive) {
                        frontProgress.isActive = false;
                        if (imageType4 != null) {
                            VerifyRequest request = new VerifyRequest(10, imageType4, cameraType4);
                            NameValue2 result = request.makeResult(null);
                            EventPayload kpiEvent = new EventPayload("eventId", request.getKey(), result);
                            ((AnalyticsLogger) frontHandler.sink).logKpi(kpiEvent);
                        }
                    }
                }
            } else if (imageProcessingResult == 8) {
                // Resolved 8 falls back to step 8 until the card is detected, then needs
                // stableCounter of at least 3 to reach step 10. The KPI code is 12, or 8 in phase
                // 3, with the front counters as extra fields.
                if (!frontProgress.isDetected()) {
                    frontHandler.holder.state.frontProgress.flowStep = 8;
                } else if (frontProgress.stableCounter >= 3) {
                    frontHandler.holder.state.frontProgress.flowStep = 10;
                    int eventCode = 12;
                    if (frontHandler.timing.currentPhase() == 3) {
                        eventCode = 8;
                    }
                    VerificationFlowState doneState = frontHandler.holder.state;
                    TokenHolder doneToken = TokenHolder.resolve(doneState.reader, doneState.camera);
                    if (doneToken != null) {
                        long eventTimestamp = System.currentTimeMillis();
                        long elapsedTime = frontHandler.timing.elapsedSinceStart();
                        long elapsedSincePhase = frontHandler.timing.elapsedSincePhase();
                        String frameCount = String.valueOf(frontHandler.counters.frameCount);
                        String retryCount = String.valueOf(frontHandler.counters.retryCount);
                        String errorCount = String.valueOf(frontHandler.counters.errorCount);
                        EventTiming record = new EventTiming(eventTimestamp, elapsedTime, elapsedSincePhase, (int) 15L, frameCount, retryCount, errorCount, doneToken.value);
                        ((AnalyticsLogger) frontHandler.sink).logKpiHigh(new IndexedItem(eventCode, record));
                    }
                }
            } else {
                // Any other resolved code just advances the step by one.
                frontHandler.holder.state.frontProgress.advanceFlow();
            }
        } else if (sideOrdinal == 1) {
            CaptureSideHandler diagonalHandler = this.processors.diagonalHandler;
            VerificationFlowState diagonalState = diagonalHandler.holder.state;
            CardCaptureState diagonalProgress = diagonalState.diagonalProgress;
            DocumentType imageType3 = diagonalState.reader;
            ComplyStep cameraType3 = diagonalState.camera;

            int imageProcessingResult = StateUtils.ordinal(diagonalProgress.flowStep);
            // The diagonal follows the front's pattern with KPI 11 on resolved 0 and KPI 12 on
            // resolved 4, without timing or a timeout.
            if (imageProcessingResult == 0) {
                diagonalHandler.holder.state.diagonalProgress.advanceFlow();
                if (imageType3 != null) {
                    VerifyRequest request = new VerifyRequest(11, imageType3, cameraType3);
                    NameValue2 result = request.makeResult(null);
                    EventPayload kpiEvent = new EventPayload("eventId", request.getKey(), result);
                    ((AnalyticsLogger) diagonalHandler.sink).logKpi(kpiEvent);
                }
            } else if (imageProcessingResult == 4) {
                diagonalHandler.holder.state.diagonalProgress.advanceFlow();
                if (imageType3 != null) {
                    VerifyRequest request = new VerifyRequest(12, imageType3, cameraType3);
                    NameValue2 result = request.makeResult(null);
                    EventPayload kpiEvent = new EventPayload("eventId", request.getKey(), result);
                    ((AnalyticsLogger) diagonalHandler.sink).logKpi(kpiEvent);
                }
            } else if (imageProcessingResult == 10) {
                CapturePose diagonalStage = CapturePose.DIAGONAL;
                // The same two-frame confirm as the front, keyed on DIAGONAL.
                if (diagonalHandler.pending.isNotStarted(diagonalStage)) {
                    diagonalHandler.vibrator.vibrateShort();
                    diagonalHandler.pending.start(diagonalStage);
                } else if (diagonalHandler.pending.hasElapsed(diagonalStage)) {
                    diagonalHandler.pending.startTimes.remove(diagonalStage);
                    diagonalHandler.holder.state.diagonalProgress.advanceFlow();
                }
            } else if (imageProcessingResult == 7) {
                // Step 9 on detection, with KPI 14 logged only the first time.
                if (diagonalProgress.isDetected()) {
                    diagonalHandler.holder.state.diagonalProgress.flowStep = 9;
                    if (diagonalProgress.isActive) {
                        diagonalProgress.isActive = false;
                        if (imageType3 != null) {
                            VerifyRequest request = new VerifyRequest(14, imageType3, cameraType3);
                            NameValue2 result = request.makeResult(null);
                            EventPayload kpiEvent = new EventPayload("eventId", request.getKey(), result);
                            ((AnalyticsLogger) diagonalHandler.sink).logKpi(kpiEvent);
                        }
                    }
                }
            } else if (imageProcessingResult == 8) {
                // Reaches step 10 after a stable count of 3, like the front but without a KPI.
                if (!diagonalProgress.isDetected()) {
                    diagonalHandler.holder.state.diagonalProgress.flowStep = 8;
                } else if (diagonalProgress.stableCounter >= 3) {
                    diagonalHandler.holder.state.diagonalProgress.flowStep = 10;
                }
            } else {
                diagonalHandler.holder.state.diagonalProgress.advanceFlow();
            }
        } else if (sideOrdinal == 2) {
            CaptureSideHandler backHandler = this.processors.backHandler;
            VerificationFlowState backState = backHandler.holder.state;
            CardCaptureState backProgress = backState.backProgress;
            DocumentType imageType2 = backState.reader;
            ComplyStep cameraType2 = backState.camera;

            int imageProcessingResult = StateUtils.ordinal(backProgress.flowStep);
            // The back logs KPI 15 on resolved 0 and KPI 16 on resolved 4, with no timing or
            // timeout.
            if (imageProcessingResult == 0) {
                backHandler.holder.state.backProgress.advanceFlow();
                if (imageType2 != null) {
                    VerifyRequest request = new VerifyRequest(15, imageType2, cameraType2);
                    NameValue2 result = request.makeResult(null);
                    EventPayload kpiEvent = new EventPayload("eventId", request.getKey(), result);
                    ((AnalyticsLogger) backHandler.sink).logKpi(kpiEvent);
                }
            } else if (imageProcessingResult == 4) {
                backHandler.holder.state.backProgress.advanceFlow();
                if (imageType2 != null) {
                    VerifyRequest request = new VerifyRequest(16, imageType2, cameraType2);
                    NameValue2 result = request.makeResult(null);
                    EventPayload kpiEvent = new EventPayload("eventId", request.getKey(), result);
                    ((AnalyticsLogger) backHandler.sink).logKpi(kpiEvent);
                }
            } else if (imageProcessingResult == 10) {
                CapturePose backStage = CapturePose.BACK;
                // The same two-frame confirm as the front, keyed on BACK.
                if (backHandler.pending.isNotStarted(backStage)) {
                    backHandler.vibrator.vibrateShort();
                    backHandler.pending.start(backStage);
                } else if (backHandler.pending.hasElapsed(backStage)) {
                    backHandler.pending.startTimes.remove(backStage);
                    backHandler.holder.state.backProgress.advanceFlow();
                }
            } else if (imageProcessingResult == 7) {
                // Step 9 on detection, with KPI 18 logged only the first time.
                if (backProgress.isDetected()) {
                    backHandler.holder.state.backProgress.flowStep = 9;
                    if (backProgress.isActive) {
                        backProgress.isActive = false;
                        if (imageType2 != null) {
                            VerifyRequest request = new VerifyRequest(18, imageType2, cameraType2);
                            NameValue2 result = request.makeResult(null);
                            EventPayload kpiEvent = new EventPayload("eventId", request.getKey(), result);
                            ((AnalyticsLogger) backHandler.sink).logKpi(kpiEvent);
                        }
                    }
                }
            } else if (imageProcessingResult == 8) {
                // Reaches step 10 after a stable count of 3, with no KPI.
                if (!backProgress.isDetected()) {
                    backHandler.holder.state.backProgress.flowStep = 8;
                } else if (backProgress.stableCounter >= 3) {
                    backHandler.holder.state.backProgress.flowStep = 10;
                }
            } else {
                backHandler.holder.state.backProgress.advanceFlow();
            }
        }
    }

    /**
     * Chooses one of three screens from the task owner's ordinal and locks the task, so later
     * frames return at the top. Ordinals 0, 1 and 3 to 10 show a restart dialog with a capture
     * error, 2 shows the reasons screen with CardError.ERROR, and the rest show an info dialog.
     */
    public final void handleFailure(PinEntryState failureTask) {
        if (failureTask.locked) {
            return;
        }
        VerificationError2 failureCode = failureTask.owner;
        CaptureErrorType defaultError = CaptureErrorType.FRONT_AND_DIAGONAL_NOT_MATCH;
        CardError failureType = null;
        CaptureErrorType captureError;
        switch (failureCode.ordinal()) {
            case 0:
                captureError = CaptureErrorType.FRONT_AND_DIAGONAL_NOT_MATCH;
                break;
            case 1:
                captureError = CaptureErrorType.NO_FACE_DETECTED;
                break;
            case 3:
                captureError = CaptureErrorType.DOCUMENT_QUALITY_CLOSE;
                break;
            case 4:
                captureError = CaptureErrorType.DOCUMENT_QUALITY_CROPPED;
                break;
            case 5:
                captureError = CaptureErrorType.DOCUMENT_QUALITY_SMALL;
                break;
            case 6:
                captureError = CaptureErrorType.DOCUMENT_QUALITY_OCCLUDED;
                break;
            case 7:
                captureError = CaptureErrorType.DOCUMENT_QUALITY_MANY_DOCUMENTS;
                break;
            case 8:
                captureError = CaptureErrorType.DOCUMENT_QUALITY_LOW_QUALITY;
                break;
            case 9:
                captureError = CaptureErrorType.DOCUMENT_QUALITY_UNDEFINED;
                break;
            case 10:
                captureError = CaptureErrorType.NETWORK_ERROR;
                break;
            default:
                captureError = null;
                break;
        }

        if (captureError != null) {
            DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
            // The restart dialog is shown with a delay, while the other two screens go through
            // showReasonsAsync and showDialogOnUi.
            FragmentUiHelper.showDialogDelayed(fragment, new DocumentRestartDialogShower(captureError));
            fragment.presenter.sessionState.flow.store.state.task.locked = true;
            return;
        }

        VerificationError2 cancelError = failureTask.owner;
        CardError defaultFailure = CardError.ERROR;
        // Only ordinal 2 reaches the reasons screen, because ordinals with a capture error have
        // already returned.
        if (cancelError.ordinal() == 2) {
            failureType = CardError.ERROR;
        }
        if (failureType != null) {
            VerificationFlowState flowState = sessionState.flow.store.state;
            ItemParser failureDetail = flowState.resultHandler;
            ((DocumentCaptureFragment2) view).showReasonsAsync(failureType, failureDetail);
            flowState.task.locked = true;
            return;
        }

        VerificationError2 failureCode2 = failureTask.owner;
        ErrorKind defaultKind = ErrorKind.MAINTENANCE;
        ErrorKind errorKind;
        // Info dialog kind: 11, 12 and 24 give MAINTENANCE, 15 SCREEN_TIMEOUT and 16
        // TOKEN_EXPIRED. Any other ordinal, such as 13, gives ERROR.
        switch (failureCode2.ordinal()) {
            case 11:
            case 12:
            case 24:
                errorKind = ErrorKind.MAINTENANCE;
                break;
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

        // The title and message are written onto the chosen ErrorKind object itself, so they
        // travel with it into InfoFragmentOpener and stay on that object afterwards.
        errorKind.title = failureTask.inputText;
        errorKind.message = failureTask.errorText;

        DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
        FragmentUiHelper.showDialogOnUi(fragment, new InfoFragmentOpener(errorKind));
        fragment.presenter.sessionState.flow.store.state.task.locked = true;
    }

    /**
     * Logs a front-phase KPI. Resolved phase 0 gives 2, 1 gives 5, 2 gives 9 and 3 gives 13; any
     * other gives 0 and nothing is logged, as with a null token. Resolved event codes 8 and 12 add
     * the analyzer's three quality codes in the order contrastLevel, temperatureLevel,
     * temperatureClass.
     */
    public final void reportFrameEvent(VerificationFlowState flowState) {
        int phaseCode = StateUtils.ordinal(timing.currentPhase());
        int eventCode = 2;
        if (phaseCode != 0) {
            if (phaseCode == 1) {
                eventCode = 5;
            } else if (phaseCode == 2) {
                eventCode = 9;
            } else if (phaseCode == 3) {
                eventCode = 13;
            } else {
                eventCode = 0;
            }
        }
        if (eventCode != 0) {
            TokenHolder tokenHolder = TokenHolder.resolve(flowState.reader, flowState.camera);
            if (tokenHolder != null) {
                int eventIndex = StateUtils.ordinal(eventCode);
                if (eventIndex != 8 && eventIndex != 12) {
                    long eventTimestamp = System.currentTimeMillis();
                    long elapsedTime = timing.elapsedSinceStart();
                    long elapsedSincePhase = timing.elapsedSincePhase();
                    EventTiming record = new EventTiming(eventTimestamp, elapsedTime, elapsedSincePhase, (int) 15L, tokenHolder.value);
                    ((AnalyticsLogger) eventSink).logKpiHigh(new IndexedItem(eventCode, record));
                } else {
                    long eventTimestamp = System.currentTimeMillis();
                    long elapsedTime = timing.elapsedSinceStart();
                    long elapsedSincePhase = timing.elapsedSincePhase();
                    String contrastScore = String.valueOf(CardQualityAnalyzer.toResultCode(qualityChecker.contrastLevel));
                    String temperatureScore = String.valueOf(CardQualityAnalyzer.toResultCode(qualityChecker.temperatureLevel));
                    String colorLevels = String.valueOf(CardQualityAnalyzer.toResultCode(qualityChecker.temperatureClass));
                    EventTiming record = new EventTiming(eventTimestamp, elapsedTime, elapsedSincePhase, (int) 15L, contrastScore, temperatureScore, colorLevels, tokenHolder.value);
                    ((AnalyticsLogger) eventSink).logKpiHigh(new IndexedItem(eventCode, record));
                }
            }
        }
    }

    /**
     * Reports the kind's code, shows its info dialog and locks the pending task. The task is
     * dereferenced directly, so it must exist when this is called.
     */
    public final void showError(ErrorKind errorKind) {
        sessionState.reporter.onCameraError(errorKind.code);
        DocumentCaptureFragment2 fragment = (DocumentCaptureFragment2) view;
        FragmentUiHelper.showDialogOnUi(fragment, new InfoFragmentOpener(errorKind));
        fragment.presenter.sessionState.flow.store.state.task.locked = true;
    }

    /**
     * True reports 1 and false reports 5 as the camera error. Both then report a failure through
     * the cleaner and end the session with CANCEL.
     */
    public final void cancelWithFlag(boolean cancel) {
        int resultEventId = cancel ? 1 : 5;
        this.sessionState.reporter.onCameraError(resultEventId);
        this.sessionState.cleaner.reportFailure();
        session.onResult(ResultCode.CANCEL);
    }
}
