package app.ekyc3;

import p1.SelfieLevel;

/**
 * Fixed case numbers for SelfieLevel: HIGH 1, MIDDLE 2, LOW 3. Constants absent at runtime stay 0.
 */
public abstract class LevelSwitchMap {
    public static final int[] $SwitchMap$level$Level = new int[SelfieLevel.values().length];

    static {
        try {
            $SwitchMap$level$Level[SelfieLevel.HIGH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$level$Level[SelfieLevel.MIDDLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$level$Level[SelfieLevel.LOW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
