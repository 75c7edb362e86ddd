package app.ekyc3;

/**
 * Gives each ChipGuideScreen constant a fixed case number from 1 to 6, independent of its ordinal.
 */
public abstract class ChipGuidelineSwitchMap {
    public static final int[] $SwitchMap$app$ekyc3$ChipGuideScreen = new int[ChipGuideScreen.values().length];

    static {
        // A constant missing at runtime is skipped. Its slot stays 0, which matches no case.
        try {
            $SwitchMap$app$ekyc3$ChipGuideScreen[ChipGuideScreen.CHIP_READING_GUIDELINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ekyc3$ChipGuideScreen[ChipGuideScreen.CHIP_PIN_INPUT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ekyc3$ChipGuideScreen[ChipGuideScreen.CHIP_READING_EXPLANATION_FIRST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ekyc3$ChipGuideScreen[ChipGuideScreen.CHIP_READING_EXPLANATION_SECOND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ekyc3$ChipGuideScreen[ChipGuideScreen.CHIP_READING_EXPLANATION_THIRD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ekyc3$ChipGuideScreen[ChipGuideScreen.CHIP_CAPTURE_GUIDELINE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
