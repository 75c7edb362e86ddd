/*
 * Defines the chip reading flow as an ordered chain of phases and answers ChipResult's questions
 * about the current phase. Several checks and both transitions switch on ordinal(), so the
 * constants must keep their declaration order.
 */
package app.ekyc3;

/**
 * Phases within the chip (NFC) flow.
 */
public enum ChipFlowPhase implements ChipResult {

    /** Initial phase */
    START,

    /** Chip reading guidance screen */
    CHIP_READING_GUIDELINE,

    /** Chip PIN input screen */
    CHIP_PIN_INPUT,

    /** Chip reading explanation (step 1) */
    CHIP_READING_EXPLANATION_FIRST,

    /** Chip reading explanation (step 2) */
    CHIP_READING_EXPLANATION_SECOND,

    /** Chip reading explanation (step 3) */
    CHIP_READING_EXPLANATION_THIRD,

    /** Sends the chip data */
    SEND_CHIP_DATA,

    /** Final phase */
    END;

    /**
     * Ordinals 7, 0, 1, 2 and 3 are END, START, CHIP_READING_GUIDELINE, CHIP_PIN_INPUT and
     * CHIP_READING_EXPLANATION_FIRST.
     */
    @Override
    public final boolean isEarlyStep() {
        int name = this.ordinal();
        return name == 7 || name == 0 || name == 1 || name == 2 || name == 3;
    }

    @Override
    public final boolean isFirstExplanation() {
        return this == CHIP_READING_EXPLANATION_FIRST;
    }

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
        // Ordinals 4 and 5 are the second and third explanation phases.
        int name = this.ordinal();
        return name == 4 || name == 5;
    }

    @Override
    public final boolean isSendingChipData() {
        return this == SEND_CHIP_DATA;
    }

    @Override
    public final boolean isThirdExplanation() {
        // Ordinal 5 is CHIP_READING_EXPLANATION_THIRD, and ordinal 4 below is
        // CHIP_READING_EXPLANATION_SECOND.
        return this.ordinal() == 5;
    }

    @Override
    public final boolean isSecondExplanationStep() {
        return this.ordinal() == 4;
    }

    @Override
    public final boolean isEnd() {
        return this == END;
    }

    /**
     * Each phase leads to the next declared one, and END leads to itself, so next() never returns
     * null for a declared phase.
     */
    @Override
    public final ChipResult next() {
        switch (this.ordinal()) {
            case 0:
                return CHIP_READING_GUIDELINE;
            case 1:
                return CHIP_PIN_INPUT;
            case 2:
                return CHIP_READING_EXPLANATION_FIRST;
            case 3:
                return CHIP_READING_EXPLANATION_SECOND;
            case 4:
                return CHIP_READING_EXPLANATION_THIRD;
            case 5:
                return SEND_CHIP_DATA;
            case 6:
                return END;
            case 7:
                return END;
            default:
                throw new IllegalArgumentException("Unknown flow = " + this);
        }
    }

    /**
     * Going back from the second or third explanation skips straight to the first. START, the
     * guideline, SEND_CHIP_DATA and END return null.
     */
    @Override
    public final ChipResult previous() {
        switch (this.ordinal()) {
            case 2:
                return CHIP_READING_GUIDELINE;
            case 3:
                return CHIP_PIN_INPUT;
            case 4:
            case 5:
                return CHIP_READING_EXPLANATION_FIRST;
            default:
                return null;
        }
    }

    @Override
    public final boolean isTerminal() {
        return this == START || this == END;
    }

    /**
     * Returns true only on the PIN input phase, and only when skipCheck is false.
     */
    @Override
    public final boolean canSkipPin(boolean skipCheck) {
        if (skipCheck) return false;
        return this == CHIP_PIN_INPUT;
    }
}
