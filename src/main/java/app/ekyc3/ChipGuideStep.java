/*
 * Steps of the chip card reading guide, each pairing the ScreenStep to show with a text resource
 * id from CardLayoutConstants. The PIN input step reuses the reading guide text. The three
 * explanation steps share one screen step and one text, so they differ only by constant and
 * ordinal.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum ChipGuideStep {
    CHIP_READING_GUIDELINE(
            ScreenStep.PERMANENT_CARD_READING_GUIDELINE,
            CardLayoutConstants.readingGuideText
    ),

    CHIP_PIN_INPUT(
            ScreenStep.PERMANENT_CARD_PIN_INPUT,
            CardLayoutConstants.readingGuideText
    ),

    CHIP_READING_EXPLANATION_FIRST(
            ScreenStep.PERMANENT_CARD_READING_NOW,
            CardLayoutConstants.readingNowText
    ),

    CHIP_READING_EXPLANATION_SECOND(
            ScreenStep.PERMANENT_CARD_READING_NOW,
            CardLayoutConstants.readingNowText
    ),

    CHIP_READING_EXPLANATION_THIRD(
            ScreenStep.PERMANENT_CARD_READING_NOW,
            CardLayoutConstants.readingNowText
    ),

    CHIP_CAPTURE_GUIDELINE(
            ScreenStep.PERMANENT_CAPTURE_GUIDELINE,
            CardLayoutConstants.captureGuideText
    );

    public final ScreenStep cardGuide;
    public final int guideResId;

    ChipGuideStep(ScreenStep cardGuide, int guideResId) {
        this.cardGuide = cardGuide;
        this.guideResId = guideResId;
    }
}
