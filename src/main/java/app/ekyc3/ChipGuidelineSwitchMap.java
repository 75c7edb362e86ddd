/*
 * Builds a lookup table from ChipGuideStep2 ordinals to stable case numbers, filled once when the
 * class is first loaded, so a switch on these numbers does not depend on the enum's declaration
 * order.
 */
package app.ekyc3;

/**
 * Gives each ChipGuideStep2 constant a fixed case number from 1 to 6, independent of its ordinal.
 */
public abstract class ChipGuidelineSwitchMap {
    /**
     * Sized to the current constant count; any slot not set below stays 0 and so matches none of
     * the numbered cases.
     */
    public static final int[] $SwitchMap$app$ekyc3$ChipGuideStep2 = new int[ChipGuideStep2.values().length];

    static {
        // Each assignment has its own try, so a constant missing at runtime raises a
        // NoSuchFieldError that is caught and skips only that entry while the rest still fill in.
        try {
            $SwitchMap$app$ekyc3$ChipGuideStep2[ChipGuideStep2.CHIP_READING_GUIDELINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ekyc3$ChipGuideStep2[ChipGuideStep2.CHIP_PIN_INPUT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ekyc3$ChipGuideStep2[ChipGuideStep2.CHIP_READING_EXPLANATION_FIRST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ekyc3$ChipGuideStep2[ChipGuideStep2.CHIP_READING_EXPLANATION_SECOND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ekyc3$ChipGuideStep2[ChipGuideStep2.CHIP_READING_EXPLANATION_THIRD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ekyc3$ChipGuideStep2[ChipGuideStep2.CHIP_CAPTURE_GUIDELINE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
