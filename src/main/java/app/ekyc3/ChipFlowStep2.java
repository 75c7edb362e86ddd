/*
 * Steps of a chip-reading flow in declaration order. next() walks forward one step at a time and
 * stays at END, while previous() steps back only from some steps and otherwise returns null.
 * Several query methods compare ordinal() values, so they depend on the constant order: START is
 * 0, CHIP_READING_EXPLANATION_SECOND is 4, CHIP_READING_EXPLANATION_THIRD is 5 and END is 9.
 */
package app.ekyc3;

public enum ChipFlowStep2 implements ChipResult {

    START,
    CHIP_READING_GUIDELINE, CHIP_PIN_INPUT,
    CHIP_READING_EXPLANATION_FIRST, CHIP_READING_EXPLANATION_SECOND, CHIP_READING_EXPLANATION_THIRD,
    SEND_CHIP_DATA,
    CAPTURE_GUIDELINE, CAPTURE_DURING,
    END;

    @Override
    public final boolean isEarlyStep() {
        // START, CHIP_READING_GUIDELINE, CHIP_PIN_INPUT, CHIP_READING_EXPLANATION_FIRST and END
        // count as early; every other step falls through to false.
        switch (this) {
            case START:
            case CHIP_READING_GUIDELINE:
            case CHIP_PIN_INPUT:
            case CHIP_READING_EXPLANATION_FIRST:
            case END:
                return true;
        }
        return false;
    }

    @Override
    public final boolean canSkipPin(boolean soft) {
        // True only at CHIP_PIN_INPUT when soft is false; a soft request never allows skipping,
        // whatever the step.
        return !soft && this == CHIP_PIN_INPUT;
    }

    @Override
    public final ChipResult next() {
        // Each step maps to the constant declared right after it, and END maps to itself, so
        // repeated calls at the end stay at END.
        switch (this) {
            case START:
                return CHIP_READING_GUIDELINE;
            case CHIP_READING_GUIDELINE:
                return CHIP_PIN_INPUT;
            case CHIP_PIN_INPUT:
                return CHIP_READING_EXPLANATION_FIRST;
            case CHIP_READING_EXPLANATION_FIRST:
                return CHIP_READING_EXPLANATION_SECOND;
            case CHIP_READING_EXPLANATION_SECOND:
                return CHIP_READING_EXPLANATION_THIRD;
            case CHIP_READING_EXPLANATION_THIRD:
                return SEND_CHIP_DATA;
            case SEND_CHIP_DATA:
                return CAPTURE_GUIDELINE;
            case CAPTURE_GUIDELINE:
                return CAPTURE_DURING;
            case CAPTURE_DURING:
                return END;
            case END:
                return END;
        }
        // Only reached by a constant that has no case in the switch above.
        throw new IllegalArgumentException("Unknown flow = " + this);
    }

    @Override
    public final ChipResult previous() {
        // The second and third explanation both go back to the first explanation, not to the step
        // just before them. START, CHIP_READING_GUIDELINE, SEND_CHIP_DATA, CAPTURE_GUIDELINE and
        // END have no case and yield null, so callers must handle null.
        switch (this) {
            case CHIP_PIN_INPUT:
                return CHIP_READING_GUIDELINE;
            case CHIP_READING_EXPLANATION_FIRST:
                return CHIP_PIN_INPUT;
            case CHIP_READING_EXPLANATION_SECOND:
            case CHIP_READING_EXPLANATION_THIRD:
                return CHIP_READING_EXPLANATION_FIRST;
            case CAPTURE_DURING:
                return CAPTURE_GUIDELINE;
        }
        return null;
    }

    @Override
    public final boolean isFirstExplanation() {
        return this == CHIP_READING_EXPLANATION_FIRST;
    }

    @Override
    public final boolean isSecondExplanation() {
        return this == CHIP_READING_EXPLANATION_SECOND;
    }

    @Override
    public final boolean isThirdExplanation() {
        // Ordinal 5 is CHIP_READING_EXPLANATION_THIRD in the current declaration order.
        return ordinal() == 5;
    }

    @Override
    public final boolean isSendingChipData() {
        return this == SEND_CHIP_DATA;
    }

    @Override
    public final boolean isCapturing() {
        return this == CAPTURE_DURING;
    }

    @Override
    public final boolean isEnd() {
        return this == END;
    }

    @Override
    public final boolean isTerminal() {
        // Ordinals 0 and 9 are START and END, the two ends of the flow.
        int i = ordinal();
        return i == 0 || i == 9;
    }

    @Override
    public final boolean isSecondExplanationStep() {
        // Ordinal 4 is CHIP_READING_EXPLANATION_SECOND, so this gives the same answer as
        // isSecondExplanation.
        return ordinal() == 4;
    }

    @Override
    public final boolean isSecondOrThirdExplanation() {
        // Ordinals 4 and 5 are the second and third explanation steps.
        int i = ordinal();
        return i == 4 || i == 5;
    }
}
