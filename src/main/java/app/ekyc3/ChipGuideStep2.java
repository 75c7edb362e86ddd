/*
 * Steps of a chip reading guide, each tied to a ScreenStep and a text resource id from
 * CardLayoutConstants. The three explanation steps share one screen step and one text, and the PIN
 * input step reuses the reading guideline text, so only the constant itself tells these steps
 * apart.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum ChipGuideStep2 {
    CHIP_READING_GUIDELINE(ScreenStep.RESIDENCE_CARD_READING_GUIDELINE, CardLayoutConstants.READING_GUIDELINE),
    CHIP_PIN_INPUT(ScreenStep.RESIDENCE_CARD_PIN_INPUT, CardLayoutConstants.READING_GUIDELINE),
    CHIP_READING_EXPLANATION_FIRST(ScreenStep.RESIDENCE_CARD_READING_NOW, CardLayoutConstants.READING_EXPLANATION),
    CHIP_READING_EXPLANATION_SECOND(ScreenStep.RESIDENCE_CARD_READING_NOW, CardLayoutConstants.READING_EXPLANATION),
    CHIP_READING_EXPLANATION_THIRD(ScreenStep.RESIDENCE_CARD_READING_NOW, CardLayoutConstants.READING_EXPLANATION),
    CHIP_CAPTURE_GUIDELINE(ScreenStep.RESIDENCE_CARD_CAPTURE_GUIDELINE, CardLayoutConstants.CAPTURE_GUIDELINE);

    public final ScreenStep guideType;
    public final int textRes;

    ChipGuideStep2(ScreenStep guideType, int textRes) {
        this.guideType = guideType;
        this.textRes = textRes;
    }
}
