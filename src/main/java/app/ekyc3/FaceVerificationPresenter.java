/*
 * Runs a face verification session one camera frame at a time. onResult decodes each frame, keeps
 * the original and a scaled copy, and runs the checks of whichever stage is active: front face,
 * face muscle movement or colour flash. It then starts uploads, moves the step on through the
 * phase tracker, sets the screen brightness and hands the state to handleState, which shows
 * dialogs, guides and messages. The stages share FaceUseCases, whose ChipReadingState objects
 * carry the stage, the current step, the detection result and request flags that last one pass.
 * cancel and the completion branch of onResult reset the session; both, and restart, finish the
 * activity through FaceVerificationFinisher.
 */
package app.ekyc3;

import res.Strings;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import asia.liquidinc.ekyc.applicant.face.FaceVerificationActivity;
import asia.liquidinc.ekyc.repackage.ChipStateException;
import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.result.ResultStatus;

/**
 * Presenter for the face verification screen. onResult runs one full pass per camera frame:
 * timeout check, frame scaling, per-stage detection, upload, phase advance, screen brightness and
 * UI. view, activity and zoomActivity are not set by the constructor and must be assigned before
 * the first frame arrives.
 */
public final class FaceVerificationPresenter implements FrameBufferListener, StepProgressListener {
    /**
     * Every use casts this to FaceCaptureFragment to reach the camera controller, the text and
     * frame views and the updater holders.
     */
    public VerificationMarker view;
    /**
     * Cast to FaceVerificationActivity. The completion branch of onResult, cancel and restart post
     * a FaceVerificationFinisher to its UI thread to close the screen.
     */
    public ChipTag activity;
    /**
     * Also cast to FaceVerificationActivity. onResult reads the current screen brightness from it,
     * and onResult and applyPendingZoom post BrightnessSetter runnables to its UI thread.
     */
    public Marker7 zoomActivity;
    /**
     * cancel reads its callback label as the start of the analytics event name it logs.
     */
    public final BoolTaskPair config;
    public final ResultCodeUtil frameComponents;
    public final FaceUseCases sessionComponents;
    public final Placeholder logger;
    public final CaptureCommand analytics;
    public final CardFrameChecker detector;
    public final ChipReaderListener resultHolder;
    /**
     * handleState reads flash overlay colour arrays through its resource source, and reads its
     * count as the colour for the flash mode with ordinal 3.
     */
    public final CounterHolder colorProvider;
    public final EmptyMarker3 timerController;
    /**
     * When the stage ordinal reaches 4, the front image in its cache is the image shown on the
     * review screen.
     */
    public final Repository resultData;
    /**
     * Screen brightness to restore after the flash stage. It is null when nothing is pending, and
     * set only when the flash stage forced the brightness away from a value other than 1.0.
     */
    public Float pendingZoom = null;

    /**
     * Only stores the collaborators. view, activity and zoomActivity stay null until the owner
     * assigns them, and the methods that cast them fail before that.
     */
    public FaceVerificationPresenter(final BoolTaskPair config, final ResultCodeUtil frameComponents, final FaceUseCases sessionComponents, final Placeholder logger, final CaptureCommand analytics, final CardFrameChecker detector, final AppScope resultHolder, final CounterHolder colorProvider, final EmptyMarker3 timerController, final Repository resultData) {
        this.config = config;
        this.frameComponents = frameComponents;
        this.sessionComponents = sessionComponents;
        this.logger = logger;
        this.analytics = analytics;
        this.detector = detector;
        this.resultHolder = resultHolder;
        this.colorProvider = colorProvider;
        this.timerController = timerController;
        this.resultData = resultData;
    }

    /**
     * Called once per camera frame, with a fixed order of work. The frame is decoded and scaled
     * first, and only then do the stage checks read the original (frontSide) and scaled (backSide)
     * images from their repositories. Those checks set detection results and request flags before
     * the phase tracker acts on them and clears them. handleState runs near the end, so the UI
     * follows the state as this pass left it. The method returns nothing; every effect lands in
     * the shared session state, the fragment or the activity.
     */
    @Override
    public final void onResult(final FrameBuffer source) {
        CameraController cameraController = ((FaceCaptureFragment) this.view).cameraController;
        // running is set on every frame, under the controller's own monitor, before any other work
        // in the pass.
        synchronized (cameraController) {
            cameraController.running = true;
        }
        // The timeout is checked only while its session holds no error. Once an error is recorded,
        // this block no longer reports SCREEN_TIMEOUT or UNEXPECTED.
        ReaderSessionPair screenTimeout = this.sessionComponents.screenTimeout;
        if (!screenTimeout.session.state.hasError()) {
            try {
                // the timeout check can throw ChipStateException without declaring it
                if (false) {
                    throw (ChipStateException) null;
                }
                EmptyMarker3 timeoutChecker = screenTimeout.reader;
                if (((TimeoutTracker) timeoutChecker).isExpired(VerificationType.FACE)) {
                    screenTimeout.session.onStepChanged(VerificationError.SCREEN_TIMEOUT);
                }
            } catch (ChipStateException e) {
                // A ChipStateException from the expiry check is reported as UNEXPECTED with the
                // exception attached, so it does not escape the frame callback.
                screenTimeout.session.onStepFailed(VerificationError.UNEXPECTED, e);
            }
        }
        FlowConfigBundle frameProcessor = this.sessionComponents.frameProcessor;
        // Frames are decoded and stored only while the processor's state is capturing. frontSide
        // receives the full-size decoded frame, and later stages build their saved images from it.
        if (frameProcessor.store.state.isCapturing()) {
            ImageRotationState frame = frameProcessor.settings.decode(source);
            Repository frameRepository = frameProcessor.client;
            frameRepository.cache.frontSide = frame;
            BitmapTransformer scaler = frameRepository.source;
            frame.updateBounds();
            int frameWidth = (int) frame.bounds.width();
            frame.updateBounds();
            int frameHeight = (int) frame.bounds.height();
            // scale the frame to a height of 640 px, keeping its aspect ratio and rotation
            float targetHeight = 640;
            // The width keeps the aspect ratio and is truncated to an int. A 1280 x 720 frame
            // gives 640 / 720 * 1280 = 1137.8, so the rectangle is 1137 x 640. Rotating it by the
            // negative frame rotation and taking the bounding box swaps the sides at 90 or 270
            // degrees, which yields a 640 x 1137 bitmap.
            scaler.bounds.set(0.0F, 0.0F, (int) (targetHeight / (frameHeight * 1.0F) * frameWidth), targetHeight);
            scaler.rotationMatrix.setRotate(-frame.rotation);
            scaler.rotationMatrix.mapRect(scaler.bounds);
            int scaledWidth = (int) scaler.bounds.width();
            int scaledHeight = (int) scaler.bounds.height();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(frame.bitmap, scaledWidth, scaledHeight, true);
            // scaled is the scaler's own holder, refilled on every frame, so the scan result's
            // scaled image (backSide) refers to that same object from frame to frame.
            scaler.scaled.setBitmap(scaledBitmap, frame.rotation);
            ImageRotationState scaledFrame = scaler.scaled;
            // The scaler's rotate is applied to the scaled holder before it is published as
            // backSide. Every check later in the pass therefore reads the scaled image after that
            // step.
            frameRepository.source.rotate(scaledFrame);
            frameRepository.cache.backSide = scaledFrame;
        }
        // stage is read once here and drives the dispatch below. Later parts of the pass read
        // state.stage again, so they see any stage change a check made during this frame.
        ChipReadingState state = this.sessionComponents.stageHolder.result.state;
        FaceStage stage = state.stage;
        if (stage.isFaceStep()) {
            ChipDependencies2 faceLocator = this.sessionComponents.faceLocator;
            ChipReadingState locatorState = faceLocator.cardReader.state;
            // Face location runs only while the locator's state is capturing and holds no error.
            // During FACE_FLASH it is skipped for VerificationPhase ordinals 6, 7 and 8, the
            // phases that handleState maps to the cyan, black and random flash overlays.
            locateFace: {
                if (locatorState.isCapturing() && !locatorState.hasError()) {
                    if (locatorState.stage == FaceStage.FACE_FLASH) {
                        int phaseIndex = ((VerificationPhase) locatorState.currentStep()).ordinal();
                        if (phaseIndex == 6 || phaseIndex == 7 || phaseIndex == 8) {
                            break locateFace;
                        }
                    }
                    ImageRotationState locatorImage = faceLocator.session.cache.backSide;
                    CardFrameChecker frameChecker = faceLocator.cardSession;
                    BoundsHolder faceBounds = frameChecker.lastBounds;
                    Bitmap locatorBitmap = locatorImage.bitmap;
                    // Detection runs on the scaled image with the "Default" model name. A null box
                    // means no face was found, and lastBounds is emptied instead of keeping the
                    // previous face.
                    Rect detected = ((FaceDetector) frameChecker.detector).detectFace(locatorBitmap, "Default").bounds;
                    if (detected != null) {
                        faceBounds.bounds.set(detected);
                    } else {
                        faceBounds.bounds.setEmpty();
                    }
                    CropState cropState = frameChecker.cropState;
                    BoundsHolder sourceBounds = frameChecker.lastBounds;
                    BoundsHolder previewBounds = frameChecker.pendingBounds;
                    int imagePixelWidth = locatorImage.bitmap.getWidth();
                    int imagePixelHeight = locatorImage.bitmap.getHeight();
                    // The face box, in scaled-image pixels, is copied into the working rect. The
                    // matrix then maps it in place into preview coordinates.
                    cropState.rect.set(sourceBounds.bounds);
                    RectF mapped = cropState.rect;
                    float previewWidth = previewBounds.bounds.width();
                    float previewHeight = previewBounds.bounds.height();
                    float imageWidth = imagePixelWidth;
                    float imageHeight = imagePixelHeight;
                    // mirror horizontally, then scale into preview coordinates
                    cropState.matrix.reset();
                    // The mirror pivots on the image's vertical centre line, so x becomes
                    // imageWidth - x before scaling. In a 360 x 640 image shown on a 1080 x 1920
                    // preview, a face from x 100 to 200 mirrors to 160 to 260 and then scales by 3
                    // to 480 to 780.
                    cropState.matrix.preScale(-1.0F, 1.0F, imageWidth / 2.0F, 0.0F);
                    cropState.matrix.postScale(previewWidth / imageWidth, previewHeight / imageHeight);
                    cropState.matrix.mapRect(mapped);
                    RectF adjusted = cropState.rect;
                    float previewRatio = (float) previewBounds.bounds.width() / previewBounds.bounds.height();
                    // When the preview and image aspect ratios differ by 0.05 or more, the box is
                    // narrowed evenly by width * (1 - previewRatio). For example, a 300-wide box
                    // with a preview ratio of 0.5 loses 150, which is 75 from each side. Ratios
                    // within 0.05 of each other leave the box as mapped.
                    if (!(Math.abs(previewRatio - imageWidth / imageHeight) < 0.05F)) {
                        float excess = adjusted.width() - adjusted.width() * previewRatio;
                        float left = adjusted.left;
                        float half = excess / 2.0F;
                        adjusted.left = left + half;
                        adjusted.right -= half;
                    }
                    BoundsHolder cropResult = cropState.cropState;
                    RectF cropRect = cropState.rect;
                    // The float edges are truncated toward zero into the integer crop rectangle.
                    int cropLeft = (int) cropRect.left;
                    int cropTop = (int) cropRect.top;
                    int cropRight = (int) cropRect.right;
                    int cropBottom = (int) cropRect.bottom;
                    cropResult.bounds.set(cropLeft, cropTop, cropRight, cropBottom);
                    BoundsHolder finalCrop = cropState.cropState;
                    BoundsHolder viewFaceBounds = frameChecker.currentBounds;
                    // currentBounds receives the mapped face box in preview coordinates. The
                    // muscle check later classifies its checker's currentBounds against the AHHH
                    // frame guide.
                    if (finalCrop != null) {
                        viewFaceBounds.bounds.set(finalCrop.bounds);
                    } else {
                        viewFaceBounds.bounds.setEmpty();
                    }
                }
            }
            // Dispatch on the stage captured at the start of the pass. Ordinal 2 runs the
            // front-face check. Ordinal 3 runs the frame-out, muscle and auto-advance checks.
            // Ordinal 7 runs the flash capture and the flash sequencer. Any other face-step
            // ordinal does nothing here.
            int stageIndex = stage.ordinal();
            if (stageIndex != 2) {
                if (stageIndex != 3) {
                    if (stageIndex == 7) {
                        // The flash step acts only when its state's stage reports isComplete and
                        // is capturing, and only once the original frame holder has a bitmap.
                        FrameResultHandler flashStep = this.sessionComponents.flashStep;
                        ChipReadingState flashState = flashStep.statusReporter.state;
                        if (flashState.stage.isComplete() && flashState.isCapturing()) {
                            ScanResult flashScan = flashStep.repository.cache;
                            ImageRotationState flashOriginal = flashScan.frontSide;
                            if (flashOriginal != null && flashOriginal.bitmap != null) {
                                ImageRotationState flashScaled = flashScan.backSide;
                                // Dispatch on the current VerificationPhase ordinal. Ordinals 3
                                // and 4 run a face check, 6 to 8 save frames during the colour
                                // flashes, 9 vibrates, and any other ordinal does nothing.
                                switch (((VerificationPhase) flashState.currentStep()).ordinal()) {
                                    case 3:
                                    case 4:
                                        {
                                            // checkFrame runs on the scaled image with 3, where
                                            // the front step passes 1. The returned code is stored
                                            // as detectionResult, which handleState turns into the
                                            // on-screen position message.
                                            int checkResult = flashStep.faceChecker.checkFrame(flashScaled, 3);
                                            flashStep.statusReporter.state.detectionResult = checkResult;
                                            // Codes are compared through StateUtils.ordinal. 8
                                            // calls markDone on a skippable step and markReady on
                                            // a done one. 9 only calls markDone on a skippable
                                            // step. The other listed ordinals raise
                                            // frameOffRequested when the step is done, and
                                            // unlisted ones do nothing.
                                            switch (StateUtils.ordinal(checkResult)) {
                                                case 0:
                                                case 1:
                                                case 2:
                                                case 3:
                                                case 4:
                                                case 5:
                                                case 6:
                                                case 7:
                                                case 10:
                                                case 11:
                                                case 12:
                                                case 13:
                                                case 14:
                                                case 15:
                                                    // The flag is raised on the reporter's state for the
                                                    // phase tracker. The tracker switches to the
                                                    // FACE_FRAME_OFF step when its state carries the
                                                    // flag, and clears the flag on its own state at the
                                                    // end of every pass.
                                                    if (flashState.currentStep().isDone()) {
                                                        flashStep.statusReporter.state.frameOffRequested = true;
                                                    }
                                                    break;
                                                case 8:
                                                    if (flashState.currentStep().isSkippable()) {
                                                        flashStep.statusReporter.markDone();
                                                    }
                                                    if (flashState.currentStep().isDone()) {
                                                        flashStep.statusReporter.markReady();
                                                    }
                                                    break;
                                                case 9:
                                                    if (flashState.currentStep().isSkippable()) {
                                                        flashStep.statusReporter.markDone();
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                    case 6:
                                    case 7:
                                    case 8:
                                        {
                                            int flashProgress = flashState.flashProgress;
                                            // Nothing is saved until a flash has started, meaning
                                            // flashProgress is non-zero, and there is a current
                                            // step.
                                            if (flashState.currentStep() != null && flashProgress != 0) {
                                                VerificationPhase flashPhase = (VerificationPhase) flashState.currentStep();
                                                int progressIndex = StateUtils.ordinal(flashProgress);
                                                // only keep frames whose phase matches the current flash colour
                                                colorMatched: {
                                                    // Which phases may save a frame depends on the
                                                    // progress ordinal. Ordinal 1 accepts FRAME_CYAN,
                                                    // FRAME_BLACK or FRAME_RANDOM. Ordinal 2 accepts
                                                    // FRAME_BLACK or FRAME_RANDOM. Ordinal 3 accepts
                                                    // only FRAME_RANDOM. Any other ordinal, or an
                                                    // unaccepted phase, leaves the switch without
                                                    // saving.
                                                    checkRandom: {
                                                        if (progressIndex != 1) {
                                                            if (progressIndex != 2) {
                                                                if (progressIndex != 3) {
                                                                    break;
                                                                }
                                                                break checkRandom;
                                                            }
                                                        } else if (flashPhase == VerificationPhase.FRAME_CYAN) {
                                                            break colorMatched;
                                                        }
                                                        if (flashPhase == VerificationPhase.FRAME_BLACK) {
                                                            break colorMatched;
                                                        }
                                                    }
                                                    if (flashPhase != VerificationPhase.FRAME_RANDOM) {
                                                        break;
                                                    }
                                                }
                                                // A frame is saved only on a pass where the counter
                                                // reads exactly 3, 6 or 9. A count of 3 stores
                                                // frontCrop, 6 stores backCrop, and 9 stores the
                                                // thumbnail plus the flash colour. Any other count
                                                // leaves the switch. This step runs before the
                                                // sequencer below, which raises its own counter
                                                // after comparing it.
                                                int frameCount = flashStep.flashCounter.attempts;
                                                if (frameCount != 3) {
                                                    if (frameCount != 6) {
                                                        if (frameCount != 9) {
                                                            break;
                                                        }
                                                        Repository imageRepository = flashStep.repository;
                                                        // A new holder is filled from the original frame and
                                                        // rotated by the repository's source, so the
                                                        // rotation is applied to the new holder rather than
                                                        // to frontSide. Only the rotated copy's bitmap is
                                                        // stored.
                                                        ImageRotationState copy = new ImageRotationState();
                                                        copy.setBitmap(flashOriginal.bitmap, flashOriginal.rotation);
                                                        imageRepository.source.rotate(copy);
                                                        imageRepository.cache.thumbnail = copy.bitmap;
                                                        Repository colorRepository = flashStep.repository;
                                                        // The colour is written as six lowercase hex digits
                                                        // with the alpha byte masked off. For example, count
                                                        // 0xFF00FFFF becomes "#00ffff".
                                                        String colorHex = String.format("#%06x",
                                                                Integer.valueOf(flashStep.colors.count & 0xffffff));
                                                        colorRepository.cache.message = colorHex;
                                                        break;
                                                    }
                                                    Repository imageRepository = flashStep.repository;
                                                    ImageRotationState copy = new ImageRotationState();
                                                    copy.setBitmap(flashOriginal.bitmap, flashOriginal.rotation);
                                                    imageRepository.source.rotate(copy);
                                                    imageRepository.cache.backCrop = copy.bitmap;
                                                    break;
                                                }
                                                Repository imageRepository = flashStep.repository;
                                                ImageRotationState copy = new ImageRotationState();
                                                copy.setBitmap(flashOriginal.bitmap, flashOriginal.rotation);
                                                imageRepository.source.rotate(copy);
                                                imageRepository.cache.frontCrop = copy.bitmap;
                                            }
                                            break;
                                        }
                                    // Phase ordinal 9 gives a short vibration on every pass that
                                    // reaches it.
                                    case 9:
                                        ((VibrationHelper) flashStep.vibration).vibrateShort();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        RetryHandler flashSequencer = this.sessionComponents.flashSequencer;
                        ChipReadingState sequencerState = flashSequencer.statusReporter.state;
                        // The sequencer runs on every flash-stage pass whose state's stage reports
                        // isComplete, independent of the capture checks above. It moves the flash
                        // on through its phases by calling markReady.
                        if (sequencerState.stage.isComplete()) {
                            int sequenceStep = sequencerState.flashProgress;
                            switch (((VerificationPhase) sequencerState.currentStep()).ordinal()) {
                                // Phase ordinal 5 with flashProgress 1 starts the sequence. The
                                // counter is set to 1, one colour is picked at random from the
                                // FLASH_RANDOM array and kept in colors.count, the phase is
                                // readied, and a KPI event with no parameters is logged. The
                                // TypedArray is recycled as soon as the colour is read.
                                case 5:
                                    if (sequenceStep == 1) {
                                        flashSequencer.flashCounter.attempts = 1;
                                        CounterHolder colors = flashSequencer.colors;
                                        ResourceHolder resources = colors.source;
                                        int arrayRes = FlashMode.FLASH_RANDOM.resId;
                                        TypedArray array = resources.resources.obtainTypedArray(arrayRes);
                                        // getColor falls back to 0 for an entry that is not a
                                        // colour. An empty array would make nextInt(0) throw
                                        // IllegalArgumentException.
                                        int color = array.getColor(new Random().nextInt(array.length()), 0);
                                        array.recycle();
                                        colors.count = color;
                                        flashSequencer.statusReporter.markReady();
                                        CaptureCommand eventSink = flashSequencer.analytics;
                                        BoolTaskPair eventConfig = flashSequencer.config;
                                        NameValue2 noParams = new NameValue2(null, null);
                                        // The event name is the liveness mode label with "41"
                                        // appended.
                                        EventPayload event = new EventPayload("eventId", eventConfig.callback.label + "41", noParams);
                                        ((AnalyticsLogger) eventSink).logKpi(event);
                                    }
                                    break;
                                // Phase ordinals 6, 7 and 8 pair with flashProgress 2, 3 and 4.
                                // The counter grows by one on every matching pass, and the phase
                                // is readied once the counter has reached
                                // FlashFrameCounts.requiredCount for that progress value. The
                                // counter is set to 1 only when the sequence starts, so it keeps
                                // growing across all three phases.
                                case 6:
                                    if (sequenceStep == 2) {
                                        int required = FlashFrameCounts.requiredCount(sequenceStep);
                                        if (flashSequencer.flashCounter.attempts >= required) {
                                            flashSequencer.statusReporter.markReady();
                                        }
                                        flashSequencer.flashCounter.attempts++;
                                    }
                                    break;
                                case 7:
                                    if (sequenceStep == 3) {
                                        int required = FlashFrameCounts.requiredCount(sequenceStep);
                                        if (flashSequencer.flashCounter.attempts >= required) {
                                            flashSequencer.statusReporter.markReady();
                                        }
                                        flashSequencer.flashCounter.attempts++;
                                    }
                                    break;
                                case 8:
                                    if (sequenceStep == 4) {
                                        int required = FlashFrameCounts.requiredCount(sequenceStep);
                                        if (flashSequencer.flashCounter.attempts >= required) {
                                            flashSequencer.statusReporter.markReady();
                                        }
                                        flashSequencer.flashCounter.attempts++;
                                    }
                                    break;
                                // Phase ordinals 10 and 11 are readied on every pass, with no
                                // frame count.
                                case 10:
                                case 11:
                                    flashSequencer.statusReporter.markReady();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    // The frame-out check runs only when its own state is at stage ordinal 3,
                    // capturing and free of errors, and only once a scaled image holder with a
                    // bitmap exists.
                    ChipTaskHolder frameOutChecker = this.sessionComponents.frameOutChecker;
                    ChipReadingState frameOutState = frameOutChecker.uploader.state;
                    if (frameOutState.stage.ordinal() == 3 && frameOutState.isCapturing() && !frameOutState.hasError()) {
                        ImageRotationState frameOutImage = frameOutChecker.validator.cache.backSide;
                        if (frameOutImage != null && frameOutImage.bitmap != null) {
                            // retryCount counts consecutive frames with an empty face box and
                            // drops to 0 on any frame with a face. At 3 in a row, FACE_FRAME_OUT
                            // is reported. For example, empty, empty, face, empty gives 1, 2, 0, 1
                            // and no report. A fourth empty frame in a row reports again, because
                            // the test is at least 3.
                            if (frameOutChecker.cardReader.lastBounds.bounds.isEmpty()) {
                                frameOutChecker.retryCount++;
                            } else {
                                frameOutChecker.retryCount = 0;
                            }
                            if (frameOutChecker.retryCount >= 3) {
                                frameOutChecker.uploader.onStepChanged(VerificationError.FACE_FRAME_OUT);
                            }
                        }
                    }
                    ChipResultHandler2 muscleStep = this.sessionComponents.muscleStep;
                    ChipReadingState muscleState = muscleStep.view.state;
                    // The muscle check needs stage ordinal 3, a capturing state with no error, a
                    // FlowState ordinal other than 0 or 1, and an original frame with a bitmap.
                    if (muscleState.stage.ordinal() == 3 && muscleState.isCapturing() && !muscleState.hasError()) {
                        int musclePhaseIndex = ((FlowState) muscleState.currentStep()).ordinal();
                        if (musclePhaseIndex != 0 && musclePhaseIndex != 1) {
                            ScanResult muscleScan = muscleStep.flow.cache;
                            ImageRotationState muscleOriginal = muscleScan.frontSide;
                            if (muscleOriginal != null && muscleOriginal.bitmap != null) {
                                ImageRotationState muscleScaled = muscleScan.backSide;
                                CardFrameChecker muscleChecker = muscleStep.session;
                                Bitmap muscleBitmap = muscleScaled.bitmap;
                                FaceDetector faceDetector = (FaceDetector) muscleChecker.detector;
                                int detection;
                                // Detection codes for the scaled image: 5 when isRotated is false;
                                // 3 when no face box or no score map is found; 8 when the box is
                                // not valid; 4 when the pose check with 2 fails; otherwise 1, 2, 6
                                // or 7 from the landmark comparison. Codes 2, 6 and 7 raise the
                                // inputHeight counter, code 8 leaves it alone, and every other
                                // code resets it to 0.
                                if (!faceDetector.isRotated) {
                                    faceDetector.inputHeight = 0;
                                    detection = 5;
                                } else {
                                    DetectedBounds found = faceDetector.detectFace(muscleBitmap, "3DDFA");
                                    Rect faceRect = found.bounds;
                                    if (faceRect == null) {
                                        faceDetector.inputHeight = 0;
                                        detection = 3;
                                    } else if (!found.valid) {
                                        detection = 8;
                                    } else {
                                        // Right and bottom are clamped to the bitmap, and left and
                                        // top to 0.
                                        int faceRight = Math.min(faceRect.right, muscleBitmap.getWidth());
                                        int faceBottom = Math.min(faceRect.bottom, muscleBitmap.getHeight());
                                        int faceLeft = Math.max(faceRect.left, 0);
                                        int faceTop = Math.max(faceRect.top, 0);
                                        // The crop for landmark detection spans the clamped edges.
                                        // createBitmap throws IllegalArgumentException if that
                                        // span has zero or negative width or height, for example a
                                        // box lying wholly right of the bitmap.
                                        FacePoseChecker landmarks = faceDetector.detectLandmarks(Bitmap.createBitmap(muscleBitmap, faceLeft, faceTop, faceRight - faceLeft, faceBottom - faceTop));
                                        float[][] points = landmarks.scoreMap;
                                        if (points != null) {
                                            if (!landmarks.isPoseValid(2)) {
                                                faceDetector.inputHeight = 0;
                                                detection = 4;
                                            } else {
                                                FaceDetector.distance(points, 62, 66);
                                                FaceDetector.distance(points, 30, 33);
                                                FacePoseChecker baseline = faceDetector.poseModel;
                                                if (baseline != null) {
                                                    // compare the distance between landmarks 52 and 55 with the baseline
                                                    float[] current = landmarks.landmarks;
                                                    // inputHeight counts consecutive frames where
                                                    // landmark 52 minus landmark 55 falls more than 1.7
                                                    // below the baseline's difference. The first such
                                                    // frame gives 6 while isLoaded is still false, the
                                                    // third gives 7, and all others give 2. A frame
                                                    // without that drop, or with no baseline, gives 1
                                                    // and resets the count. From a reset with isLoaded
                                                    // false, four dropping frames give 6, 2, 7, 2.
                                                    float distance = current[52] - current[55];
                                                    float[] reference = baseline.landmarks;
                                                    if (distance - (reference[52] - reference[55]) < -1.7) {
                                                        int changeCount = faceDetector.inputHeight + 1;
                                                        faceDetector.inputHeight = changeCount;
                                                        if (changeCount == 1 && !faceDetector.isLoaded) {
                                                            faceDetector.isLoaded = true;
                                                            detection = 6;
                                                        } else if (changeCount == 3) {
                                                            detection = 7;
                                                        } else {
                                                            detection = 2;
                                                        }
                                                    } else {
                                                        faceDetector.inputHeight = 0;
                                                        detection = 1;
                                                    }
                                                } else {
                                                    faceDetector.inputHeight = 0;
                                                    detection = 1;
                                                }
                                            }
                                        } else {
                                            faceDetector.inputHeight = 0;
                                            detection = 3;
                                        }
                                    }
                                }
                                // status keeps the raw detection code. If the fit check below
                                // yields 0, status is mapped again through StateUtils.ordinal to
                                // choose the final result.
                                muscleChecker.status = detection;
                                int muscleResult;
                                // Code 3 becomes result 1, and code 8 stays 8. Any other code is
                                // first checked for fit against the AHHH frame guide. A non-zero
                                // fit wins and also resets the detector's counter and isLoaded. A
                                // fit of 0 maps status ordinals 0 to 6 onto 12, 13, 1, 2, 14, 15
                                // and 16, and any other ordinal throws IllegalStateException.
                                if (detection != 3) {
                                    if (detection == 8) {
                                        muscleResult = 8;
                                    } else {
                                        TrackingBounds checkers = muscleChecker.tracking;
                                        ScanMode checkerType = ScanMode.AHHH;
                                        Rect viewRect = muscleChecker.currentBounds.bounds;
                                        // The AHHH checker must be present in the tracker map. Its
                                        // frame rect is refreshed only when the tracking bounds
                                        // have changed, and this happens before the face box in
                                        // view coordinates is classified.
                                        FrameSizeSelector boundsChecker = checkers.tracker.get(checkerType);
                                        if (boundsChecker == null) {
                                            throw new IllegalArgumentException("This is bug. CheckerType: " + checkerType);
                                        }
                                        if (!checkers.bounds.equals(boundsChecker.frameRect)) {
                                            boundsChecker.updateBounds(checkers.bounds);
                                        }
                                        // Fit ordinals 1 to 5 map to results 3 to 7 in order. Any
                                        // other ordinal gives 0, which hands the decision to the
                                        // detection status.
                                        int boundsIndex = StateUtils.ordinal(boundsChecker.classifyFit(viewRect));
                                        if (boundsIndex != 1) {
                                            if (boundsIndex != 2) {
                                                if (boundsIndex != 3) {
                                                    if (boundsIndex != 4) {
                                                        if (boundsIndex != 5) {
                                                            muscleResult = 0;
                                                        } else {
                                                            muscleResult = 7;
                                                        }
                                                    } else {
                                                        muscleResult = 6;
                                                    }
                                                } else {
                                                    muscleResult = 5;
                                                }
                                            } else {
                                                muscleResult = 4;
                                            }
                                        } else {
                                            muscleResult = 3;
                                        }
                                        if (muscleResult != 0) {
                                            FaceDetector resetDetector = (FaceDetector) muscleChecker.detector;
                                            resetDetector.inputHeight = 0;
                                            resetDetector.isLoaded = false;
                                        } else {
                                            switch (StateUtils.ordinal(muscleChecker.status)) {
                                                case 0:
                                                    muscleResult = 12;
                                                    break;
                                                case 1:
                                                    muscleResult = 13;
                                                    break;
                                                case 2:
                                                    muscleResult = 1;
                                                    break;
                                                case 3:
                                                    muscleResult = 2;
                                                    break;
                                                case 4:
                                                    muscleResult = 14;
                                                    break;
                                                case 5:
                                                    muscleResult = 15;
                                                    break;
                                                case 6:
                                                    muscleResult = 16;
                                                    break;
                                                default:
                                                    throw new IllegalStateException("Unexpected value: "
                                                            .concat(FaceStateNames2.stateName(muscleChecker.status)));
                                            }
                                        }
                                    }
                                } else {
                                    muscleResult = 1;
                                }
                                // The result is stored as detectionResult for handleState's
                                // message and then drives the step. Ordinals 0 to 7 request
                                // frame-off when the step is done. 11 and 12 call markDone on a
                                // skippable step. 14 passes the result and the full-size frame to
                                // handleResult. 15 does the same, then readies the step and
                                // vibrates briefly.
                                muscleStep.view.state.detectionResult = muscleResult;
                                switch (StateUtils.ordinal(muscleResult)) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                        if (muscleState.currentStep().isDone()) {
                                            muscleStep.view.state.frameOffRequested = true;
                                        }
                                        break;
                                    case 11:
                                    case 12:
                                        if (muscleState.currentStep().isSkippable()) {
                                            muscleStep.view.markDone();
                                        }
                                        break;
                                    case 14:
                                        {
                                            StateUtils.ordinal(muscleResult);
                                            muscleStep.handleResult(muscleState, muscleResult, muscleOriginal);
                                            break;
                                        }
                                    case 15:
                                        {
                                            StateUtils.ordinal(muscleResult);
                                            muscleStep.handleResult(muscleState, muscleResult, muscleOriginal);
                                            muscleStep.view.markReady();
                                            ((VibrationHelper) muscleStep.tracker).vibrateShort();
                                            break;
                                        }
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    ScreenResultPair autoAdvancer = this.sessionComponents.autoAdvancer;
                    ChipReadingState advanceState = autoAdvancer.first.state;
                    // While a face-step stage that does not report isComplete sits in a loading
                    // step, the first pass records elapsedRealtime. A later pass more than 1000 ms
                    // after that clears the time and readies the step. Starting at 5000 ms, a pass
                    // at 6000 waits, and a pass at 6001 advances.
                    if (!advanceState.stage.isComplete() && (advanceState.stage.isFaceStep() && advanceState.currentStep().isLoading())) {
                        TimestampHolder timer = autoAdvancer.second;
                        if (timer.timestamp == null) {
                            timer.timestamp = SystemClock.elapsedRealtime();
                        } else {
                            // move on once the phase has lasted longer than a second
                            if (SystemClock.elapsedRealtime() - timer.timestamp > 1000L) {
                                autoAdvancer.second.timestamp = null;
                                autoAdvancer.first.markReady();
                            }
                        }
                    }
                }
            } else {
                ScreenDependencies frontStep = this.sessionComponents.frontStep;
                ChipReadingState frontState = frontStep.store.state;
                // The front check runs only when the front state is at stage ordinal 2 and
                // capturing, and only once the original frame holder has a bitmap.
                if (frontState.stage.ordinal() == 2 && frontState.isCapturing()) {
                    ScanResult frontScan = frontStep.client.cache;
                    ImageRotationState frontOriginal = frontScan.frontSide;
                    if (frontOriginal != null && frontOriginal.bitmap != null) {
                        ImageRotationState frontScaled = frontScan.backSide;
                        int frontResult = frontStep.repository.checkFrame(frontScaled, 1);
                        frontStep.store.state.detectionResult = frontResult;
                        switch (StateUtils.ordinal(frontResult)) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 10:
                                if (frontState.currentStep().isDone()) {
                                    frontStep.store.state.frameOffRequested = true;
                                }
                                break;
                            // Ordinal 8 marks an accepted frame. A skippable step is marked done.
                            // A done step rotates the original holder in place and keeps its
                            // bitmap as frontImage, rotates the scaled holder too, vibrates and is
                            // readied. Unlike the flash step, no copy is made before rotating.
                            case 8:
                                if (frontState.currentStep().isSkippable()) {
                                    frontStep.store.markDone();
                                }
                                if (frontState.currentStep().isDone()) {
                                    Repository savedRepository = frontStep.client;
                                    savedRepository.source.rotate(frontOriginal);
                                    savedRepository.cache.frontImage = frontOriginal.bitmap;
                                    frontStep.client.source.rotate(frontScaled);
                                    ((VibrationHelper) frontStep.tracker).vibrateShort();
                                    frontStep.store.markReady();
                                }
                                break;
                            case 9:
                                if (frontState.currentStep().isSkippable()) {
                                    frontStep.store.markDone();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else {
            FaceStage complete = FaceStage.COMPLETE;
            if (stage == complete) {
                // resultSaved guards the result build, so it runs once per session state. The
                // reset and finish that follow run on every pass whose captured stage is COMPLETE.
                ConsentRecorder resultBuilder = this.sessionComponents.resultBuilder;
                ChipReadingState resultState = resultBuilder.statusReporter.state;
                if (resultState.stage == complete && !resultState.resultSaved) {
                    ScanResult images = resultBuilder.repository.cache;
                    SelfieResultHolder metrics = resultBuilder.metricsHolder.validator;
                    Marker5 store = resultBuilder.result;
                    Bitmap frontImage = images.frontImage;
                    ((ConsentState) store).bitmap = frontImage;
                    // The list order is fixed: backImage, then frontCrop and backCrop from flash
                    // counts 3 and 6, then the thumbnail from count 9. frontImage goes separately
                    // into bitmap.
                    ArrayList list = new ArrayList<>();
                    list.add(images.backImage);
                    list.add(images.frontCrop);
                    list.add(images.backCrop);
                    list.add(images.thumbnail);
                    ConsentState result = (ConsentState) resultBuilder.result;
                    result.items = list;
                    resultBuilder.statusReporter.state.resultSaved = true;
                    // resultSaved is set before the quality result is built, so an exception
                    // thrown in buildResult still leaves the result marked as saved.
                    result.source = new QualityConfig(metrics).buildResult();
                    Marker5 resultStore = resultBuilder.result;
                    ResultStatus success = ResultStatus.SUCCESS;
                    ConsentState finished = (ConsentState) resultStore;
                    finished.severity = success;
                    // A completed result carries SUCCESS with code SE00000; cancel writes
                    // USER_CANCEL with SE80001 into its result instead.
                    finished.message = "SE00000";
                    ConfigHolder4 completionFlag = resultBuilder.completionFlag;
                    StringFlagPair pair = completionFlag.config;
                    // The completion flag is replaced with one that keeps its value and is set to
                    // true, but only when a flag exists and is still false.
                    if (pair != null && !pair.flag) {
                        completionFlag.config = new StringFlagPair(pair.value, true);
                    }
                }
                FaceStateResetter stateResetter = this.sessionComponents.stateResetter;
                ChipStatusReporter resetReporter = stateResetter.reporter;
                // The same reset as in cancel: a new reading state, image cache and selfie holder,
                // the detector's counters and flags zeroed, and the timestamp set to -1. A
                // negative timestamp is the case that handleState's muscle timeout check reports
                // as UNEXPECTED.
                resetReporter.state = new ChipReadingState();
                stateResetter.repository.cache = new ScanResult();
                stateResetter.formState.validator = new SelfieResultHolder();
                FaceDetector resetDetector = (FaceDetector) stateResetter.frameChecker.detector;
                resetDetector.inputWidth = 0;
                resetDetector.isRotated = false;
                resetDetector.inputHeight = 0;
                resetDetector.isLoaded = false;
                stateResetter.timestampedEntry.lastTimestamp = -1L;
                FaceVerificationActivity finishingActivity = (FaceVerificationActivity) this.activity;
                // Finishing is posted to the activity's UI thread with argument 1, where cancel
                // and restart pass 2.
                finishingActivity.runOnUiThread(new FaceVerificationFinisher(finishingActivity, 1));
            }
        }
        // Uploads follow the uploader's own stage. Ordinals 2, 3 and 7 send the scan as FRONT,
        // MUSCLE or FLASH when the current step is enabled. Ordinal 8 builds and starts a new
        // verification poll on each pass that sees it.
        RequestProcessor uploader = this.sessionComponents.uploader;
        ChipReadingState uploadState = uploader.remoteSource.state;
        FaceStage uploadStage = uploadState.stage;
        ScanResult uploadScan = uploader.cache.cache;
        int uploadStageIndex = uploadStage.ordinal();
        if (uploadStageIndex != 2) {
            if (uploadStageIndex != 3) {
                if (uploadStageIndex != 7) {
                    if (uploadStageIndex == 8) {
                        ChipReaderListener workScheduler = uploader.ioScheduler;
                        ChipReaderListener mainScheduler = uploader.resultScheduler;
                        PhotoUploader api = uploader.client;
                        // The verification request polls on the work scheduler and delivers to the
                        // main scheduler.
                        TimedSource poller = api.newRequest(uploadScan, workScheduler, mainScheduler);
                        // poll once a second, at most 60 times
                        poller.timeout = 1000L;
                        poller.retryCount = 60;
                        poller.config = new AlternateErrorLogger();
                        // The poll uses AlternateErrorLogger as its config, and execute hands the
                        // outcome to a RetryOnChipStatus bound to the uploader.
                        poller.execute(new RetryOnChipStatus(uploader));
                    }
                } else if (uploadState.currentStep().isEnabled()) {
                    uploader.process(CaptureMode.FLASH, uploadScan);
                }
            } else if (uploadState.currentStep().isEnabled()) {
                uploader.process(CaptureMode.MUSCLE, uploadScan);
            }
        } else if (uploadState.currentStep().isEnabled()) {
            uploader.process(CaptureMode.FRONT, uploadScan);
        }
        EventReporter phaseTracker = this.sessionComponents.phaseTracker;
        ChipReadingState trackedState = phaseTracker.settings.state;
        // Without an error, a pass advances in either of two cases. In the first, the stage
        // ordinal is not 0, 9 or 10 and the current step is null or not finished; started is
        // cleared first. In the second, started is set. Any other pass, including every pass with
        // an error, falls through to the completed and frameOffRequested handling.
        phaseChange: {
            frameRequests: {
                if (!trackedState.hasError()) {
                    int trackedStageIndex = trackedState.stage.ordinal();
                    checkRequest: {
                        if (trackedStageIndex != 0 && trackedStageIndex != 9 && trackedStageIndex != 10) {
                            ScreenCapabilities currentPhase = trackedState.currentStep();
                            if (currentPhase == null || !currentPhase.isFinished()) {
                                trackedState.started = false;
                                break checkRequest;
                            }
                        }
                        if (!trackedState.started) {
                            break frameRequests;
                        }
                    }
                    ChipStatusReporter trackerReporter = phaseTracker.settings;
                    ScreenCapabilities previousPhase = trackerReporter.state.currentStep();
                    // A non-cancelable current step is replaced by its nextStep, in the field that
                    // matches the stage: ordinal 2 faceStep, 3 flowStep, 7 verificationStep, while
                    // other ordinals change nothing. A null or cancelable step instead moves the
                    // stage through session.mapException. Either way, handleEvent is told and the
                    // flag handling is skipped.
                    if (previousPhase != null && !previousPhase.isCancelable()) {
                        ChipReadingState nextState = trackerReporter.state;
                        ScreenCapabilities nextPhase = previousPhase.nextStep();
                        int nextStageIndex = nextState.stage.ordinal();
                        if (nextStageIndex != 2) {
                            if (nextStageIndex != 3) {
                                if (nextStageIndex == 7) {
                                    nextState.verificationStep = nextPhase;
                                }
                            } else {
                                nextState.flowStep = nextPhase;
                            }
                        } else {
                            nextState.faceStep = nextPhase;
                        }
                    } else {
                        ChipReadingState nextState = trackerReporter.state;
                        nextState.stage = trackerReporter.session.mapException(nextState.stage);
                    }
                    phaseTracker.handleEvent(trackedState);
                    break phaseChange;
                }
            }
            // completed takes precedence over frameOffRequested. completed sets the FACE_FRAME_ON
            // step and frameOffRequested sets FACE_FRAME_OFF, each written with the step enum that
            // matches the stage ordinal, before handleEvent is called.
            if (trackedState.completed) {
                ChipReadingState frameState = phaseTracker.settings.state;
                int frameStageIndex = frameState.stage.ordinal();
                if (frameStageIndex != 2) {
                    if (frameStageIndex != 3) {
                        if (frameStageIndex == 7) {
                            frameState.verificationStep = VerificationPhase.FACE_FRAME_ON;
                        }
                    } else {
                        frameState.flowStep = FlowState.FACE_FRAME_ON;
                    }
                } else {
                    frameState.faceStep = FaceFlowState.FACE_FRAME_ON;
                }
                phaseTracker.handleEvent(trackedState);
            } else if (trackedState.frameOffRequested) {
                ChipReadingState frameState = phaseTracker.settings.state;
                int frameStageIndex = frameState.stage.ordinal();
                if (frameStageIndex != 2) {
                    if (frameStageIndex != 3) {
                        if (frameStageIndex == 7) {
                            frameState.verificationStep = VerificationPhase.FACE_FRAME_OFF;
                        }
                    } else {
                        frameState.flowStep = FlowState.FACE_FRAME_OFF;
                    }
                } else {
                    frameState.faceStep = FaceFlowState.FACE_FRAME_OFF;
                }
                phaseTracker.handleEvent(trackedState);
            }
        }
        // The three request flags last one pass. They are cleared after the tracker has acted, so
        // a flag that is not raised again on the next frame has no further effect.
        ChipReadingState clearedState = phaseTracker.settings.state;
        clearedState.started = false;
        clearedState.completed = false;
        clearedState.frameOffRequested = false;
        // An error pass takes priority over the flash branch, so a parked brightness is restored
        // even in the middle of a flash stage.
        if (state.hasError()) {
            applyPendingZoom();
        } else if (state.stage.isComplete()) {
            // the flash phase needs the screen brightness at 1.0; the previous value is restored afterwards
            float zoom = ((FaceVerificationActivity) this.zoomActivity).getScreenBrightness();
            // Flash needs a brightness of 1.0. For example, a brightness of 0.4 is parked in
            // pendingZoom and restored on the first non-flash or error pass.
            if (zoom != 1.0F) {
                this.pendingZoom = zoom;
                FaceVerificationActivity zoomTarget = (FaceVerificationActivity) this.zoomActivity;
                zoomTarget.runOnUiThread(new BrightnessSetter(zoomTarget, 1.0F));
            }
        } else {
            applyPendingZoom();
        }
        // handleState receives the stage state read at the start of the pass, after every check
        // and the phase tracker have updated it.
        handleState(state);
        // Stage ordinal 4 shows the review. The camera is released, the controller is marked
        // closing, and resultData's front image is displayed, on every pass that still sees
        // ordinal 4. At any other ordinal, a raised reviewHandled closes the review once and is
        // cleared. The camera paused flag is cleared afterwards on every pass.
        if (state.stage.ordinal() != 4) {
            if (state.reviewHandled) {
                ((FaceCaptureFragment) this.view).closeReviewScreen();
                state.reviewHandled = false;
            }
        } else {
            ScanResult reviewScan = this.resultData.cache;
            CameraController controller = ((FaceCaptureFragment) this.view).cameraController;
            // releaseCamera closes the preview session, the camera and the analyzer's image reader.
            controller.releaseCamera();
            controller.closing = true;
            VerificationMarker reviewView = this.view;
            Bitmap reviewImage = reviewScan.frontImage;
            ((FaceCaptureFragment) reviewView).showReview(reviewImage);
        }
        ((FaceCaptureFragment) this.view).clearCameraPausedFlag();
    }

    /**
     * Reports ERROR through reportStatus, then logs the message CameraErrorMessages gives for
     * error 4 with the code as the detail. For example, code 7 is logged as "nativeErrorCode: 7".
     */
    @Override
    public final void onStarted(final int code) {
        this.reportStatus(ErrorCategory.ERROR);
        final CaptureCommand sink = this.analytics;
        final String message = CameraErrorMessages.describeError(4);
        final String detail = "nativeErrorCode: " + code;
        ((AnalyticsLogger) sink).logWithValue(message, detail);
    }

    /**
     * A code of 0 throws NullPointerException. Codes 1 to 3 report UNSUPPORTED_DEVICE_ERROR and
     * any other code reports ERROR, so code 2 gives index 1 and the unsupported-device dialog,
     * while code 5 gives ERROR.
     */
    @Override
    public final void onCompleted(final int code) {
        if (code == 0) {
            throw null;
        }
        final int index = code - 1;
        this.reportStatus(index != 0 && index != 1 && index != 2 ? ErrorCategory.ERROR : ErrorCategory.UNSUPPORTED_DEVICE_ERROR);
    }

    /**
     * Reports ERROR through reportStatus, then logs the exception under the message
     * CameraErrorMessages gives for the same code.
     */
    @Override
    public final void onError(final int code, final Exception e) {
        this.reportStatus(ErrorCategory.ERROR);
        final CaptureCommand sink = this.analytics;
        final String message = CameraErrorMessages.describeError(code);
        ((AnalyticsLogger) sink).logException(message, e);
    }

    /**
     * Logs a cancel KPI, rewrites the shared result as USER_CANCEL with SE80001, resets the
     * session in the same way as completion does, and finishes with argument 2. The parameter key
     * is chosen from StateUtils.ordinal(4): 3 gives errorCode, 19 gives error, and any other value
     * gives a null key.
     */
    public final void cancel() {
        final CaptureCommand sink = this.analytics;
        final BoolTaskPair eventConfig = this.config;
        final int index = StateUtils.ordinal(4);
        final String key = index != 3 ? index != 19 ? null : "error" : "errorCode";
        final NameValue2 param = new NameValue2(key, "SE80001");
        // The event name is built by LogCodeFormatter from the callback label and code 4, and the
        // event carries SE80001 as its one parameter.
        final EventPayload event = new EventPayload("eventId", LogCodeFormatter.appendCode(4, new StringBuilder().append(eventConfig.callback.label)), param);
        ((AnalyticsLogger) sink).logKpi(event);
        final FaceUseCases components = this.sessionComponents;
        final ConsentState result = (ConsentState) components.resultProvider.config;
        // Every result field is cleared first, so no part of an earlier result remains. The
        // severity and message are then overwritten with the cancel values.
        result.severity = ConsentState.DEFAULT_SEVERITY;
        result.message = "";
        result.source = null;
        result.bitmap = null;
        result.items = null;
        result.title = null;
        result.path = null;
        result.severity = ResultStatus.USER_CANCEL;
        result.message = "SE80001";
        final FaceStateResetter stateResetter = components.stateResetter;
        final ChipStatusReporter resetReporter = stateResetter.reporter;
        resetReporter.state = new ChipReadingState();
        stateResetter.repository.cache = new ScanResult();
        stateResetter.formState.validator = new SelfieResultHolder();
        final FaceDetector resetDetector = (FaceDetector) stateResetter.frameChecker.detector;
        resetDetector.inputWidth = 0;
        resetDetector.isRotated = false;
        resetDetector.inputHeight = 0;
        resetDetector.isLoaded = false;
        stateResetter.timestampedEntry.lastTimestamp = -1L;
        final FaceVerificationActivity finishingActivity = (FaceVerificationActivity) this.activity;
        finishingActivity.runOnUiThread(new FaceVerificationFinisher(finishingActivity, 2));
    }

    /**
     * Reports the category code to exitReporter and posts a ScreenLauncher dialog for the category
     * on the fragment. It then sets valid on the session error state's error, the same flag that
     * handleState tests before it raises a dialog.
     */
    public final void reportStatus(final ErrorCategory category) {
        this.sessionComponents.exitReporter.report(category.code);
        final FaceCaptureFragment fragment = (FaceCaptureFragment) this.view;
        FragmentUiHelper.showDialogOnUi(fragment, new ScreenLauncher(category));
        fragment.presenter.sessionComponents.errorState.value.state.error.valid = true;
    }

    /**
     * Turns one state into UI updates in this order: error dialogs (then stop), flash overlay,
     * header, face frame and subtitle guide, capture-mode caption, position message, the muscle
     * timeout check and the progress overlay. It does nothing until the state is initialized, and
     * nothing while it is paused.
     */
    public final void handleState(final ChipReadingState state) {
        if (!state.initialized) {
            return;
        }
        if (state.paused) {
            return;
        }
        if (state.hasError()) {
            ((FaceCaptureFragment) this.view).hideProgressOverlay();
            final CardDataState error = state.error;
            // valid marks an error that has already been shown. On later passes with the same
            // error, only the progress overlay is hidden.
            if (!error.valid) {
                final VerificationError reason = error.owner;
                FaceVerificationErrorType errorType;
                // Owner ordinals 0 to 16 map to face verification error types, shown through
                // ExplanationDialogLauncher; ordinal 6, for example, gives FACE_FRAME_OUT. Any
                // other ordinal falls through to the generic screen dialog below.
                switch (reason.ordinal()) {
                    case 0:
                    case 1:
                    case 2:
                        errorType = FaceVerificationErrorType.FACE_VERIFICATION_ERROR;
                        break;
                    case 3:
                        errorType = FaceVerificationErrorType.FACE_VERIFICATION_LIVENESS_ERROR;
                        break;
                    case 4:
                    case 5:
                        errorType = FaceVerificationErrorType.NETWORK_ERROR_INIT;
                        break;
                    case 6:
                        errorType = FaceVerificationErrorType.FACE_FRAME_OUT;
                        break;
                    case 7:
                        errorType = FaceVerificationErrorType.FACE_MUSCLE_TIMEOUT;
                        break;
                    case 8:
                        errorType = FaceVerificationErrorType.FACE_PASSIVE_VERIFICATION_ERROR_CLOSE;
                        break;
                    case 9:
                        errorType = FaceVerificationErrorType.FACE_PASSIVE_VERIFICATION_ERROR_CROPPED;
                        break;
                    case 10:
                        errorType = FaceVerificationErrorType.FACE_PASSIVE_VERIFICATION_ERROR_CLOSE_TO_BORDER;
                        break;
                    case 11:
                        errorType = FaceVerificationErrorType.FACE_PASSIVE_VERIFICATION_ERROR_SMALL;
                        break;
                    case 12:
                        errorType = FaceVerificationErrorType.FACE_PASSIVE_VERIFICATION_ERROR_OCCLUDED;
                        break;
                    case 13:
                        errorType = FaceVerificationErrorType.FACE_PASSIVE_VERIFICATION_ERROR_MANY_FACES;
                        break;
                    case 14:
                        errorType = FaceVerificationErrorType.FACE_PASSIVE_VERIFICATION_ERROR_ANGLE_TOO_LARGE;
                        break;
                    case 15:
                        errorType = FaceVerificationErrorType.FACE_PASSIVE_VERIFICATION_ERROR_LOW_QUALITY;
                        break;
                    case 16:
                        errorType = FaceVerificationErrorType.FACE_VERIFICATION_ERROR_UNDEFINED;
                        break;
                    default:
                        errorType = null;
                        break;
                }
                if (errorType != null) {
                    final FaceCaptureFragment fragment = (FaceCaptureFragment) this.view;
                    FragmentUiHelper.showDialogOnUi(fragment, new ExplanationDialogLauncher(errorType));
                    fragment.presenter.sessionComponents.errorState.value.state.error.valid = true;
                } else {
                    final int causeIndex = error.owner.ordinal();
                    ErrorCategory category;
                    // Ordinals 17, 18 and 30 give MAINTENANCE, 21 gives SCREEN_TIMEOUT, 22 gives
                    // TOKEN_EXPIRED, and every other ordinal gives ERROR. The error's text and
                    // hint are written onto the category as its title and description before it is
                    // shown.
                    if (causeIndex != 17 && causeIndex != 18 && causeIndex != 30) {
                        switch (causeIndex) {
                            case 21:
                                category = ErrorCategory.SCREEN_TIMEOUT;
                                break;
                            case 22:
                                category = ErrorCategory.TOKEN_EXPIRED;
                                break;
                            case 23:
                            case 24:
                            case 25:
                            case 26:
                            case 27:
                                category = ErrorCategory.ERROR;
                                break;
                            default:
                                category = ErrorCategory.ERROR;
                                break;
                        }
                    } else {
                        category = ErrorCategory.MAINTENANCE;
                    }
                    final String errorCode = error.text;
                    final String errorMessage = error.hint;
                    category.title = errorCode;
                    category.description = errorMessage;
                    final FaceCaptureFragment fragment = (FaceCaptureFragment) this.view;
                    FragmentUiHelper.showDialogOnUi(fragment, new ScreenLauncher(category));
                    fragment.presenter.sessionComponents.errorState.value.state.error.valid = true;
                }
            }
            return;
        }
        final FaceStage stage = state.stage;
        // During a stage that reports isComplete, the VerificationPhase ordinal picks the flash
        // overlay. Ordinals 0, 1, 3, 4, 10 and 11 hide it, 5 shows it, and 6 to 8 choose cyan,
        // black or random. Ordinals 2 and 9 post nothing, so the overlay stays as it was.
        if (stage.isComplete()) {
            final VerificationPhase phase = (VerificationPhase) state.currentStep();
            FlashMode flashMode;
            switch (phase.ordinal()) {
                case 0:
                case 1:
                case 3:
                case 4:
                case 10:
                case 11:
                    flashMode = FlashMode.FLASH_HIDE;
                    break;
                case 5:
                    flashMode = FlashMode.FLASH_SHOW;
                    break;
                case 6:
                    flashMode = FlashMode.FLASH_CYAN;
                    break;
                case 7:
                    flashMode = FlashMode.FLASH_BLACK;
                    break;
                case 8:
                    flashMode = FlashMode.FLASH_RANDOM;
                    break;
                default:
                    flashMode = null;
                    break;
            }
            if (flashMode != null) {
                final CounterHolder colors = this.colorProvider;
                int color;
                // Every mode other than ordinal 3 draws a fresh random entry from its own colour
                // array on each pass. An array holding several colours can therefore change colour
                // from frame to frame.
                if (flashMode.ordinal() != 3) {
                    final ResourceHolder resources = colors.source;
                    final int arrayRes = flashMode.resId;
                    final TypedArray array = resources.resources.obtainTypedArray(arrayRes);
                    color = array.getColor(new Random().nextInt(array.length()), 0);
                    array.recycle();
                } else {
                    // the random colour was already chosen when the flash sequence started
                    color = colors.count;
                }
                final FaceCaptureFragment flashFragment = (FaceCaptureFragment) this.view;
                final FlashViewLayoutRunner setter = new FlashViewLayoutRunner(flashFragment, flashMode, color);
                final Context context = flashFragment.getActivity();
                if (context != null) {
                    // The overlay runnable is posted to the main looper with no delay. When the
                    // fragment has no activity, nothing is posted.
                    new Handler(context.getMainLooper()).postDelayed(setter, 0);
                }
            }
        }
        final FaceStage guideStage = state.stage;
        final ScreenCapabilities guidePhase = state.currentStep();
        // The guide comes from the stage and its step. Stage 2 (FaceFlowState) gives front-face
        // guides, stage 3 (FlowState) muscle guides, and stage 7 (VerificationPhase) flash guides:
        // phase 1 animation, 4 on, 0, 2, 3 and 5 off, 11 ok. Stage 8 gives FLASH_OK and stage 10
        // COMPLETE. Anything unmatched gives null, and no guide is posted.
        final int guideIndex = guideStage.ordinal();
        CaptureStep2 guide;
        if (guideIndex != 2) {
            if (guideIndex != 3) {
                if (guideIndex == 7) {
                    final int phaseIndex = ((VerificationPhase) guidePhase).ordinal();
                    if (phaseIndex != 11) {
                        if (phaseIndex != 0) {
                            if (phaseIndex == 1) {
                                guide = CaptureStep2.FLASH_ANIMATION;
                            } else if (phaseIndex != 2 && phaseIndex != 3) {
                                if (phaseIndex == 4) {
                                    guide = CaptureStep2.FLASH_ON;
                                } else if (phaseIndex != 5) {
                                    guide = null;
                                } else {
                                    guide = CaptureStep2.FLASH_OFF;
                                }
                            } else {
                                guide = CaptureStep2.FLASH_OFF;
                            }
                        } else {
                            guide = CaptureStep2.FLASH_OFF;
                        }
                    } else {
                        guide = CaptureStep2.FLASH_OK;
                    }
                } else if (guideIndex == 8) {
                    guide = CaptureStep2.FLASH_OK;
                } else if (guideIndex == 10) {
                    guide = CaptureStep2.COMPLETE;
                } else {
                    guide = null;
                }
            } else {
                final int phaseIndex = ((FlowState) guidePhase).ordinal();
                if (phaseIndex == 0 || phaseIndex == 1 || phaseIndex == 2) {
                    guide = CaptureStep2.MUSCLE_OFF;
                } else if (phaseIndex == 3) {
                    guide = CaptureStep2.MUSCLE_ON;
                } else if (phaseIndex == 4 || phaseIndex == 6) {
                    guide = CaptureStep2.MUSCLE_OK;
                } else {
                    guide = null;
                }
            }
        } else {
            final int phaseIndex = ((FaceFlowState) guidePhase).ordinal();
            if (phaseIndex == 0 || phaseIndex == 1 || phaseIndex == 2) {
                guide = CaptureStep2.FACE_FRONT_OFF;
            } else if (phaseIndex == 3) {
                guide = CaptureStep2.FACE_FRONT_ON;
            } else if (phaseIndex == 4 || phaseIndex == 5) {
                guide = CaptureStep2.FACE_FRONT_OK;
            } else {
                guide = null;
            }
        }
        // Each of the three updates reuses a holder owned by the fragment. The holder is filled
        // with its view and value, then posted to the UI thread, so every pass writes into the
        // same holder. Nothing is posted while the fragment has no activity.
        if (guide != null) {
            final FaceCaptureFragment titleFragment = (FaceCaptureFragment) this.view;
            final HeaderTextUpdater titleUpdater = titleFragment.cameraStateHolder;
            titleUpdater.header = titleFragment.headerView;
            titleUpdater.info = guide;
            final Activity titleActivity = titleFragment.getActivity();
            if (titleActivity != null) {
                titleActivity.runOnUiThread(titleUpdater);
            }
            final VerificationMarker focusView = this.view;
            final CaptureGuideState focus = guide.state;
            final FaceCaptureFragment focusFragment = (FaceCaptureFragment) focusView;
            final FaceFrameUpdater focusUpdater = focusFragment.permissionHolder;
            focusUpdater.view = focusFragment.frameView;
            focusUpdater.frame = focus;
            final Activity focusActivity = focusFragment.getActivity();
            if (focusActivity != null) {
                focusActivity.runOnUiThread(focusUpdater);
            }
            final VerificationMarker infoView = this.view;
            final int textRes = guide.visibility;
            final FaceCaptureFragment infoFragment = (FaceCaptureFragment) infoView;
            final DelayedVisibilitySetter infoUpdater = infoFragment.eventHolder;
            infoUpdater.textView = infoFragment.subtitleText;
            infoUpdater.visibility = textRes;
            final Activity infoActivity = infoFragment.getActivity();
            if (infoActivity != null) {
                infoActivity.runOnUiThread(infoUpdater);
            }
        }
        // A caption is shown only for a face-step stage whose step is readable. Stage ordinal 2
        // gives FACE_FRONT, 3 gives MUSCLE and 7 gives FLASH. Any other ordinal resolves to null,
        // and no caption is posted.
        if (stage.isFaceStep() && state.currentStep().isReadable()) {
            final FaceStage modeStage = state.stage;
            final ScreenCapabilities modePhase = state.currentStep();
            final int modeIndex = modeStage.ordinal();
            CaptureMode3 mode;
            resolved: {
                flashCheck: {
                    if (modeIndex != 2) {
                        if (modeIndex != 3) {
                            if (modeIndex != 7) {
                                mode = null;
                                break resolved;
                            }
                            break flashCheck;
                        }
                    } else if (modePhase.isReadable()) {
                        mode = CaptureMode3.FACE_FRONT;
                        break resolved;
                    }
                    if (modePhase.isReadable()) {
                        mode = CaptureMode3.MUSCLE;
                        break resolved;
                    }
                }
                if (modePhase.isReadable()) {
                    mode = CaptureMode3.FLASH;
                } else {
                    mode = null;
                }
            }
            if (mode != null) {
                final FaceCaptureFragment modeFragment = (FaceCaptureFragment) this.view;
                final FadeTextPresenter callback = new FadeTextPresenter(modeFragment, mode);
                final FragmentActivity modeActivity = modeFragment.getActivity();
                if (modeActivity != null) {
                    modeActivity.runOnUiThread(new ActivityRunnable(callback, modeActivity));
                }
            }
        }
        // Position messages apply to stage ordinals 2 and 3 and to a stage that reports
        // isComplete. A result of 0 means NOTHING. Otherwise, StateUtils ordinals 1 to 5 give
        // looking away, small, too small, large and too large, ordinal 7 gives multiple faces, and
        // any other ordinal gives NOTHING.
        if (stage.ordinal() == 2 || stage.ordinal() == 3 || stage.isComplete()) {
            final int detectionResult = state.detectionResult;
            FaceMessage message;
            if (detectionResult == 0) {
                message = FaceMessage.NOTHING;
            } else {
                final int resultIndex = StateUtils.ordinal(detectionResult);
                if (resultIndex != 1) {
                    if (resultIndex != 2) {
                        if (resultIndex != 3) {
                            if (resultIndex != 4) {
                                if (resultIndex != 5) {
                                    if (resultIndex != 7) {
                                        message = FaceMessage.NOTHING;
                                    } else {
                                        message = FaceMessage.MULTIPLE_FACES;
                                    }
                                } else {
                                    message = FaceMessage.FACE_TOO_LARGE;
                                }
                            } else {
                                message = FaceMessage.FACE_LARGE;
                            }
                        } else {
                            message = FaceMessage.FACE_TOO_SMALL;
                        }
                    } else {
                        message = FaceMessage.FACE_SMALL;
                    }
                } else {
                    message = FaceMessage.FACE_LOOKING_AWAY;
                }
            }
            // A NOTHING message on a skippable step is replaced by DEFAULT_MESSAGE.
            final FaceMessage shown = message == FaceMessage.NOTHING && state.currentStep().isSkippable() ? FaceMessage.DEFAULT_MESSAGE : message;
            final FaceCaptureFragment messageFragment = (FaceCaptureFragment) this.view;
            final ChipLabelUpdater messageUpdater = messageFragment.faceStateHolder;
            messageUpdater.label = messageFragment.messageText;
            messageUpdater.model = shown;
            final Activity messageActivity = messageFragment.getActivity();
            if (messageActivity != null) {
                messageActivity.runOnUiThread(messageUpdater);
            }
        }
        final StoreLoggerPair muscleTimeout = this.sessionComponents.muscleTimeout;
        final ChipStatusReporter timeoutReporter = muscleTimeout.store;
        final ChipReadingState timeoutState = timeoutReporter.state;
        // The timeout applies at FACE_MUSCLE with no error, while the step is FACE_FRAME_OFF,
        // FACE_FRAME_ON or OK. A negative start time is reported as UNEXPECTED. Otherwise
        // FACE_MUSCLE_TIMEOUT is reported once more than 30000 ms have passed since lastTimestamp:
        // 30001 ms reports and 30000 ms does not.
        if (timeoutState.stage == FaceStage.FACE_MUSCLE && !timeoutState.hasError()
                && (timeoutReporter.state.currentStep() == FlowState.FACE_FRAME_OFF || timeoutReporter.state.currentStep() == FlowState.FACE_FRAME_ON || timeoutReporter.state.currentStep() == FlowState.OK)) {
            try {
                final TimestampedEntry timer = muscleTimeout.logger;
                if (timer.lastTimestamp < 0L) {
                    throw new ChipStateException();
                }
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                // the muscle phase may last at most 30 seconds
                if (elapsedRealtime - timer.lastTimestamp > TimeUnit.SECONDS.toMillis(30L)) {
                    muscleTimeout.store.onStepChanged(VerificationError.FACE_MUSCLE_TIMEOUT);
                }
            } catch (ChipStateException e) {
                muscleTimeout.store.onStepChanged(VerificationError.UNEXPECTED);
            }
        }
        // Stage ordinal 8 shows the progress overlay and returns. Ordinals 1 and 10 hide it. Every
        // other ordinal leaves it as it is.
        final int overlayIndex = state.stage.ordinal();
        if (overlayIndex != 1) {
            if (overlayIndex == 8) {
                ((FaceCaptureFragment) this.view).showProgressOverlayOnUiThread();
                return;
            }
            if (overlayIndex != 10) {
                return;
            }
        }
        ((FaceCaptureFragment) this.view).hideProgressOverlay();
    }

    /**
     * Reports exit code 1 when confirmed and 5 otherwise, then calls the result reporter and
     * finishes with argument 2. Unlike cancel, it leaves the session state and the result fields
     * as they are.
     */
    public final void restart(final boolean confirmed) {
        final int code = confirmed ? 1 : 5;
        this.sessionComponents.exitReporter.report(code);
        this.sessionComponents.resultReporter.report();
        final FaceVerificationActivity finishingActivity = (FaceVerificationActivity) this.activity;
        finishingActivity.runOnUiThread(new FaceVerificationFinisher(finishingActivity, 2));
    }

    /**
     * Restores the brightness that onResult parked before a flash, on the activity's UI thread. A
     * null pendingZoom means no brightness is waiting to be restored.
     */
    public final void applyPendingZoom() {
        final Float zoom = this.pendingZoom;
        if (zoom == null) {
            return;
        }
        final Marker7 target = this.zoomActivity;
        final float floatValue = zoom;
        final FaceVerificationActivity zoomTarget = (FaceVerificationActivity) target;
        zoomTarget.runOnUiThread(new BrightnessSetter(zoomTarget, floatValue));
        // Cleared after posting, so each parked brightness is restored exactly once.
        this.pendingZoom = null;
    }

    /**
     * Turns a mode into the flashProgress value that onResult compares against. Modes 0 to 4
     * become 1 to 5, and any other mode becomes 0, the value at which onResult's flash frame
     * saving does nothing. Mode 4 also posts an OwnerTask to the main looper with no delay,
     * provided the fragment has an activity.
     */
    public final void setCaptureMode(final int mode) {
        final ChipStatusReporterHolder recorder = this.sessionComponents.stageHolder;
        int step = 1;
        if (mode != 0) {
            if (mode != 1) {
                step = 3;
                if (mode != 2) {
                    step = mode != 3 ? mode != 4 ? 0 : 5 : 4;
                }
            } else {
                step = 2;
            }
        }
        recorder.result.state.flashProgress = step;
        if (mode == 4) {
            final FaceCaptureFragment fragment = (FaceCaptureFragment) this.view;
            final OwnerTask task = new OwnerTask(fragment);
            final Context context = fragment.getActivity();
            if (context != null) {
                new Handler(context.getMainLooper()).postDelayed(task, 0);
            }
        }
    }
}
