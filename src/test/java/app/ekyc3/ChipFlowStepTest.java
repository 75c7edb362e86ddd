package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Chip reading steps: a back press from either reading explanation returns to the first one, the
 * PIN step goes back to the guideline, and sending has no way back; the PIN is asked only on its
 * own step and only when the caller does not skip it.
 */
public class ChipFlowStepTest {

    @Test
    public void backPressTargets() {
        assertEquals(ChipFlowStep.CHIP_READING_EXPLANATION_FIRST, ChipFlowStep.CHIP_READING_EXPLANATION_SECOND.previous());
        assertEquals(ChipFlowStep.CHIP_READING_EXPLANATION_FIRST, ChipFlowStep.CHIP_READING_EXPLANATION_THIRD.previous());
        assertEquals(ChipFlowStep.CHIP_READING_GUIDELINE, ChipFlowStep.CHIP_PIN_INPUT.previous());
        assertNull(ChipFlowStep.SEND_CHIP_DATA.previous());
    }

    @Test
    public void pinIsAskedOnlyOnItsStep() {
        assertTrue(ChipFlowStep.CHIP_PIN_INPUT.canSkipPin(false));
        assertFalse(ChipFlowStep.CHIP_PIN_INPUT.canSkipPin(true));
        assertFalse(ChipFlowStep.CHIP_READING_GUIDELINE.canSkipPin(false));
        assertEquals(ChipFlowStep.CHIP_READING_EXPLANATION_FIRST, ChipFlowStep.CHIP_PIN_INPUT.next());
    }
}
