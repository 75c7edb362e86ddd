/*
 * Runs each capture sequence from INIT_START to END and compares the steps it passes through with
 * an expected list. walk drives a StateTransform by feeding each result back into transform. When
 * a step is an IN_REVIEW, walk swaps it for the matching CONFIRMED before the next call, as a user
 * confirming the photo would. steps builds the expected list around the capture steps, so each
 * test names only what differs between sequences.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Auto-capture document photos (DocumentCaptureFragment2): each capture sequence decides which
 * sides are taken (front, diagonal for the thickness check, back), in which order, and where the
 * user reviews a photo before verification starts.
 */
public class AutoCaptureSequencesTest {

    /** Walks the sequence from the start to the end; every review is confirmed. */
    private static List<CardCaptureStep> walk(StateTransform sequence) {
        List<CardCaptureStep> steps = new ArrayList<>();
        // INIT_START is the seed and is not recorded, so every walked list begins with the first
        // transform's result.
        CardCaptureStep step = CardCaptureStep.INIT_START;
        // The loop ends only after END has been recorded; a sequence that never returns END would
        // keep the loop running.
        while (step != CardCaptureStep.END) {
            step = sequence.transform(step);
            steps.add(step);
            // The IN_REVIEW step is recorded first, then swapped, so the expected lists show the
            // review but not the confirmation.
            if (step == CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_IN_REVIEW) {
                step = CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_CONFIRMED;
            } else if (step == CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_DIAGONAL_IN_REVIEW) {
                step = CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_DIAGONAL_CONFIRMED;
            } else if (step == CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_BACK_IN_REVIEW) {
                step = CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_BACK_CONFIRMED;
            }
        }
        return steps;
    }

    /**
     * Every expected walk has the same frame: for example steps(CARD_CAPTURE_FRONT) is INIT_END,
     * CARD_CAPTURE_FRONT, VERIFY_START, VERIFY_WAIT, END.
     */
    private static List<CardCaptureStep> steps(CardCaptureStep... captures) {
        List<CardCaptureStep> steps = new ArrayList<>();
        steps.add(CardCaptureStep.INIT_END);
        steps.addAll(Arrays.asList(captures));
        steps.add(CardCaptureStep.VERIFY_START);
        steps.add(CardCaptureStep.VERIFY_WAIT);
        steps.add(CardCaptureStep.END);
        return steps;
    }

    @Test
    public void eachSequenceTakesItsSidesInOrder() {
        assertEquals(steps(CardCaptureStep.CARD_CAPTURE_FRONT), walk(new FrontCardStepMapper()));
        assertEquals(steps(CardCaptureStep.CARD_CAPTURE_FRONT, CardCaptureStep.CARD_CAPTURE_BACK),
                walk(new BackCardStepMapper()));
        assertEquals(steps(CardCaptureStep.CARD_CAPTURE_FRONT, CardCaptureStep.CARD_CAPTURE_DIAGONAL,
                CardCaptureStep.CARD_CAPTURE_BACK), walk(new DiagonalCardStepMapper()));
        // StateMapper6 takes the diagonal after the front but no back.
        assertEquals(steps(CardCaptureStep.CARD_CAPTURE_FRONT, CardCaptureStep.CARD_CAPTURE_DIAGONAL),
                walk(new StateMapper6()));
    }

    @Test
    public void reviewSequencesShowEachPhotoBeforeTheNextSide() {
        // Each review step comes right after its own side's capture, before the next side or
        // verification.
        assertEquals(steps(CardCaptureStep.CARD_CAPTURE_FRONT, CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_IN_REVIEW),
                walk(new StateMapper2()));
        assertEquals(steps(CardCaptureStep.CARD_CAPTURE_FRONT, CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_IN_REVIEW,
                CardCaptureStep.CARD_CAPTURE_BACK, CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_BACK_IN_REVIEW),
                walk(new StepTransitionMapper()));
        assertEquals(steps(CardCaptureStep.CARD_CAPTURE_FRONT, CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_IN_REVIEW,
                CardCaptureStep.CARD_CAPTURE_DIAGONAL, CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_DIAGONAL_IN_REVIEW),
                walk(new StateMapper4()));
        assertEquals(steps(CardCaptureStep.CARD_CAPTURE_FRONT, CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_FRONT_IN_REVIEW,
                CardCaptureStep.CARD_CAPTURE_DIAGONAL, CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_DIAGONAL_IN_REVIEW,
                CardCaptureStep.CARD_CAPTURE_BACK, CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_BACK_IN_REVIEW),
                walk(new StepMapper()));
    }

    /**
     * A retake from a review returns to the capture step of that same side rather than starting
     * over.
     */
    @Test
    public void aRetakeGoesBackToTheSameSide() {
        // StepMapper's back retake goes back to the back capture.
        assertEquals(CardCaptureStep.CARD_CAPTURE_BACK,
                new StepMapper().transform(CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_BACK_RETAKE));
        assertEquals(CardCaptureStep.CARD_CAPTURE_DIAGONAL,
                new StateMapper4().transform(CardCaptureStep.REVIEW_IMAGE_CARD_CAPTURE_DIAGONAL_RETAKE));
    }
}
