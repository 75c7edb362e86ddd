/*
 * Walks ChipReadingStep3 through next() from START and compares the visited sequence, then checks
 * canSkipPin, previous() and isEarlyStep. The walk stops only once isEnd() holds, so the step
 * order must reach END.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Chip reading (residence card kind): the step order decides when the PIN is asked, which
 * explanations are shown before the chip data is sent, and where a back press leads.
 */
public class ChipReadingStep3Test {

    @Test
    public void stepsRunFromGuidelineThroughPinAndExplanationsToSending() {
        // START itself is not recorded: each step is added after it is reached, so END is the last
        // entry.
        List<ChipResult> steps = new ArrayList<>();
        ChipResult step = ChipReadingStep3.START;
        while (!step.isEnd()) {
            step = step.next();
            steps.add(step);
        }
        assertEquals(Arrays.asList(
                ChipReadingStep3.CHIP_READING_GUIDELINE,
                ChipReadingStep3.CHIP_PIN_INPUT,
                ChipReadingStep3.CHIP_READING_EXPLANATION_FIRST,
                ChipReadingStep3.CHIP_READING_EXPLANATION_SECOND,
                ChipReadingStep3.CHIP_READING_EXPLANATION_THIRD,
                ChipReadingStep3.SEND_CHIP_DATA,
                ChipReadingStep3.END), steps);
        // next() on END returns END, so advancing past the end stays put.
        assertEquals(ChipReadingStep3.END, ChipReadingStep3.END.next());
        assertTrue(ChipReadingStep3.SEND_CHIP_DATA.isSendingChipData());
    }

    @Test
    public void pinIsAskedOnlyOnThePinStepUnlessSkipped() {
        for (ChipReadingStep3 step : ChipReadingStep3.values()) {
            // Checked over every value: only CHIP_PIN_INPUT with skip false returns true, and a
            // true argument gives false for all steps.
            assertEquals(step == ChipReadingStep3.CHIP_PIN_INPUT, step.canSkipPin(false));
            assertFalse(step.canSkipPin(true));
        }
    }

    @Test
    public void backLeadsToTheFirstExplanationAndNotOutOfReadingOrSending() {
        // From the first explanation previous() goes to the PIN step, but from the second and
        // third it jumps back to the first explanation rather than one step back.
        assertEquals(ChipReadingStep3.CHIP_READING_GUIDELINE, ChipReadingStep3.CHIP_PIN_INPUT.previous());
        assertEquals(ChipReadingStep3.CHIP_PIN_INPUT, ChipReadingStep3.CHIP_READING_EXPLANATION_FIRST.previous());
        assertEquals(ChipReadingStep3.CHIP_READING_EXPLANATION_FIRST, ChipReadingStep3.CHIP_READING_EXPLANATION_SECOND.previous());
        assertEquals(ChipReadingStep3.CHIP_READING_EXPLANATION_FIRST, ChipReadingStep3.CHIP_READING_EXPLANATION_THIRD.previous());
        // START and SEND_CHIP_DATA give null, so there is no back target from either.
        assertNull(ChipReadingStep3.START.previous());
        assertNull(ChipReadingStep3.SEND_CHIP_DATA.previous());
        // isEarlyStep is false for the later explanations and for sending but true for the PIN
        // step.
        assertFalse(ChipReadingStep3.CHIP_READING_EXPLANATION_SECOND.isEarlyStep());
        assertFalse(ChipReadingStep3.CHIP_READING_EXPLANATION_THIRD.isEarlyStep());
        assertFalse(ChipReadingStep3.SEND_CHIP_DATA.isEarlyStep());
        assertTrue(ChipReadingStep3.CHIP_PIN_INPUT.isEarlyStep());
    }
}
