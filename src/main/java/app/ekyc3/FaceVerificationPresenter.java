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

import status.ResultStatus;

/**
 * Presenter for the face verification screen. onResult runs one full pass per camera frame:
 * timeout check, frame scaling, per-stage detection, upload, phase advance, zoom and UI. view,
 * activity and zoomActivity are not set by the constructor and must be assigned before the first
 * frame arrives.
 */
public final class FaceVerificationPresenter implements ResultListener4, ProgressListener2 {
    public VerificationMarker view;
    public ChipTag activity;
    public Marker7 zoomActivity;
    public final BoolTaskPair config;
    public final ResultCodeUtil frameComponents;
    public final SessionComponents sessionComponents;
    public final Placeholder logger;
    public final CaptureCommand analytics;
    public final CardFrameChecker detector;
    public final ChipReaderListener resultHolder;
    public final CounterHolder colorProvider;
    public final EmptyMarker3 timerController;
    public final Repository resultData;
    /**
     * Zoom to restore after the flash stage. It is null when nothing is pending, and set only when
     * the flash stage forced the zoom away from a value other than 1.0.
     */
    public Float pendingZoom = null;

    public FaceVerificationPresenter(final BoolTaskPair config, final ResultCodeUtil frameComponents, final SessionComponents sessionComponents, final Placeholder logger, final CaptureCommand analytics, final CardFrameChecker detector, final AppScope resultHolder, final CounterHolder colorProvider, final EmptyMarker3 timerController, final Repository resultData) {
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

    @Override
    public final void onResult(final FaceMessageSource source) {
        CameraController cameraController = ((FaceCaptureFragment) this.view).cameraController;
        // The controller itself is the monitor here, so any other code touching running has to
        // hold the same lock.
        synchronized (cameraController) {
            cameraController.running = true;
        }
        ReaderSessionPair screenTimeout = this.sessionComponents.screenTimeout;
        // While an error is recorded, the screen timeout is not checked again.
        if (!screenTimeout.statusReporter.state.hasError()) {
            try {
                // the timeout check can throw ChipStateException without declaring it
                if (false) {
                    throw (ChipStateException) null;
                }
                EmptyMarker3 timeoutChecker = screenTimeout.timeoutChecker;
                if (((ScreenTimeoutChecker) timeoutChecker).isTimedOut(VerificationType.FACE)) {
                    screenTimeout.statusReporter.fail(VerificationError.SCREEN_TIMEOUT);
                }
            } catch (ChipStateException e) {
                screenTimeout.statusReporter.failWithException(VerificationError.UNEXPECTED, e);
            }
        }
        FrameProcessor frameProcessor = this.sessionComponents.frameProcessor;
        // The frame is converted and scaled only while capturing. Otherwise scanResult keeps the
        // images from the last capturing frame.
        if (frameProcessor.statusReporter.state.isCapturing()) {
            ImageRotationState frame = frameProcessor.converter.convert(source);
            Repository frameRepository = frameProcessor.repository;
            frameRepository.scanResult.original = frame;
            ImageScaler scaler = frameRepository.imageScaler;
            frame.updateBounds();
            int frameWidth = (int) frame.bounds.width();
            frame.updateBounds();
            int frameHeight = (int) frame.bounds.height();
            // scale the frame to a height of 640 px, keeping its aspect ratio and rotation
            float targetHeight = 640;
            // Width follows from the fixed height. A 1280x720 frame gives 640 / 720 * 1280 =
            // 1137.7, truncated to 1137, so the box is 1137x640. The frame height must be
            // non-zero.
            scaler.scaledBounds.set(0.0F, 0.0F, (int) (targetHeight / (frameHeight * 1.0F) * frameWidth), targetHeight);
            // Rotating by the negative frame rotation and mapping the box swaps width and height
            // at 90 or 270 degrees. For example, 1137x640 becomes 640x1137, so the scaled bitmap
            // matches the stored pixel orientation.
            scaler.matrix.setRotate(-frame.rotation);
            scaler.matrix.mapRect(scaler.scaledBounds);
            int scaledWidth = (int) scaler.scaledBounds.width();
            int scaledHeight = (int) scaler.scaledBounds.height();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(frame.bitmap, scaledWidth, scaledHeight, true);
            // scaledImage is the scaler's own holder, refilled on every frame, so
            // scanResult.scaled refers to that same object from frame to frame.
            scaler.scaledImage.set(scaledBitmap, frame.rotation);
            ImageRotationState scaledFrame = scaler.scaledImage;
            frameRepository.imageScaler.track(scaledFrame);
            frameRepository.scanResult.scaled = scaledFrame;
        }
        ChipReadingState state = this.sessionComponents.stageHolder.statusReporter.state;
        FaceStage stage = state.stage;
        // Only face capture stages run detection here. The COMPLETE stage is handled in the else
        // branch, and other stages skip to upload and phase tracking.
        if (stage.isFaceCapture()) {
            ChipDependencies2 faceLocator = this.sessionComponents.faceLocator;
            ChipReadingState locatorState = faceLocator.statusReporter.state;
            locateFace: {
                if (locatorState.isCapturing() && !locatorState.hasError()) {
                    // Phase ordinals 6, 7 and 8 are the ones handleState maps to the cyan, black
                    // and random flash modes. During them no face is located, so faceBounds keeps
                    // the last detected rectangle.
                    if (locatorState.stage == FaceStage.FACE_FLASH) {
                        int phaseIndex = ((VerificationPhase) locatorState.phase()).ordinal();
                        if (phaseIndex == 6 || phaseIndex == 7 || phaseIndex == 8) {
                            break locateFace;
                        }
                    }
                    ImageRotationState locatorImage = faceLocator.repository.scanResult.scaled;
                    CardFrameChecker frameChecker = faceLocator.frameChecker;
                    BoundsHolder faceBounds = frameChecker.faceBounds;
                    Bitmap locatorBitmap = locatorImage.bitmap;
                    Rect detected = ((FaceDetector) frameChecker.detector).detect(locatorBitmap, "Default").rect;
                    // An empty faceBounds means no face in this frame. The frame-out check counts
                    // misses by testing exactly this emptiness.
                    if (detected != null) {
                        faceBounds.rect.set(detected);
                    } else {
                        faceBounds.rect.setEmpty();
                    }
                    CropState cropState = frameChecker.cropState;
                    BoundsHolder sourceBounds = frameChecker.faceBounds;
                    BoundsHolder previewBounds = frameChecker.previewBounds;
                    int imagePixelWidth = locatorImage.bitmap.getWidth();
                    int imagePixelHeight = locatorImage.bitmap.getHeight();
                    // The face box moves from scaled-image pixels to preview pixels. With a
                    // 360x640 image and a 1080x1920 preview, x 100..200 is mirrored to 160..260
                    // and then tripled to 480..780.
                    cropState.rect.set(sourceBounds.rect);
                    RectF mapped = cropState.rect;
                    float previewWidth = previewBounds.rect.width();
                    float previewHeight = previewBounds.rect.height();
                    float imageWidth = imagePixelWidth;
                    float imageHeight = imagePixelHeight;
                    // mirror horizontally, then scale into preview coordinates
                    cropState.matrix.reset();
                    // preScale and postScale compose so the mirror is applied first, around the
                    // image centre in image coordinates. Mirroring after the scale would use the
                    // wrong pivot.
                    cropState.matrix.preScale(-1.0F, 1.0F, imageWidth / 2.0F, 0.0F);
                    cropState.matrix.postScale(previewWidth / imageWidth, previewHeight / imageHeight);
                    cropState.matrix.mapRect(mapped);
                    RectF adjusted = cropState.rect;
                    float previewRatio = (float) previewBounds.rect.width() / previewBounds.rect.height();
                    // When the preview and image aspect ratios differ by 0.05 or more, the box is
                    // narrowed or widened about its centre to previewRatio times its width. For
                    // example, width 300 at ratio 0.5625 loses 65.6 on each side, leaving 168.75.
                    // A ratio above 1 widens it instead.
                    if (!(Math.abs(previewRatio - imageWidth / imageHeight) < 0.05F)) {
                        float excess = adjusted.width() - adjusted.width() * previewRatio;
                        float left = adjusted.left;
                        float half = excess / 2.0F;
                        adjusted.left = left + half;
                        adjusted.right -= half;
                    }
                    BoundsHolder cropResult = cropState.result;
                    RectF cropRect = cropState.rect;
                    // The int casts truncate toward zero: 480.9 becomes 480 and -0.4 becomes 0.
                    int cropLeft = (int) cropRect.left;
                    int cropTop = (int) cropRect.top;
                    int cropRight = (int) cropRect.right;
                    int cropBottom = (int) cropRect.bottom;
                    cropResult.rect.set(cropLeft, cropTop, cropRight, cropBottom);
                    BoundsHolder finalCrop = cropState.result;
                    // viewFaceBounds is the rectangle the muscle step's bounds checker tests
                    // below.
                    BoundsHolder viewFaceBounds = frameChecker.viewFaceBounds;
                    if (finalCrop != null) {
                        viewFaceBounds.rect.set(finalCrop.rect);
                    } else {
                        viewFaceBounds.rect.setEmpty();
                    }
                }
            }
            // Stage ordinals 2, 3 and 7 are the ones whose phases the tracker stores in
            // frontPhase, musclePhase and flashPhase. The frame-out check, the muscle detection
            // and the auto-advance timer all sit in the ordinal 3 branch only.
            int stageIndex = stage.ordinal();
            if (stageIndex != 2) {
                if (stageIndex != 3) {
                    if (stageIndex == 7) {
                        CaptureGuideState flashStep = this.sessionComponents.flashStep;
                        ChipReadingState flashState = flashStep.statusReporter.state;
                        // A frame is used only when this step's own state is a capturing flash
                        // stage with a converted original, which exists only while capturing.
                        if (flashState.stage.isFlash() && flashState.isCapturing()) {
                            ScanResult flashScan = flashStep.repository.scanResult;
                            ImageRotationState flashOriginal = flashScan.original;
                            if (flashOriginal != null && flashOriginal.bitmap != null) {
                                ImageRotationState flashScaled = flashScan.scaled;
                                // Phase ordinals 3 and 4 look for a face, ordinals 6 to 8 store
                                // the colour-lit frames, and ordinal 9 vibrates on every frame
                                // spent in it, not just once.
                                switch (((VerificationPhase) flashState.phase()).ordinal()) {
                                    case 3:
                                    case 4:
                                        {
                                            int checkResult = flashStep.faceChecker.check(flashScaled, 3);
                                            flashStep.statusReporter.state.detectionResult = checkResult;
                                            // Result indices 8 and 9 both count as a face found,
                                            // but only index 8 advances the phase while detecting.
                                            // Every other listed index asks for the frame-off
                                            // phase. Unlisted indices change nothing.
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
                                                    // The request is picked up by the phase tracker
                                                    // later in this pass, which sets the flash phase to
                                                    // FACE_FRAME_OFF.
                                                    if (flashState.phase().isDetecting()) {
                                                        flashStep.statusReporter.state.frameOffRequested = true;
                                                    }
                                                    break;
                                                case 8:
                                                    if (flashState.phase().isWaitingForFace()) {
                                                        flashStep.statusReporter.onFaceFound();
                                                    }
                                                    if (flashState.phase().isDetecting()) {
                                                        flashStep.statusReporter.moveToNextPhase();
                                                    }
                                                    break;
                                                case 9:
                                                    if (flashState.phase().isWaitingForFace()) {
                                                        flashStep.statusReporter.onFaceFound();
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
                                            // A flashProgress of 0 means setCaptureMode got an
                                            // unrecognised mode or has not run yet, so no frame is
                                            // stored.
                                            if (flashState.phase() != null && flashProgress != 0) {
                                                VerificationPhase flashPhase = (VerificationPhase) flashState.phase();
                                                int progressIndex = StateUtils.ordinal(flashProgress);
                                                // only keep frames whose phase matches the current flash colour
                                                colorMatched: {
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
                                                // This reads the counter before the flash sequencer
                                                // below increments it in the same pass. Counts 3, 6
                                                // and 9 fill flashImage1, flashImage2 and
                                                // flashImage3, and any other count stores nothing.
                                                int frameCount = flashStep.flashCounter.count;
                                                if (frameCount != 3) {
                                                    if (frameCount != 6) {
                                                        if (frameCount != 9) {
                                                            break;
                                                        }
                                                        Repository imageRepository = flashStep.repository;
                                                        // The stored image comes from the full-size
                                                        // original, not the 640 px scaled frame.
                                                        ImageRotationState copy = imageRepository.imageScaler.copy(flashOriginal);
                                                        imageRepository.imageScaler.track(copy);
                                                        imageRepository.scanResult.flashImage3 = copy.bitmap;
                                                        Repository colorRepository = flashStep.repository;
                                                        // Alpha is masked off and the value is padded to six
                                                        // lower-case hex digits. For example, 0xFF00BCD4
                                                        // gives "#00bcd4".
                                                        String colorHex = String.format("#%06x",
                                                                Integer.valueOf(flashStep.colors.randomColor & 0xffffff));
                                                        colorRepository.scanResult.flashColorHex = colorHex;
                                                        break;
                                                    }
                                                    Repository imageRepository = flashStep.repository;
                                                    ImageRotationState copy = imageRepository.imageScaler.copy(flashOriginal);
                                                    imageRepository.imageScaler.track(copy);
                                                    imageRepository.scanResult.flashImage2 = copy.bitmap;
                                                    break;
                                                }
                                                Repository imageRepository = flashStep.repository;
                                                ImageRotationState copy = imageRepository.imageScaler.copy(flashOriginal);
                                                imageRepository.imageScaler.track(copy);
                                                imageRepository.scanResult.flashImage1 = copy.bitmap;
                                            }
                                            break;
                                        }
                                    case 9:
                                        ((VibrationHelper) flashStep.vibration).vibrate();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // The sequencer runs after the flash step in every pass, so counter
                        // changes made here are seen by the flash step on the next frame.
                        ChipTaskHolder flashSequencer = this.sessionComponents.flashSequencer;
                        ChipReadingState sequencerState = flashSequencer.statusReporter.state;
                        if (sequencerState.stage.isFlash()) {
                            int sequenceStep = sequencerState.flashProgress;
                            switch (((VerificationPhase) sequencerState.phase()).ordinal()) {
                                case 5:
                                    if (sequenceStep == 1) {
                                        // The counter restarts at 1 and a new random colour is
                                        // fixed for the whole sequence. handleState and the stored
                                        // flashColorHex both read this same randomColor.
                                        flashSequencer.flashCounter.count = 1;
                                        CounterHolder colors = flashSequencer.colors;
                                        ResourceProvider resources = colors.resources;
                                        int arrayRes = FlashMode.FLASH_RANDOM.colorsRes;
                                        TypedArray array = resources.res.obtainTypedArray(arrayRes);
                                        // nextInt throws if the colour array is empty. A
                                        // non-colour entry yields 0. The TypedArray must be
                                        // recycled once read.
                                        int color = array.getColor(new Random().nextInt(array.length()), 0);
                                        array.recycle();
                                        colors.randomColor = color;
                                        flashSequencer.statusReporter.moveToNextPhase();
                                        CaptureCommand eventSink = flashSequencer.analytics;
                                        BoolTaskPair eventConfig = flashSequencer.config;
                                        NameValue2 noParams = new NameValue2(null, null);
                                        // The event name is the session screen name with "41"
                                        // appended.
                                        EventPayload event = new EventPayload("eventId", eventConfig.session.screenName + "41", noParams);
                                        ((AnalyticsLogger) eventSink).logEvent(event);
                                    }
                                    break;
                                case 6:
                                    // The counter is compared before it is incremented. With a
                                    // required count of 3 and a count of 1 on entry, the phase
                                    // advances on the third frame and the counter leaves at 4. The
                                    // counter is not reset between ordinals 6, 7 and 8.
                                    if (sequenceStep == 2) {
                                        int required = ConfigHolder4.requiredCount(sequenceStep);
                                        if (flashSequencer.flashCounter.count >= required) {
                                            flashSequencer.statusReporter.moveToNextPhase();
                                        }
                                        flashSequencer.flashCounter.count++;
                                    }
                                    break;
                                case 7:
                                    if (sequenceStep == 3) {
                                        int required = ConfigHolder4.requiredCount(sequenceStep);
                                        if (flashSequencer.flashCounter.count >= required) {
                                            flashSequencer.statusReporter.moveToNextPhase();
                                        }
                                        flashSequencer.flashCounter.count++;
                                    }
                                    break;
                                case 8:
                                    if (sequenceStep == 4) {
                                        int required = ConfigHolder4.requiredCount(sequenceStep);
                                        if (flashSequencer.flashCounter.count >= required) {
                                            flashSequencer.statusReporter.moveToNextPhase();
                                        }
                                        flashSequencer.flashCounter.count++;
                                    }
                                    break;
                                // These phases are left on the first frame that reaches them.
                                case 10:
                                case 11:
                                    flashSequencer.statusReporter.moveToNextPhase();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    FrameOutChecker frameOutChecker = this.sessionComponents.frameOutChecker;
                    ChipReadingState frameOutState = frameOutChecker.statusReporter.state;
                    // Misses are counted over consecutive scaled frames. Any frame with a face
                    // resets the count, and the third miss in a row fails with FACE_FRAME_OUT.
                    if (frameOutState.stage.ordinal() == 3 && frameOutState.isCapturing() && !frameOutState.hasError()) {
                        ImageRotationState frameOutImage = frameOutChecker.repository.scanResult.scaled;
                        if (frameOutImage != null && frameOutImage.bitmap != null) {
                            if (frameOutChecker.frameChecker.faceBounds.rect.isEmpty()) {
                                frameOutChecker.missCount++;
                            } else {
                                frameOutChecker.missCount = 0;
                            }
                            if (frameOutChecker.missCount >= 3) {
                                frameOutChecker.statusReporter.fail(VerificationError.FACE_FRAME_OUT);
                            }
                        }
                    }
                    MuscleStep muscleStep = this.sessionComponents.muscleStep;
                    ChipReadingState muscleState = muscleStep.statusReporter.state;
                    if (muscleState.stage.ordinal() == 3 && muscleState.isCapturing() && !muscleState.hasError()) {
                        int musclePhaseIndex = ((MusclePhase) muscleState.phase()).ordinal();
                        // Muscle phase ordinals 0 and 1 skip detection entirely, which leaves
                        // changeCount untouched.
                        if (musclePhaseIndex != 0 && musclePhaseIndex != 1) {
                            ScanResult muscleScan = muscleStep.repository.scanResult;
                            ImageRotationState muscleOriginal = muscleScan.original;
                            if (muscleOriginal != null && muscleOriginal.bitmap != null) {
                                ImageRotationState muscleScaled = muscleScan.scaled;
                                CardFrameChecker muscleChecker = muscleStep.frameChecker;
                                Bitmap muscleBitmap = muscleScaled.bitmap;
                                FaceDetector faceDetector = (FaceDetector) muscleChecker.detector;
                                int detection;
                                // Raw detection codes: 5 means the detector is not ready, 3 means
                                // no face or no landmarks, 8 means the face is not fully visible,
                                // 4 means low landmark quality, 6, 7 and 2 mean a landmark change,
                                // and 1 means no change or no baseline yet.
                                if (!faceDetector.ready) {
                                    faceDetector.changeCount = 0;
                                    detection = 5;
                                } else {
                                    IntRange found = faceDetector.detect(muscleBitmap, "3DDFA");
                                    Rect faceRect = found.rect;
                                    if (faceRect == null) {
                                        faceDetector.changeCount = 0;
                                        detection = 3;
                                    } else if (!found.fullyVisible) {
                                        detection = 8;
                                    } else {
                                        // Right and bottom are clamped to the bitmap. Left and top
                                        // are used as they are, so createBitmap throws unless the
                                        // detector returns them non-negative.
                                        int faceRight = Math.min(faceRect.right, muscleBitmap.getWidth());
                                        int faceBottom = Math.min(faceRect.bottom, muscleBitmap.getHeight());
                                        int faceLeft = faceRect.left;
                                        int faceTop = faceRect.top;
                                        Landmarks landmarks = faceDetector.findLandmarks(Bitmap.createBitmap(muscleBitmap, faceLeft, faceTop, faceRight - faceLeft, faceBottom - faceTop));
                                        float[][] points = landmarks.points;
                                        if (points != null) {
                                            if (!landmarks.hasQuality(2)) {
                                                faceDetector.changeCount = 0;
                                                detection = 4;
                                            } else {
                                                FaceDetector.smoothPoints(points, 62, 66);
                                                FaceDetector.smoothPoints(points, 30, 33);
                                                Landmarks baseline = faceDetector.baseline;
                                                if (baseline != null) {
                                                    // compare the distance between landmarks 52 and 55 with the baseline
                                                    float[] current = landmarks.values;
                                                    float distance = current[52] - current[55];
                                                    float[] reference = baseline.values;
                                                    if (distance - (reference[52] - reference[55]) < -1.7) {
                                                        int changeCount = faceDetector.changeCount + 1;
                                                        faceDetector.changeCount = changeCount;
                                                        // The very first change yields 6, but only once
                                                        // until firstChangeSeen is cleared. A count of
                                                        // exactly 3 yields 7. Every other count yields 2,
                                                        // including counts above 3.
                                                        if (changeCount == 1 && !faceDetector.firstChangeSeen) {
                                                            faceDetector.firstChangeSeen = true;
                                                            detection = 6;
                                                        } else if (changeCount == 3) {
                                                            detection = 7;
                                                        } else {
                                                            detection = 2;
                                                        }
                                                    } else {
                                                        faceDetector.changeCount = 0;
                                                        detection = 1;
                                                    }
                                                } else {
                                                    faceDetector.changeCount = 0;
                                                    detection = 1;
                                                }
                                            }
                                        } else {
                                            faceDetector.failCount = 0;
                                            detection = 3;
                                        }
                                    }
                                }
                                muscleChecker.detectionResult = detection;
                                int muscleResult;
                                // No face maps straight to 1 and a partly visible face to 8. Only
                                // the remaining codes go through the bounds checker.
                                if (detection != 3) {
                                    if (detection == 8) {
                                        muscleResult = 8;
                                    } else {
                                        FaceCheckers checkers = muscleChecker.checkers;
                                        CheckerType checkerType = CheckerType.AHHH;
                                        Rect viewRect = muscleChecker.viewFaceBounds.rect;
                                        // A checker for AHHH must be registered, or the frame
                                        // fails with IllegalArgumentException. Settings are
                                        // re-applied only when they differ from the shared ones.
                                        BoundsChecker boundsChecker = (BoundsChecker) checkers.byType.get(checkerType);
                                        if (boundsChecker == null) {
                                            throw new IllegalArgumentException("This is bug. CheckerType: " + checkerType);
                                        }
                                        if (!checkers.settings.equals(boundsChecker.settings)) {
                                            boundsChecker.applySettings(checkers.settings);
                                        }
                                        // Bounds indices 1 to 5 become muscle results 3 to 7. Any
                                        // other index means the face is within bounds, and the
                                        // result then comes from the detection code.
                                        int boundsIndex = StateUtils.ordinal(boundsChecker.check(viewRect));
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
                                        // Any bounds problem clears the change tracking, so the
                                        // change count starts over once the face is back in
                                        // bounds.
                                        if (muscleResult != 0) {
                                            FaceDetector resetDetector = (FaceDetector) muscleChecker.detector;
                                            resetDetector.changeCount = 0;
                                            resetDetector.firstChangeSeen = false;
                                        } else {
                                            // Only detection indices 0 to 6 are mapped. Anything
                                            // else throws IllegalStateException.
                                            switch (StateUtils.ordinal(muscleChecker.detectionResult)) {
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
                                                            .concat(DetectionResults.nameOf(muscleChecker.detectionResult)));
                                            }
                                        }
                                    }
                                } else {
                                    muscleResult = 1;
                                }
                                muscleStep.statusReporter.state.detectionResult = muscleResult;
                                // Indices 0 to 7 ask for frame-off while detecting, and 11 and 12
                                // mark the face found. Index 14 saves the full-size original, and
                                // 15 saves it, advances and vibrates.
                                switch (StateUtils.ordinal(muscleResult)) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                        if (muscleState.phase().isDetecting()) {
                                            muscleStep.statusReporter.state.frameOffRequested = true;
                                        }
                                        break;
                                    case 11:
                                    case 12:
                                        if (muscleState.phase().isWaitingForFace()) {
                                            muscleStep.statusReporter.onFaceFound();
                                        }
                                        break;
                                    case 14:
                                        {
                                            ResultCodes.check(muscleResult);
                                            muscleStep.saveResult(muscleState, muscleResult, muscleOriginal);
                                            break;
                                        }
                                    case 15:
                                        {
                                            ResultCodes.check(muscleResult);
                                            muscleStep.saveResult(muscleState, muscleResult, muscleOriginal);
                                            muscleStep.statusReporter.moveToNextPhase();
                                            ((VibrationHelper) muscleStep.vibration).vibrate();
                                            break;
                                        }
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    AutoAdvancer autoAdvancer = this.sessionComponents.autoAdvancer;
                    ChipReadingState advanceState = autoAdvancer.statusReporter.state;
                    // The timer runs only while a non-flash face capture phase auto-advances. The
                    // first such frame starts it, and a later frame more than 1000 ms on advances
                    // and clears it. For example, a timer started at 5000 advances at 6001 or
                    // later.
                    if (!advanceState.stage.isFlash() && (advanceState.stage.isFaceCapture() && advanceState.phase().autoAdvances())) {
                        AdvanceTimer timer = autoAdvancer.timer;
                        if (timer.startedAt == null) {
                            // elapsedRealtime is monotonic, so wall clock changes do not shorten
                            // or stretch the wait.
                            timer.startedAt = SystemClock.elapsedRealtime();
                        } else {
                            // move on once the phase has lasted longer than a second
                            if (SystemClock.elapsedRealtime() - timer.startedAt > 1000L) {
                                autoAdvancer.timer.startedAt = null;
                                autoAdvancer.statusReporter.moveToNextPhase();
                            }
                        }
                    }
                }
            } else {
                CaptureStep2 frontStep = this.sessionComponents.frontStep;
                ChipReadingState frontState = frontStep.statusReporter.state;
                if (frontState.stage.ordinal() == 2 && frontState.isCapturing()) {
                    ScanResult frontScan = frontStep.repository.scanResult;
                    ImageRotationState frontOriginal = frontScan.original;
                    if (frontOriginal != null && frontOriginal.bitmap != null) {
                        ImageRotationState frontScaled = frontScan.scaled;
                        // The front step passes 1 where the flash step passes 3. Unlike the flash
                        // step, index 10 is the only listed index above 9.
                        int frontResult = frontStep.faceChecker.check(frontScaled, 1);
                        frontStep.statusReporter.state.detectionResult = frontResult;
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
                                if (frontState.phase().isDetecting()) {
                                    frontStep.statusReporter.state.frameOffRequested = true;
                                }
                                break;
                            case 8:
                                if (frontState.phase().isWaitingForFace()) {
                                    frontStep.statusReporter.onFaceFound();
                                }
                                if (frontState.phase().isDetecting()) {
                                    // The front image is the full-size original. The scaled frame
                                    // is tracked as well but not stored as a result.
                                    Repository savedRepository = frontStep.repository;
                                    savedRepository.imageScaler.track(frontOriginal);
                                    savedRepository.scanResult.frontImage = frontOriginal.bitmap;
                                    Repository scaledRepository = frontStep.repository;
                                    scaledRepository.imageScaler.track(frontScaled);
                                    ((VibrationHelper) frontStep.vibration).vibrate();
                                    frontStep.statusReporter.moveToNextPhase();
                                }
                                break;
                            case 9:
                                if (frontState.phase().isWaitingForFace()) {
                                    frontStep.statusReporter.onFaceFound();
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
                FaceFlowState resultBuilder = this.sessionComponents.resultBuilder;
                ChipReadingState resultState = resultBuilder.statusReporter.state;
                // resultSaved keeps the result from being built twice from the same state.
                if (resultState.stage == complete && !resultState.resultSaved) {
                    ScanResult images = resultBuilder.repository.scanResult;
                    VerificationMetrics metrics = resultBuilder.metricsHolder.metrics;
                    ResultStore store = resultBuilder.result;
                    Bitmap frontImage = images.frontImage;
                    ((ConsentState) store).faceImage = frontImage;
                    // All four slots are added even when null, so the list always has four entries
                    // in this order: muscle, flash 1, flash 2, flash 3.
                    ArrayList list = new ArrayList<>();
                    list.add(images.muscleImage);
                    list.add(images.flashImage1);
                    list.add(images.flashImage2);
                    list.add(images.flashImage3);
                    ConsentState result = (ConsentState) resultBuilder.result;
                    result.images = list;
                    resultBuilder.statusReporter.state.resultSaved = true;
                    result.report = new QualityConfig(metrics).build();
                    ResultStore resultStore = resultBuilder.result;
                    ResultStatus success = ResultStatus.SUCCESS;
                    ConsentState finished = (ConsentState) resultStore;
                    finished.status = success;
                    // Success code. cancel writes SE80001 instead.
                    finished.code = "SE00000";
                    CompletionFlag completionFlag = resultBuilder.completionFlag;
                    StringFlagPair pair = completionFlag.pair;
                    // The pair is replaced rather than changed in place, and only when it exists
                    // and is not yet done.
                    if (pair != null && !pair.done) {
                        completionFlag.pair = new StringFlagPair(pair.value, true);
                    }
                }
                // The reset must follow the result build because it discards scanResult and
                // metrics. cancel performs the same reset, so the two must stay in step.
                EventReporter stateResetter = this.sessionComponents.stateResetter;
                ChipStatusReporter resetReporter = stateResetter.statusReporter;
                resetReporter.state = new ChipReadingState();
                stateResetter.repository.scanResult = new ScanResult();
                stateResetter.metricsHolder.metrics = new VerificationMetrics();
                FaceDetector resetDetector = (FaceDetector) stateResetter.frameChecker.detector;
                resetDetector.failCount = 0;
                resetDetector.ready = false;
                resetDetector.changeCount = 0;
                resetDetector.firstChangeSeen = false;
                stateResetter.muscleTimer.startTime = -1L;
                FaceVerificationActivity finishingActivity = (FaceVerificationActivity) this.activity;
                // The finisher gets 1 on completion, and 2 from cancel and restart.
                finishingActivity.runOnUiThread(new FaceVerificationFinisher(finishingActivity, 1));
            }
        }
        FaceUploader uploader = this.sessionComponents.uploader;
        ChipReadingState uploadState = uploader.statusReporter.state;
        FaceStage uploadStage = uploadState.stage;
        ScanResult uploadScan = uploader.repository.scanResult;
        int uploadStageIndex = uploadStage.ordinal();
        // Upload follows the uploader's own stage: ordinals 2, 3 and 7 upload front, muscle and
        // flash data when the phase asks for it. Every pass that finds ordinal 8 builds and
        // subscribes a new poller.
        if (uploadStageIndex != 2) {
            if (uploadStageIndex != 3) {
                if (uploadStageIndex != 7) {
                    if (uploadStageIndex == 8) {
                        ChipReaderListener workScheduler = uploader.workScheduler;
                        ChipReaderListener mainScheduler = uploader.mainScheduler;
                        ApiClient api = uploader.api;
                        PollRequest request = new PollRequest(api);
                        // poll once a second, at most 60 times
                        Poller poller = new ResultPoller(request);
                        poller.intervalMillis = 1000L;
                        poller.maxAttempts = 60;
                        poller.retryPolicy = new RetryPolicy();
                        // Polling works on the work scheduler and delivers to the main scheduler.
                        poller.subscribeOn(workScheduler).observeOn(mainScheduler).subscribe(new PollCallback(uploader, uploadScan));
                    }
                } else if (uploadState.phase().shouldUpload()) {
                    uploader.upload(UploadType.FLASH, uploadScan);
                }
            } else if (uploadState.phase().shouldUpload()) {
                uploader.upload(UploadType.MUSCLE, uploadScan);
            }
        } else if (uploadState.phase().shouldUpload()) {
            uploader.upload(UploadType.FRONT, uploadScan);
        }
        FaceDetectionTracker phaseTracker = this.sessionComponents.phaseTracker;
        ChipReadingState trackedState = phaseTracker.statusReporter.state;
        // An advance takes priority over frame requests, and frame-on takes priority over
        // frame-off. Only one of them is applied per pass.
        phaseChange: {
            frameRequests: {
                if (!trackedState.hasError()) {
                    int trackedStageIndex = trackedState.stage.ordinal();
                    checkRequest: {
                        // Outside stage ordinals 0, 9 and 10, a phase that does not wait for an
                        // advance request advances on every pass, and any pending request is
                        // dropped. Elsewhere the phase advances only when advanceRequested is set.
                        if (trackedStageIndex != 0 && trackedStageIndex != 9 && trackedStageIndex != 10) {
                            FlowState currentPhase = trackedState.phase();
                            if (currentPhase == null || !currentPhase.waitsForAdvanceRequest()) {
                                trackedState.advanceRequested = false;
                                break checkRequest;
                            }
                        }
                        if (!trackedState.advanceRequested) {
                            break frameRequests;
                        }
                    }
                    ChipStatusReporter trackerReporter = phaseTracker.statusReporter;
                    ChipReadingState reporterState = trackerReporter.state;
                    FlowState previousPhase = reporterState.phase();
                    // A phase with a successor is stored in the field for its stage. A last or
                    // missing phase moves the stage on through stageFlow instead. For stage
                    // ordinals other than 2, 3 and 7 the next phase is not stored.
                    if (previousPhase != null && !previousPhase.isLast()) {
                        ChipReadingState nextState = trackerReporter.state;
                        FlowState nextPhase = previousPhase.next();
                        int nextStageIndex = nextState.stage.ordinal();
                        if (nextStageIndex != 2) {
                            if (nextStageIndex != 3) {
                                if (nextStageIndex == 7) {
                                    nextState.flashPhase = nextPhase;
                                }
                            } else {
                                nextState.musclePhase = nextPhase;
                            }
                        } else {
                            nextState.frontPhase = nextPhase;
                        }
                    } else {
                        ChipReadingState nextState = trackerReporter.state;
                        nextState.stage = trackerReporter.stageFlow.next(nextState.stage);
                    }
                    phaseTracker.onStateChanged(trackedState);
                    break phaseChange;
                }
            }
            if (trackedState.frameOnRequested) {
                ChipReadingState frameState = phaseTracker.statusReporter.state;
                int frameStageIndex = frameState.stage.ordinal();
                if (frameStageIndex != 2) {
                    if (frameStageIndex != 3) {
                        if (frameStageIndex == 7) {
                            frameState.flashPhase = VerificationPhase.FACE_FRAME_ON;
                        }
                    } else {
                        frameState.musclePhase = MusclePhase.FACE_FRAME_ON;
                    }
                } else {
                    frameState.frontPhase = FrontPhase.FACE_FRAME_ON;
                }
                phaseTracker.onStateChanged(trackedState);
            } else if (trackedState.frameOffRequested) {
                ChipReadingState frameState = phaseTracker.statusReporter.state;
                int frameStageIndex = frameState.stage.ordinal();
                if (frameStageIndex != 2) {
                    if (frameStageIndex != 3) {
                        if (frameStageIndex == 7) {
                            frameState.flashPhase = VerificationPhase.FACE_FRAME_OFF;
                        }
                    } else {
                        frameState.musclePhase = MusclePhase.FACE_FRAME_OFF;
                    }
                } else {
                    frameState.frontPhase = FrontPhase.FACE_FRAME_OFF;
                }
                phaseTracker.onStateChanged(trackedState);
            }
        }
        // The flags are cleared on every pass, whether or not they were acted on.
        ChipReadingState clearedState = phaseTracker.statusReporter.state;
        clearedState.advanceRequested = false;
        clearedState.frameOnRequested = false;
        clearedState.frameOffRequested = false;
        // state is the object read at the start of the pass. A state object replaced during the
        // pass is not seen here.
        if (state.hasError()) {
            applyPendingZoom();
        } else if (state.stage.isFlash()) {
            // the flash phase needs the zoom at 1.0; the previous value is restored afterwards
            float zoom = ((FaceVerificationActivity) this.zoomActivity).currentZoom();
            // Flash needs a zoom of 1.0. For example, a zoom of 1.8 is parked in pendingZoom and
            // restored on the first non-flash or error pass.
            if (zoom != 1.0F) {
                this.pendingZoom = zoom;
                FaceVerificationActivity zoomTarget = (FaceVerificationActivity) this.zoomActivity;
                zoomTarget.runOnUiThread(new ZoomSetter(zoomTarget, 1.0F));
            }
        } else {
            applyPendingZoom();
        }
        handleState(state);
        // Every pass at stage ordinal 4 stops the camera, closes the preview and analyzer, and
        // shows the front image. Leaving ordinal 4 closes the review only when reviewShown is set.
        if (state.stage.ordinal() != 4) {
            if (state.reviewShown) {
                ((FaceCaptureFragment) this.view).closeReviewScreen();
                state.reviewShown = false;
            }
        } else {
            ScanResult reviewScan = this.resultData.scanResult;
            CameraController controller = ((FaceCaptureFragment) this.view).cameraController;
            controller.stop();
            controller.stopped = true;
            controller.preview.close();
            controller.analyzer.close();
            VerificationMarker reviewView = this.view;
            Bitmap reviewImage = reviewScan.frontImage;
            ((FaceCaptureFragment) reviewView).showReview(reviewImage);
        }
        ((FaceCaptureFragment) this.view).clearCameraPausedFlag();
    }

    @Override
    public final void onStarted(final int code) {
        this.reportStatus(ErrorCategory.ERROR);
        final CaptureCommand sink = this.analytics;
        final String message = CameraErrorMessages.messageFor(4);
        final String detail = Strings.concat("nativeErrorCode: ", code);
        ((AnalyticsLogger) sink).logError(message, detail);
    }

    @Override
    public final void onCompleted(final int code) {
        // Code 0 is not accepted and raises NullPointerException. Codes 1 to 3 are reported as an
        // unsupported device, and every higher code as ERROR.
        if (code == 0) {
            throw null;
        }
        final int index = code - 1;
        this.reportStatus(index != 0 && index != 1 && index != 2 ? ErrorCategory.ERROR : ErrorCategory.UNSUPPORTED_DEVICE_ERROR);
    }

    @Override
    public final void onError(final int code, final Exception e) {
        this.reportStatus(ErrorCategory.ERROR);
        final CaptureCommand sink = this.analytics;
        final String message = CameraErrorMessages.messageFor(code);
        ((AnalyticsLogger) sink).logException(message, e);
    }

    /**
     * Logs the cancel event, clears every result field, and only then stores USER_CANCEL and
     * SE80001, so nothing from a partial run survives. The session is then reset exactly as on
     * completion.
     */
    public final void cancel() {
        final CaptureCommand sink = this.analytics;
        final BoolTaskPair eventConfig = this.config;
        final int index = StateUtils.ordinal(4);
        // The parameter key is "errorCode" for index 3, "error" for index 19, and null otherwise.
        final String key = index != 3 ? index != 19 ? null : "error" : "errorCode";
        final NameValue2 param = new NameValue2(key, "SE80001");
        final EventPayload event = new EventPayload("eventId", EventCodes.appendCode(4, new StringBuilder().append(eventConfig.session.screenName)), param);
        ((AnalyticsLogger) sink).logEvent(event);
        final SessionComponents components = this.sessionComponents;
        final ConsentState result = (ConsentState) components.resultProvider.result;
        result.status = ConsentState.DEFAULT_STATUS;
        result.code = "";
        result.report = null;
        result.faceImage = null;
        result.images = null;
        result.message = null;
        result.payload = null;
        result.status = ResultStatus.USER_CANCEL;
        result.code = "SE80001";
        final EventReporter stateResetter = components.stateResetter;
        final ChipStatusReporter resetReporter = stateResetter.statusReporter;
        resetReporter.state = new ChipReadingState();
        stateResetter.repository.scanResult = new ScanResult();
        stateResetter.metricsHolder.metrics = new VerificationMetrics();
        final FaceDetector resetDetector = (FaceDetector) stateResetter.frameChecker.detector;
        resetDetector.failCount = 0;
        resetDetector.ready = false;
        resetDetector.changeCount = 0;
        resetDetector.firstChangeSeen = false;
        stateResetter.muscleTimer.startTime = -1L;
        final FaceVerificationActivity finishingActivity = (FaceVerificationActivity) this.activity;
        finishingActivity.runOnUiThread(new FaceVerificationFinisher(finishingActivity, 2));
    }

    /**
     * Sets reported on errorState, and handleState never shows an error whose reported flag is
     * set, so the same error is not shown twice.
     */
    public final void reportStatus(final ErrorCategory category) {
        this.sessionComponents.exitReporter.report(category.exitCode);
        final FaceCaptureFragment fragment = (FaceCaptureFragment) this.view;
        EventDispatcher.showError(fragment, new BrightnessSetterTask(category));
        fragment.presenter.sessionComponents.errorState.statusReporter.state.error.reported = true;
    }

    /**
     * Does nothing until the state is initialized or while it is paused. An error is shown once
     * and then ends the pass. Otherwise the flash colour, guide texts, capture mode, face message,
     * muscle timeout and progress overlay are updated.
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
            final FaceFlowErrorState error = state.error;
            if (!error.reported) {
                final VerificationError reason = error.reason;
                FaceVerificationErrorType errorType;
                // Error reasons 0 to 16 have their own face error screens. Every other reason
                // falls back to a general error category.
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
                    EventDispatcher.showFaceError(fragment, new ProgressListenerTask(errorType));
                    fragment.presenter.sessionComponents.errorState.statusReporter.state.error.reported = true;
                } else {
                    final VerificationError cause = error.reason;
                    final int causeIndex = cause.ordinal();
                    ErrorCategory category;
                    // Reasons 17, 18 and 30 map to MAINTENANCE, 21 to SCREEN_TIMEOUT and 22 to
                    // TOKEN_EXPIRED, and everything else to ERROR.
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
                    final String errorCode = error.errorCode;
                    final String errorMessage = error.errorMessage;
                    // The category is a shared static instance, so this code and message stay on
                    // it until the next error overwrites them.
                    category.errorCode = errorCode;
                    category.errorMessage = errorMessage;
                    final FaceCaptureFragment fragment = (FaceCaptureFragment) this.view;
                    EventDispatcher.showError(fragment, new BrightnessSetterTask(category));
                    fragment.presenter.sessionComponents.errorState.statusReporter.state.error.reported = true;
                }
            }
            return;
        }
        final FaceStage stage = state.stage;
        if (stage.isFlash()) {
            final VerificationPhase phase = (VerificationPhase) state.phase();
            FlashMode flashMode;
            // Phase ordinals 2 and 9 and any unlisted phase set no flash mode, so the flash shown
            // last stays in place.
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
                if (flashMode.ordinal() != 3) {
                    final ResourceProvider resources = colors.resources;
                    final int arrayRes = flashMode.colorsRes;
                    // Each pass picks a fresh colour from the mode's array, so a fixed mode can
                    // change colour from frame to frame. Only the random mode keeps one colour for
                    // the whole sequence.
                    final TypedArray array = resources.res.obtainTypedArray(arrayRes);
                    color = array.getColor(new Random().nextInt(array.length()), 0);
                    array.recycle();
                } else {
                    // the random colour was already chosen when the flash sequence started
                    color = colors.randomColor;
                }
                final FaceCaptureFragment flashFragment = (FaceCaptureFragment) this.view;
                final FlashModeSetter setter = new FlashModeSetter(flashFragment, flashMode, color);
                final Context context = flashFragment.getActivity();
                if (context != null) {
                    // A zero-delay post runs the change after the current main-thread work. A
                    // detached fragment gets no flash change.
                    new Handler(context.getMainLooper()).postDelayed(setter, 0);
                }
            }
        }
        final FaceStage guideStage = state.stage;
        final FlowState guidePhase = state.phase();
        final int guideIndex = guideStage.ordinal();
        CaptureStep2Enum guide;
        // Guide text per stage: ordinal 2 is front, 3 is muscle and 7 is flash, each chosen by
        // phase. Ordinal 8 shows FLASH_OK and ordinal 10 shows COMPLETE. Anything else leaves the
        // guide unchanged.
        if (guideIndex != 2) {
            if (guideIndex != 3) {
                if (guideIndex == 7) {
                    final int phaseIndex = ((VerificationPhase) guidePhase).ordinal();
                    if (phaseIndex != 11) {
                        if (phaseIndex != 0) {
                            if (phaseIndex == 1) {
                                guide = CaptureStep2Enum.FLASH_ANIMATION;
                            } else if (phaseIndex != 2 && phaseIndex != 3) {
                                if (phaseIndex == 4) {
                                    guide = CaptureStep2Enum.FLASH_ON;
                                } else if (phaseIndex != 5) {
                                    guide = null;
                                } else {
                                    guide = CaptureStep2Enum.FLASH_OFF;
                                }
                            } else {
                                guide = CaptureStep2Enum.FLASH_OFF;
                            }
                        } else {
                            guide = CaptureStep2Enum.FLASH_OFF;
                        }
                    } else {
                        guide = CaptureStep2Enum.FLASH_OK;
                    }
                } else if (guideIndex == 8) {
                    guide = CaptureStep2Enum.FLASH_OK;
                } else if (guideIndex == 10) {
                    guide = CaptureStep2Enum.COMPLETE;
                } else {
                    guide = null;
                }
            } else {
                final int phaseIndex = ((MusclePhase) guidePhase).ordinal();
                if (phaseIndex == 0 || phaseIndex == 1 || phaseIndex == 2) {
                    guide = CaptureStep2Enum.MUSCLE_OFF;
                } else if (phaseIndex == 3) {
                    guide = CaptureStep2Enum.MUSCLE_ON;
                } else if (phaseIndex == 4 || phaseIndex == 6) {
                    guide = CaptureStep2Enum.MUSCLE_OK;
                } else {
                    guide = null;
                }
            }
        } else {
            final int phaseIndex = ((FrontPhase) guidePhase).ordinal();
            if (phaseIndex == 0 || phaseIndex == 1 || phaseIndex == 2) {
                guide = CaptureStep2Enum.FACE_FRONT_OFF;
            } else if (phaseIndex == 3) {
                guide = CaptureStep2Enum.FACE_FRONT_ON;
            } else if (phaseIndex == 4 || phaseIndex == 5) {
                guide = CaptureStep2Enum.FACE_FRONT_OK;
            } else {
                guide = null;
            }
        }
        // The three updaters are reused fields filled in before posting. A later pass can refill
        // them before an earlier post runs, so the newest values win.
        if (guide != null) {
            final FaceCaptureFragment titleFragment = (FaceCaptureFragment) this.view;
            final TitleTextUpdater titleUpdater = titleFragment.titleUpdater;
            titleUpdater.target = titleFragment.headerView;
            titleUpdater.step = guide;
            final Activity titleActivity = titleFragment.getActivity();
            if (titleActivity != null) {
                titleActivity.runOnUiThread(titleUpdater);
            }
            final VerificationMarker focusView = this.view;
            final FrameFocus focus = guide.frameFocus;
            final FaceCaptureFragment focusFragment = (FaceCaptureFragment) focusView;
            final FrameFocusUpdater focusUpdater = focusFragment.frameFocusUpdater;
            focusUpdater.target = focusFragment.frameView;
            focusUpdater.focus = focus;
            final Activity focusActivity = focusFragment.getActivity();
            if (focusActivity != null) {
                focusActivity.runOnUiThread(focusUpdater);
            }
            final VerificationMarker infoView = this.view;
            final int textRes = guide.textRes;
            final FaceCaptureFragment infoFragment = (FaceCaptureFragment) infoView;
            final InfoTextUpdater infoUpdater = infoFragment.infoTextUpdater;
            infoUpdater.target = infoFragment.infoTextView;
            infoUpdater.textRes = textRes;
            final Activity infoActivity = infoFragment.getActivity();
            if (infoActivity != null) {
                infoActivity.runOnUiThread(infoUpdater);
            }
        }
        // Stage ordinals 2, 3 and 7 select the FACE_FRONT, MUSCLE and FLASH modes. Other stages
        // send no capture mode.
        if (stage.isFaceCapture() && state.phase().needsFocusLock()) {
            final FaceStage modeStage = state.stage;
            final FlowState modePhase = state.phase();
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
                    } else if (modePhase.needsFocusLock()) {
                        mode = CaptureMode3.FACE_FRONT;
                        break resolved;
                    }
                    if (modePhase.needsFocusLock()) {
                        mode = CaptureMode3.MUSCLE;
                        break resolved;
                    }
                }
                if (modePhase.needsFocusLock()) {
                    mode = CaptureMode3.FLASH;
                } else {
                    mode = null;
                }
            }
            if (mode != null) {
                final FaceCaptureFragment modeFragment = (FaceCaptureFragment) this.view;
                final CaptureCallback callback = new CaptureCallback(modeFragment, mode);
                final FragmentActivity modeActivity = modeFragment.getActivity();
                if (modeActivity != null) {
                    modeActivity.runOnUiThread(new CaptureCommand(callback, modeActivity));
                }
            }
        }
        if (stage.ordinal() == 2 || stage.ordinal() == 3 || stage.isFlash()) {
            final int detectionResult = state.detectionResult;
            FaceMessage message;
            // A detection result of 0 always shows NOTHING. Indices 1 to 5 and 7 map to face
            // hints, and any other index also shows NOTHING.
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
            // When there is nothing to report and the phase waits for a face, the default prompt
            // is shown instead of an empty message.
            final FaceMessage shown = message == FaceMessage.NOTHING && state.phase().isWaitingForFace() ? FaceMessage.DEFAULT_MESSAGE : message;
            final FaceCaptureFragment messageFragment = (FaceCaptureFragment) this.view;
            final FaceMessageUpdater messageUpdater = messageFragment.faceMessageUpdater;
            messageUpdater.target = messageFragment.faceMessageView;
            messageUpdater.message = shown;
            final Activity messageActivity = messageFragment.getActivity();
            if (messageActivity != null) {
                messageActivity.runOnUiThread(messageUpdater);
            }
        }
        final MuscleTimeoutWatcher muscleTimeout = this.sessionComponents.muscleTimeout;
        final ChipStatusReporter timeoutReporter = muscleTimeout.statusReporter;
        final ChipReadingState timeoutState = timeoutReporter.state;
        if (timeoutState.stage == FaceStage.FACE_MUSCLE && !timeoutState.hasError()
                && (timeoutReporter.state.phase() == MusclePhase.FACE_FRAME_OFF || timeoutReporter.state.phase() == MusclePhase.FACE_FRAME_ON || timeoutReporter.state.phase() == MusclePhase.OK)) {
            try {
                final MuscleTimer timer = muscleTimeout.timer;
                // A start time of -1, as written by the session reset, means the timer never
                // started. Reaching the check in that state fails with UNEXPECTED.
                if (timer.startTime < 0L) {
                    throw new ChipStateException();
                }
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                // the muscle phase may last at most 30 seconds
                if (elapsedRealtime - timer.startTime > TimeUnit.SECONDS.toMillis(30L)) {
                    muscleTimeout.statusReporter.fail(VerificationError.FACE_MUSCLE_TIMEOUT);
                }
            } catch (ChipStateException e) {
                muscleTimeout.statusReporter.fail(VerificationError.UNEXPECTED);
            }
        }
        final int overlayIndex = state.stage.ordinal();
        // Stage ordinal 8 shows the progress overlay, and ordinals 1 and 10 hide it. Every other
        // stage leaves it as it is.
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

    public final void restart(final boolean confirmed) {
        // The exit code is 1 when the restart was confirmed and 5 otherwise.
        final int code = confirmed ? 1 : 5;
        this.sessionComponents.exitReporter.report(code);
        this.sessionComponents.resetter.reset();
        final FaceVerificationActivity finishingActivity = (FaceVerificationActivity) this.activity;
        finishingActivity.runOnUiThread(new FaceVerificationFinisher(finishingActivity, 2));
    }

    public final void applyPendingZoom() {
        final Float zoom = this.pendingZoom;
        if (zoom == null) {
            return;
        }
        final Marker7 target = this.zoomActivity;
        final float floatValue = zoom;
        final FaceVerificationActivity zoomTarget = (FaceVerificationActivity) target;
        zoomTarget.runOnUiThread(new ZoomSetter(zoomTarget, floatValue));
        // Cleared after posting, so each parked zoom is restored exactly once.
        this.pendingZoom = null;
    }

    public final void setCaptureMode(final int mode) {
        final FlashStepRecorder recorder = this.sessionComponents.flashStepRecorder;
        // Modes 0 to 4 become flash steps 1 to 5, for example mode 2 becomes step 3. Any other
        // mode stores 0, which onResult treats as no step.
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
        recorder.statusReporter.state.flashProgress = step;
        // Mode 4, the last step, also posts the flash finish task, and only while the fragment is
        // attached.
        if (mode == 4) {
            final FaceCaptureFragment fragment = (FaceCaptureFragment) this.view;
            final FlashFinishTask task = new FlashFinishTask(fragment);
            final Context context = fragment.getActivity();
            if (context != null) {
                new Handler(context.getMainLooper()).postDelayed(task, 0);
            }
        }
    }
}
