/*
 * Ordered stages of the chip-reading flow: START, the guideline, three processing phases, sending
 * chip data, then END. For the running, paused, visible and active queries, exactly one stage
 * answers true. Ready, finished, cancelled and enabled are always false, and cancel does nothing.
 * The switches use ordinals, so reordering the constants changes nextStep, previousStep and
 * isTimedOut.
 */
package app.ekyc3;

public enum ChipFlowStage implements CaptureStep {
    START,
    MYNA_READING_GUIDELINE,
    MYNA_READING_PROCESSING_FIRST,
    MYNA_READING_PROCESSING_SECOND,
    MYNA_READING_PROCESSING_THIRD,
    SEND_CHIP_DATA,
    END;

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final boolean isRunning() {
        return this == MYNA_READING_PROCESSING_FIRST;
    }

    @Override
    public final boolean isPaused() {
        return this == MYNA_READING_GUIDELINE;
    }

    @Override
    public final void cancel() {

    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return this == SEND_CHIP_DATA;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final CaptureStep previousStep() {
        // Only the first and second processing stages step back, both to the guideline. Every
        // other stage returns null, including the third processing stage.
        switch (this.ordinal()) {
            case 2: // MYNA_READING_PROCESSING_FIRST
            case 3: // MYNA_READING_PROCESSING_SECOND
                return ChipFlowStage.MYNA_READING_GUIDELINE;
        }
        return null;
    }

    @Override
    public final CaptureStep nextStep() {
        // Each stage moves to the next declared constant. END returns itself, so repeated calls
        // stay at END.
        switch (this.ordinal()) {
            case 0: // START
                return ChipFlowStage.MYNA_READING_GUIDELINE;
            case 1: // MYNA_READING_GUIDELINE
                return ChipFlowStage.MYNA_READING_PROCESSING_FIRST;
            case 2: // MYNA_READING_PROCESSING_FIRST
                return ChipFlowStage.MYNA_READING_PROCESSING_SECOND;
            case 3: // MYNA_READING_PROCESSING_SECOND
                return ChipFlowStage.MYNA_READING_PROCESSING_THIRD;
            case 4: // MYNA_READING_PROCESSING_THIRD
                return ChipFlowStage.SEND_CHIP_DATA;
            case 5: // SEND_CHIP_DATA
                return ChipFlowStage.END;
            case 6: // END
                return ChipFlowStage.END;
        }
        // Unreachable while the switch covers all seven ordinals. A new constant without a case
        // lands here.
        throw new IllegalArgumentException("Unknown flow = " + this);
    }

    @Override
    public final boolean isActive() {
        return this == END;
    }

    @Override
    public final boolean isTimedOut() {
        // Only the two end points, START and END, report timed out; the guideline and processing
        // stages do not.
        switch (this.ordinal()) {
            case 0: // START
                return true;
            case 6: // END
                return true;
        }
        return false;
    }
}
