/*
 * Five chip-reading steps, each tied to a ScreenStep guideline and a message string resource. The
 * three explanation steps share DRIVER_LICENSE_READING_NOW and chipReadingNow, and the PIN step
 * reuses the guideline message. So guideline and message alone cannot tell those steps apart; only
 * ordinal or name can.
 */
package app.ekyc3;

import res.Strings;

public enum ChipReadingStep {
    CHIP_READING_GUIDELINE(ScreenStep.DRIVER_LICENSE_READING_GUIDELINE, Strings.chipReadingGuideline),
    CHIP_PIN_INPUT(ScreenStep.DRIVER_LICENSE_PIN_INPUT, Strings.chipReadingGuideline),
    CHIP_READING_EXPLANATION_FIRST(ScreenStep.DRIVER_LICENSE_READING_NOW, Strings.chipReadingNow),
    CHIP_READING_EXPLANATION_SECOND(ScreenStep.DRIVER_LICENSE_READING_NOW, Strings.chipReadingNow),
    CHIP_READING_EXPLANATION_THIRD(ScreenStep.DRIVER_LICENSE_READING_NOW, Strings.chipReadingNow);
    public final ScreenStep guideline;
    public final int messageRes;
    ChipReadingStep(ScreenStep guideline, int messageRes) {
        this.guideline = guideline;
        this.messageRes = messageRes;
    }
}
