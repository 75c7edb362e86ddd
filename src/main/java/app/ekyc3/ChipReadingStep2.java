/*
 * Enum of the chip-reading screens, from START to END, with predicates that are each true for only
 * one or two constants. nextStep moves toward earlier screens and stops at CHIP_READING_GUIDELINE.
 * previousStep walks forward through the declaration order and settles on END.
 */
package app.ekyc3;

import androidx.annotation.Nullable;

public enum ChipReadingStep2 implements CaptureStep {

    START,
    CHIP_READING_GUIDELINE,
    CHIP_PIN_INPUT,
    CHIP_READING_EXPLANATION_FIRST,
    CHIP_READING_EXPLANATION_SECOND,
    CHIP_READING_EXPLANATION_THIRD,
    SEND_CHIP_DATA,
    END;

    ChipReadingStep2() {
    }

    @Nullable
    @Override
    public final CaptureStep nextStep() {
        // Leads back toward the guideline, e.g. THIRD → FIRST → PIN_INPUT → GUIDELINE → null;
        // START, GUIDELINE, SEND_CHIP_DATA and END give null.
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

    @Override
    public final boolean isActive() {
        return this == END;
    }

    @Override
    public final boolean isFinished() {
        // SECOND and THIRD are the only finished steps, and they are also the two that nextStep
        // sends to FIRST.
        switch (this) {
            case CHIP_READING_EXPLANATION_SECOND:
            case CHIP_READING_EXPLANATION_THIRD:
                return true;
            default:
                return false;
        }
    }

    @Nullable
    @Override
    public final CaptureStep previousStep() {
        // Advances one constant in declaration order, e.g. START → GUIDELINE → PIN_INPUT;
        // SEND_CHIP_DATA and END both yield END, so repeated calls stay there.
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
            case END:
                return END;
            default:
                // All eight constants have a case above, so this branch is reached only if a
                // constant is added without one.
                throw new IllegalArgumentException("Unknown flow = " + this);
        }
    }

    @Override
    public final boolean isRunning() {
        return this == CHIP_READING_EXPLANATION_SECOND;
    }

    @Override
    public final boolean isPaused() {
        return this == CHIP_READING_EXPLANATION_FIRST;
    }

    @Override
    public final boolean isCancelled() {
        return this == CHIP_READING_EXPLANATION_THIRD;
    }

    @Override
    public final void cancel() {
        // no-op
    }

    @Override
    public final boolean isReady() {
        return this == CHIP_PIN_INPUT;
    }

    @Override
    public final boolean isVisible() {
        return this == SEND_CHIP_DATA;
    }

    @Override
    public final boolean isEnabled() {
        return this == CHIP_READING_EXPLANATION_SECOND;
    }

    @Override
    public final boolean isTimedOut() {
        // Both ends of the flow count as timed out; no middle step does.
        switch (this) {
            case START:
            case END:
                return true;
            default:
                return false;
        }
    }
}
