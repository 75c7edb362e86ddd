/*
 * Linear chip-reading flow: next() advances one step from START through the guideline, PIN entry,
 * three explanation screens and sending data to END. previous() steps back only from the PIN and
 * explanation screens. The boolean queries let callers test the current step through the
 * ChipResult interface.
 */
package app.ekyc3;

public enum ChipReadingStep3 implements ChipResult {
    START,
    CHIP_READING_GUIDELINE,
    CHIP_PIN_INPUT,
    CHIP_READING_EXPLANATION_FIRST,
    CHIP_READING_EXPLANATION_SECOND,
    CHIP_READING_EXPLANATION_THIRD,
    SEND_CHIP_DATA,
    END;

    @Override
    public final ChipResult next() {
        // END maps to itself, so repeated next() calls stay at END.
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
                // Reached only if a constant is added without a case here.
                throw new IllegalArgumentException("Unknown flow = " + this);
        }
    }

    @Override
    public final boolean canSkipPin(boolean pinSkipped) {
        // After the PIN has been skipped this is false; otherwise only the PIN input step reports
        // true.
        if (pinSkipped) return false;
        return this == CHIP_PIN_INPUT;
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
    public final boolean isSecondExplanationStep() {
        return this == CHIP_READING_EXPLANATION_SECOND;
    }

    @Override
    public final boolean isThirdExplanation() {
        return this == CHIP_READING_EXPLANATION_THIRD;
    }

    @Override
    public final boolean isSecondOrThirdExplanation() {
        return this == CHIP_READING_EXPLANATION_SECOND || this == CHIP_READING_EXPLANATION_THIRD;
    }

    @Override
    public final boolean isSendingChipData() {
        return this == SEND_CHIP_DATA;
    }

    @Override
    public final boolean isEarlyStep() {
        // END counts as early together with START, the guideline, PIN input and the first
        // explanation; only the second and third explanations and the send step are excluded.
        return this == END || this == START || this == CHIP_READING_GUIDELINE || this == CHIP_PIN_INPUT
                || this == CHIP_READING_EXPLANATION_FIRST;
    }

    @Override
    public final boolean isTerminal() {
        return this == START || this == END;
    }

    @Override
    public final boolean isCapturing() {
        return false;
    }

    @Override
    public final boolean isEnd() {
        return this == END;
    }

    @Override
    public final ChipResult previous() {
        switch (this) {
            case CHIP_PIN_INPUT:
                return CHIP_READING_GUIDELINE;
            case CHIP_READING_EXPLANATION_FIRST:
                return CHIP_PIN_INPUT;
            case CHIP_READING_EXPLANATION_SECOND:
                return CHIP_READING_EXPLANATION_FIRST;
            case CHIP_READING_EXPLANATION_THIRD:
                // Back from the third explanation returns to the first, skipping the second.
                return CHIP_READING_EXPLANATION_FIRST;
            default:
                // START, the guideline, the send step and END return null, so callers must check
                // before using it.
                return null;
        }
    }
}
