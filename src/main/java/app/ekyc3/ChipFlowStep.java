/*
 * Holds the same eight chip steps as ChipFlowPhase, with the same checks and transitions. It
 * compares constants by identity instead of by ordinal, so reordering them changes no answer.
 * next() walks the steps in order, and previous() steps back only within the PIN and explanation
 * part of the flow.
 */
package app.ekyc3;

/**
 * Steps within the chip (NFC) flow.
 */
public enum ChipFlowStep implements ChipResult {

    /** Initial step */
    START,

    /** Chip reading guidance */
    CHIP_READING_GUIDELINE,

    /** Chip PIN input */
    CHIP_PIN_INPUT,

    /** Chip reading explanation (first step) */
    CHIP_READING_EXPLANATION_FIRST,

    /** Chip reading explanation (second step) */
    CHIP_READING_EXPLANATION_SECOND,

    /** Chip reading explanation (third step) */
    CHIP_READING_EXPLANATION_THIRD,

    /** Sends the chip data */
    SEND_CHIP_DATA,

    /** Last step */
    END;

    /**
     * START and END count as early, along with the steps up to the first explanation.
     * SEND_CHIP_DATA and the later explanations do not.
     */
    @Override
    public final boolean isEarlyStep() {
        return this == START || this == END
                || this == CHIP_READING_GUIDELINE
                || this == CHIP_PIN_INPUT
                || this == CHIP_READING_EXPLANATION_FIRST;
    }

    @Override
    public final boolean isFirstExplanation() {
        return this == CHIP_READING_EXPLANATION_FIRST;
    }

    /**
     * No chip step captures an image. No constant returns true here.
     */
    @Override
    public final boolean isCapturing() {
        return false;
    }

    @Override
    public final boolean isSecondExplanation() {
        return this == CHIP_READING_EXPLANATION_SECOND;
    }

    @Override
    public final boolean isSecondOrThirdExplanation() {
        return this == CHIP_READING_EXPLANATION_SECOND
                || this == CHIP_READING_EXPLANATION_THIRD;
    }

    @Override
    public final boolean isSendingChipData() {
        return this == SEND_CHIP_DATA;
    }

    @Override
    public final boolean isThirdExplanation() {
        return this == CHIP_READING_EXPLANATION_THIRD;
    }

    @Override
    public final boolean isSecondExplanationStep() {
        return this == CHIP_READING_EXPLANATION_SECOND;
    }

    @Override
    public final boolean isEnd() {
        return this == END;
    }

    // --- Transitions ---

    @Override
    public final ChipResult next() {
        // END maps to itself, so repeated next() calls settle there.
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
                return END;
            case END:
                return END;
            default:
                throw new IllegalArgumentException("Unknown flow = " + this);
        }
    }

    /**
     * Back from either later explanation returns to the first explanation. START, the guideline,
     * SEND_CHIP_DATA and END return null, so callers must handle null.
     */
    @Override
    public final ChipResult previous() {
        switch (this) {
            case CHIP_PIN_INPUT:
                return CHIP_READING_GUIDELINE;
            case CHIP_READING_EXPLANATION_FIRST:
                return CHIP_PIN_INPUT;
            case CHIP_READING_EXPLANATION_SECOND:
            case CHIP_READING_EXPLANATION_THIRD:
                return CHIP_READING_EXPLANATION_FIRST;
            default:
                return null;
        }
    }

    /**
     * next() moves on from START, while END stays put.
     */
    @Override
    public final boolean isTerminal() {
        return this == START || this == END;
    }

    /**
     * When skipCheck is true this is always false; otherwise it is true only on CHIP_PIN_INPUT.
     */
    @Override
    public final boolean canSkipPin(boolean skipCheck) {
        return !skipCheck && this == CHIP_PIN_INPUT;
    }
}
