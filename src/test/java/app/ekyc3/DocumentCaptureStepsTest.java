/*
 * Runs each Interceptor2 flow from INIT_START until END, recording every step that intercept
 * returns, and compares the lists. The walk confirms every review, so the recorded order shows
 * which capture steps a flow visits and where it stops for review; the last test feeds review
 * states in directly to check that waiting keeps the state and that a retake returns to the
 * matching capture step.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Document photos: each capture flow's step order decides which photos are taken (front,
 * back, diagonal) and where the user reviews them before they are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentCaptureStepsTest {

    /** Walks the flow from the start to the end; every review is confirmed. */
    private static List<ChipFlowStep3> walk(Interceptor2 flow) {
        // intercept takes the current step and returns the next; the returned step is recorded
        // before a review answer replaces it, so IN_REVIEW steps appear in the list but the
        // CONFIRMED steps fed back do not.
        List<ChipFlowStep3> steps = new ArrayList<>();
        ChipFlowStep3 step = ChipFlowStep3.INIT_START;
        // The loop ends only when a flow returns END; a flow that never does would keep the test
        // running.
        while (step != ChipFlowStep3.END) {
            step = flow.intercept(step);
            steps.add(step);
            // The walk answers only the first and third photo's review states; since a flow
            // returns an IN_REVIEW step unchanged, without this switch the walk would never leave
            // it.
            if (step == ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW) {
                step = ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_CONFIRMED;
            } else if (step == ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_THIRD_IN_REVIEW) {
                step = ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_THIRD_CONFIRMED;
            }
        }
        return steps;
    }

    @Test
    public void eachFlowTakesItsPhotosInOrder() {
        // NextStateMapper takes only the first photo, CardStateTransition all three,
        // ScreenStateMapper the first and third, skipping the second.
        assertEquals(Arrays.asList(ChipFlowStep3.INIT_END, ChipFlowStep3.CARD_CAPTURE_FIRST,
                ChipFlowStep3.CHECK_SEND_IMAGE, ChipFlowStep3.VERIFY_START, ChipFlowStep3.VERIFY_WAIT,
                ChipFlowStep3.END), walk(new NextStateMapper()));
        assertEquals(Arrays.asList(ChipFlowStep3.INIT_END, ChipFlowStep3.CARD_CAPTURE_FIRST,
                ChipFlowStep3.CARD_CAPTURE_SECOND, ChipFlowStep3.CARD_CAPTURE_THIRD,
                ChipFlowStep3.CHECK_SEND_IMAGE, ChipFlowStep3.VERIFY_START, ChipFlowStep3.VERIFY_WAIT,
                ChipFlowStep3.END), walk(new CardStateTransition()));
        assertEquals(Arrays.asList(ChipFlowStep3.INIT_END, ChipFlowStep3.CARD_CAPTURE_FIRST,
                ChipFlowStep3.CARD_CAPTURE_THIRD, ChipFlowStep3.CHECK_SEND_IMAGE,
                ChipFlowStep3.VERIFY_START, ChipFlowStep3.VERIFY_WAIT, ChipFlowStep3.END),
                walk(new ScreenStateMapper()));
    }

    @Test
    public void reviewedPhotosAreSentOnlyAfterConfirmationAndRetakeCapturesAgain() {
        // CaptureStateMapper reviews both the first and third photos; InitStateTransition takes
        // and reviews only the first, then goes straight to the send check.
        assertEquals(Arrays.asList(ChipFlowStep3.INIT_END, ChipFlowStep3.CARD_CAPTURE_FIRST,
                ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW, ChipFlowStep3.CARD_CAPTURE_THIRD,
                ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_THIRD_IN_REVIEW,
                ChipFlowStep3.CHECK_SEND_IMAGE, ChipFlowStep3.VERIFY_START, ChipFlowStep3.VERIFY_WAIT,
                ChipFlowStep3.END), walk(new CaptureStateMapper()));
        assertEquals(Arrays.asList(ChipFlowStep3.INIT_END, ChipFlowStep3.CARD_CAPTURE_FIRST,
                ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW, ChipFlowStep3.CHECK_SEND_IMAGE,
                ChipFlowStep3.VERIFY_START, ChipFlowStep3.VERIFY_WAIT, ChipFlowStep3.END),
                walk(new InitStateTransition()));
        // A photo under review stays there until the user decides; a retake captures it again.
        Interceptor2 reviewed = new CaptureStateMapper();
        // Fed its own review state, the flow returns it unchanged: without a decision there is no
        // progress.
        assertEquals(ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW,
                reviewed.intercept(ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_IN_REVIEW));
        // A retake leads back to the capture step of the same photo, first to first and third to
        // third.
        assertEquals(ChipFlowStep3.CARD_CAPTURE_FIRST,
                reviewed.intercept(ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_FIRST_RETAKE));
        assertEquals(ChipFlowStep3.CARD_CAPTURE_THIRD,
                reviewed.intercept(ChipFlowStep3.REVIEW_IMAGE_CARD_CAPTURE_THIRD_RETAKE));
    }

}
