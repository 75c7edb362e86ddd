package app.ekyc3;

/**
 * One step of a document's chip-reading flow (ChipFlowPhase, ChipFlowStep, ChipFlowStep2,
 * ChipReadingStep3). SessionStateMachine holds the current step of each document type under this
 * type and moves it on with next().
 */
public interface ChipResult {

    /** True on the steps from which the flow may still go back (start, guideline, PIN input, first explanation, end). */
    boolean isEarlyStep();

    /** True on the PIN input step, unless the caller says the PIN is not asked for. */
    boolean canSkipPin(boolean soft);

    ChipResult next();

    /** The step that a back press returns to, or null when there is none. */
    ChipResult previous();

    boolean isFirstExplanation();

    boolean isSecondExplanation();

    boolean isThirdExplanation();

    boolean isSendingChipData();

    boolean isCapturing();

    boolean isEnd();

    /** True on START and END. */
    boolean isTerminal();

    boolean isSecondExplanationStep();

    boolean isSecondOrThirdExplanation();
}
