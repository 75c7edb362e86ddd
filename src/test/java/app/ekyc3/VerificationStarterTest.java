/*
 * Checks which face steps VerificationStarter sets up for each combination of liveness mode and
 * review flag. It does this by asking the reporter's session for the next step, starting at
 * INIT_START and stopping at COMPLETE. It also checks that RetryCallback, after the first of two
 * capture modes, posts its next upload to the background scheduler only.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Face verification: the liveness mode and the review-screen flag decide which photos are taken
 * (front, facial muscle, flash) and whether the user reviews the front photo before sending.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationStarterTest {

    /** Starts a run without API info (nothing is sent) and walks its steps; every review is confirmed. */
    private static List<FaceStage> walk(LivenessMode mode, boolean review) {
        // start records its initialization result in reporter.state, and walk then reads the step
        // table from reporter.session.
        ChipStatusReporter reporter = new ChipStatusReporter(new Placeholder(), ServiceLocator.getApiFacade());
        CardFrameChecker checker = new CardFrameChecker(new FaceDetector(), new CropState());
        // BoolTaskPair carries the two inputs that choose the steps: the review flag first, then
        // the mode.
        new VerificationStarter(new BoolTaskPair(review, mode), reporter, checker, null, new ConfigSource(),
                null, null, null).start();
        // Without API info, start still finishes initializing and records NO_API_INFO as the error
        // owner instead of throwing.
        assertTrue(reporter.state.initialized);
        assertEquals(VerificationError.NO_API_INFO, reporter.state.error.owner);

        List<FaceStage> steps = new ArrayList<>();
        FaceStage step = FaceStage.INIT_START;
        // The loop stops only on COMPLETE, so a step table that never reaches it would hang the
        // test.
        while (step != FaceStage.COMPLETE) {
            // mapException turns the current step into the next one. Only returned steps are
            // recorded, so each list starts at INIT_END.
            step = reporter.session.mapException(step);
            steps.add(step);
            // IN_REVIEW stays in the list, but the next lookup starts from CONFIRMED, which stands
            // in for the user accepting the photo.
            if (step == FaceStage.REVIEW_IMAGE_FACE_FRONT_IN_REVIEW) {
                step = FaceStage.REVIEW_IMAGE_FACE_FRONT_CONFIRMED;
            }
        }
        return steps;
    }

    @Test
    public void activeTakesFrontMuscleAndFlash() {
        assertEquals(Arrays.asList(FaceStage.INIT_END, FaceStage.FACE_FRONT, FaceStage.FACE_MUSCLE, FaceStage.FACE_FLASH,
                FaceStage.VERIFICATION_START, FaceStage.VERIFICATION_WAIT_COMPLETED, FaceStage.COMPLETE),
                walk(LivenessMode.ACTIVE, false));
    }

    @Test
    public void activeWithReviewShowsTheFrontPhotoBeforeTheFlash() {
        // With review on, the review step comes after the muscle photo and before the flash.
        assertEquals(Arrays.asList(FaceStage.INIT_END, FaceStage.FACE_FRONT, FaceStage.FACE_MUSCLE,
                FaceStage.REVIEW_IMAGE_FACE_FRONT_IN_REVIEW, FaceStage.FACE_FLASH,
                FaceStage.VERIFICATION_START, FaceStage.VERIFICATION_WAIT_COMPLETED, FaceStage.COMPLETE),
                walk(LivenessMode.ACTIVE, true));
    }

    @Test
    public void passiveTakesTheFrontPhotoOnly() {
        assertEquals(Arrays.asList(FaceStage.INIT_END, FaceStage.FACE_FRONT,
                FaceStage.VERIFICATION_START, FaceStage.VERIFICATION_WAIT_COMPLETED, FaceStage.COMPLETE),
                walk(LivenessMode.PASSIVE, false));
    }

    @Test
    public void passiveWithReviewShowsTheFrontPhotoBeforeSending() {
        assertEquals(Arrays.asList(FaceStage.INIT_END, FaceStage.FACE_FRONT, FaceStage.REVIEW_IMAGE_FACE_FRONT_IN_REVIEW,
                FaceStage.VERIFICATION_START, FaceStage.VERIFICATION_WAIT_COMPLETED, FaceStage.COMPLETE),
                walk(LivenessMode.PASSIVE, true));
    }

    /** Counts the work posted to it without running it. */
    private static final class PostCounter implements AppScope {
        /**
         * Counts calls to onStatus, onStart and onProgress; onFinish and onCancel are not counted.
         */
        int posts;

        @Override public void onStatus(ToastFlowTask task) { posts++; }
        @Override public void onStart(VoidCallback callback) { posts++; }
        @Override public void onProgress(VoidCallback callback, long delay) { posts++; }
        @Override public void onFinish() { }
        @Override public void onCancel() { }
    }

    @Test
    public void theSecondPhotoKindUploadsOnItsOwnSchedulerLikeTheFirst() {
        PostCounter background = new PostCounter();
        PostCounter results = new PostCounter();
        // Arguments are matched by position: background is the seventh and results the eighth, and
        // the two unnamed counters fill the fifth and sixth places.
        RequestProcessor processor = new RequestProcessor(null, null, null, null, new PostCounter(), new PostCounter(),
                background, results, null, null, null);
        // Index 0 with two modes means FRONT has just finished and MUSCLE is next.
        new RetryCallback(processor, 0, Arrays.asList(CaptureMode.FRONT, CaptureMode.MUSCLE), null).onComplete();
        // Exactly one post to background and none to results is what shows the second kind is
        // scheduled like the first.
        assertEquals(1, background.posts);
        assertEquals(0, results.posts);
    }
}
