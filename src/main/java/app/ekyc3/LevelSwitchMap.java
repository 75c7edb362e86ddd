package app.ekyc3;

import level.Level;

/**
 * Fixed case numbers for Level: HIGH 1, MIDDLE 2, LOW 3. Constants absent at runtime stay 0.
 */
public abstract class LevelSwitchMap {
    public static final int[] $SwitchMap$level$Level = new int[Level.values().length];

    static {
        try {
            $SwitchMap$level$Level[Level.HIGH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$level$Level[Level.MIDDLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$level$Level[Level.LOW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
