package app.ekyc3;

/**
 * Three static style slots, each null until assigned.
 */
public abstract class ChipStyleHolder {
    public static ThreadDispatcher normalStyle;
    public static ThreadDispatcher errorStyle;
    public static ThreadDispatcher focusStyle;
}
