/*
 * Pairs each chip-reading screen with a ScreenStep message and a layout id from
 * CardLayoutConstants. The guideline and PIN screens use PREPARATION. The three explanation
 * screens share the MY_NUMBER_CARD_READING_NOW message and READING.
 */
package app.ekyc3;

import res.CardLayoutConstants;

import androidx.annotation.NonNull;

public enum ChipStepInfo {
    CHIP_READING_GUIDELINE(ScreenStep.MY_NUMBER_CARD_READING_GUIDELINE, CardLayoutConstants.PREPARATION),
    CHIP_PIN_INPUT(ScreenStep.MY_NUMBER_CARD_PIN_INPUT, CardLayoutConstants.PREPARATION),
    CHIP_READING_EXPLANATION_FIRST(ScreenStep.MY_NUMBER_CARD_READING_NOW, CardLayoutConstants.READING),
    CHIP_READING_EXPLANATION_SECOND(ScreenStep.MY_NUMBER_CARD_READING_NOW, CardLayoutConstants.READING),
    CHIP_READING_EXPLANATION_THIRD(ScreenStep.MY_NUMBER_CARD_READING_NOW, CardLayoutConstants.READING);

    @NonNull
    public final ScreenStep message;
    public final int stepId;

    ChipStepInfo(@NonNull ScreenStep message, int stepId) {
        this.message = message;
        this.stepId = stepId;
    }
}
